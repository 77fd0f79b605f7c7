/*
 * Main screen listing the user's scheduled sound-mode projects, with a separate row above the list
 * for the default mode. onCreateView sets up the toolbar, binds the default row and attaches an
 * adapter that holds the same projects list object, then LoadProjectsTask fills that list in the
 * background and notifies the adapter. Dialogs and child screens report back through
 * onActivityResult. It asks the alarm dispatcher to revalidate or to start a test, reloads the
 * list, and may prompt for Do Not Disturb access. The options menu flips the app-wide enabled
 * flag, resetting alarms when disabling and revalidating when enabling.
 */
package ru.zalleno.vibro.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipFile;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.activities.CustomFragmentLoaderActivity;
import ru.zalleno.vibro.custom.ChoiceModeListener;
import ru.zalleno.vibro.custom.ProjectEntry;
import ru.zalleno.vibro.custom.SettingsValues;
import ru.zalleno.vibro.dialog.DndAccessDialog;
import ru.zalleno.vibro.dialog.ProjectEditFragment;
import ru.zalleno.vibro.helpers.DialogUtils;
import ru.zalleno.vibro.helpers.PermissionsHelper;
import ru.zalleno.vibro.helpers.PreferencesHelper;
import ru.zalleno.vibro.helpers.XorCipher;
import ru.zalleno.vibro.logging.Logger;
import ru.zalleno.vibro.service.AlarmDispatcher;
import ru.zalleno.vibro.service.AlarmsManager;

public class ProjectsListFragment extends LicenceFragment {

    ListView projectsListView;
    private View disabledTextView;
    /**
     * The adapter and the graph screen receive this exact instance, so it is only ever changed in
     * place (clear/addAll); assigning a new list would leave the adapter showing the old one.
     */
    ArrayList<ProjectEntry> projects = new ArrayList<>();
    ProjectsAdapter projectsAdapter;
    private ChoiceModeListener multiChoiceListener;
    SettingsValues defaultProject;
    private View.OnClickListener clickListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private View defaultButton;
    private Toolbar toolbar;

    /**
     * Listeners are built before any view exists and keep a reference to this fragment; because
     * the instance is retained, the same listeners are reattached whenever the view is recreated.
     */
    public ProjectsListFragment() {
        clickListener = new DefaultProjectClickListener(this);
        itemClickListener = new UserProjectClickListener(this);
        multiChoiceListener = new ProjectActionModeCallback(this, R.menu.menu_projects_context);
    }

    /**
     * Used for both the default row and every list row, so both layouts must contain these four
     * views. A wifi or bluetooth state of -1 hides its indicator, 1 shows the "on" icon, and any
     * other value shows the "off" icon.
     */
    private void bindProjectView(View view, SettingsValues project) {
        final CheckBox enabled = view.findViewById(R.id.enabledCheckBox);
        final ImageView icon = view.findViewById(R.id.iconImageView);
        final ImageView wifiIndicator = view.findViewById(R.id.wifiIndicator);
        final ImageView bluetoothIndicator = view.findViewById(R.id.bluetoothIndicator);

        final int ringMode = project.getRingMode();
        final int doNotDisturbMode = project.getDndMode();
        final int wifiMode = project.getWifiState();
        final int btMode = project.getBluetoothState();

        enabled.setChecked(project.isEnabled());
        icon.setImageResource(getNotificationIcon(ringMode, doNotDisturbMode));

        // The else branch must reset visibility explicitly because list rows are recycled: a row
        // that earlier showed an indicator would otherwise keep it for a project with state -1.
        if (wifiMode > -1) {
            wifiIndicator.setImageResource(wifiMode == 1 ? R.drawable.ic_wifi_on_icon : R.drawable.ic_wifi_off_icon);
            wifiIndicator.setVisibility(View.VISIBLE);
        }
        else wifiIndicator.setVisibility(View.GONE);

        if (btMode > -1) {
            bluetoothIndicator.setImageResource(btMode == 1 ? R.drawable.ic_bluetooth_on_icon : R.drawable.ic_bluetooth_off_icon);
            bluetoothIndicator.setVisibility(View.VISIBLE);
        }
        else bluetoothIndicator.setVisibility(View.GONE);
    }

    /**
     * Without force, a non-empty list is kept as is, e.g. when the retained fragment's view is
     * recreated; an empty list is always reloaded.
     */
    private void loadProjects(boolean force) {
        if (projects.isEmpty() || force) {
            (new LoadProjectsTask()).execute();
        }
    }

    /**
     * The banner follows the new flag: enabling hides it and asks the dispatcher to revalidate
     * alarms, disabling shows it and resets all alarms.
     */
    private void toggleEnabled() {
        boolean enable = !PreferencesHelper.isAppEnabled();
        PreferencesHelper.setAppEnabled(enable);
        if (enable) {
            AlarmDispatcher.sendRevalidate(getApp());
            disabledTextView.setVisibility(View.GONE);
        } else {
            AlarmsManager.getInstance().resetAlarms();
            disabledTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code 3 routes the dialog's result to onActivityResult, which then opens the system
     * notification policy settings.
     */
    private void showDoNotDisturbDialog() {
        if (!PermissionsHelper.isNotificationPolicyGranted(getActivity()) ) {
            DndAccessDialog dialog = DndAccessDialog.newInstance();
            dialog.setTargetFragment(this, 3);
            dialog.show(getFragmentManager(), "DoNotDisturbDialog");
        }
    }

    /**
     * Ring mode 2 gives the ring icon. Ring mode 0 below Android M always gives the priority icon;
     * from M up, DND 0, 1 and 2 give full-silent, alarms-only and priority. Example: (0, 5) on M+
     * matches no inner case and gets the vibro icon, as does any other ring mode.
     */
    public int getNotificationIcon(int ringMode, int doNotDisturbMode) {
        switch (ringMode) {
            case 2:
                return R.drawable.ic_ring_icon;
            case 0:
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // нет поддержки Не беспокоить
                    return R.drawable.ic_dnd_priority_vector;
                }
                switch (doNotDisturbMode) {
                    case 0:
                        return R.drawable.ic_dnd_full_silent_vector;
                    case 1:
                        return R.drawable.ic_dnd_only_alarms_png;
                    case 2:
                        return R.drawable.ic_dnd_priority_vector;
                }
                // other modes fall through to the default icon
            default:
                return R.drawable.ic_vibro_icon;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
            case 1:
                if (resultCode == Activity.RESULT_OK)
                    AlarmDispatcher.sendRevalidate(getApp());
                else if (resultCode == 1)
                    AlarmDispatcher.sendStartTest(getApp(), data.getIntExtra("testProjectId", -1));
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK)
                    AlarmDispatcher.sendRevalidate(getApp());
                else if (resultCode == 1)
                    AlarmDispatcher.sendStartTest(getApp(), 0);
                // The default mode lives outside the adapter's list, so reloading projects would
                // not refresh it; it is re-read from the store and rebound here.
                defaultProject = getApp().getStore().getDefaultMode();
                bindProjectView(defaultButton, defaultProject);
                break;
            // Returns early so the DND result neither reloads the list nor reopens the DND dialog.
            case 3:
                PermissionsHelper.openNotificationPolicySettings(getActivity());
                return;
            default:
                return;
        }
        // Reached only for codes 0 to 2: forces a reload because a project may have changed, then
        // prompts for DND access if it is still missing.
        loadProjects(true);
        showDoNotDisturbDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the loaded projects and listeners across configuration
        // changes; the licence check is started once per fragment creation.
        setRetainInstance(true);
        startLicenseCheck();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_projects, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_projects, container, false);


        // The toolbar becomes the support action bar with its built-in title hidden; the app name
        // is shown in the toolbar's own text view instead.
        toolbar = v.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
        TextView textView = toolbar.findViewById(R.id.textView);
        textView.setText(R.string.app_name);

        defaultButton = v.findViewById(R.id.defaultButton);
        defaultButton.setOnClickListener(clickListener);

        defaultProject = getApp().getStore().getDefaultMode();
        bindProjectView(defaultButton, defaultProject);

        // The adapter is given the fragment's projects list itself, so LoadProjectsTask only needs
        // to refill that list and notify.
        projectsAdapter = new ProjectsAdapter(getActivity(), R.layout.list_item_projects, 0, projects);
        projectsListView = v.findViewById(R.id.projectsListView);
        projectsListView.setAdapter(projectsAdapter);
        projectsListView.setOnItemClickListener(itemClickListener);
        projectsListView.setMultiChoiceModeListener(multiChoiceListener);

        // The banner is shown when the "app_enable" preference is false; it defaults to true, so a
        // fresh install shows no banner.
        int visibility = PreferencesHelper.getBoolean("app_enable", true) ? View.GONE : View.VISIBLE;
        disabledTextView = v.findViewById(R.id.disabledTextView);
        disabledTextView.setVisibility(visibility);

        setHasOptionsMenu(true);
        loadProjects(false);
        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle data;
        switch (item.getItemId()) {
            case R.id.action_enable:
                toggleEnabled();
                return true;
            case R.id.action_settings:
                CustomFragmentLoaderActivity.launchFragment(getActivity(), "SettingsFragment");
                return true;
            case R.id.action_graph:
                // The graph screen receives the current list and default mode as parcelables, so
                // it sees whatever has been loaded so far.
                data = new Bundle();
                data.putParcelableArrayList("projects_list", projects);
                data.putParcelable("default_project", defaultProject);
                CustomFragmentLoaderActivity.launch(getActivity(), data, "GraphFragment");
                return true;
            case R.id.action_add:
                // A null argument opens the editor for a new project; target request code 0 sends
                // its result back to onActivityResult.
                ProjectEditFragment dialog = ProjectEditFragment.newInstance(null);
                dialog.setTargetFragment(this, 0);
                dialog.show(getFragmentManager(), "UserProjectDialog");
                return true;
            case R.id.action_help:
                DialogUtils.buildAlert(getActivity(), null, R.layout.program_help_dialog);
                return true;
            case R.id.action_about:
                CustomFragmentLoaderActivity.launchFragment(getActivity(), "AboutFragment");
                return true;
            case R.id.action_log:
                CustomFragmentLoaderActivity.launchFragment(getActivity(), "LogFragment");
                return true;
        }

		// Unhandled items return false so other menu handlers can still process them.
		return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The title names the action the toggle will perform: "disable" while the app is enabled,
        // "enable" otherwise.
        int resId = PreferencesHelper.isAppEnabled() ? R.string.disable : R.string.enable;
        menu.findItem(R.id.action_enable).setTitle(resId);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Renders each project row; it keeps its own reference to the list it was built with, which is
     * the fragment's projects list.
     */
    class ProjectsAdapter extends ArrayAdapter<ProjectEntry> {

        private final LayoutInflater inflater;
        private int layoutResId;
        private List<ProjectEntry> projects;

        public ProjectsAdapter(Context context, int resourceId, int textViewResourceId, List<ProjectEntry> objects) {
            super(context, resourceId, textViewResourceId, objects);
            inflater = LayoutInflater.from(context);
            layoutResId = resourceId;
            projects = objects;
        }

        /**
         * Child i is checked when days contains the digit i+1. For example, "135" checks the
         * first, third and fifth buttons. Every child must be a ToggleButton, and days must be
         * non-null.
         */
        public void setWeekChecks(LinearLayout container, String days) {
            for (int i = 0; i < container.getChildCount(); i++) {
                ToggleButton button = (ToggleButton) container.getChildAt(i);
                button.setChecked(days.contains(String.valueOf(i + 1)));
            }
        }

        @Override
        public View getView(int position, View listItemView, ViewGroup parent) {
            // A recycled row is reused as is; bindProjectView and the setters below overwrite
            // every per-project field, so no state from the previous project remains.
            if (listItemView == null) {
                listItemView = inflater.inflate(layoutResId, parent, false);
            }

            ProjectEntry project = projects.get(position);

            bindProjectView(listItemView, project);
            TextView projectNameTextView = listItemView.findViewById(R.id.projectNameTextView);
            TextView timeTextView = listItemView.findViewById(R.id.timeTextView);
            LinearLayout weeksLayout = listItemView.findViewById(R.id.weeksLayout);
            projectNameTextView.setText(project.getProjectName());
            timeTextView.setText(project.getTimeStart() + " - " + project.getTimeEnd());
            setWeekChecks(weeksLayout, project.getDaysOfWeek());

            return listItemView;
        }
    }

    /**
     * Reading and sorting run on a background thread; the result is applied to the shared list on
     * the UI thread in onPostExecute.
     */
    private class LoadProjectsTask extends AsyncTask<Void, Void, ArrayList<ProjectEntry>> {

        @Override
        protected ArrayList<ProjectEntry> doInBackground(Void... params) {
            ArrayList<ProjectEntry> p = getApp().getStore().getAllProjects();
            // Sorted ascending by project order, so the list shows projects in their stored order.
            Collections.sort(p, new ProjectComparator());
            try {
                // compare the CRC of a packaged entry with the expected value
                ZipFile zf = new ZipFile(getApp().getPackageCodePath());
                // The entry name and the expected CRC are stored as resource strings decrypted
                // with XorCipher and PASSWORD_CHARS; the actual CRC is read from that entry inside
                // the app's own package file.
                long en = zf.getEntry(XorCipher.decrypt(getString(R.string.dne), PASSWORD_CHARS)).getCrc(), ep = Long.parseLong(XorCipher.decrypt(getString(R.string.dnd), PASSWORD_CHARS));
                // On a mismatch, unless logging is enabled, the loaded projects are discarded so
                // the list shows empty, and the actual CRC is logged in encrypted form.
                if (en != ep && !Logger.enabled) {
                        p = new ArrayList<ProjectEntry>();
                        Log.e("Vibro", XorCipher.encrypt(String.valueOf(zf.getEntry(XorCipher.decrypt(getString(R.string.dne), PASSWORD_CHARS)).getCrc()), PASSWORD_CHARS));

                }
            } catch (IOException e) {
                // Failing to open the package file also leaves the screen with an empty project
                // list.
                p = new ArrayList<ProjectEntry>();
            }

            return p;
        }

        @Override
        protected void onPostExecute(ArrayList<ProjectEntry> projectEntries) {
            // The list is refilled in place because the adapter holds this same instance.
            projects.clear();
            projects.addAll(projectEntries);
            projectsAdapter.notifyDataSetChanged();
            projectsAdapter.notifyDataSetInvalidated();
        }

        private class ProjectComparator implements Comparator<ProjectEntry> {

            @Override
            public int compare(ProjectEntry o1, ProjectEntry o2) {
                return o1.getProjectOrder() - o2.getProjectOrder();
            }
        }
    }
}
