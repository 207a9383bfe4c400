// Stand-in for the payment SDK's logger (the SDK core is not in the sources): writes to the Android log.
package util;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message) {
        Log.v(tag, message);
    }
}
