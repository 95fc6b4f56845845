/*
 * Converts dp to pixels and reads the status bar height, both from the system resources rather
 * than from an app context.
 */
package com.qualatec.cloudcampus.utils;

import android.content.res.Resources;

public class DensityUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5, plus
        // 0.5 gives 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(float dip) {
        return dp2px(dip);
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform has no such dimen, so 0 is returned.
        return id != 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
