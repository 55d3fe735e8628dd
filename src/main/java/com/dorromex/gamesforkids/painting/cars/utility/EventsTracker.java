/*
 * Sends usage events to Firebase Analytics through static methods that take the Application to
 * look up the analytics instance.
 */
package com.dorromex.gamesforkids.painting.cars.utility;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class EventsTracker {
    public static final String TAG = "EventsTracker";

    public static void trackColoringScreen(Application application, int colorIndex) {
    }

    public static void trackMainScreen(Application application) {
        // The catch covers getInstance and logEvent, so an exception from tracking is logged under
        // TAG instead of reaching the caller.
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(application);
            Bundle bundle = new Bundle();
            String eventName = "Main_Opened";
            // The bundle carries one parameter whose key and value are both "Main_Opened", the
            // same as the event name.
            bundle.putString("Main_Opened", eventName);
            firebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void trackRateClick(Application application) {
    }

    public static void trackShareUriError(Application application) {
    }

    public static void trackNotifiation(Application application, boolean enable) {
    }
}
