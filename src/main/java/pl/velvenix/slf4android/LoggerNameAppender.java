/*
 * Appends the record's logger name, unchanged, to the output line.
 */
package pl.velvenix.slf4android;

/**
 * A null logger name appends the text "null".
 */
class LoggerNameAppender implements RecordPartAppender {
    @Override
    public void append(AndroidLogRecord record, StringBuilder output) {
        output.append(record.getLoggerName());
    }
}
