/*
 * Keeps the running Application as a static singleton, sends all slf4j logging to a size-capped
 * file and a CrashlyticsHandler, and creates the ProjectStorage that other classes reach through
 * getInstance().getStore(). Both static getters return null until onCreate has run, so callers
 * such as BackupRestoreExecutor depend on that order.
 */
package ru.zalleno.vibro;

import android.app.Application;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.velvenix.slf4android.FileLogHandler;
import pl.velvenix.slf4android.LoggerConfiguration;

import ru.zalleno.vibro.custom.CrashlyticsHandler;
import ru.zalleno.vibro.database.ProjectStorage;
import ru.zalleno.vibro.helpers.PreferencesHelper;
import ru.zalleno.vibro.service.AudioUtils;

public class App extends Application {
    private static App instance;

    private static final Logger LOG = LoggerFactory.getLogger(App.class.getSimpleName());

    public static App getInstance() {
        return instance;
    }

    private static String logPath;

    public static String getLogPath() {
        return logPath;
    }

    /**
     * The probe result is saved before the flag is cleared, so a crash between the two steps
     * repeats the probe rather than skipping it.
     */
    private void probeSeparateVolumesOnFirstRun() {
        boolean firstRun = PreferencesHelper.getBoolean("firstRun", true);
        if (!firstRun) return;
        // the first-run flag stays set, so the check is repeated on the next start
        if (AudioUtils.isSilent()) return;
        PreferencesHelper.setSeparateVolumesSupport(AudioUtils.probeVolumeControl());
        PreferencesHelper.putBoolean("firstRun", false);
    }

    private ProjectStorage store;

    public ProjectStorage getStore() {
        return store;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        LOG.info("onCreate()");

        // 51200 bytes is 50 KiB per log file; logPath comes from this same handler, so getLogPath
        // points at the file being written.
        FileLogHandler fileHandler = LoggerConfiguration.fileLogHandler(this);
        fileHandler.setMaxFileSize(51200);
        logPath = fileHandler.getFilePath();

        // Root handlers are cleared first so only the two handlers added below receive log
        // records.
        LoggerConfiguration.configuration().removeRootLogHandlers();

        LoggerConfiguration.configuration().addHandlerToRootLogger(fileHandler);
        LoggerConfiguration.configuration().addHandlerToRootLogger(new CrashlyticsHandler());

        store = new ProjectStorage(this);
        probeSeparateVolumesOnFirstRun();
    }
}
