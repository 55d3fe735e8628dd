// Stand-in for the User Messaging Platform (not served here): there is no consent form to load.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    private static Context sContext;
    private static ConsentInformation sConsentInformation;

    // One consent state per app, as the real service keeps it
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (sConsentInformation == null || sContext != context.getApplicationContext()) {
            sContext = context.getApplicationContext();
            sConsentInformation = new ConsentInformation();
        }
        return sConsentInformation;
    }

    // No form is available, so a load always fails, on the main thread
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> failureListener.onConsentFormLoadFailure(new FormError()));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
