// Stand-in for the Google Mobile Ads SDK's AdManagerAdView (the SDK is not served; see README).
// loadAd(AdManagerAdRequest) is BaseAdView.loadAd(AdRequest): it shows the same placeholder.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public class AdManagerAdView extends BaseAdView {

    public AdManagerAdView(Context context) {
        super(context, null);
    }

    public void setAdSizes(AdSize... adSizes) {
        // the placeholder takes the size its layout gives it
    }
}
