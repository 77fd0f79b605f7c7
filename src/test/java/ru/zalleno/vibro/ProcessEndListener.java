/*
 * JUnit RunListener that clears the JVM-wide root logger after every test.
 */
package ru.zalleno.vibro;

import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Ends each test as the app's process ends: the log handlers that App.onCreate put on the
 * JVM-wide root logger go, so the next test's App starts with none of the last one's.
 */
public class ProcessEndListener extends RunListener {

    @Override
    public void testFinished(Description description) {
        Logger root = LogManager.getLogManager().getLogger("");
        // getHandlers returns an array copy, so removing handlers inside the loop does not disturb
        // it; this does the same as LoggerConfiguration.removeRootLogHandlers.
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
    }
}
