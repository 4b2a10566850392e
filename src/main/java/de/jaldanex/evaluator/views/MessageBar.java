package de.jaldanex.evaluator.views;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Makes the message bars at the bottom of the screen. The duration is a Snackbar length
 * (-1 short, 0 long) or a time in milliseconds.
 */
public class MessageBar {
    public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;

    public static Snackbar make(View view, int messageId, int duration) {
        return Snackbar.make(view, messageId, duration);
    }

    public static Snackbar make(View view, CharSequence message, int duration) {
        return Snackbar.make(view, message, duration);
    }
}
