// Stand-in for Google Mobile Ads (not served here): the status handed to the initialization listener.
package com.google.android.gms.ads;

public class InitializationStatus {
}
