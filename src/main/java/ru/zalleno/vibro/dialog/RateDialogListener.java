/*
 * Rate and No thanks both set the show_rate_dialog preference to false, and Rate also opens the
 * market page; Later leaves the preference untouched.
 */
package ru.zalleno.vibro.dialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ru.zalleno.vibro.helpers.MarketLauncher;
import ru.zalleno.vibro.helpers.PreferencesHelper;

class RateDialogListener implements MaterialDialog.SingleButtonCallback {
    final RateDialogFragment fragment;

    RateDialogListener(RateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        switch (which) {
            case POSITIVE:
                PreferencesHelper.putBoolean("show_rate_dialog", false);
                MarketLauncher.openMarketPage(fragment.getActivity());
                break;

            case NEGATIVE:
                PreferencesHelper.putBoolean("show_rate_dialog", false);
                break;

            case NEUTRAL:
                break;
        }

        // Every button, Later included, finishes the hosting activity.
        fragment.getActivity().finish();
    }
}
