/*
 * Interface through which callers obtain PatternAppender pairs to iterate over.
 */
package pl.velvenix.slf4android;

/**
 * Supplies the PatternAppender entries, each pairing a pattern with its appender.
 */
interface PatternAppenderSource {
    Iterable<? extends PatternAppender> getAppenders();

}
