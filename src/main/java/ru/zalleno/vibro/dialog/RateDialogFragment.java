package ru.zalleno.vibro.dialog;

import android.app.Dialog;
import android.os.Bundle;

import ru.zalleno.vibro.R;

/**
 * Retained across configuration changes. All button handling lives in RateDialogListener.
 */
public class RateDialogFragment extends BaseDialogFragment {
    private b.a.a.l.j listener = new RateDialogListener(this);

    /**
     * Takes no arguments, so onCreate and onCreateDialog depend on no bundle.
     */
    public static RateDialogFragment newInstance() {
        RateDialogFragment fragment = new RateDialogFragment();

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        b.a.a.l.a_2 builder = new b.a.a.l.a_2(getActivity());

        builder.e(getString(R.string.rate_on_GP));
        builder.a(getString(R.string.rate_on_GP_dialog_content));
        builder.e(R.string.rate);
        builder.a(R.string.no_thanks);
        builder.c(R.string.later);
        builder.a(listener);

        return builder.a();
    }

    @Override
    public void onDestroyView() {
        // Clears the dismiss message so a retained dialog is not dismissed when the view is torn
        // down on rotation.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
}
