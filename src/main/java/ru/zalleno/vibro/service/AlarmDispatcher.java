/*
 * Delivers scheduler actions straight to AlarmEventReceiver on the calling thread, without the
 * alarm service. Each method puts a ProjectScheduler.ScheduleAction ordinal in the "action" extra
 * and hands the Intent to a new receiver's callManually.
 */
package ru.zalleno.vibro.service;

import android.content.Context;
import android.content.Intent;

import ru.zalleno.vibro.receivers.AlarmEventReceiver;

public class AlarmDispatcher {

    public static void sendRevalidate(Context context) {
        final Intent intent = new Intent();
        intent.putExtra("action", ProjectScheduler.ScheduleAction.REVALIDATE.ordinal());
        AlarmEventReceiver receiver = new AlarmEventReceiver();
        receiver.callManually(context, intent);
    }

    public static void sendStartTest(Context context, int id) {
        final Intent intent = new Intent();
        intent.putExtra("action", ProjectScheduler.ScheduleAction.START_TEST.ordinal());
        // START_TEST also carries the project id under "testProjectId".
        intent.putExtra("testProjectId", id);
        AlarmEventReceiver receiver = new AlarmEventReceiver();
        receiver.callManually(context, intent);
    }

}
