// Stand-in for Google Mobile Ads (not served here): told when MobileAds.initialize is done.
package com.google.android.gms.ads;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
