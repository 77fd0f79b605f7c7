/*
 * Click handler for the default mode button of ProjectsListFragment.
 */
package ru.zalleno.vibro.fragments;

import android.view.View;

import ru.zalleno.vibro.dialog.DefaultModeFragment;

/**
 * Opens the default mode dialog; its result returns with request code 2, which rebinds the
 * default button.
 */
class DefaultProjectClickListener implements View.OnClickListener {

    final ProjectsListFragment fragment;

    DefaultProjectClickListener(ProjectsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The dialog is built from the fragment's defaultProject at the moment of the click, so
        // later changes to that field are picked up.
        DefaultModeFragment dialog = DefaultModeFragment.newInstance(fragment.defaultProject);
        dialog.setTargetFragment(fragment, 2);
        // The tag lets findFragmentByTag find the dialog once it is shown.
        dialog.show(fragment.getFragmentManager(), "DefaultModeDialog");
    }
}
