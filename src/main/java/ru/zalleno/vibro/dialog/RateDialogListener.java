package ru.zalleno.vibro.dialog;

import ru.zalleno.vibro.helpers.MarketLauncher;
import ru.zalleno.vibro.helpers.PreferencesHelper;

class RateDialogListener implements b.a.a.l.j {
    final RateDialogFragment fragment;

    RateDialogListener(RateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(b.a.a.l dialog, b.a.a.c_2 which) {
        // Rate and No thanks both stop the prompt from showing again. NEUTRAL leaves the
        // preference as it is, so the prompt can return.
        switch (which) {
            case POSITIVE:
                PreferencesHelper.putBoolean2("show_rate_dialog", false);
                MarketLauncher.openMarketPage(fragment.getActivity());
                break;

            case NEGATIVE:
                PreferencesHelper.putBoolean2("show_rate_dialog", false);
                break;

            case NEUTRAL:
                break;
        }

        // Every button, including NEUTRAL, finishes the host activity.
        fragment.getActivity().finish();
    }
}
