/*
 * Reacts to phone state broadcasts by deciding whether to start IncomingCallService. On ringing it
 * loads the current profile, using the default mode for id 0 and a scheduled project otherwise. It
 * checks that the profile is active, that its ring volume range spans two different values, and
 * that the user has not changed the ringer mode or volume, and only then starts the service.
 * Answer and hang-up states are forwarded only while the service reports it is running.
 */
package ru.zalleno.vibro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import org.slf4j.LoggerFactory;

import java.util.ArrayList;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.database.ProjectStorage;
import ru.zalleno.vibro.custom.ProjectEntry;
import ru.zalleno.vibro.custom.SettingsValues;
import ru.zalleno.vibro.helpers.DateUtils;
import ru.zalleno.vibro.helpers.PermissionsHelper;
import ru.zalleno.vibro.helpers.PreferencesHelper;
import ru.zalleno.vibro.logging.Logger;
import ru.zalleno.vibro.service.AudioUtils;
import ru.zalleno.vibro.service.IncomingCallService;

public class IncomingCallReceiver extends BroadcastReceiver {
    final private static org.slf4j.Logger log = LoggerFactory.getLogger(IncomingCallReceiver.class.getSimpleName());

    /**
     * Passes the call state as the "state" extra; from Android O on, the start goes through
     * startForegroundService, and older versions use the plain startService.
     */
    private void startCallService(Context context, int state) {
        Intent incomingCallIntent = new Intent(context, IncomingCallService.class);
        incomingCallIntent.putExtra("state", state);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, incomingCallIntent);
        } else {
            context.startService(incomingCallIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both guards run before TelephonyManager is queried, so nothing is read or started while
        // the permission is missing or the app is disabled.
        if (!PermissionsHelper.hasPhoneStatePermission(context)) {
            log.warn("Don`t allow READ_PHONE_STATE permission - return");
            return;
        }
        if (!PreferencesHelper.isAppEnabled()) {
            log.warn("Application not enabled - return");
            return;
        }

        TelephonyManager telephone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        switch (telephone.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
                log.info("Receiver Ringing");
                Logger.logError("Receiver Ringing");

                SettingsValues settingsRow;
                ProjectStorage storage = App.getInstance().getStore();
                int projectId = PreferencesHelper.getCurProjectId();
                // Id 0 selects the default mode; any other id is looked up as a project.
                if (projectId == 0) {
                    settingsRow = storage.getDefaultMode();
                } else {
                    settingsRow = storage.getProject(projectId);
                }
                log.info("UserProject id: {}", projectId);

                // An id of -1 ends handling here, after the store has already been queried with it
                // above.
                if (projectId == -1)
                    return;

                // An empty profile is not acted on; every stored project and the current time are
                // logged instead, for diagnosis.
                if (settingsRow.isEmpty()) {
                    ArrayList<ProjectEntry> datasetInfo = storage.getAllProjects();
                    log.info("Projects in DB: {}", datasetInfo.size());
                    log.info("Time now: {}", DateUtils.formatDate(
                            DateUtils.getCurrentTimeMillis(),
                            "d MMMM yyyy - HH:mm"
                    ));
                    for (ProjectEntry row : datasetInfo) {
                        log.info("UserProject: {}", row.toString());
                    }

                    return;
                }
                log.info("UserProject: {}", settingsRow.toString());

                // The default mode only needs to be enabled, while a project must also be ACTUAL
                // for the current day and time; the cast to ProjectEntry is therefore done only in
                // the project branch.
                if (projectId == 0) {
                    if (!AudioUtils.isEnabled(settingsRow)) {
                        log.warn("//default profile not active");
                        return;
                    }
                } else {
                    if (AudioUtils.checkStatus((ProjectEntry) settingsRow) != AudioUtils.ScheduleStatus.ACTUAL) {
                        log.warn("//not active for this day or time");
                        return;
                    }
                }

                int[] range = AudioUtils.parseRange(settingsRow.getRingVolumeRange());
                // An empty array means the profile leaves the ring volume alone. Otherwise
                // range[0] must equal the current ring volume and range[1] must differ from it:
                // {2, 7} with the ringer at 2 passes, while {5, 5} stops here.
                if (range.length == 0) {
                    log.warn("//not needed to change volume ( DO_NOT_CHANGE )");
                    return;
                }
                if (range[0] == range[1]) {
                    log.warn("//not needed to increase volume");
                    return;
                }

                // Any difference from the profile's ringer mode or starting volume counts as a
                // manual change by the user, and the ring is then left untouched.
                if (!AudioUtils.isRingerModeMatch(context, settingsRow)) {
                    log.info("User changed his ringing mode: {}", AudioUtils.getRingVolume(context));
                    return;
                }
                if (range[0] != AudioUtils.getRingVolume(context)) {
                    log.info("User changed current volume: {} - {}", range[0], AudioUtils.getRingVolume(context));
                    return;
                }
                startCallService(context, TelephonyManager.CALL_STATE_RINGING);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                log.info("Receiver Answer");
                Logger.logError("Receiver Answer");

                // Answering or hanging up is forwarded only while IncomingCallService.running is
                // set, so these states on their own never start the service.
                if (IncomingCallService.running) {
                    startCallService(context, TelephonyManager.CALL_STATE_OFFHOOK);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                log.info("Receiver Reject");
                Logger.logError("Receiver Reject");

                if (IncomingCallService.running) {
                    startCallService(context, TelephonyManager.CALL_STATE_IDLE);
                }
                break;
        }
    }

}
