/*
 * Wraps java.util.logging records with the extra data the formatters print: a LogLevel mapped from
 * the JUL level, a Date of the record's millis, and the name of the thread that built the record.
 * fromRecord converts any LogRecord once, so FormatterAdapter can hand RecordFormatter this richer
 * type.
 */
package pl.velvenix.slf4android;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class AndroidLogRecord extends LogRecord {

    /**
     * Shared by all records; the value read depends on the constructing thread.
     */
    private static ThreadLocal<String> threadNames = new ThreadNames();
    /**
     * Names the thread that builds the record, which is not always the thread that logged it.
     */
    private final String threadName = threadNames.get();
    private final LogLevel logLevel;
    private final Date date;

    public AndroidLogRecord(Level level, String msg) {
        super(level, msg);
        // Mapped once here, so a later setLevel on the record does not change logLevel.
        this.logLevel = LogLevel.fromJulLevel(getLevel());
        // Holds the same instant as getMillis at construction; a later setMillis leaves date
        // unchanged.
        date = new Date(getMillis());
    }

    /**
     * Returns the record itself when it is already an AndroidLogRecord; a copy gets its own timestamp and thread
     * name.
     */
    public static AndroidLogRecord fromRecord(LogRecord record) {
        if (record instanceof AndroidLogRecord) {
            return (AndroidLogRecord)record;
        } else {
            // Level and raw message are carried over, but the copy's millis are its own, so its
            // date is when the conversion ran, not when the original event happened.
            AndroidLogRecord androidRecord = new AndroidLogRecord(record.getLevel(), record.getMessage());
            androidRecord.setParameters(record.getParameters());
            androidRecord.setLoggerName(record.getLoggerName());
            androidRecord.setThreadID(record.getThreadID());
            return androidRecord;
        }
    }

    public Date getDate() {
        return date;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public String getThreadName() {
        return threadName;
    }
}
