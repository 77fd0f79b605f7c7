/*
 * Formatting contract that FormatterAdapter plugs into java.util.logging.
 */
package pl.velvenix.slf4android;

/**
 * Turns an enriched record into the final log text.
 */
public interface RecordFormatter {
    String format(AndroidLogRecord record);
}
