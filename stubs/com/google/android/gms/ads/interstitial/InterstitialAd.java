// Stand-in for Google Mobile Ads (not served here): every load succeeds and show() runs the
// full-screen callbacks at once (showed, then dismissed), so the app's ad flows reach their end.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback mCallback;

    private InterstitialAd() {
    }

    // Answers on the main thread, as a loaded ad would
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public void show(Activity activity) {
        if (mCallback != null) {
            mCallback.onAdShowedFullScreenContent();
            mCallback.onAdDismissedFullScreenContent();
        }
    }
}
