package ru.zalleno.vibro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import d.a.b_2;
import d.a.c_2;

import ru.zalleno.vibro.logging.Logger;
import ru.zalleno.vibro.service.AlarmDispatcher;

public class RebootEventReceiver extends BroadcastReceiver {
    final private static b_2 log = c_2.a(RebootEventReceiver.class.getSimpleName());

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logError("RebootEventReceiver onReceive()");

        AlarmDispatcher.sendRevalidate(context);
    }
}
