package ru.zalleno.vibro.custom;

import java.util.logging.Handler;
import java.util.logging.LogRecord;

import pl.velvenix.slf4android.p;
import pl.velvenix.slf4android.y;
import ru.zalleno.vibro.logging.FileLog;
import ru.zalleno.vibro.logging.Logger;

public class CrashlyticsHandler extends Handler {

    private y renderer = new y();

    @Override
    public void publish(LogRecord record) {
        final p androidRecord = p.a(record);
        final StringBuilder textLogRecordBuilder = new StringBuilder();
        renderer.a(androidRecord, textLogRecordBuilder);
        final String tag = record.getLoggerName();
        if (Logger.enabled) {
            com.crashlytics.android.Crashlytics.log(androidRecord.b().b(),
                    tag, textLogRecordBuilder.toString());
            Logger.logError(textLogRecordBuilder.toString());
            FileLog.appendLog(textLogRecordBuilder.toString());
        } else {
            com.crashlytics.android.Crashlytics.log(androidRecord.b().name().substring(0, 1) + tag + textLogRecordBuilder.toString());
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
