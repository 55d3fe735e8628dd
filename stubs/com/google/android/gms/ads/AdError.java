// Stand-in for Google Mobile Ads (not served here): an ad error; the stand-in never raises one.
package com.google.android.gms.ads;

public class AdError {
}
