/*
 * Robolectric tests of the main menu: the first-run dialogs, launch counting, the menu buttons,
 * the sound panel, kept settings and the consent request. launch() builds a resumed activity and
 * idles so that posted dialog work runs. dialog() looks fragments up by tag, and click() presses a
 * view inside a dialog's window and idles. prefs() wraps the test Application anew on each call,
 * so values written through one wrapper are read back through another. Tests that must skip the
 * first-run dialogs set their flags before launching.
 */
package com.dorromex.gamesforkids.painting.cars.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.dorromex.gamesforkids.painting.cars.R;
import com.dorromex.gamesforkids.painting.cars.dialog.AllowNotificationDialog;
import com.dorromex.gamesforkids.painting.cars.dialog.MoreDialogFragment;
import com.dorromex.gamesforkids.painting.cars.dialog.PrivacyDialog;
import com.dorromex.gamesforkids.painting.cars.dialog.RateDialogFragment;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Filled by the create listener; musicPlaying() scans it.
     */
    private final List<MediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void setUp() {
        // Frames come only as the clock is moved, so the dialogs' endlessly repeating bounce
        // cannot keep idle() busy.
        ShadowChoreographer.setPaused(true);
        // The placeholder tracks get a length, so MediaPlayer.create can prepare them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Every created player is recorded, whatever its source.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
    }

    // In short steps, as idleFor moves the clock before it runs what is due, and an animation
    // would otherwise see one late frame.
    private static void idle(int millis) {
        // For example, idle(100) runs five 20 ms steps; a count that is not a multiple of 20
        // rounds up, so idle(50) moves 60 ms.
        for (int t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static MainActivity launch() {
        // setup() brings the activity to resumed; the idle that follows lets the dialogs posted
        // during start-up be shown.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        return activity;
    }

    private static Preferences prefs() {
        return new Preferences(RuntimeEnvironment.getApplication());
    }

    private static DialogFragment dialog(MainActivity activity, String tag) {
        // Returns null when no fragment with that tag is added; the cast assumes any match is a
        // DialogFragment.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(DialogFragment dialog, int id) {
        // The view is looked up in the dialog's own window, not the activity's layout.
        dialog.getDialog().findViewById(id).performClick();
        idle(100);
    }

    /**
     * Unlike a check by source, any STARTED player counts here, so the result is true while any
     * recorded player is playing.
     */
    private boolean musicPlaying() {
        for (MediaPlayer player : mPlayers) {
            ShadowMediaPlayer shadow = shadowOf(player);
            if (shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    // Privacy first; accepting it brings the notification dialog, whose "allow now" asks for
    // POST_NOTIFICATIONS; the answer comes back through the activity and closes the dialog.
    @Test
    public void firstRunAcceptsPrivacyThenAllowsNotifications() {
        // Fresh preferences: privacy is not yet accepted, so only the privacy dialog is open and
        // the notification dialog waits.
        MainActivity activity = launch();
        DialogFragment privacy = dialog(activity, "PrivacyDialog");
        assertTrue(privacy instanceof PrivacyDialog);
        assertNull(dialog(activity, "allow_notification_dialog"));

        click(privacy, R.id.dialog_privacy_button);
        assertTrue(prefs().isPrivacy());
        assertNull(dialog(activity, "PrivacyDialog"));
        DialogFragment allow = dialog(activity, "allow_notification_dialog");
        assertTrue(allow instanceof AllowNotificationDialog);

        click(allow, R.id.allow_now_button);
        // Robolectric records the permission request without prompting, so the test answers it
        // itself below.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(AllowNotificationDialog.REQUEST_CODE_NOTIFICATION, request.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // The dialog stays open while the request is unanswered.
        assertNotNull(dialog(activity, "allow_notification_dialog"));

        // A granted result is fed straight into the activity's callback, as the system would
        // deliver it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
        assertNull(dialog(activity, "allow_notification_dialog"));
        assertTrue(prefs().isNotificationDialog());
    }

    // "skip" closes the notification dialog, and it is not offered again.
    @Test
    public void notificationDialogIsOfferedOnce() {
        // With privacy preset, launch goes straight to the notification dialog.
        prefs().setPrivacy(true);
        MainActivity activity = launch();
        assertNull(dialog(activity, "PrivacyDialog"));
        DialogFragment allow = dialog(activity, "allow_notification_dialog");
        // The button is kept before the dialog closes, so its scale can still be read afterwards.
        View allowNow = allow.requireView().findViewById(R.id.allow_now_button);
        click(allow, R.id.skip_button);
        assertNull(dialog(activity, "allow_notification_dialog"));
        // The closed dialog's bounce ends with its run under way (within 1.4 s) and never comes
        // back: it would every 2.9 s.
        for (int t = 0; t < 8000; t += 100) {
            idle(100);
            // The check starts at 2000 ms and runs every 100 ms up to 8 s; a delta of 0 demands
            // exactly 1.
            if (t >= 2000) assertEquals(1f, allowNow.getScaleX(), 0f);
        }

        // A second launch in the same test reads the flags stored by "skip", so neither dialog
        // opens.
        MainActivity again = launch();
        assertNull(dialog(again, "PrivacyDialog"));
        assertNull(dialog(again, "allow_notification_dialog"));
    }

    // Each main menu counts a launch; the rate button is hidden on the first only.
    @Test
    public void launchesAreCountedAndRateIsHiddenOnTheFirst() {
        // The count starts from 0 in fresh preferences, so this launch makes it 1; INVISIBLE keeps
        // the button's space in the layout.
        MainActivity first = launch();
        assertEquals(1, prefs().getLaunch());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.main_rate_button).getVisibility());

        MainActivity second = launch();
        assertEquals(2, prefs().getLaunch());
        assertEquals(View.VISIBLE, second.findViewById(R.id.main_rate_button).getVisibility());
    }

    // Play, shop, rate and plus open their screens and dialogs.
    @Test
    public void menuButtonsOpenTheirScreens() {
        prefs().setPrivacy(true);
        prefs().setNotificationDialog(true);
        // With one launch stored, this one counts as the second, so the rate button is visible and
        // clickable.
        prefs().setLaunch(1);
        MainActivity activity = launch();

        activity.findViewById(R.id.main_play_button).performClick();
        // getNextStartedActivity takes the recorded intents one at a time, so each click is
        // checked right after it.
        assertEquals(SelectPictureActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.main_shop_button).performClick();
        assertEquals(ShopActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.main_rate_button).performClick();
        idle(100);
        // The dialog is committed through the main looper, so it is looked up only after idling.
        assertTrue(dialog(activity, "rate_dialog") instanceof RateDialogFragment);

        View plus = activity.findViewById(R.id.main_plus_button);
        assertEquals(View.VISIBLE, plus.getVisibility());
        plus.performClick();
        idle(100);
        assertTrue(dialog(activity, "more_dialog") instanceof MoreDialogFragment);
    }

    // The settings icon slides the panel open and closed; the icons switch sound and music.
    @Test
    public void soundPanelSlidesAndSwitchesSoundAndMusic() {
        prefs().setPrivacy(true);
        prefs().setNotificationDialog(true);
        MainActivity activity = launch();
        View panel = activity.findViewById(R.id.sound_settings_root);
        View settings = activity.findViewById(R.id.sound_settings_icon);
        // Open means the left margin equals this dimension, closed means 0.
        int open = activity.getResources().getDimensionPixelSize(R.dimen.main_sound_margin_left);

        settings.performClick();
        // 500 ms in 20 ms steps leaves the slide time to reach its end margin.
        idle(500);
        assertEquals(open, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).leftMargin);
        settings.performClick();
        idle(500);
        assertEquals(0, ((RelativeLayout.LayoutParams) panel.getLayoutParams()).leftMargin);

        ImageView sound = activity.findViewById(R.id.sound_sound_icon);
        sound.performClick();
        assertFalse(prefs().isSoundSettings());
        // The icon's drawable is identified by the resource it was created from, so the off image
        // is checked by id.
        assertEquals(R.drawable.main_sound_normal_off, shadowOf(sound.getDrawable()).getCreatedFromResId());

        // The music started at launch because the preset preferences did not turn it off.
        assertTrue(musicPlaying());
        ImageView music = activity.findViewById(R.id.sound_music_icon);
        music.performClick();
        assertFalse(prefs().isMusicSettings());
        assertEquals(R.drawable.main_sound_music_off, shadowOf(music.getDrawable()).getCreatedFromResId());
        // Turning music off leaves no recorded player in STARTED.
        assertFalse(musicPlaying());
        music.performClick();
        assertTrue(prefs().isMusicSettings());
        assertEquals(R.drawable.main_sound_music, shadowOf(music.getDrawable()).getCreatedFromResId());
        // Turning it back on starts a player again.
        assertTrue(musicPlaying());
    }

    // The settings are kept, so a new main menu shows them off and plays no music.
    @Test
    public void soundSettingsAreKept() {
        prefs().setPrivacy(true);
        prefs().setNotificationDialog(true);
        MainActivity activity = launch();
        activity.findViewById(R.id.sound_sound_icon).performClick();
        // Both switches are now off; the next launch must read them from the stored preferences.
        activity.findViewById(R.id.sound_music_icon).performClick();

        MainActivity again = launch();
        ImageView sound = again.findViewById(R.id.sound_sound_icon);
        ImageView music = again.findViewById(R.id.sound_music_icon);
        assertEquals(R.drawable.main_sound_normal_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.main_sound_music_off, shadowOf(music.getDrawable()).getCreatedFromResId());
        // No player started during the second launch either.
        assertFalse(musicPlaying());
    }

    // Creating the main menu asks the consent service (the stand-in requires no form).
    @Test
    public void mainMenuRequestsConsent() {
        prefs().setPrivacy(true);
        prefs().setNotificationDialog(true);
        // The consent information is shared per application, and before any request its status is
        // UNKNOWN.
        ConsentInformation consent = UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication());
        assertEquals(ConsentInformation.ConsentStatus.UNKNOWN, consent.getConsentStatus());
        launch();
        // The status changes during launch, so the main menu's creation issued the request and its
        // answer was handled while idling.
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, consent.getConsentStatus());
    }
}
