/*
 * Shows the message passed to newInstance next to an indeterminate progress spinner, with no
 * buttons. The text travels in the fragment arguments under contentKey, so it survives
 * re-creation. The dialog ignores back presses and outside touches, so it closes only when code
 * dismisses it.
 */
package ru.zalleno.vibro.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A dialog to be displayed when displaying a generic message to the user.
 */
public class MessageDialog extends BaseDialogFragment {

    public static String contentKey = "content";

    public static MessageDialog newInstance(String content) {
        MessageDialog dialog = new MessageDialog();

        Bundle bundle = new Bundle();
               bundle.putString(contentKey, content);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .content(getArguments().getString(contentKey))
                .progress(true, 0)
                .cancelable(false);

        Dialog dialog = builder.build();
               dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Keeps the retained dialog alive across view destruction by clearing its dismiss message.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }
}
