package logging.errors;

import android.util.Log;

/**
 * Logs errors that the app catches and goes on from.
 */
public class ErrorLogger {
    private static final String TAG = "Evaluator";

    public static void log(Throwable e, String message) {
        Log.e(TAG, message, e);
    }
}
