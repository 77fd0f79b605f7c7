/*
 * Base class for the app's dialogs that gives access to the App instance and changes how a dialog
 * is shown. If the target fragment implements DialogStateListener and reports that it is not
 * running, the dialog is passed to that listener's showDialog instead of being shown immediately.
 * In every other case the normal DialogFragment show is used.
 */
package ru.zalleno.vibro.dialog;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.contracts.DialogStateListener;

public abstract class BaseDialogFragment extends DialogFragment {

    protected App getApp() {
        // Requires the fragment to be attached; getActivity() is null before attach and after
        // detach.
        return (App) getActivity().getApplication();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment instanceof DialogStateListener) {
            DialogStateListener listener = (DialogStateListener) targetFragment;
            if (!listener.isRunning()) {
                listener.showDialog(this);
            } else {
                super.show(manager, tag);
            }
        } else {
            super.show(manager, tag);
        }
    }

}
