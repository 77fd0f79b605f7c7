package ru.zalleno.vibro.dialog;

import android.app.Dialog;
import android.os.Bundle;

import b.a.a.l;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.fragments.LicenceFragment;

/**
 * A dialog that cannot be cancelled. Its outcome goes to the target fragment's onActivityResult.
 */
public class UnlicensedDialogFragment extends BaseDialogFragment {

    private l.j retryListener = new UnlicensedRetryListener(this);

    public static UnlicensedDialogFragment newInstance(String message) {
        UnlicensedDialogFragment fragment = new UnlicensedDialogFragment();
        Bundle args = new Bundle();
        args.putString("content", message);
        fragment.setArguments(args);
        return fragment;
    }

    void notifyTarget(int result) {
        // The target is cast to LicenceFragment. When no target is set, nothing is reported.
        LicenceFragment target = (LicenceFragment) getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), result, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, which is why onDestroyView clears
        // the dismiss message.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        l.a_2 builder = new l.a_2(getActivity());
        builder.e(getString(R.string.unlicensed_dialog_title));
        builder.a(getArguments().getString("content"));
        builder.e(R.string.retry_button);
        builder.a(R.string.quit_button);
        builder.c(R.string.download_button);
        builder.a(false);
        builder.a(retryListener);
        Dialog dialog = builder.a();
        // Neither an outside touch nor Back closes the dialog. It ends only through its buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            // Clearing the dismiss message keeps the retained dialog from being dismissed when its
            // view is destroyed during a configuration change.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

}
