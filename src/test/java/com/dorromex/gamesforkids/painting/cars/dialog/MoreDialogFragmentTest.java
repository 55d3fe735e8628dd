/*
 * Robolectric tests of the dialog the main menu's plus button opens, which lists eight other apps.
 * Each test opens it through openMoreDialog, reads rows through slot using generated ids with a
 * 1-based number, and clicks rows to check which intent starts: a store page for an app that is
 * not installed, its launcher activity for one that is. Glide is rebuilt before each test with
 * direct executors so icon loads finish within a looper idle, and torn down after. Packages
 * registered on the shadow package manager drive the PLAY and FREE labels and the installed count.
 */
package com.dorromex.gamesforkids.painting.cars.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.google.common.util.concurrent.MoreExecutors;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Constructor;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class MoreDialogFragmentTest {

    /**
     * Expected row titles in slot order; index i here is slot i + 1, matching slot().
     */
    private static final String[] NAMES = {"Best Coloring Book", "Animals Coloring Book",
            "Princess Coloring Book", "Unicorns Coloring Book", "Christmas Coloring Book",
            "Colors Learning Game", "Halloween Coloring Book", "Math Game For Kids"};

    // Glide decodes on the main thread here, so the icons are in place once the looper idles.
    @Before
    public void runGlideInline() throws Exception {
        // GlideExecutor's constructor taking an ExecutorService is not public, so reflection
        // builds one backed by a direct executor that runs each task on the calling thread.
        Constructor<GlideExecutor> inline = GlideExecutor.class.getDeclaredConstructor(ExecutorService.class);
        inline.setAccessible(true);
        GlideExecutor executor = inline.newInstance(MoreExecutors.newDirectExecutorService());
        // Any Glide built earlier is dropped first so the instance the dialog uses is the one with
        // the inline executors.
        Glide.tearDown();
        Glide.init(RuntimeEnvironment.getApplication(), new GlideBuilder()
                .setSourceExecutor(executor).setDiskCacheExecutor(executor).setAnimationExecutor(executor));
    }

    @After
    public void resetGlide() {
        // Resetting after each test keeps the direct executors from carrying into later tests in
        // the same process.
        Glide.tearDown();
    }

    // The main menu's plus button opens eight apps, none installed; a tap opens the store
    // page and closes the dialog; OK closes it, and on a phone on its side it can be brought
    // whole on screen.
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void plusButtonShowsAppsAndOpensStorePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        View dialog = openMoreDialog(activity);
        // With nothing installed the counter reads zero out of twelve, surrounding spaces
        // included; the second test shows it rising.
        assertEquals(" 0 / 12 ", ((TextView) dialog.findViewById(R.id.share_count)).getText().toString());
        for (int i = 0; i < 8; i++) {
            assertEquals(NAMES[i], ((TextView) slot(dialog, "share_text_", i)).getText().toString());
            assertEquals("ADS : FREE", ((TextView) slot(dialog, "share_btn_", i)).getText().toString());
            // A non-null drawable shows Glide's load completed during the idle, which relies on
            // the @Before setup.
            assertNotNull(((ImageView) slot(dialog, "share_image_", i)).getDrawable());
        }

        // Row 2 is the animals app; its store link carries its own referrer source, cross_animals.
        dialog.findViewById(R.id.share_root_2).performClick();
        idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.coloring.book.animals&referrer=utm_source%3Dcross_animals",
                store.getDataString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("more_dialog"));

        // Reopened because the store tap dismissed the first dialog.
        dialog = openMoreDialog(activity);
        View ok = dialog.findViewById(R.id.share_ok);
        // On the short landscape screen the OK button can start outside the window;
        // requestRectangleOnScreen with immediate true asks the scrolling parents to bring its
        // whole rectangle into view.
        ok.requestRectangleOnScreen(new Rect(0, 0, ok.getWidth(), ok.getHeight()), true);
        idle();
        Rect shown = new Rect();
        assertTrue(ok.getHeight() > 0 && ok.getGlobalVisibleRect(shown));
        // Equal heights mean no part of the button is clipped.
        assertEquals(ok.getHeight(), shown.height());
        ok.performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("more_dialog"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With no app for store links the tap opens nothing and only closes the dialog.
        shadowOf(activity.getApplication()).checkActivities(true);
        openMoreDialog(activity).findViewById(R.id.share_root_2).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("more_dialog"));
    }

    // Installed apps say PLAY and are counted; only the eight shown packages count (abclearning
    // is only a fallback entry); a tap on an installed app launches it instead of the store.
    @Test
    public void installedAppsArePlayCountedAndLaunched() {
        // colordodo and mathforkids match slots 1 and 8, while abclearning matches no shown row,
        // so the count must be 2, not 3.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        install(pm, "com.coloring.book.pages.colordodo");
        install(pm, "com.developdroid.mathforkids");
        install(pm, "com.rmsgamesforkids.abclearning");
        // Only mathforkids gets a MAIN and LAUNCHER activity, which lets a tap on its row resolve
        // to a launch intent.
        ComponentName launcher = new ComponentName("com.developdroid.mathforkids", "com.developdroid.mathforkids.Start");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);

        View dialog = openMoreDialog(activity);
        assertEquals(" 2 / 12 ", ((TextView) dialog.findViewById(R.id.share_count)).getText().toString());
        for (int i = 0; i < 8; i++) {
            assertEquals(i == 0 || i == 7 ? "ADS : PLAY" : "ADS : FREE",
                    ((TextView) slot(dialog, "share_btn_", i)).getText().toString());
        }

        // Row 8 is mathforkids; the started intent must name its launcher component and carry the
        // launcher category.
        dialog.findViewById(R.id.share_root_8).performClick();
        idle();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(launcher, launch.getComponent());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("more_dialog"));
    }

    /**
     * Checks the plus button is visible first, as performClick would fire its listener even on a
     * hidden view; then clicks, idles so the fragment commits, and finds the dialog by its
     * "more_dialog" tag.
     */
    private static View openMoreDialog(MainActivity activity) {
        View plus = activity.findViewById(R.id.main_plus_button);
        assertEquals(View.VISIBLE, plus.getVisibility());
        plus.performClick();
        idle();
        MoreDialogFragment fragment =
                (MoreDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("more_dialog");
        assertTrue(fragment.getDialog().isShowing());
        return fragment.requireView();
    }

    /**
     * A PackageInfo with a matching ApplicationInfo is enough for the package to count as
     * installed by name.
     */
    private static void install(ShadowPackageManager pm, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
    }

    /**
     * Joins prefix and 1-based slot number, so share_btn_ with index 7 gives share_btn_8, and
     * resolves that id name in the app's package.
     */
    private static View slot(View dialog, String prefix, int index) {
        return dialog.findViewById(dialog.getResources().getIdentifier(prefix + (index + 1), "id",
                dialog.getContext().getPackageName()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
