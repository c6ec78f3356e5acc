// Stand-in for firebase-analytics' FirebaseAnalytics. The real one runs here but, with no FirebaseApp
// (no google-services config), logs "No data will be collected" and drops every event; this one
// records each event in the log, tag "FA" (see README).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder values = new StringBuilder();
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                values.append(values.length() == 0 ? "" : ", ").append(key).append('=').append(params.get(key));
            }
        }
        Log.i("FA", "Logging event: name=" + name + ", params={" + values + "}");
    }

    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static class Param {
        public static final String SCREEN_CLASS = "screen_class";
        public static final String SCREEN_NAME = "screen_name";
    }
}
