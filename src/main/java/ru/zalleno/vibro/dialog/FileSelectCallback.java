package ru.zalleno.vibro.dialog;

import android.app.Fragment;
import android.content.Intent;

/**
 * Returns the chosen directory to the target fragment.
 */
class FileSelectCallback extends b.a.a.l.b_2 {
    final FileChooserDialog owner;

    FileSelectCallback(FileChooserDialog dialog) {
        this.owner = dialog;
    }

    /**
     * Dismisses first, then sends the current directory's absolute path under "path" with result
     * code 0.
     */
    @Override
    public void d(b.a.a.l dialog) {
        dialog.dismiss();

        Intent intent = new Intent();
        intent.putExtra("path", owner.currentDir.getAbsolutePath());

        Fragment target = owner.getTargetFragment();
        target.onActivityResult(owner.getTargetRequestCode(), 0, intent);
    }
}
