// Stand-in for the Google Mobile Ads SDK's AdLoadCallback (the SDK is not served; see README).
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
