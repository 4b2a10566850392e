/*
 * Stand-in for the licence library's callback interface (the library is not served by any
 * registry). Only the members that MainActivity uses.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {

    enum ApplicationErrorCode {
        INVALID_PACKAGE_NAME, NON_MATCHING_UID, NOT_MARKET_MANAGED, CHECK_IN_PROGRESS,
        INVALID_PUBLIC_KEY, MISSING_PERMISSION
    }

    /** The licence is valid. */
    void a();

    /** The licence is not valid; c_2.a_2.a holds the server's response code. */
    void b();

    void applicationError(ApplicationErrorCode reason);
}
