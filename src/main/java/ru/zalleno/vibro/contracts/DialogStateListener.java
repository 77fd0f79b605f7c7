/*
 * Lets a host show a dialog fragment and report whether it runs.
 */
package ru.zalleno.vibro.contracts;

import android.app.DialogFragment;

public interface DialogStateListener {
    void showDialog(DialogFragment dialog);

    boolean isRunning();
}
