/*
 * Base for screens that run a licence check. startLicenseCheck reuses one LicenseChecker and
 * passes it a CheckerCallback. A refusal or an error posts a dialog runnable to the main thread,
 * while a pass only stores a flag in preferences. The dialog's answer comes back through
 * onActivityResult, which can start the check again, finish the activity or open the store page.
 */
package ru.zalleno.vibro.fragments;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import ru.zalleno.vibro.helpers.MarketLauncher;
import ru.zalleno.vibro.helpers.PreferencesHelper;

/**
 * Asks the licence server whether this install is licensed and shows the unlicensed or the error
 * dialog when it is not. The dialogs answer through onActivityResult.
 */
public abstract class LicenceFragment extends BaseFragment {

    /**
     * The key that the hidden strings dne and dnd are decrypted with; hidden like them, so none
     * is held here.
     */
    public static final char[] PASSWORD_CHARS = {};

    /**
     * Created along with the fragment and bound to the main looper, whichever thread constructs
     * it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LicenseChecker checker;

    protected void startLicenseCheck() {
        // Created lazily on the first check and then reused, so a retry from onActivityResult goes
        // through the same checker.
        if (checker == null) {
            checker = new LicenseChecker(getActivity());
        }
        checker.checkAccess(new CheckerCallback());
    }

    /**
     * Request code -1 comes from the error dialog and -2 from the unlicensed dialog. Result 0
     * checks again, 1 quits and 2 opens the store page; other request codes are left to the
     * subclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs for every request code, but the switch below runs only for -1 and -2; any
        // other result code from those two does nothing.
        if (requestCode != -1 && requestCode != -2) {
            return;
        }
        switch (resultCode) {
            case 0:
                startLicenseCheck();
                break;
            case 1:
                getActivity().finish();
                break;
            case 2:
                MarketLauncher.openMarketPage(getActivity());
                break;
        }
    }

    /**
     * The answers may come on another thread, so the dialogs are shown from the main thread.
     */
    private class CheckerCallback implements LicenseCheckerCallback {

        @Override
        public void allow(int reason) {
            // No dialog is shown on success; only the "mkb" preference is set to true, and nothing
            // in this class sets it back to false.
            PreferencesHelper.putBoolean("mkb", true);
        }

        @Override
        public void dontAllow(int reason) {
            mainHandler.post(new UnlicensedDialogRunnable(LicenceFragment.this));
        }

        @Override
        public void applicationError(int errorCode) {
            mainHandler.post(new RetryDialogRunnable(LicenceFragment.this, errorCode));
        }
    }

    /**
     * Readable names of the checker's error codes.
     */
    public static class LicenseErrorCodes {

        /**
         * Maps the checker's error constants to their names; any other code gives "ERROR_"
         * followed by the number.
         */
        public String get(int errorCode) {
            switch (errorCode) {
                case LicenseCheckerCallback.ERROR_INVALID_PACKAGE_NAME:
                    return "ERROR_INVALID_PACKAGE_NAME";
                case LicenseCheckerCallback.ERROR_NON_MATCHING_UID:
                    return "ERROR_NON_MATCHING_UID";
                case LicenseCheckerCallback.ERROR_NOT_MARKET_MANAGED:
                    return "ERROR_NOT_MARKET_MANAGED";
                case LicenseCheckerCallback.ERROR_CHECK_IN_PROGRESS:
                    return "ERROR_CHECK_IN_PROGRESS";
                case LicenseCheckerCallback.ERROR_INVALID_PUBLIC_KEY:
                    return "ERROR_INVALID_PUBLIC_KEY";
                case LicenseCheckerCallback.ERROR_MISSING_PERMISSION:
                    return "ERROR_MISSING_PERMISSION";
                default:
                    return "ERROR_" + errorCode;
            }
        }
    }
}
