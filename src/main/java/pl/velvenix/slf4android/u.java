package pl.velvenix.slf4android;

/**
 * A null logger name appends the text "null".
 */
class u implements x {
    @Override
    public void a(p record, StringBuilder output) {
        output.append(record.getLoggerName());
    }
}
