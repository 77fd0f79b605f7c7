/*
 * Handles the contextual action bar for several checked project rows. Each action writes to
 * ProjectStorage by project id, then the fragment reloads and the action mode ends. Row positions
 * are used as indexes into fragment.projects, so the list must show projects in that same order.
 */
package ru.zalleno.vibro.fragments;

import android.app.Activity;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.MenuItem;
import android.widget.ListView;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.custom.ChoiceModeListener;
import ru.zalleno.vibro.custom.ProjectEntry;
import ru.zalleno.vibro.database.ProjectStorage;

/**
 * Action mode of the checked project rows: delete, move up or down, enable and disable.
 */
class ProjectActionModeCallback extends ChoiceModeListener {

    final ProjectsListFragment fragment;

    ProjectActionModeCallback(ProjectsListFragment fragment, int menuResId) {
        super(menuResId);
        this.fragment = fragment;
    }

    /**
     * Left empty, so checking rows changes nothing until an action is picked.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        ListView listView = fragment.projectsListView;
        ProjectStorage storage = fragment.getApp().getStore();
        // Read once, before any change. The keys are positions, and get returns false for a
        // position never checked.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        switch (item.getItemId()) {
            case R.id.action_delete:
                // Deletes by id while fragment.projects stays as it was loaded, so the later
                // indexes still point at the right rows.
                for (int i = 0; i < fragment.projects.size(); i++) {
                    if (checked.get(i)) storage.deleteProject(fragment.projects.get(i).getId());
                }
                break;
            case R.id.action_move_up:
                swapOrder(storage, getFirstCheckedPosition(listView), -1);
                break;
            case R.id.action_move_down:
                swapOrder(storage, getFirstCheckedPosition(listView), 1);
                break;
            case R.id.action_enable_checked:
            case R.id.action_disable_checked:
                // Both items share one branch, and the item id picks the value: true to enable,
                // false to disable.
                boolean enabled = item.getItemId() == R.id.action_enable_checked;
                for (int i = 0; i < fragment.projects.size(); i++) {
                    if (checked.get(i)) storage.setProjectEnabled(fragment.projects.get(i).getId(), enabled);
                }
                break;
            default:
                // Unknown items return before the reload and leave the mode open.
                return false;
        }
        // Revalidates the alarms and reloads the list, as a saved dialog does.
        fragment.onActivityResult(0, Activity.RESULT_OK, null);
        mode.finish();
        return true;
    }

    /**
     * Swaps project_order with the neighbour at position + step; nothing moves past either end.
     */
    private void swapOrder(ProjectStorage storage, int position, int step) {
        int neighbour = position + step;
        // Example: with three projects, moving the first up gives neighbour -1 and moving the last
        // down gives 3; both return without writing anything.
        if (position < 0 || neighbour < 0 || neighbour >= fragment.projects.size()) return;
        ProjectEntry current = fragment.projects.get(position);
        ProjectEntry other = fragment.projects.get(neighbour);
        // Each project takes the other's project_order, passed as text; the in-memory entries keep
        // their old values until the reload.
        storage.updateProjectOrder(current.getId(), String.valueOf(other.getProjectOrder()));
        storage.updateProjectOrder(other.getId(), String.valueOf(current.getProjectOrder()));
    }
}
