/*
 * A java.util.logging handler that renders each record to text with the slf4android
 * MessageAppender and forwards it to Crashlytics. When Logger.enabled is set, the same text also
 * goes to Logger.logError and InfoLog.appendLog.
 */
package ru.zalleno.vibro.custom;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

import pl.velvenix.slf4android.AndroidLogRecord;
import pl.velvenix.slf4android.MessageAppender;
import ru.zalleno.vibro.logging.InfoLog;
import ru.zalleno.vibro.logging.Logger;

public class CrashlyticsHandler extends Handler {

    private MessageAppender renderer = new MessageAppender();

    @Override
    public void publish(LogRecord record) {
        final AndroidLogRecord androidRecord = AndroidLogRecord.fromRecord(record);
        final StringBuilder textLogRecordBuilder = new StringBuilder();
        renderer.append(androidRecord, textLogRecordBuilder);
        final String tag = record.getLoggerName();
        // With logging enabled, the level's Android priority, the logger name and the message are
        // passed separately. Otherwise a single string is built from the first letter of the level
        // name, the tag and the message.
        if (Logger.enabled) {
            com.crashlytics.android.Crashlytics.log(androidRecord.getLogLevel().getLogPriority(),
                    tag, textLogRecordBuilder.toString());
            Logger.logError(textLogRecordBuilder.toString());
            InfoLog.appendLog(textLogRecordBuilder.toString());
        } else {
            com.crashlytics.android.Crashlytics.log(androidRecord.getLogLevel().name().substring(0, 1) + tag + textLogRecordBuilder.toString());
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
