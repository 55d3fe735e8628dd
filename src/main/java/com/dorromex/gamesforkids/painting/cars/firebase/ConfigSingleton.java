/*
 * Holds one shared Firebase Remote Config handle, created on the first getInstance call. Creation
 * loads the in-app defaults resource and starts a background fetch, and three boolean flags are
 * read from that handle. Until a fetch succeeds and is activated, the flags come from the
 * defaults. Any exception while reading returns a fixed fallback value instead.
 */
package com.dorromex.gamesforkids.painting.cars.firebase;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dorromex.gamesforkids.painting.cars.R;

public class ConfigSingleton {
    private static ConfigSingleton instance;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    protected ConfigSingleton() {
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Empty builder, so the library's default settings apply. Any exception in this block
            // is only logged, which can leave mFirebaseRemoteConfig null.
            mFirebaseRemoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().build());
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            fetchConfig();
        } catch (Exception e) {
            Log.e("error", e.toString());
        }
    }

    public static ConfigSingleton getInstance() {
        if (instance == null) {
            instance = new ConfigSingleton();
        }
        return instance;

    }

    private void fetchConfig() {
        // The argument is the cache expiration in seconds. Fetched values take effect only after
        // activate on success, so a failed fetch keeps the current values.
        mFirebaseRemoteConfig.fetch(4800)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        mFirebaseRemoteConfig.activate();
                    }
                });
    }

    public boolean isReklamyOn() {
        try {
            return mFirebaseRemoteConfig.getBoolean("reklamy");
        } catch (Exception e) {
            Log.e("error", "err: " + e.toString());
        }
        // Reached when the read throws, for example a NullPointerException after a failed
        // constructor. Ads then default to on.
        return true;
    }

    public boolean isUSA() {
        try {
            return mFirebaseRemoteConfig.getBoolean("usa");

        } catch (Exception e) {
            Log.e("error", "err: " + e.toString());
        }
        return true;
    }

    public boolean isCrossOn() {
        try {
            return mFirebaseRemoteConfig.getBoolean("cross");

        } catch (Exception e) {
            Log.e("error", "err: " + e.toString());
        }
        // Unlike the other two flags, this one falls back to false.
        return false;
    }
}
