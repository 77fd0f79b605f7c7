// Stand-in for the store licence server's checker: no server is contacted and every check is
// refused, so the app stays unlicensed.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        // Answers at once, inside checkAccess.
        callback.dontAllow(NOT_LICENSED);
    }
}
