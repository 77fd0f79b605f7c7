package ru.zalleno.vibro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import d.a.b_2;
import d.a.c_2;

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
    final private static b_2 log = c_2.a(IncomingCallReceiver.class.getSimpleName());

    private void startCallService(Context context, int state) {
        Intent incomingCallIntent = new Intent(context, IncomingCallService.class);
        incomingCallIntent.putExtra("state", state);
        if (Build.VERSION.SDK_INT >= 26) {
            a.b.f.a.a_2.a(context, incomingCallIntent);
        } else {
            context.startService(incomingCallIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PermissionsHelper.hasPhoneStatePermission(context)) {
            log.a("Don`t allow READ_PHONE_STATE permission - return");
            return;
        }
        if (!PreferencesHelper.isAppEnabled()) {
            log.a("Application not enabled - return");
            return;
        }

        TelephonyManager telephone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        switch (telephone.getCallState()) {
            case TelephonyManager.CALL_STATE_RINGING:
                log.b("Receiver Ringing");
                Logger.logError("Receiver Ringing");

                SettingsValues SettingsRow;
                ProjectStorage storage = App.getInstance().getStore();
                int projectId = PreferencesHelper.getCurProjectId();
                if (projectId == 0) {
                    SettingsRow = storage.getDefaultMode();
                } else {
                    SettingsRow = storage.getProject(projectId);
                }
                log.b("UserProject id: {}", projectId);

                if (projectId == -1)
                    return;

                if (SettingsRow.isEmpty()) {
                    ArrayList<ProjectEntry> datasetInfo = storage.getAllProjects();
                    log.c("Projects in DB: {}", datasetInfo.size());
                    log.c("Time now: {}", DateUtils.formatDate(
                            DateUtils.getCurrentTimeMillis(),
                            "d MMMM yyyy - HH:mm"
                    ));
                    for (ProjectEntry row : datasetInfo) {
                        log.c("UserProject: {}", row.toString());
                    }

                    return;
                }
                log.b("UserProject: {}", SettingsRow.toString());

                if (projectId == 0) {
                    if (!AudioUtils.isEnabled(SettingsRow)) {
                        log.a("//default profile not active");
                        return;
                    }
                } else {
                    if (AudioUtils.checkStatus((ProjectEntry) SettingsRow) != AudioUtils.ScheduleStatus.ACTUAL) {
                        log.a("//not active for this day or time");
                        return;
                    }
                }

                int[] range = AudioUtils.parseRange(SettingsRow.getName());
                if (range.length == 0) {
                    log.a("//not needed to change volume ( DO_NOT_CHANGE )");
                    return;
                }
                if (range[0] == range[1]) {
                    log.a("//not needed to increase volume");
                    return;
                }

                if (!AudioUtils.isRingerModeMatch(context, SettingsRow)) {
                    log.c("User changed his ringing mode: {}", AudioUtils.getVolume(context));
                    return;
                }
                if (range[0] != AudioUtils.getVolume(context)) {
                    log.b("User changed current volume: {} - {}", range[0], AudioUtils.getVolume(context));
                    return;
                }
                startCallService(context, 1);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                log.b("Receiver Answer");
                Logger.logError("Receiver Answer");

                if (IncomingCallService.running) {
                    startCallService(context, 2);
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                log.b("Receiver Reject");
                Logger.logError("Receiver Reject");

                if (IncomingCallService.running) {
                    startCallService(context, 0);
                }
                break;
        }
    }

}
