/*
 * Static helpers and one shared instance that put handlers onto the JUL root logger. The root
 * logger is looked up through LogManager under the empty name on every call.
 */
package pl.velvenix.slf4android;

import android.content.Context;

import java.io.File;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Sets up java.util.logging: the file handler and the root logger's handlers.
 */
public class LoggerConfiguration {
    private static final LoggerConfiguration INSTANCE = new LoggerConfiguration();

    /**
     * A file handler writing to a log file in the app's own files.
     */
    public static FileLogHandler fileLogHandler(Context context) {
        // Every call builds a new handler for the same file, with no size limit until
        // setMaxFileSize is called.
        return new FileLogHandler(new File(context.getFilesDir(), "app.log"));
    }

    public static LoggerConfiguration configuration() {
        return INSTANCE;
    }

    private static Logger rootLogger() {
        return LogManager.getLogManager().getLogger("");
    }

    /**
     * Removes every handler of the root logger.
     */
    public void removeRootLogHandlers() {
        // getHandlers returns an array snapshot, so removing handlers inside the loop does not
        // disturb the iteration.
        for (Handler handler : rootLogger().getHandlers()) {
            rootLogger().removeHandler(handler);
        }
    }

    public void addHandlerToRootLogger(Handler handler) {
        rootLogger().addHandler(handler);
    }
}
