// Stand-in for the Google Mobile Ads SDK's MobileAds (the SDK is not served; see README).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
        // nothing to set up: the stand-in ads are local placeholders
    }
}
