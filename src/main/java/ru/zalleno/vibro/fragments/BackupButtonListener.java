/*
 * Handles clicks for the settings screen. A click on the create-backup button opens the backup and
 * restore screen through the loader activity; a click on any other view id does nothing.
 */
package ru.zalleno.vibro.fragments;

import android.view.View;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.activities.CustomFragmentLoaderActivity;

class BackupButtonListener implements View.OnClickListener {

    final SettingsFragment fragment;

    BackupButtonListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createBackupButton:
                CustomFragmentLoaderActivity.launchFragment(fragment.getActivity(), "BackupRestoreFragment");
                break;
        }
    }
}
