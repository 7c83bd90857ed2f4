/*
 * Stand-in for the ad network, which is outside code: no ad is served, so the ad row stays empty.
 */
package com.FenleVo.IndoDromo;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {}

    public static void loadContentAd(Activity activity, LinearLayout adLayout) {
        // No ad network here: the row is left as it is.
    }
}
