package com.dorromex.gamesforkids.painting.cars.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dorromex.gamesforkids.painting.cars.CarsPaintingApplication;
import com.dorromex.gamesforkids.painting.cars.Interstitials;
import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.activity.ColoringActivity;
import com.dorromex.gamesforkids.painting.cars.activity.SelectPictureActivity;
import com.dorromex.gamesforkids.painting.cars.billing.BillingClientLifecycle;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectPictureFragmentTest {

    private static final int[] SLOTS = {R.id.pic_1_root, R.id.pic_2_root, R.id.pic_3_root,
            R.id.pic_4_root, R.id.pic_5_root, R.id.pic_6_root};
    private static final int[] PLUS = {R.id.pic_1_plus, R.id.pic_2_plus, R.id.pic_3_plus,
            R.id.pic_4_plus, R.id.pic_5_plus, R.id.pic_6_plus};

    private ActivityController<SelectPictureActivity> mController;

    // Pages of six with the counter, left/right buttons, a picture tap opening the colouring
    // screen with its number (no ad before the first picture played), left on page one leaving.
    @Test
    public void picturesPageAndOpenColouring() {
        SelectPictureActivity activity = launch();
        SelectPictureFragment fragment = selectFragment(activity);
        TextView counter = activity.findViewById(R.id.select_picture_text);
        assertEquals("1\u200a/14", counter.getText().toString());

        click(activity.findViewById(R.id.select_picture_btn_right));
        assertEquals("2\u200a/14", counter.getText().toString());
        click(activity.findViewById(R.id.select_picture_btn_left));
        assertEquals("1\u200a/14", counter.getText().toString());
        assertFalse(activity.isFinishing());

        Object ad = held(fragment, "mInterstitial");
        assertNotNull(ad);
        click(page(activity, 0).findViewById(SLOTS[3]));
        assertEquals(3, openedPicture(activity));
        // Nothing played yet, so the first interstitial stays unshown.
        assertSame(ad, held(fragment, "mInterstitial"));

        click(activity.findViewById(R.id.select_picture_btn_left));
        assertTrue(activity.isFinishing());
    }

    // Once a picture was played, the first interstitial comes before the colouring screen and the
    // second one on coming back from it.
    @Test
    public void interstitialsAroundColouringOncePlayed() {
        new Preferences(RuntimeEnvironment.getApplication()).setNumberPlayed(1);
        SelectPictureActivity activity = launch();
        SelectPictureFragment fragment = selectFragment(activity);
        Object first = held(fragment, "mInterstitial");
        Object second = held(fragment, "mInterstitial2");
        assertNotNull(first);
        assertNotNull(second);

        click(page(activity, 0).findViewById(SLOTS[1]));
        assertNotSame(first, held(fragment, "mInterstitial"));
        Intent coloring = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(1, openedPicture(activity));
        assertSame(second, held(fragment, "mInterstitial2"));

        mController.pause().stop();
        shadowOf(activity).receiveResult(coloring, Activity.RESULT_OK, null);
        mController.restart().resume();
        idle();
        assertNotSame(second, held(fragment, "mInterstitial2"));
    }

    // An interstitial that fails to show is dropped, and the picture still opens; the same for
    // the second one on coming back.
    @Test
    public void failedInterstitialsAreDroppedAndThePictureStillOpens() throws Exception {
        new Preferences(RuntimeEnvironment.getApplication()).setNumberPlayed(1);
        SelectPictureActivity activity = launch();
        SelectPictureFragment fragment = selectFragment(activity);
        Interstitials.failShow(held(fragment, "mInterstitial"));
        Interstitials.failShow(held(fragment, "mInterstitial2"));

        click(page(activity, 0).findViewById(SLOTS[1]));
        assertNull(held(fragment, "mInterstitial"));
        Intent coloring = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(1, openedPicture(activity));

        shadowOf(activity).receiveResult(coloring, Activity.RESULT_OK, null);
        idle();
        assertNull(held(fragment, "mInterstitial2"));
    }

    // With nothing installed the tiles take slots 11, 23, 35, 47 and 59 in the apps' order; 81
    // entries make 14 pages, the last holding 3. A picture after a tile keeps its own number, and a
    // tile opens its store page.
    @Test
    public void crossTilesEveryTwelfthSlot() {
        SelectPictureActivity activity = launch();
        assertEquals(Arrays.asList("11:1", "23:2", "35:3", "47:4", "59:5"), tiles(activity, 14, 81));

        // With no app for store links, a tile tap opens nothing and the screen stays.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(page(activity, 1).findViewById(SLOTS[5]));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        click(page(activity, 2).findViewById(SLOTS[0]));
        assertEquals(11, openedPicture(activity));
    }

    // An installed app gives its slot to the next one; with all five installed no tile is left
    // and the 76 pictures make 13 pages.
    @Test
    public void installedAppGivesItsSlotToTheNext() {
        install("com.example.crossapp1");
        install("com.example.crossapp3");
        assertEquals(Arrays.asList("11:2", "23:4", "35:5"), tiles(launch(), 14, 79));
        mController.pause().stop().destroy();

        install("com.example.crossapp2");
        install("com.example.crossapp4");
        install("com.example.crossapp5");
        assertEquals(Collections.emptyList(), tiles(launch(), 13, 76));
    }

    // A paid remove-ads purchase (fed to billing here) drops the tiles and both interstitials: a
    // picture opens at once even after one was played.
    @Test
    public void premiumPurchaseRemovesTilesAndAds() throws Exception {
        Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        preferences.setNumberPlayed(1);
        // The billing singleton outlives the test's application under Robolectric; start afresh.
        Field instance = BillingClientLifecycle.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        CarsPaintingApplication app = (CarsPaintingApplication) RuntimeEnvironment.getApplication();
        app.getBillingClientLifecycle().onPurchasesUpdated(
                new BillingResult(BillingClient.BillingResponseCode.OK, ""),
                Collections.singletonList(new Purchase("{\"productIds\":[\"remove_ads\"],\"purchaseState\":1}")));
        assertTrue(preferences.isPremiumRemoveAds());

        SelectPictureActivity activity = launch();
        SelectPictureFragment fragment = selectFragment(activity);
        assertNull(held(fragment, "mInterstitial"));
        assertNull(held(fragment, "mInterstitial2"));
        assertEquals(Collections.emptyList(), tiles(activity, 13, 76));

        click(page(activity, 12).findViewById(SLOTS[3]));
        assertEquals(75, openedPicture(activity));
    }

    private SelectPictureActivity launch() {
        mController = Robolectric.buildActivity(SelectPictureActivity.class).setup();
        idle();
        return mController.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static SelectPictureFragment selectFragment(SelectPictureActivity activity) {
        return (SelectPictureFragment) activity.getSupportFragmentManager().findFragmentById(R.id.select_picture_fragment);
    }

    // Walks with the left or right button to the page and returns the pager's view of it.
    private static View page(SelectPictureActivity activity, int position) {
        TextView counter = activity.findViewById(R.id.select_picture_text);
        for (int step = 0; step < 14; step++) {
            int current = Integer.parseInt(counter.getText().toString().split("\u200a")[0]) - 1;
            if (current == position) break;
            click(activity.findViewById(current > position ? R.id.select_picture_btn_left : R.id.select_picture_btn_right));
        }
        Fragment page = selectFragment(activity).getChildFragmentManager().findFragmentByTag("f" + position);
        assertTrue(page.isResumed());
        return page.getView();
    }

    // Checks the page count and the number of filled slots, and returns each tile as
    // "slot:app number", the app read from the store page its tap opens.
    private static List<String> tiles(SelectPictureActivity activity, int pages, int entries) {
        assertEquals("1\u200a/" + pages, ((TextView) activity.findViewById(R.id.select_picture_text)).getText().toString());
        List<String> tiles = new ArrayList<>();
        int shown = 0;
        for (int p = 0; p < pages; p++) {
            View page = page(activity, p);
            for (int s = 0; s < 6; s++) {
                if (page.findViewById(SLOTS[s]).getVisibility() == View.VISIBLE) shown++;
                if (page.findViewById(PLUS[s]).getVisibility() != View.VISIBLE) continue;
                click(page.findViewById(SLOTS[s]));
                Intent store = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, store.getAction());
                String url = store.getDataString();
                assertTrue(url, url.startsWith("market://details?id=com.example.crossapp"));
                tiles.add((p * 6 + s) + ":" + url.charAt("market://details?id=com.example.crossapp".length()));
            }
        }
        assertEquals(entries, shown);
        return tiles;
    }

    private static int openedPicture(SelectPictureActivity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ColoringActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent.getIntExtra("INTENT_IMAGE_RESOURCE", -1);
    }

    private static Object held(SelectPictureFragment fragment, String name) {
        try {
            Field field = SelectPictureFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
