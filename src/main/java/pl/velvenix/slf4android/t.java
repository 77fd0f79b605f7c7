package pl.velvenix.slf4android;

import android.content.Context;

import java.io.File;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Sets up java.util.logging: the file handler and the root logger's handlers.
 */
public class t {
    private static final t a = new t();

    /**
     * A file handler writing to a log file in the app's own files.
     */
    public static j a(Context context) {
        return new j(new File(context.getFilesDir(), "app.log"));
    }

    public static t b() {
        return a;
    }

    private static Logger c() {
        return LogManager.getLogManager().getLogger("");
    }

    /**
     * Removes every handler of the root logger.
     */
    public void d() {
        for (Handler handler : c().getHandlers()) {
            c().removeHandler(handler);
        }
    }

    public void a(Handler handler) {
        c().addHandler(handler);
    }
}
