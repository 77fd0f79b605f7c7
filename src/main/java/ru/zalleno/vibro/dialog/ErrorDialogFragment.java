/*
 * Shows an error dialog with Retry and Quit buttons; its text is the "content" argument set by
 * newInstance. Button presses go to an ErrorDialogListener, which reports the choice through
 * sendResult. sendResult delivers the choice to the target fragment, cast to LicenceFragment, as
 * an onActivityResult call with the target request code.
 */
package ru.zalleno.vibro.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.fragments.LicenceFragment;

public class ErrorDialogFragment extends BaseDialogFragment {
    private MaterialDialog.SingleButtonCallback listener = new ErrorDialogListener(this);

    public static ErrorDialogFragment newInstance(String content) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("content", content);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Without a target fragment the result is dropped; only the code is passed, with no data
     * intent.
     */
    void sendResult(int result_code) {
        LicenceFragment fragment = (LicenceFragment) getTargetFragment();
        if (fragment != null) {
            fragment.onActivityResult(getTargetRequestCode(), result_code, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.title(getString(R.string.error));
        builder.content(getArguments().getString("content"));
        builder.positiveText(R.string.retry_button);
        builder.negativeText(R.string.quit_button);
        builder.autoDismiss(false);
        builder.onAny(listener);

        final Dialog dialog = builder.build();
        // With autoDismiss off and cancelling disabled, back presses and outside taps do nothing,
        // so only the listener closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // As in the other retained dialogs, clearing the dismiss message lets the dialog survive a
        // configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }
}
