/*
 * Writes messages to the Android log under the tag "Vibro " at a chosen level; only the error
 * level is reachable from outside, because log is private, and null messages are dropped.
 */
package ru.zalleno.vibro.logging;

import android.util.Log;

public class Logger {
    /**
     * Global switch also read by AlarmEventReceiver, where true lets handling go on past a CRC
     * mismatch and past an unset "mkb" preference.
     */
    public static final Boolean enabled = true;

    public static void logError(Object message) {
        Logger.log(message, Logger.LogLevel.ERROR);
    }

    private static void log(Object message, Logger.LogLevel level) {
        if (Logger.enabled && message != null) {
            switch (level) {
                case INFO:
                    Log.i("Vibro ", message.toString());
                    break;
                case WARNING:
                    Log.w("Vibro ", message.toString());
                    break;
                case ERROR:
                    Log.e("Vibro ", message.toString());
                    break;
                case DEBUG:
                    Log.d("Vibro ", message.toString());
            }
        }

    }

    enum LogLevel {
        INFO,
        WARNING,
        ERROR,
        DEBUG;
    }
}
