package pl.velvenix.slf4android;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class p extends LogRecord {

    /**
     * Shared by all records; the value read depends on the constructing thread.
     */
    private static ThreadLocal<String> a = new o();
    /**
     * Names the thread that builds the record, which is not always the thread that logged it.
     */
    private final String b = a.get();
    private final n c;
    private final Date d;

    public p(Level level, String msg) {
        super(level, msg);
        this.c = n.a(getLevel());
        d = new Date(getMillis());
    }

    /**
     * Returns the record itself when it is already a p; a copy gets its own timestamp and thread
     * name.
     */
    public static p a(LogRecord record) {
        if (record instanceof p) {
            return (p)record;
        } else {
            p androidRecord = new p(record.getLevel(), record.getMessage());
            androidRecord.setParameters(record.getParameters());
            androidRecord.setLoggerName(record.getLoggerName());
            androidRecord.setThreadID(record.getThreadID());
            return androidRecord;
        }
    }

    public Date a() {
        return d;
    }

    public n b() {
        return c;
    }

    public String c() {
        return b;
    }
}
