/*
 * Stand-in for the analytics service, which is outside code: it only logs each event.
 */
package com.FenleVo.IndoDromo;

import android.util.Log;

public final class Analytics {
    private static final String TAG = "Analytics";

    private Analytics() {}

    public static void trackLabeledEvent(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public static void trackEvent(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }
}
