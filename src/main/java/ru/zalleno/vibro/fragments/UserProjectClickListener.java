/*
 * Item click handler for the projects list that opens ProjectEditFragment for the tapped row.
 */
package ru.zalleno.vibro.fragments;

import android.view.View;
import android.widget.AdapterView;

import ru.zalleno.vibro.dialog.ProjectEditFragment;

/**
 * Opens the tapped project in the edit dialog; its result returns with request code 1.
 */
class UserProjectClickListener implements AdapterView.OnItemClickListener {

    final ProjectsListFragment fragment;

    UserProjectClickListener(ProjectsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes fragment.projects directly, so the list rows must follow that list's
        // order.
        ProjectEditFragment dialog = ProjectEditFragment.newInstance(fragment.projects.get(position));
        dialog.setTargetFragment(fragment, 1);
        dialog.show(fragment.getFragmentManager(), "UserProjectDialog");
    }
}
