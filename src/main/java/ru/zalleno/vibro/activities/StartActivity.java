/*
 * Entry screen that shows ProjectsListFragment and asks for startup permissions. The fragment is
 * created only when none is registered under its tag, so a recreated activity keeps the restored
 * instance. Every onCreate requests phone-state permission with request code 0, and also storage
 * permission when Logger.enabled is true. Pressing back either shows the rate dialog or performs
 * the normal back action, depending on a stored preference.
 */
package ru.zalleno.vibro.activities;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.dialog.RateDialogFragment;
import ru.zalleno.vibro.fragments.ProjectsListFragment;
import ru.zalleno.vibro.helpers.PermissionsHelper;
import ru.zalleno.vibro.helpers.PreferencesHelper;
import ru.zalleno.vibro.logging.Logger;

public class StartActivity extends AppCompatActivity {

    private ProjectsListFragment projectsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        FragmentManager fragmentManager = getFragmentManager();
        // The tag "ProjectsListFragment" must match the tag used in the replace call below, or a
        // duplicate fragment would be added after recreation.
        projectsFragment = (ProjectsListFragment)
                fragmentManager.findFragmentByTag("ProjectsListFragment");
        if (projectsFragment == null) {
            projectsFragment = new ProjectsListFragment();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.content_frame, projectsFragment, "ProjectsListFragment");
            ft.commit();
        }

        requestStartupPermissions();
    }

    private void requestStartupPermissions() {
        // Request code 0 is the value handled by the case 0 branch of onRequestPermissionsResult.
        PermissionsHelper.requestPhoneStatePermission(this, 0);
        if (Logger.enabled) {
            PermissionsHelper.requestStoragePermission(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The preference defaults to false. While it is true, back shows the dialog and never
        // reaches super.onBackPressed, so the activity is not finished from here.
        boolean show = PreferencesHelper.getBoolean("show_rate_dialog", false);
        if (show) {
            // Display rate dialog
            RateDialogFragment rateDialog = RateDialogFragment.newInstance();
            rateDialog.show(getFragmentManager(), "RateOnGPDialog");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                return;
            }
        }
    }
}
