// Stand-in for play-services-location's LocationCallback (the real client talks to the Google Play
// services app, which a Robolectric device lacks; see README).
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
