/*
 * Asks the user to rate the app, with Rate, No thanks and Later buttons all routed to one
 * RateDialogListener. The fragment is retained across configuration changes, and view teardown
 * clears the dismiss message so the retained dialog survives.
 */
package ru.zalleno.vibro.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

import ru.zalleno.vibro.R;

public class RateDialogFragment extends BaseDialogFragment {
    private MaterialDialog.SingleButtonCallback listener = new RateDialogListener(this);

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
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.title(getString(R.string.rate_on_GP));
        builder.content(getString(R.string.rate_on_GP_dialog_content));
        builder.positiveText(R.string.rate);
        builder.negativeText(R.string.no_thanks);
        builder.neutralText(R.string.later);
        // autoDismiss is left at its default, so each button also closes the dialog.
        builder.onAny(listener);

        return builder.build();
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
}
