/*
 * Lets the user browse directories, starting from external storage, and pick one. The dialog lists
 * the sorted subdirectories of currentDir, headed by a "..." entry when showParentEntry is set.
 * onSelection moves up or down, rebuilds subDirs and refreshes the title and items of the live
 * dialog. The Choose button is handled by FileSelectCallback, which reads currentDir. autoDismiss
 * is off so that item taps navigate instead of closing the dialog.
 */
package ru.zalleno.vibro.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.zalleno.vibro.R;

/**
 * A dialog for choosing a directory, starting from the external storage.
 */
public class FileChooserDialog extends BaseDialogFragment implements MaterialDialog.ListCallback {

    private boolean showParentEntry = true;
    private final MaterialDialog.ButtonCallback selectListener = new FileSelectCallback(this);

    File currentDir = Environment.getExternalStorageDirectory();
    /**
     * Filled from currentDir during construction, so currentDir must be declared and assigned
     * above this field.
     */
    private File[] subDirs = listSubdirectories();

    public static FileChooserDialog newInstance() {
        return new FileChooserDialog();
    }

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Index 0 is the parent entry only while it is shown. After moving up, the entry stays
        // only if the new directory itself has a parent, so the root shows no "...".
        if (showParentEntry && which == 0) {
            currentDir = currentDir.getParentFile();
            showParentEntry = currentDir.getParent() != null;
        } else {
            // While "..." is shown, list positions are shifted by one; for example, tapping
            // position 3 picks subDirs[2]. Entering a subdirectory always re-enables the parent
            // entry.
            currentDir = subDirs[showParentEntry ? which - 1 : which];
            showParentEntry = true;
        }

        subDirs = listSubdirectories();

        MaterialDialog activeDialog = (MaterialDialog) getDialog();

        activeDialog.setTitle(currentDir.getAbsolutePath());
        activeDialog.setItems(buildItemNames());
    }

    String[] buildItemNames() {
        // Example: with the parent entry and two subdirectories the array has three slots, holding
        // "..." and then the two names in sorted order.
        String[] names = new String[subDirs.length + (showParentEntry ? 1 : 0)];

        if (showParentEntry)
            names[0] = "...";

        for (int i = 0; i < subDirs.length; i++)
            names[showParentEntry ? i + 1 : i] = subDirs[i].getName();

        return names;
    }

    /**
     * Lists all subdirectories in {@link #currentDir};
     *
     * @return An array of subdirectories in the current directory, sorted by name.
     */
    File[] listSubdirectories() {
        File[] files = currentDir.listFiles();
        List<File> directories = new ArrayList<>();

        // listFiles returns null when the directory can't be read or isn't a directory, which here
        // gives an empty listing.
        if (files == null) {
            return new File[0];
        }

        for (File file : files) {
            if (file.isDirectory())
                directories.add(file);
        }

        Collections.sort(directories, new NameComparator());
        return directories.toArray(new File[directories.size()]);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(currentDir.getAbsolutePath())
                .items(buildItemNames())
                .itemsCallback(this)
                .callback(selectListener)
                .autoDismiss(false)
                .positiveText(R.string.choose);

        return builder.build();
    }

    private static class NameComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            // Plain String.compareTo, so the order is case sensitive and uppercase names sort
            // before lowercase ones.
            return lhs.getName().compareTo(rhs.getName());
        }
    }
}
