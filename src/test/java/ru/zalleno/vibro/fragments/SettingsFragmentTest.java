/*
 * Covers the settings screen: the separate-volumes and tooltip switches, the volume-increase speed
 * bar and the backup button. The screen is opened either from the start menu or by a fragment
 * extra. The second test replaces the AudioManager shadow with LinkedStreams, so setting the ring
 * volume also sets the notification and system volumes. It then drives the switch under a silent
 * ringer and afterwards a normal one. assertToast checks that each refusal shows its toast and
 * leaves both the switch and the preference off. touch sends a single ACTION_DOWN at an x position
 * to pick an end of the bar.
 */
package ru.zalleno.vibro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.zalleno.vibro.Screens.menu;
import static ru.zalleno.vibro.Screens.open;
import static ru.zalleno.vibro.Screens.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.appyvet.rangebar.RangeBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowToast;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.helpers.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void settingsFromMainMenuStoreSwitchesSpeedAndOpenBackup() {
        // The preference starts off, so one click must turn it on.
        PreferencesHelper.setSeparateVolumes(false);
        Activity settings = open(menu(start(), R.id.action_settings));

        CompoundButton separate = settings.findViewById(R.id.enableSeparateVolumes);
        separate.performClick();
        assertTrue(separate.isChecked());
        assertTrue(PreferencesHelper.isSeparateVolumes());

        CompoundButton tips = settings.findViewById(R.id.showTooltips);
        assertTrue(tips.isChecked());
        tips.performClick();
        assertFalse(PreferencesHelper.isShowTooltips());

        RangeBar speed = settings.findViewById(R.id.increaseSpeedRangeBar);
        assertEquals(2, speed.getRightIndex());
        // A touch at the bar's right edge stores speed 10 and a touch at x 0 stores 1, so the
        // bar's two ends map to speeds 1 and 10.
        touch(speed, speed.getWidth());
        assertEquals(10, PreferencesHelper.getVolumeIncreaseSpeed());
        touch(speed, 0);
        assertEquals(1, PreferencesHelper.getVolumeIncreaseSpeed());

        settings.findViewById(R.id.createBackupButton).performClick();
        // The backup button starts an activity that names its fragment in the extra.
        assertEquals("BackupRestoreFragment", shadowOf(settings).getNextStartedActivity().getStringExtra("fragment"));
    }

    @Test
    @Config(shadows = LinkedStreams.class)
    public void separateVolumesTurnOffInSilentModeAndWhereStreamsAreLinked() {
        AudioManager audio = (AudioManager) App.getInstance().getSystemService(Context.AUDIO_SERVICE);
        // The ringer is silenced before the screen opens, so the first click meets the silent-mode
        // refusal.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        PreferencesHelper.setSeparateVolumes(true);
        Activity settings = open(new Intent().putExtra("fragment", "SettingsFragment"));
        CompoundButton separate = settings.findViewById(R.id.enableSeparateVolumes);
        // The stored state is shown without running the checks.
        assertTrue(separate.isChecked());
        assertEquals(0, ShadowToast.shownToastCount());

        separate.performClick();
        assertToast(settings.getString(R.string.off_ndn), separate);

        // With the ringer back to normal, the silent check passes and the linked-stream check
        // refuses instead.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        separate.performClick();
        assertToast(settings.getString(R.string.separate_volume_doesnt_support), separate);
    }

    private static void assertToast(String text, CompoundButton separate) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertFalse(separate.isChecked());
        assertFalse(PreferencesHelper.isSeparateVolumes());
    }

    /** The ring volume drags the notification and system volumes along: the probe fails. */
    @Implements(AudioManager.class)
    public static class LinkedStreams extends ShadowAudioManager {
        @Implementation
        @Override
        protected void setStreamVolume(int stream, int index, int flags) {
            // The ring stream keeps its own value, and the notification and system streams are
            // then set to the same index.
            super.setStreamVolume(stream, index, flags);
            if (stream == AudioManager.STREAM_RING) {
                super.setStreamVolume(AudioManager.STREAM_NOTIFICATION, index, flags);
                super.setStreamVolume(AudioManager.STREAM_SYSTEM, index, flags);
            }
        }
    }

    private static void touch(View view, float x) {
        // Only a down event at y 10 is sent, with no matching up event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
    }
}
