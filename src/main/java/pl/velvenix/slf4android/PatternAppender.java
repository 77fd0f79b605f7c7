/*
 * Pairs a required pattern string with the RecordPartAppender it delegates to;
 * PatternAppenderSource hands out these pairs.
 */
package pl.velvenix.slf4android;

class PatternAppender implements RecordPartAppender {
    private final String pattern;
    private final RecordPartAppender next;

    /**
     * Refuses any pattern Strings.isNullOrEmpty accepts; output comes only from next, and the pattern is only
     * returned by getPattern().
     */
    public PatternAppender(String pattern, RecordPartAppender next) {
        if(Strings.isNullOrEmpty(pattern)) {
            throw new IllegalArgumentException("patter is required got '" + pattern + "'");
        }
        this.pattern = pattern;
        this.next = next;
    }

    public String getPattern() {
        return pattern;
    }

    @Override
    public void append(AndroidLogRecord record, StringBuilder output) {
        // Delegates fully, so a null next passed to the constructor fails here with
        // NullPointerException rather than at construction.
        next.append(record, output);
    }
}
