/*
 * Handles Choose in FileChooserDialog. It dismisses the dialog itself, since autoDismiss is off,
 * then sends the current directory's absolute path under the "path" extra to the target fragment
 * with result code 0.
 */
package ru.zalleno.vibro.dialog;

import android.app.Fragment;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;

class FileSelectCallback extends MaterialDialog.ButtonCallback {
    final FileChooserDialog owner;

    FileSelectCallback(FileChooserDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        dialog.dismiss();

        Intent intent = new Intent();
        intent.putExtra("path", owner.currentDir.getAbsolutePath());

        Fragment target = owner.getTargetFragment();
        target.onActivityResult(owner.getTargetRequestCode(), 0, intent);
    }
}
