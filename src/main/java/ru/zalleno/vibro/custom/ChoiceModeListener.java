/*
 * Base class for list multi-choice action modes. The constructor stores a menu resource, and
 * onCreateActionMode inflates it into the contextual bar. Subclasses supply the item-click and
 * check-change handling, and can call getFirstCheckedPosition to find the selection.
 */
package ru.zalleno.vibro.custom;

import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.AbsListView;
import android.widget.ListView;

public abstract class ChoiceModeListener implements AbsListView.MultiChoiceModeListener {

    private int menuResId;

    public ChoiceModeListener(int menuResId) {

        this.menuResId = menuResId;
    }

    /**
     * Scans positions 0 to getCount()-1 in order and returns the lowest checked one, or -1 when
     * nothing is checked.
     */
    protected int getFirstCheckedPosition(ListView listView) {
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < listView.getCount(); i++) {
            if (checked.get(i)) return i;
        }
        return -1;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was not changed after creation.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(menuResId, menu);
        return true;
    }
}
