/*
 * Adapts a RecordFormatter to the JUL Formatter API by converting each LogRecord with
 * AndroidLogRecord.fromRecord before formatting it.
 */
package pl.velvenix.slf4android;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

class FormatterAdapter extends Formatter {
    private final RecordFormatter formatter;

    public FormatterAdapter(RecordFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public String format(LogRecord record) {
        return formatter.format(AndroidLogRecord.fromRecord(record));
    }
}
