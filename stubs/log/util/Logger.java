package log.util;

import android.util.Log;

/**
 * Stand-in for the app's logging library, which no registry serves: writes to android.util.Log.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
