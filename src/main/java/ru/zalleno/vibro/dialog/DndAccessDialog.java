/*
 * Shows a confirmation asking for do-not-disturb access and reports the answer to its target
 * fragment. Every button press goes to ConfirmListener, which calls notifyTarget only for OK. The
 * target then receives onActivityResult with result code 1 and a null intent, and Cancel closes
 * the dialog without a callback.
 */
package ru.zalleno.vibro.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.fragments.BaseFragment;

public class DndAccessDialog extends BaseDialogFragment
{
    private MaterialDialog.SingleButtonCallback confirmListener = new ConfirmListener(this);

    final void notifyTarget(int resultCode)
    {
        // The cast assumes that the target, when one is set, is a BaseFragment; with no target
        // nothing is reported.
        BaseFragment target = (BaseFragment) getTargetFragment();

        if (target != null)
            target.onActivityResult(getTargetRequestCode(), resultCode, null);
    }

    public static DndAccessDialog newInstance()
    {
        return new DndAccessDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        builder.content(R.string.do_not_disturb_access);
        builder.negativeText(android.R.string.cancel);
        builder.positiveText(android.R.string.ok);
        builder.onAny(confirmListener);

        Dialog dialog = builder.build();
              // Together these block dismissal by back press or outside touch, so the dialog
              // closes only through its buttons.
              dialog.setCanceledOnTouchOutside(false);
              dialog.setCancelable(false);

        return dialog;
    }

    @Override
    public void onDestroyView()
    {
        // Clearing the dismiss message stops the retained dialog from being dismissed when its
        // view is destroyed on a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }
}
