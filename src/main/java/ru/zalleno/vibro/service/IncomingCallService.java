/*
 * Foreground service started for phone call state changes. It slowly raises the ring volume while
 * a call rings and stops the ramp when the call is answered. When the call goes idle, it stops
 * itself after a short delay, setting the ring volume back first. The ramp range comes from the
 * current project, or from the default mode when no project is current. A java.util.Timer runs
 * VolumeRampTask at a period set by the user's speed preference. The static running flag tells
 * other code whether the service is active.
 */
package ru.zalleno.vibro.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import java.util.Timer;
import java.util.TimerTask;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.custom.SettingsValues;
import ru.zalleno.vibro.database.ProjectStorage;
import ru.zalleno.vibro.helpers.DateUtils;
import ru.zalleno.vibro.helpers.NotificationHelper;
import ru.zalleno.vibro.helpers.PreferencesHelper;
import ru.zalleno.vibro.logging.Logger;

public class IncomingCallService extends Service {

    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(IncomingCallService.class.getSimpleName());
    /**
     * Null until a ramp has started; restoreVolume skips the write while it is null.
     */
    private Integer startVolume;
    /**
     * Set true on create and on ringing, false on idle and destroy; being static, it is shared
     * across the process.
     */
    public static boolean running = false;
    private Timer timer;
    private ProjectStorage projectRepository;

    private VolumeRampTask volumeTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log.info("onCreate()");
        running = true;
        enterForeground();
        // Storage is fetched here because startVolumeRamp needs it on each ringing command.
        projectRepository = ((App) getApplication()).getStore();
    }

    @Override
    public void onDestroy() {
        Logger.logError("Service onDestroy");
        running = false;
        exitForeground();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logError("Service onStartCommand");
        // State is read as an int extra with -1 as default; any value matching none of the three
        // cases leaves the service unchanged.
        final int callState = intent.getIntExtra(TelephonyManager.EXTRA_STATE, -1);
        switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:
                log.info("Reject");
                running = false;
                // The stop is delayed 1 second and goes through ServiceStopper, which also cancels
                // the timer and sets the volume back.
                stopServiceDelayed();
                exitForeground();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                log.info("Answer");
                // Answering only stops the ramp; the volume stays at whatever level it reached.
                stopTimer();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                log.info("Ringing");
                running = true;
                startVolumeRamp();
                break;
        }
        return START_NOT_STICKY;
    }

    private void startVolumeRamp() {
        final int projectId = PreferencesHelper.getCurProjectId();
        final int incSpeed = PreferencesHelper.getVolumeIncreaseSpeed();
        // Speed is in seconds. For example, speed 2 gives a 2000 ms period: the first raise comes
        // 2 s after ringing starts, then every 2 s.
        final int taskPeriod = incSpeed * 1000;
        // Project id 0 means no current project, so the default mode's range is used.
        final SettingsValues project = projectId == 0 ? projectRepository.getDefaultMode() : projectRepository.getProject(projectId);
        final String range = project.getRingVolumeRange();

        // The range must read "min-max", e.g. "3-7" starts the ramp at 3 and stops it at 7. A range
        // without a dash yields an empty array, and indexing it throws.
        final int[] minMax = AudioUtils.parseRange(range);
        // This low end of the range is what restoreVolume later writes back. The ramp itself does
        // not set it; it raises from the current ring volume.
        startVolume = minMax[0];
        timer = new Timer();
        volumeTask = new VolumeRampTask(minMax[0], minMax[1]);
        timer.schedule(volumeTask, taskPeriod, taskPeriod);
    }

    void restoreVolume() {
        final Integer volume = startVolume;
        if (volume != null) AudioUtils.setRingVolume(IncomingCallService.this, volume);
    }

    /**
     * Stops this service after a 1 second delay.
     */
    private void stopServiceDelayed() {
        // The Handler is bound to the calling thread's Looper, the main thread when called from
        // onStartCommand.
        new Handler().postDelayed(new ServiceStopper(this), 1000);
    }

    /**
     * Timer.cancel does not interrupt a task already running, and a cancelled Timer cannot be
     * reused; startVolumeRamp creates a fresh one each time.
     */
    void stopTimer() {
        final Timer tmr = timer;
        if (tmr != null) tmr.cancel();
    }

    private void exitForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // true also removes the notification shown by enterForeground.
            stopForeground(true);
        }
    }

    private void enterForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification notification = NotificationHelper.createNotification(this);
            // Foreground mode is entered only on Android O and later, with notification id 1.
            startForeground(1, notification);
        }
    }

    /**
     * Raises the ring volume one step per run until the target volume is reached.
     */
    private class VolumeRampTask extends TimerTask {
        private int minVolume;
        private int targetVolume;
        private AudioManager audioManager;

        public VolumeRampTask(int minValue, int maxValue) {
            this.minVolume = minValue;
            this.targetVolume = maxValue;
            // Uses the enclosing service as the Context for the system service.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }

        @Override
        public void run() {
            log.info("Task: {}", DateUtils.formatDate(DateUtils.getCurrentTimeMillis(), "HH:mm:s:SSS"));
            log.info("Current Volume: {}", AudioUtils.getRingVolume(IncomingCallService.this));
            // ADJUST_RAISE moves the ring stream up one step. With range 3-7 and the volume at 5,
            // runs raise it to 6, then 7; the next run sees 7 and cancels the timer.
            if (AudioUtils.getRingVolume(IncomingCallService.this) < targetVolume) {
                audioManager.adjustStreamVolume
                        (AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_ALLOW_RINGER_MODES);
            } else {
                stopTimer();
            }
            log.info("New Volume: {}", AudioUtils.getRingVolume(IncomingCallService.this));
        }
    }
}
