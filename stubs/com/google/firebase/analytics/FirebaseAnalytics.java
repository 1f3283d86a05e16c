// Stand-in for Firebase Analytics: no Google Play services or Firebase backend here, so events are
// only written to the log and kept in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private final List<Pair<String, Bundle>> events = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "Logging event: " + name + ", params: " + params);
        events.add(new Pair<>(name, params));
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "Setting user property: " + name + "=" + value);
        // Null is stored as a value; Firebase takes null as removing the property.
        userProperties.put(name, value);
    }

    /** The events logged so far, oldest first, as (name, params). */
    public List<Pair<String, Bundle>> getLoggedEvents() {
        return events;
    }

    public Map<String, String> getUserProperties() {
        return userProperties;
    }
}
