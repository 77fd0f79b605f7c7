/*
 * Responds to any broadcast it is registered for by writing an error-level log line and calling
 * AlarmDispatcher.sendRevalidate, which leaves all rescheduling work to that dispatcher.
 */
package ru.zalleno.vibro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.LoggerFactory;

import ru.zalleno.vibro.logging.Logger;
import ru.zalleno.vibro.service.AlarmDispatcher;

public class RebootEventReceiver extends BroadcastReceiver {
    final private static org.slf4j.Logger log = LoggerFactory.getLogger(RebootEventReceiver.class.getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logError("RebootEventReceiver onReceive()");

        AlarmDispatcher.sendRevalidate(context);
    }
}
