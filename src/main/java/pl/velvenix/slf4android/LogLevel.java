/*
 * Five levels, each pairing a java.util.logging Level with an android.util.Log priority, so a JUL
 * record can be turned into a logcat priority through fromJulLevel and then getLogPriority.
 */
package pl.velvenix.slf4android;

import android.util.Log;

import java.util.logging.Level;

public enum LogLevel {
    TRACE(Level.FINEST, Log.VERBOSE),
    DEBUG(Level.FINE, Log.DEBUG),
    INFO(Level.INFO, Log.INFO),
    WARNING(Level.WARNING, Log.WARN),
    ERROR(Level.SEVERE, Log.ERROR);

    private final Level julLevel;
    private final int logPriority;

    LogLevel(Level level, int priority) {
        this.julLevel = level;
        this.logPriority = priority;
    }

    /**
     * Matches by identity, so only the five listed levels map; any other level, such as CONFIG or
     * FINER, or null, gives TRACE.
     */
    public static LogLevel fromJulLevel(Level level) {
        for (LogLevel logLevel : LogLevel.values()) {
            if(logLevel.julLevel == level) {
                return logLevel;
            }
        }
        return LogLevel.TRACE;
    }

    /**
     * The android.util.Log constant, for example Log.WARN for WARNING.
     */
    public int getLogPriority() {
        return logPriority;
    }

    public Level getJulLevel() {
        return julLevel;
    }
}
