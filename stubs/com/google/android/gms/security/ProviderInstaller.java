// Stand-in for play-services-basement's ProviderInstaller. The real one asks the Google Play services app
// for its security provider, which a Robolectric device lacks; this one succeeds when the package
// com.google.android.gms is installed (the JDK's provider stays the provider), as the GoogleApiAvailability
// stand-in tells, else reports Play services missing (see README). build-res.sh leaves basement's copy out.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {

    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesNotAvailableException(result);
        }
    }
}
