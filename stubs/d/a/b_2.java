// Stand-in for slf4j's Logger (d.a.b_2) under the slf4android binding: each call becomes a
// java.util.logging record carrying the "{}" pattern and its arguments for the App's handlers.
package d.a;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class b_2 {
    private final String name;
    private final Logger logger;

    b_2(String name) {
        this.name = name;
        this.logger = Logger.getLogger(name);
    }

    // Levels: a -> WARNING, b -> INFO, c -> INFO (nothing below INFO, the root logger's default
    // level, so every record reaches the handlers).

    public void a(String message, Object... args) {
        log(Level.WARNING, message, args);
    }

    public void b(String message, Object... args) {
        log(Level.INFO, message, args);
    }

    public void c(String message, Object... args) {
        log(Level.INFO, message, args);
    }

    private void log(Level level, String message, Object[] args) {
        if (!logger.isLoggable(level)) {
            return;
        }
        LogRecord record = new LogRecord(level, message);
        record.setLoggerName(name);
        record.setParameters(args);
        logger.log(record);
    }
}
