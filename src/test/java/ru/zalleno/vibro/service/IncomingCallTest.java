/*
 * Tests IncomingCallReceiver and IncomingCallService together. On a ringing state the receiver
 * starts the service, which raises the ring stream from the current profile's low volume to its
 * high one; an idle state restores the low volume and stops the service. setUp stores one
 * whole-day profile, "Calls", ranging from 2 to 4, and makes it current. It also sets speed 1,
 * grants phone-state permission and puts the ring volume at 2. receive sets the call state, runs
 * the receiver and returns the started service intent for the test to deliver. assertNoStart runs
 * the receiver and expects no service. tearDown resets the timer and the static running flag,
 * because the ramp runs on wall-clock time.
 */
package ru.zalleno.vibro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.Profiles;
import ru.zalleno.vibro.database.ProjectStorage;
import ru.zalleno.vibro.helpers.PreferencesHelper;
import ru.zalleno.vibro.receivers.IncomingCallReceiver;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    private final App app = App.getInstance();
    private final ProjectStorage store = app.getStore();
    private final AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private int id;
    private ServiceController<IncomingCallService> service;

    @Before
    public void setUp() {
        // Clearing first leaves the new profile as the only one stored.
        store.clearProjects();
        ContentValues cv = Profiles.values("Calls", "1234567", "00:00", "00:00", 1);
        cv.putAll(profile());
        cv.put("dnd_mode", 1);
        id = store.insertProject(cv);
        PreferencesHelper.setCurProjectId(id);
        // The waits below allow up to six seconds for each volume target at this speed.
        PreferencesHelper.setVolumeIncreaseSpeed(1);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        am.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
    }

    @After
    public void tearDown() {
        // Stopping the timer keeps a live ramp from changing volumes during the next test.
        if (service != null) service.get().stopTimer();
        // running is static and would otherwise carry over into the next test.
        IncomingCallService.running = false;
    }

    @Test
    public void ringingRampsTheRingVolumeToMaxAndIdleRestoresMin() throws Exception {
        // The intent returned by receive is delivered through buildService and startCommand, as
        // the system would deliver it.
        service = Robolectric.buildService(IncomingCallService.class, receive(TelephonyManager.CALL_STATE_RINGING))
                .create().startCommand(0, 1);
        assertTrue(IncomingCallService.running);
        waitForVolume(4);
        // Waiting on after the volume reaches 4 shows the ramp stops at the profile's maximum.
        Thread.sleep(1500);
        assertEquals(4, volume());

        service.get().onStartCommand(receive(TelephonyManager.CALL_STATE_IDLE), 0, 2);
        // Advances the main looper by one second before the restored volume is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, volume());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(IncomingCallService.running);
        // Once the service has ended, the receiver forwards no further states.
        new IncomingCallReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void answeringStopsTheRamp() throws Exception {
        service = Robolectric.buildService(IncomingCallService.class, receive(TelephonyManager.CALL_STATE_RINGING))
                .create().startCommand(0, 1);
        waitForVolume(3);
        service.get().onStartCommand(receive(TelephonyManager.CALL_STATE_OFFHOOK), 0, 2);
        // Sleeping past the time the ramp would need shows that answering froze the volume at 3.
        Thread.sleep(2200);
        assertEquals(3, volume());
    }

    @Test
    public void receiverLeavesTheVolumeAloneOnEachEarlyReturn() {
        // One ringing receive proves the baseline starts the service; receive consumes that
        // intent, so the later checks see none.
        receive(TelephonyManager.CALL_STATE_RINGING);

        // Each block breaks one condition and then restores it: permission, the app switch, no
        // current project (-1), an unknown id, and a profile window of 23:59 to 00:01.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        assertNoStart();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PreferencesHelper.setAppEnabled(false);
        assertNoStart();
        PreferencesHelper.setAppEnabled(true);
        PreferencesHelper.setCurProjectId(-1);
        assertNoStart();
        PreferencesHelper.setCurProjectId(id + 1);
        assertNoStart();
        update("time_start", "23:59", "time_end", "00:01");
        assertNoStart();
        // The default would pass every other check.
        ContentValues off = new ContentValues();
        off.put("ring_mode", AudioManager.RINGER_MODE_NORMAL);
        off.put("volume", "2-4");
        off.put("enable", 0);
        store.saveDefaultMode(off);
        // Id 0 selects the default mode, which is stored disabled here.
        PreferencesHelper.setCurProjectId(0);
        assertNoStart();
        // update calls baseline first, so each volume value is tried on an otherwise working
        // profile.
        update("volume", "-1");
        assertNoStart();
        update("volume", "2-2");
        assertNoStart();
        baseline();
        // A vibrate ringer, and then a ring volume already at 3 instead of the low end 2, each
        // stop the start.
        am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertNoStart();
        baseline();
        am.setStreamVolume(AudioManager.STREAM_RING, 3, 0);
        assertNoStart();
    }

    /** A whole-day profile, so it is active at any time of the test, ranging the ring 2 to 4. */
    private static ContentValues profile() {
        ContentValues cv = new ContentValues();
        cv.put("time_start", "00:00");
        cv.put("time_end", "00:00");
        cv.put("ring_mode", AudioManager.RINGER_MODE_NORMAL);
        cv.put("volume", "2-4");
        cv.put("enable", 1);
        return cv;
    }

    private void baseline() {
        store.updateProject(id, profile());
        PreferencesHelper.setCurProjectId(id);
        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        am.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
    }

    private void update(String... columnAndValue) {
        baseline();
        ContentValues cv = new ContentValues();
        // Arguments are read in column and value pairs.
        for (int i = 0; i < columnAndValue.length; i += 2) cv.put(columnAndValue[i], columnAndValue[i + 1]);
        store.updateProject(id, cv);
    }

    /** The receiver gets the phone state, and the service must have been started with it. */
    private Intent receive(int state) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(state);
        new IncomingCallReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // getNextStartedService consumes the intent, so each call sees only the newest start.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IncomingCallService.class.getName(), started.getComponent().getClassName());
        assertEquals(state, started.getIntExtra(TelephonyManager.EXTRA_STATE, -1));
        return started;
    }

    private void assertNoStart() {
        new IncomingCallReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    private int volume() {
        return am.getStreamVolume(AudioManager.STREAM_RING);
    }

    private void waitForVolume(int v) throws InterruptedException {
        // Polls every 50 ms for at most six seconds and then asserts, so a stalled ramp fails
        // showing the actual volume.
        for (long end = System.currentTimeMillis() + 6000; volume() != v && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertEquals(v, volume());
    }
}
