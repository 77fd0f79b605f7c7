/*
 * Handles scheduled alarm broadcasts, or direct calls, by turning an integer "action" extra into a
 * ProjectScheduler call. Both entry points share one handler, which first requires the app to be
 * enabled, then checks a packaged entry's CRC, then the "mkb" preference. Only after these gates
 * does it dispatch START_PROJECT, TIME0000, START_TEST or REVALIDATE, passing along the intent's
 * "dateTime" or "testProjectId" extras.
 */
package ru.zalleno.vibro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ru.zalleno.vibro.R;
import ru.zalleno.vibro.fragments.LicenceFragment;
import ru.zalleno.vibro.helpers.PreferencesHelper;
import ru.zalleno.vibro.helpers.XorCipher;
import ru.zalleno.vibro.logging.Logger;
import ru.zalleno.vibro.service.ProjectScheduler;

public class AlarmEventReceiver extends BroadcastReceiver {
    final private static org.slf4j.Logger log = LoggerFactory.getLogger(AlarmEventReceiver.class.getSimpleName());

    /**
     * Runs the same handling as a broadcast for callers that already hold an intent, without going
     * through the system.
     */
    public void callManually(Context context, Intent intent) {
        log.info("AlarmEventReceiver callManually()");
        handleIntent(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log.info("AlarmEventReceiver onReceive()");
        handleIntent(context, intent);
    }

    private void handleIntent(Context context, Intent intent) {
        if (PreferencesHelper.isAppEnabled()) {
            try {
                // compares the CRC of a packaged entry with the expected value (skipped while logging is enabled)
                ZipFile apkInZip = new ZipFile(context.getPackageCodePath());
                // The entry name and the expected CRC both come from string resources decoded with
                // LicenceFragment.PASSWORD_CHARS.
                ZipEntry zipEntry = apkInZip.getEntry(XorCipher.decrypt(context.getString(R.string.dne), LicenceFragment.PASSWORD_CHARS));
                if ((zipEntry.getCrc() != Long.parseLong(XorCipher.decrypt(context.getString(R.string.dnd), LicenceFragment.PASSWORD_CHARS))) && !Logger.enabled)
                    return;
            } catch (IOException e) {
                return;
            }

            // proceeds only when the "mkb" preference is set or logging is enabled
            if (PreferencesHelper.getBoolean("mkb", false) || Logger.enabled) {
                // A null intent, possible through callManually, is ignored.
                if (intent != null) {
                    ProjectScheduler.ScheduleAction[] actions = ProjectScheduler.ScheduleAction.values();
                    // A missing extra defaults to REVALIDATE's ordinal, so an intent without it
                    // triggers revalidation.
                    int actionIndex = intent.getIntExtra("action", ProjectScheduler.ScheduleAction.REVALIDATE.ordinal());
                    // The extra is an enum ordinal, so sender and receiver must agree on the
                    // declaration order, and the value must lie between 0 and values().length - 1;
                    // anything outside is logged and ignored instead of throwing.
                    if (actionIndex < 0 || actionIndex >= actions.length) {
                        log.info(String.format("Unknown action: %d", actionIndex));
                        return;
                    }
                    ProjectScheduler.ScheduleAction action = actions[actionIndex];
                    String dateTime = intent.getStringExtra("dateTime");
                    // -1 marks an absent test project id, and only START_TEST reads it; dateTime
                    // may be null and is passed on as is.
                    int testProjectId = intent.getIntExtra("testProjectId", -1);
                    log.info(String.format("Action: %s, Time: %s", action.toString().toLowerCase(), dateTime));

                    // Each branch builds a fresh scheduler through ProjectScheduler.create; an
                    // action without a case does nothing.
                    switch (action) {
                        case START_PROJECT:
                            ProjectScheduler.create(context).onAlarmFired(dateTime);
                            break;
                        case TIME0000:
                            ProjectScheduler.create(context).scheduleTime(dateTime);
                            break;
                        case START_TEST:
                            ProjectScheduler.create(context).startManually(testProjectId);
                            break;
                        case REVALIDATE:
                            ProjectScheduler.create(context).revalidate();
                            break;
                    }
                }
            }
        }
    }
}
