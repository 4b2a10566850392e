/*
 * Stand-in for the licence library's checker and its licence server (neither can be had here).
 * Its server always refuses: the response code becomes 1 (not licensed) and the callback's b() runs,
 * later on the main thread, as the real checker answers asynchronously.
 */
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {
    static final int NOT_LICENSED = 1;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String publicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                c_2.a_2.a = NOT_LICENSED;
                callback.b();
            }
        });
    }
}
