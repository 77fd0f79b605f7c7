package pl.velvenix.slf4android;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

class r extends Formatter {
    private final q a;

    public r(q formatter) {
        this.a = formatter;
    }

    @Override
    public String format(LogRecord record) {
        return a.a(p.a(record));
    }
}
