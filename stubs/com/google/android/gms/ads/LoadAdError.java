// Stand-in for the Google Mobile Ads SDK's LoadAdError (the SDK is not served; see README).
// The stand-in ads never fail to load, so nothing creates one; it only types the callback.
package com.google.android.gms.ads;

public class LoadAdError {
}
