// Stand-in for play-services-location's LocationServices (the real client talks to the Google Play
// services app, which a Robolectric device lacks; see README).
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
