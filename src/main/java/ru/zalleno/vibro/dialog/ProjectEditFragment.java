/*
 * Dialog that creates or edits one scheduled project: a name, start and end times from four
 * hour/minute fields, week-day toggles, and the sound controls inherited from DndSettingsDialog.
 * onCreate takes the inherited values as the ProjectEntry, which is null for a new project;
 * onCreateDialog then binds and fills the views. Both buttons run validateAndSave, which checks
 * the input, then inserts or updates through the store and returns the row id, or -1 on failure.
 * On success the dialog closes and reports to the target fragment through onActivityResult, with
 * result code 1 and the project id for Activate, or RESULT_OK for Save.
 */
package ru.zalleno.vibro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import java.text.MessageFormat;
import java.util.ArrayList;

import com.afollestad.materialdialogs.MaterialDialog;
import ru.zalleno.vibro.App;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.contracts.ProfileSettings;
import ru.zalleno.vibro.custom.ProjectEntry;
import ru.zalleno.vibro.helpers.DateUtils;
import ru.zalleno.vibro.helpers.DialogUtils;
import ru.zalleno.vibro.helpers.EditTextHelper;
import ru.zalleno.vibro.helpers.ToastHelper;
import ru.zalleno.vibro.logging.Logger;

public class ProjectEditFragment extends DndSettingsDialog {

    private LinearLayout weeksLayout;
    private EditText nameEdit;

    /**
     * Left package-private so TimeFieldWatcher can compare against these fields and move focus
     * between them.
     */
    EditText startHourEdit;
    EditText startMinuteEdit;
    EditText endHourEdit;
    EditText endMinuteEdit;

    /**
     * Days are digits 1 to 7, one per toggle in layout order. The default is every day; onCreate
     * replaces it with the project's days, and DaysClickListener refreshes it on each toggle
     * click.
     */
    String selectedDays = "1234567";

    private ProjectEntry project;

    private View.OnClickListener dayClickListener = new DaysClickListener(this);
    private TextWatcher timeWatcher = new TimeFieldWatcher(this);

    public static ProjectEditFragment newInstance(ProjectEntry project) {
        ProjectEditFragment fragment = new ProjectEditFragment();
        Bundle args = new Bundle();
        args.putParcelable("values", project);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads every project, skips the one being edited by id, and checks each project that shares
     * at least one selected day with DateUtils.isWithinSchedule. The first conflict shows an alert
     * naming that project and its times and returns false. It relies on selectedDays being kept
     * current by the day click listener, not on reading the toggles.
     */
    private boolean isTimeFree(String timeStart, String timeEnd) {
        App app = getApp();
        ArrayList<ProjectEntry> projects = app.getStore().getAllProjects();
        for (ProjectEntry each : projects) {
            // Skip the edited project itself
            if (project != null && project.getId().equals(each.getId())) {
                continue;
            }
            if (containsAnyChar(each.getDaysOfWeek(), selectedDays)) {
                String start = each.getTimeStart();
                String end = each.getTimeEnd();
                if (!DateUtils.isWithinSchedule(timeStart, timeEnd, start, end)) {
                    // Fills the %0, %1 and %2 placeholders in the resource string with the
                    // conflicting project's name, start time and end time.
                    String message = getString(R.string.intercept_time)
                            .replace("%0", each.getProjectName())
                            .replaceAll("%1", start)
                            .replaceAll("%2", end);
                    DialogUtils.buildAlert(getActivity(), null, message);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each check shows its own message and stops at the first failure. The overlap check runs
     * last, so the database is read only for input that already passed the cheaper checks.
     */
    private boolean validateInput(String name, String startTime, String endTime) {

        if (name.trim().isEmpty()) {
            ToastHelper.showShort(getActivity(), R.string.enter_name);
            return false;
        }

        if (DateUtils.isSameTime(startTime, endTime)) {
            ToastHelper.showShort(getActivity(), R.string.equal_time);
            return false;
        }

        if (!DateUtils.isTimeBeforeEnd(startTime, endTime)) {
            String message = getString(R.string.wrong_time)
                    .replaceAll("%1", startTime)
                    .replaceAll("%2", endTime);
            DialogUtils.buildAlert(getActivity(), null, message);
            return false;
        }

        if (!isTimeFree(startTime, endTime)) {
            return false;
        }

        return true;
    }

    /**
     * Returns true if any character of chars occurs in src. For example, src "67" with chars "135"
     * gives false; empty chars always gives false, so with no days selected no overlap is
     * reported.
     */
    private boolean containsAnyChar(String src, String chars) {
        for (int i = 0; i < chars.length(); i++) {
            if (src.indexOf(chars.charAt(i)) != -1) {
                return true;
            }
        }
        return false;
    }

    private int saveProject(String name, String startTime, String endTime) {
        // Reads the toggles directly rather than relying on selectedDays, so the saved days match
        // what is on screen.
        String saveDays = getSelectedDays();
        boolean enabled = enabledCheckBox.isChecked();
        int checked = enabled ? 1 : 0;
        // Uses the same volume encoding as DefaultModeFragment: a "left-right" range string for
        // ring volume, and -1 for any disabled bar.
        String volume = ringVolumeBar.isEnabled() ?
                ringVolumeBar.getLeftIndex() + "-" + ringVolumeBar.getRightIndex() :
                String.valueOf(-1);
        int mVol = mediaVolumeBar.isEnabled() ? mediaVolumeBar.getRightIndex() : -1;
        int aVol = alarmVolumeBar.isEnabled() ? alarmVolumeBar.getRightIndex() : -1;
        int nVol = notificationVolumeBar.isEnabled() ? notificationVolumeBar.getRightIndex() : -1;
        int sVol = systemVolumeBar.isEnabled() ? systemVolumeBar.getRightIndex() : -1;
        int vVol = voiceCallVolumeBar.isEnabled() ? voiceCallVolumeBar.getRightIndex() : -1;
        ContentValues values = new ContentValues();
        values.put("project_name", name);
        values.put("time_start", startTime);
        values.put("time_end", endTime);
        values.put("days_of_week", saveDays);
        values.put("ring_mode", mode);
        values.put("dnd_mode", interruptionFilter);
        values.put("volume", volume);
        values.put("media_volume", mVol);
        values.put("alarm_volume", aVol);
        values.put("notifications_volume", nVol);
        values.put("system_volume", sVol);
        values.put("voice_call_volume", vVol);
        values.put("wifi", getButtonValue(wifiButton));
        values.put("bluetooth", getButtonValue(bluetoothButton));
        values.put("enable", checked);

        int id;
        // A new project goes through insertProject, which also assigns the next project_order; an
        // existing project keeps its id and is updated in place.
        if(project == null){
            id = getApp().getStore().insertProject(values);
        }
        else {
            getApp().getStore().updateProject(project.getId(), values);
            id = project.getId();
        }
        return id;
    }

    /**
     * Child i maps to day digit i + 1, so with days "35" the third and fifth toggles are checked.
     * Every child must be a ToggleButton, and each one also gets the click listener here.
     */
    public void setDayToggles(LinearLayout weekLayout, String days) {
        for (int i = 0; i < weekLayout.getChildCount(); i++) {
            ToggleButton day = (ToggleButton) weekLayout.getChildAt(i);
            day.setOnClickListener(dayClickListener);
            day.setChecked(days.contains(String.valueOf(i + 1)));
        }
    }

    /**
     * For example, with the first, third and fifth toggles checked this returns "135"; with none
     * checked it returns an empty string.
     */
    public String getSelectedDays() {
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < weeksLayout.getChildCount(); i++) {
            boolean checked = ((ToggleButton) weeksLayout.getChildAt(i)).isChecked();
            if (checked) {
                days.append(i + 1);
            }
        }
        return days.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited values field is cast to ProjectEntry; null means a new project, in which
        // case selectedDays keeps its all-days default.
        ProfileSettings customValues = values;
        project = (ProjectEntry) customValues;
        if (customValues != null)
            selectedDays = project.getDaysOfWeek();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog dialog = createDialog(R.layout.dialog_project);
        View dialogLayout = dialog.getCustomView();
        weeksLayout = (LinearLayout) dialogLayout.findViewById(R.id.weeksLayout);
        nameEdit = (EditText) dialogLayout.findViewById(R.id.nameEditText);
        startHourEdit = (EditText) dialogLayout.findViewById(R.id.hoursStartEditText);
        startMinuteEdit = (EditText) dialogLayout.findViewById(R.id.minutesStartEditText);
        endHourEdit = (EditText) dialogLayout.findViewById(R.id.hoursEndEditText);
        endMinuteEdit = (EditText) dialogLayout.findViewById(R.id.minutesEndEditText);

        startHourEdit.setFilters(new InputFilter[]{new DateUtils.HoursInputFilter()});
        startMinuteEdit.setFilters(new InputFilter[]{new DateUtils.MinutesInputFilter()});
        endHourEdit.setFilters(new InputFilter[]{new DateUtils.HoursInputFilter()});
        endMinuteEdit.setFilters(new InputFilter[]{new DateUtils.MinutesInputFilter()});

        if (project != null) {
            String timeStart = project.getTimeStart();
            String timeEnd = project.getTimeEnd();
            nameEdit.setText(project.getProjectName());
            startHourEdit.setText(DateUtils.getHour(timeStart));
            startMinuteEdit.setText(DateUtils.getMinute(timeStart));
            endHourEdit.setText(DateUtils.getHour(timeEnd));
            endMinuteEdit.setText(DateUtils.getMinute(timeEnd));
            nameEdit.setSelection(nameEdit.getText().length());
        }
        // The end-minute field gets no watcher because it is the last field, with nowhere further
        // to move focus.
        startHourEdit.addTextChangedListener(timeWatcher);
        endHourEdit.addTextChangedListener(timeWatcher);
        startMinuteEdit.addTextChangedListener(timeWatcher);
        // Runs after onCreate has set selectedDays, so an edited project opens with its own days
        // checked.
        setDayToggles(weeksLayout, selectedDays);
        super.bindViews(dialog);
        return dialog;
    }

    /**
     * Returns -1 when validation fails; otherwise returns the id from saveProject, which is -1 if
     * the insert failed.
     */
    private int validateAndSave() {
        String projectName = nameEdit.getText().toString();
        String timeStart = EditTextHelper.getTime(startHourEdit, startMinuteEdit);
        String timeEnd = EditTextHelper.getTime(endHourEdit, endMinuteEdit);

        if (!validateInput(projectName, timeStart, timeEnd)) {
            return -1;
        } else {
            return saveProject(projectName, timeStart, timeEnd);
        }
    }

    @Override
    protected void onActivateClicked(MaterialDialog dialog) {
        int id = validateAndSave();
        // Requiring a positive id treats both a validation failure and a failed insert as "stay
        // open".
        if (id > 0) {
            Logger.logError("Id: " + id);
            dialog.dismiss();
            String mask = getString(R.string.project_start);
            String text = MessageFormat.format(mask, nameEdit.getText().toString().trim());
            ToastHelper.showShort(getActivity(), text);
            // Result code 1 together with the saved project's id tells the target fragment which
            // project to start.
            getTargetFragment().onActivityResult(this.getTargetRequestCode(), 1, new Intent().putExtra("testProjectId", id));
        }
    }

    @Override
    protected void onSaveClicked(MaterialDialog dialog) {
        if (validateAndSave() > 0) {
            dialog.dismiss();
            getTargetFragment().onActivityResult(this.getTargetRequestCode(), Activity.RESULT_OK, null);
        }
    }

}
