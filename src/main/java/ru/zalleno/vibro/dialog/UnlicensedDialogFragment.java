/*
 * Licence-failure dialog with retry, quit and download buttons, and a message taken from the
 * "content" argument. Auto-dismiss is off and every button press goes to UnlicensedRetryListener,
 * which decides whether to close the dialog. notifyTarget forwards a result code to the
 * LicenceFragment target. The instance is retained across configuration changes and cannot be
 * dismissed by back or by touching outside.
 */
package ru.zalleno.vibro.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.fragments.LicenceFragment;

public class UnlicensedDialogFragment extends BaseDialogFragment {

    private MaterialDialog.SingleButtonCallback retryListener = new UnlicensedRetryListener(this);

    public static UnlicensedDialogFragment newInstance(String message) {
        UnlicensedDialogFragment fragment = new UnlicensedDialogFragment();
        Bundle args = new Bundle();
        args.putString("content", message);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The target must be a LicenceFragment; when no target is set, nothing is forwarded.
     */
    void notifyTarget(int result) {
        LicenceFragment target = (LicenceFragment) getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), result, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives activity recreation, so the button callbacks keep working
        // on the same dialog fragment.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getString(R.string.unlicensed_dialog_title));
        builder.content(getArguments().getString("content"));
        builder.positiveText(R.string.retry_button);
        builder.negativeText(R.string.quit_button);
        builder.neutralText(R.string.download_button);
        // With auto-dismiss off, a button press does not close the dialog; closing is left to the
        // listener.
        builder.autoDismiss(false);
        builder.onAny(retryListener);
        Dialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the dialog from being
        // dismissed, and the fragment removed, when its view is destroyed during a configuration
        // change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

}
