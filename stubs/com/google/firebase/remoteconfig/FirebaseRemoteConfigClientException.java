// Stand-in for firebase-config's FirebaseRemoteConfigClientException (firebase-config needs a FirebaseApp,
// which has no config here; see README). It extends FirebaseException directly, leaving out the real
// intermediate FirebaseRemoteConfigException.
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseException;

public class FirebaseRemoteConfigClientException extends FirebaseException {

    public FirebaseRemoteConfigClientException(String message) {
        super(message);
    }
}
