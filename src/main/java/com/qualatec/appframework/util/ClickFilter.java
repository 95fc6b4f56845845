package com.qualatec.appframework.util;

import android.os.SystemClock;

/**
 * Drops a click that comes too soon after the last allowed one, such as the second tap of a
 * double tap.
 */
public class ClickFilter {

    private static final long INTERVAL_MS = 500;

    private static long lastClickTime = -INTERVAL_MS;

    public static synchronized boolean allowClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
