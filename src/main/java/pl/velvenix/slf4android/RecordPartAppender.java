/*
 * Contract for the pieces of a log line, each writing straight into a shared StringBuilder.
 */
package pl.velvenix.slf4android;

/**
 * Appends one part of the record's formatted line to output.
 */
public interface RecordPartAppender {
    void append(AndroidLogRecord record, StringBuilder output);
}
