package com.dorromex.gamesforkids.painting.cars;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.lang.reflect.Field;

/** Test helper: a held interstitial (the stand-in) fails to show, as the ads SDK's may. */
public final class Interstitials {

    private Interstitials() {
    }

    // The ad's callback then hears only onAdFailedToShowFullScreenContent.
    public static void failShow(Object ad) throws Exception {
        Field field = ad.getClass().getDeclaredField("mCallback");
        field.setAccessible(true);
        FullScreenContentCallback callback = (FullScreenContentCallback) field.get(ad);
        field.set(ad, new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                callback.onAdFailedToShowFullScreenContent(new AdError());
            }
        });
    }
}
