/*
 * Each getter reads one key and returns a fixed default when the key is missing. Each setter
 * writes one key with apply(), which updates the in-memory values at once and writes to disk in
 * the background, so it returns nothing and reports no failure. The launch and played counters
 * default to 0. Music and sound default to on, and every other flag defaults to off.
 */
package com.dorromex.gamesforkids.painting.cars.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings and counters kept in one private SharedPreferences file. Every instance reads the
 * same file, so a value set through one is seen by all.
 */
public class Preferences {
    /**
     * Renaming the file makes every getter fall back to its default, since saved values stay in
     * the old file.
     */
    private static final String PREFS_NAME = "cars_painting_preferences";
    /**
     * These key strings are what is stored on the device, so renaming one loses that value for
     * existing installs.
     */
    private static final String KEY_LAUNCH = "launch";
    private static final String KEY_NUMBER_PLAYED = "number_played";
    private static final String KEY_MUSIC_SETTINGS = "music_settings";
    private static final String KEY_SOUND_SETTINGS = "sound_settings";
    private static final String KEY_PRIVACY = "privacy";
    private static final String KEY_NOTIFICATION_DIALOG = "notification_dialog";
    private static final String KEY_PREMIUM_ALL_IN_ONE = "premium_all_in_one";
    private static final String KEY_PREMIUM_REMOVE_ADS = "premium_remove_ads";
    private static final String KEY_RATED = "rated";
    private static final String KEY_LAST_TIME_OPENED = "last_time_opened";

    /**
     * Within a process, Android returns the same SharedPreferences object for the same name, so
     * separate instances share one cache.
     */
    private final SharedPreferences mPrefs;

    public Preferences(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getLaunch() {
        return mPrefs.getInt(KEY_LAUNCH, 0);
    }

    public void setLaunch(int launch) {
        // Because apply() updates memory first, a getLaunch() straight after this call already
        // returns the new value.
        mPrefs.edit().putInt(KEY_LAUNCH, launch).apply();
    }

    public int getNumberPlayed() {
        return mPrefs.getInt(KEY_NUMBER_PLAYED, 0);
    }

    public void setNumberPlayed(int numberPlayed) {
        mPrefs.edit().putInt(KEY_NUMBER_PLAYED, numberPlayed).apply();
    }

    // Music and sound effects are on until the user turns them off.
    public boolean isMusicSettings() {
        return mPrefs.getBoolean(KEY_MUSIC_SETTINGS, true);
    }

    public void setMusicSettings(boolean on) {
        mPrefs.edit().putBoolean(KEY_MUSIC_SETTINGS, on).apply();
    }

    public boolean isSoundSettings() {
        return mPrefs.getBoolean(KEY_SOUND_SETTINGS, true);
    }

    public void setSoundSettings(boolean on) {
        mPrefs.edit().putBoolean(KEY_SOUND_SETTINGS, on).apply();
    }

    public boolean isPrivacy() {
        // A fresh install reads as not accepted until setPrivacy(true) is stored.
        return mPrefs.getBoolean(KEY_PRIVACY, false);
    }

    public void setPrivacy(boolean accepted) {
        mPrefs.edit().putBoolean(KEY_PRIVACY, accepted).apply();
    }

    public boolean isNotificationDialog() {
        return mPrefs.getBoolean(KEY_NOTIFICATION_DIALOG, false);
    }

    public void setNotificationDialog(boolean shown) {
        mPrefs.edit().putBoolean(KEY_NOTIFICATION_DIALOG, shown).apply();
    }

    /**
     * This getter has no setter in this class, so it returns false unless the file already holds
     * the key.
     */
    public boolean isPremiumAllInOne() {
        return mPrefs.getBoolean(KEY_PREMIUM_ALL_IN_ONE, false);
    }

    public boolean isPremiumRemoveAds() {
        return mPrefs.getBoolean(KEY_PREMIUM_REMOVE_ADS, false);
    }

    public void setPremiumRemoveAds(boolean premium) {
        mPrefs.edit().putBoolean(KEY_PREMIUM_REMOVE_ADS, premium).apply();
    }

    public boolean isRated() {
        return mPrefs.getBoolean(KEY_RATED, false);
    }

    public void setRated(boolean rated) {
        mPrefs.edit().putBoolean(KEY_RATED, rated).apply();
    }

    public void setLastTimeOpened(long time) {
        // The value is stored with putLong, so it must be read back with getLong, because
        // SharedPreferences throws ClassCastException when a key is read as a different type.
        mPrefs.edit().putLong(KEY_LAST_TIME_OPENED, time).apply();
    }
}
