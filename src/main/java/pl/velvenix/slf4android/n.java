package pl.velvenix.slf4android;

import android.util.Log;

import java.util.logging.Level;

public enum n {
    TRACE(Level.FINEST, Log.VERBOSE),
    DEBUG(Level.FINE, Log.DEBUG),
    INFO(Level.INFO, Log.INFO),
    WARNING(Level.WARNING, Log.WARN),
    ERROR(Level.SEVERE, Log.ERROR);

    private final Level g;
    private final int h;

    n(Level level, int priority) {
        this.g = level;
        this.h = priority;
    }

    /**
     * Matches by identity, so only the five listed levels map; any other level, such as CONFIG or
     * FINER, or null, gives TRACE.
     */
    public static n a(Level level) {
        for (n logLevel : n.values()) {
            if(logLevel.g == level) {
                return logLevel;
            }
        }
        return n.TRACE;
    }

    public int b() {
        return h;
    }

    public Level c() {
        return g;
    }
}
