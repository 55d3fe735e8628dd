/*
 * Plays the app's sound effects from one lazily created instance shared by all callers. The
 * constructor preloads each clip into a SoundPool: one id per tool or action, one per colour name,
 * and sixteen in a list for random picks. Each play method checks Preferences.isSoundSettings and
 * does nothing when sound is off, then plays the chosen clip once at full volume. playSound
 * instead plays a raw resource found by name through a MediaPlayer. Every public method is
 * synchronized.
 */
package com.dorromex.gamesforkids.painting.cars.utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import com.dorromex.gamesforkids.painting.cars.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MySoundManager {
    /**
     * The single shared instance, created on the first getInstance call and kept for the rest of
     * the process.
     */
    private static MySoundManager _instance;
    private MediaPlayer mMediaPlayer;
    /**
     * This is the context from the first getInstance call; contexts passed to later calls are
     * ignored.
     */
    private Context mContext;
    private SoundPool mSoundPool;
    private int mTapSound;
    private int mSelectSound;
    private int mPencilSound;
    private int mPaintBucketSound;
    private int mTrashBinSound;
    private int mEraserSound;
    private int mShareYourArtSound;
    private int mMagnifyingGlassSound;
    private int mThatsPrettySound;
    private int mZTexturesMenuSound;
    /**
     * Colour name to SoundPool id. It uses the same 20 keys as ColoringUtility's maps but has no
     * "color_picker" entry.
     */
    private Map<String, Integer> mColorsSounds;
    /**
     * Sixteen SoundPool ids, sf_0 to sf_15 in order, from which playSF picks at random.
     */
    private ArrayList<Integer> mSFSounds;

    /**
     * Only playColorSound reads this field; the other play methods build a new Preferences on each
     * call.
     */
    private Preferences mPreferences;

    /**
     * The method is static synchronized, so two threads racing on the first call cannot build two
     * instances, each loading every clip.
     */
    public static synchronized MySoundManager getInstance(Context c) {
        if (_instance == null)
            _instance = new MySoundManager(c);
        return _instance;
    }

    private MySoundManager(Context c) {
        mContext = c;
        mPreferences = new Preferences(mContext);
        // API 21 and later use the builder with game and sonification attributes, while older
        // versions use the constructor on the music stream. Both paths allow at most 10 sounds
        // playing at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes aa = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            mSoundPool = new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(aa).build();

        } else {
            mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        }

        // SoundPool.load returns an id at once but decodes in the background, so playing an id
        // before its load finishes produces no sound.
        mTapSound = mSoundPool.load(mContext, R.raw.z_tap, 1);
        mSelectSound = mSoundPool.load(mContext, R.raw.select, 1);
        mPencilSound = mSoundPool.load(mContext, R.raw.pencil, 1);
        mPaintBucketSound = mSoundPool.load(mContext, R.raw.paint_bucket, 1);
        mTrashBinSound = mSoundPool.load(mContext, R.raw.trash_bin, 1);
        mEraserSound = mSoundPool.load(mContext, R.raw.eraser, 1);
        mShareYourArtSound = mSoundPool.load(mContext, R.raw.share_your_art, 1);
        mMagnifyingGlassSound = mSoundPool.load(mContext, R.raw.magnifying_glass, 1);
        mThatsPrettySound = mSoundPool.load(mContext, R.raw.thats_pretty, 1);
        mZTexturesMenuSound = mSoundPool.load(mContext, R.raw.z_textures_menu, 1);

        // The keys must match the strings callers pass to playColorSound, which are
        // ColoringUtility's colour keys.
        mColorsSounds = new HashMap<>();
        mColorsSounds.put("aquamarine", mSoundPool.load(mContext, R.raw.aquamarine, 1));
        mColorsSounds.put("beige", mSoundPool.load(mContext, R.raw.beige, 1));
        mColorsSounds.put("black", mSoundPool.load(mContext, R.raw.black, 1));
        mColorsSounds.put("blue", mSoundPool.load(mContext, R.raw.blue, 1));
        mColorsSounds.put("bright_green", mSoundPool.load(mContext, R.raw.bright_green, 1));
        mColorsSounds.put("brown", mSoundPool.load(mContext, R.raw.brown, 1));
        mColorsSounds.put("copper", mSoundPool.load(mContext, R.raw.copper, 1));
        mColorsSounds.put("crimpson", mSoundPool.load(mContext, R.raw.crimpson, 1));
        mColorsSounds.put("gold", mSoundPool.load(mContext, R.raw.gold, 1));
        mColorsSounds.put("green", mSoundPool.load(mContext, R.raw.green, 1));
        mColorsSounds.put("grey", mSoundPool.load(mContext, R.raw.grey, 1));
        mColorsSounds.put("light_blue", mSoundPool.load(mContext, R.raw.light_blue, 1));
        mColorsSounds.put("magenta", mSoundPool.load(mContext, R.raw.magenta, 1));
        mColorsSounds.put("orange", mSoundPool.load(mContext, R.raw.orange, 1));
        mColorsSounds.put("pink", mSoundPool.load(mContext, R.raw.pink, 1));
        mColorsSounds.put("purple", mSoundPool.load(mContext, R.raw.purple, 1));
        mColorsSounds.put("red", mSoundPool.load(mContext, R.raw.red, 1));
        mColorsSounds.put("violet", mSoundPool.load(mContext, R.raw.violet, 1));
        mColorsSounds.put("white", mSoundPool.load(mContext, R.raw.white, 1));
        mColorsSounds.put("yellow", mSoundPool.load(mContext, R.raw.yellow, 1));

        // The list order fixes the index: sf_0 sits at index 0 and sf_15 at index 15.
        mSFSounds = new ArrayList<>();
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_0, 1));
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_1, 1));
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_2, 1));
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_3, 1));
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_4, 1));
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_5, 1));
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_6, 1));
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_7, 1));
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_8, 1));
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_9, 1));
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_10, 1));
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_11, 1));
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_12, 1));
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_13, 1));
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_14, 1));
        mSFSounds.add(mSoundPool.load(mContext, R.raw.sf_15, 1));
    }

    /**
     * Returns silently when sound is off, the key is null, or the key has no clip, for example
     * "color_picker".
     */
    public synchronized void playColorSound(String colorKey) {
        try {
            if (mPreferences == null || !mPreferences.isSoundSettings())
                return;
            if (mColorsSounds == null || mSoundPool == null || colorKey == null)
                return;
            Integer soundId = mColorsSounds.get(colorKey);
            if (soundId == null)
                return;
            // The arguments give left and right volume 1, priority 1, loop 0 (play once) and rate
            // 1 (normal speed).
            mSoundPool.play(soundId, 1, 1, 1, 0, 1);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Path is a raw resource name without its extension. An unknown name makes getIdentifier
     * return 0; create then yields null, and setVolume throws, which is caught and logged.
     */
    public synchronized void playSound(final String path) {
        try {
            Preferences preferences = new Preferences(mContext);
            if (!preferences.isSoundSettings()) {
                return;
            }
            int resId = mContext.getResources().getIdentifier(path, "raw", mContext.getPackageName());
            // Only one MediaPlayer is kept, so the previous clip is released before a new one
            // starts. The inner catch stops a release failure from preventing the new clip.
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.release();
                } catch (Exception e) {
                    Log.e("MySoundManager1", e.toString());
                }
            }
            mMediaPlayer = MediaPlayer.create(mContext, resId);
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        // When the clip ends, the player stops if still playing, then is reset and
                        // released to free its resources. mMediaPlayer still refers to that
                        // released player until the next playSound call.
                        public void onCompletion(MediaPlayer player) {
                            try {
                                if (player != null) {
                                    if (player.isPlaying()) {
                                        player.stop();
                                    }
                                    player.reset();
                                    player.release();
                                }
                            } catch (Exception e) {
                                Log.e("completed", "error: " + e.toString());
                            }
                        }
                    });

            mMediaPlayer.start();
        } catch (Exception e) {
            Log.e("completed", "error: " + e.toString());
        }
    }

    /**
     * Every fixed-clip method follows this pattern: read the sound setting, skip when the pool is
     * null, play the preloaded id once, and log any exception.
     */
    public synchronized void playTap() {
        try {
            Preferences preferences = new Preferences(mContext);
            if (!preferences.isSoundSettings())
                return;
            if (mSoundPool != null)
                mSoundPool.play(mTapSound, 1, 1, 1, 0, 1);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    public synchronized void playSelect() {
        try {
            Preferences preferences = new Preferences(mContext);
            if (!preferences.isSoundSettings())
                return;
            if (mSoundPool != null)
                mSoundPool.play(mSelectSound, 1, 1, 1, 0, 1);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    public synchronized void playPencil() {
        try {
            Preferences preferences = new Preferences(mContext);
            if (!preferences.isSoundSettings())
                return;
            if (mSoundPool != null)
                mSoundPool.play(mPencilSound, 1, 1, 1, 0, 1);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Plays the z_textures_menu clip with the same gating as playTap.
     */
    public synchronized void playZTexturesMenu() {
        try {
            Preferences preferences = new Preferences(mContext);
            if (!preferences.isSoundSettings())
                return;
            if (mSoundPool != null)
                mSoundPool.play(mZTexturesMenuSound, 1, 1, 1, 0, 1);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Plays the paint_bucket clip with the same gating as playTap.
     */
    public synchronized void playPaintBucket() {
        try {
            Preferences preferences = new Preferences(mContext);
            if (!preferences.isSoundSettings())
                return;
            if (mSoundPool != null)
                mSoundPool.play(mPaintBucketSound, 1, 1, 1, 0, 1);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Plays the trash_bin clip with the same gating as playTap.
     */
    public synchronized void playTrashBin() {
        try {
            Preferences preferences = new Preferences(mContext);
            if (!preferences.isSoundSettings())
                return;
            if (mSoundPool != null)
                mSoundPool.play(mTrashBinSound, 1, 1, 1, 0, 1);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Plays the eraser clip with the same gating as playTap.
     */
    public synchronized void playEraser() {
        try {
            Preferences preferences = new Preferences(mContext);
            if (!preferences.isSoundSettings())
                return;
            if (mSoundPool != null)
                mSoundPool.play(mEraserSound, 1, 1, 1, 0, 1);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Plays the share_your_art clip with the same gating as playTap.
     */
    public synchronized void playShareYourArt() {
        try {
            Preferences preferences = new Preferences(mContext);
            if (!preferences.isSoundSettings())
                return;
            if (mSoundPool != null)
                mSoundPool.play(mShareYourArtSound, 1, 1, 1, 0, 1);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Plays the magnifying_glass clip with the same gating as playTap.
     */
    public synchronized void playMagnifyingGlass() {
        try {
            Preferences preferences = new Preferences(mContext);
            if (!preferences.isSoundSettings())
                return;
            if (mSoundPool != null)
                mSoundPool.play(mMagnifyingGlassSound, 1, 1, 1, 0, 1);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Plays the thats_pretty clip with the same gating as playTap.
     */
    public synchronized void playThatsPretty() {
        try {
            Preferences preferences = new Preferences(mContext);
            if (!preferences.isSoundSettings())
                return;
            if (mSoundPool != null)
                mSoundPool.play(mThatsPrettySound, 1, 1, 1, 0, 1);
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    /**
     * Picks one of the sixteen preloaded sf clips at random on each call and plays it once.
     */
    public synchronized void playSF() {
        try {
            Preferences preferences = new Preferences(mContext);
            if (!preferences.isSoundSettings())
                return;

            Random rand = new Random();
            int max = mSFSounds.size();
            // nextInt(max) returns 0 to max-1, so with 16 entries the index runs from 0 to 15 and
            // always lies inside mSFSounds.
            int randInt = rand.nextInt(max);
            mSoundPool.play(mSFSounds.get(randInt), 1, 1, 1, 0, 1);
        } catch (Exception e) {
            Log.e("error_sound", "error:" + e.toString());
        }
    }
}
