/*
 * Robolectric tests of the background music as the user moves between the main menu and the shop.
 * setUp pauses frames, gives every media source a 5000 ms length and records each MediaPlayer
 * created into mPlayers. It also presets the privacy and notification flags so the main menu opens
 * without those dialogs. music() then picks out the one started player whose source is a
 * background track. The tests drive each screen's lifecycle by hand through ActivityController and
 * check which player, if any, is playing after each step.
 */
package com.dorromex.gamesforkids.painting.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.dorromex.gamesforkids.painting.cars.activity.MainActivity;
import com.dorromex.gamesforkids.painting.cars.activity.ShopActivity;
import com.dorromex.gamesforkids.painting.cars.utility.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CarsPaintingApplicationTest {

    /**
     * Every source reports this length, so idling the main looper by exactly this much reaches the
     * end of the first track.
     */
    private static final int TRACK_MILLIS = 5000;
    /**
     * The order matters: the next-track test expects the entry after the current one, wrapping
     * from the last back to the first.
     */
    private static final List<Integer> TRACKS =
            Arrays.asList(R.raw.bgr_be_happy, R.raw.bgr_be_optimistic, R.raw.bgr_happy_sunshine);

    /**
     * Players are only ever added, so released ones stay listed; music() filters them by state.
     */
    private final List<MediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        // The MediaInfo arguments are the duration and the preparation delay: 5000 ms long and
        // prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
        Preferences prefs = new Preferences(RuntimeEnvironment.getApplication());
        prefs.setPrivacy(true);
        prefs.setNotificationDialog(true);
    }

    // The background track now playing, or null; never more than one.
    private MediaPlayer music() {
        // A player counts only if its source is one of TRACKS and it is STARTED. Other players,
        // and any track that has ended, are skipped.
        MediaPlayer playing = null;
        for (MediaPlayer player : mPlayers) {
            ShadowMediaPlayer shadow = shadowOf(player);
            if (TRACKS.contains(shadow.getSourceResId()) && shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                // A second match fails the test here rather than returning either player.
                assertNull(playing);
                playing = player;
            }
        }
        return playing;
    }

    // Music plays on the main menu, carries on into the shop, stops once neither screen is
    // visible and starts again when one comes back.
    @Test
    public void musicCarriesAcrossScreensAndStopsWithTheLast() {
        // setup() takes the menu through create, start and resume, so the first track is already
        // playing.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MediaPlayer track = music();
        assertNotNull(track);

        main.get().findViewById(R.id.main_shop_button).performClick();
        // Robolectric only records the started intent, so the shop is built from it by hand.
        Intent shopIntent = shadowOf(main.get()).getNextStartedActivity();
        ActivityController<ShopActivity> shop = Robolectric.buildActivity(ShopActivity.class, shopIntent).setup();
        // The shop is up before the menu stops, so the music must outlive the menu's stop;
        // assertSame shows the same player carries on.
        main.pause().stop();
        assertSame(track, music());

        shop.pause().stop();
        assertNull(music());
        // END is the state a player reaches once released, so stopping the last screen frees the
        // player and does not merely pause it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(track).getState());

        main.restart().resume();
        // The old player is released, so a new one is expected here, not the same one.
        assertNotNull(music());
    }

    // At the end of a track the next one in order starts.
    @Test
    public void nextTrackFollowsAtTheEnd() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MediaPlayer first = music();
        // The first track may be any of the three, so the expected successor is computed from its
        // position.
        int index = TRACKS.indexOf(shadowOf(first).getSourceResId());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MILLIS));
        MediaPlayer next = music();
        assertNotSame(first, next);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Example: if the first was bgr_happy_sunshine (index 2), then (2 + 1) % 3 = 0 expects
        // bgr_be_happy. Integer.valueOf makes both sides Integer, so assertEquals compares them by
        // value.
        assertEquals(TRACKS.get((index + 1) % 3), Integer.valueOf(shadowOf(next).getSourceResId()));
    }
}
