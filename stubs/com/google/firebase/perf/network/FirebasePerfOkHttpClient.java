// Stand-in for firebase-perf's FirebasePerfOkHttpClient (firebase-perf is served only as 22.0.5, which
// needs androidx.core 1.13; see README). It enqueues the call as it is, recording no trace.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
