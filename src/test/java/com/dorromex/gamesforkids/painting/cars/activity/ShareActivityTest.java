package com.dorromex.gamesforkids.painting.cars.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dorromex.gamesforkids.painting.cars.Interstitials;
import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private static final String STORE_PAGE = "market://details?id=com.dorromex.gamesforkids.painting.cars";

    private Application mApp;
    private Preferences mPreferences;

    @Before
    public void setUp() throws Exception {
        // The rate dialog's bounce restarts on every end: frames run only as the clock is idled.
        ShadowChoreographer.setPaused(true);
        // Glide and FileProvider's path cache are process-wide and hold an earlier test's
        // Application and files directory.
        Glide.tearDown();
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        mApp = RuntimeEnvironment.getApplication();
        mPreferences = new Preferences(mApp);
    }

    // The saved picture shows; share sends it; back after a finished colouring shows the
    // interstitial, then closes.
    @Test
    public void showsSharesAndClosesAfterInterstitial() throws Exception {
        File images = new File(mApp.getFilesDir(), "images");
        assertTrue(images.mkdirs());
        Bitmap picture = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(images, "image_full7.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShareActivity activity = launch(1, true).get();

        ImageView shown = activity.findViewById(R.id.share_image);
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // Glide decodes on its own threads: wait (bounded) for its answer on the main looper.
        for (int i = 0; i < 50 && shown.getDrawable() == null; i++) {
            looper.poll(200);
            looper.idleFor(Duration.ofMillis(50));
        }
        Bitmap drawn = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(Color.RED, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));

        activity.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.dorromex.gamesforkids.painting.cars.fileprovider/images/image_full7.png", uri.toString());
        assertEquals("image/png", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = mApp.getContentResolver().openInputStream(uri)) {
            assertTrue(in.read() >= 0);
        }

        assertNotNull(interstitial(activity));
        activity.findViewById(R.id.share_back).performClick();
        // Showing the ad drops it; its dismissal closes the screen.
        assertNull(interstitial(activity));
        assertTrue(activity.isFinishing());

        // An ad that fails to show is dropped too, and the screen closes all the same.
        activity = launch(1, true).get();
        Interstitials.failShow(interstitial(activity));
        activity.findViewById(R.id.share_back).performClick();
        assertNull(interstitial(activity));
        assertTrue(activity.isFinishing());
    }

    // Without a finished colouring, or with ads removed, back closes with no ad.
    @Test
    public void backClosesWithoutInterstitialUnlessColouringFinishedAndAdsApply() throws Exception {
        ShareActivity notFinished = launch(1, false).get();
        assertNull(interstitial(notFinished));
        notFinished.onBackPressed();
        assertTrue(notFinished.isFinishing());

        mPreferences.setPremiumRemoveAds(true);
        ShareActivity premium = launch(1, true).get();
        assertNull(interstitial(premium));
        premium.findViewById(R.id.share_back).performClick();
        assertTrue(premium.isFinishing());
    }

    // Which play counts prompt, and which way. Play's review needs the Play Store,
    // which Robolectric lacks, so its request fails and the rate dialog takes its place.
    @Test
    public void playCountsChooseRateDialogOrPlayReview() throws Exception {
        for (int count : new int[] {3, 13, 26, 34, 44}) {
            assertPrompt(count, false, true, false);
        }
        for (int count : new int[] {5, 8, 17}) {
            assertPrompt(count, false, true, true);
        }
        for (int count : new int[] {1, 4, 6, 45}) {
            assertPrompt(count, false, false, false);
        }
        // A finished colouring (the share button) asks for nothing.
        assertPrompt(3, true, false, false);
        mPreferences.setRated(true);
        assertPrompt(3, false, false, false);
        assertPrompt(5, false, false, false);
    }

    // "rate now" opens the store page and stores "rated"; "later" only closes.
    @Test
    public void rateDialogOpensStoreOrCloses() throws Exception {
        ShareActivity activity = launch(3, false).get();
        DialogFragment dialog = rateDialog(activity);
        dialog.requireView().findViewById(R.id.rate_later).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(rateDialog(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(mPreferences.isRated());

        activity = launch(3, false).get();
        dialog = rateDialog(activity);
        dialog.requireView().findViewById(R.id.rate_rate_now).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
        assertTrue(mPreferences.isRated());
        assertNull(rateDialog(activity));

        // With no app for store links "rate now" still stores "rated" and closes; the closed
        // dialog's bounce ends with its run under way (within 1.4 s) and never comes back.
        mPreferences.setRated(false);
        shadowOf(mApp).checkActivities(true);
        activity = launch(3, false).get();
        View rateNow = rateDialog(activity).requireView().findViewById(R.id.rate_rate_now);
        rateNow.performClick();
        for (int t = 0; t < 8000; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (t >= 2000) assertEquals(1f, rateNow.getScaleX(), 0f);
        }
        assertTrue(mPreferences.isRated());
        assertNull(rateDialog(activity));
    }

    private void assertPrompt(int count, boolean finished, boolean dialog, boolean review) throws Exception {
        ShadowLog.clear();
        ActivityController<ShareActivity> controller = launch(count, finished);
        ShareActivity activity = controller.get();
        String at = "count " + count;
        assertEquals(at, dialog, rateDialog(activity) != null);
        boolean asked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
            asked |= item.type == Log.INFO && item.msg.contains("requestInAppReview");
        }
        assertEquals(at, review, asked);
        // Closed, so that the rate dialogs' endless bounces do not pile up.
        controller.pause().stop().destroy();
    }

    private ActivityController<ShareActivity> launch(int played, boolean finished) {
        mPreferences.setNumberPlayed(played);
        Intent intent = new Intent(mApp, ShareActivity.class)
                .putExtra(ShareActivity.INTENT_IMAGE_RESOURCE, 7)
                .putExtra(ShareActivity.INTENT_COLORING_FINISHED, finished);
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        // The review's failure and the dialog's commit arrive through the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return controller;
    }

    private static DialogFragment rateDialog(ShareActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rate_dialog");
    }

    // The loaded ad is held privately until it is shown.
    private static Object interstitial(ShareActivity activity) throws Exception {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.share_fragment);
        Field field = fragment.getClass().getDeclaredField("mInterstitial");
        field.setAccessible(true);
        return field.get(fragment);
    }
}
