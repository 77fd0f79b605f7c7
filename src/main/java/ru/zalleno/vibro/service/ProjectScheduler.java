/*
 * Sets the phone's ringer mode, Do Not Disturb filter, stream volumes, Wi-Fi and Bluetooth from
 * either a scheduled project or the default mode, and keeps the alarms that drive these switches
 * in step. Each public entry point (revalidate, startManually, scheduleTime, onAlarmFired)
 * rebuilds the today and tomorrow DayProjects and gives their time-keyed maps to AlarmsManager. It
 * then picks a project and applies it through applyProject or applyDefaultProject, which both go
 * through setVolume, setWifi, setBluetooth and applyRingerMode in that order. Each outcome is
 * written to DailyNotes. ProcessedKeys remembers schedule times already switched, so a repeated
 * alarm does nothing until revalidate or scheduleTime clears it.
 */
package ru.zalleno.vibro.service;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;

import ru.zalleno.vibro.App;
import ru.zalleno.vibro.R;
import ru.zalleno.vibro.database.ProjectStorage;
import ru.zalleno.vibro.custom.ProjectEntry;
import ru.zalleno.vibro.custom.SettingsValues;
import ru.zalleno.vibro.helpers.DateUtils;
import ru.zalleno.vibro.helpers.LineBuilder;
import ru.zalleno.vibro.helpers.PermissionsHelper;
import ru.zalleno.vibro.helpers.PreferencesHelper;
import ru.zalleno.vibro.logging.DailyNotes;
import ru.zalleno.vibro.logging.InfoLog;

/**
 * Extending ContextWrapper lets the class call getSystemService and getString directly on the
 * wrapped context given to create.
 */
public class ProjectScheduler extends ContextWrapper {
	private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(ProjectScheduler.class.getSimpleName());

	/**
	 * Taken from the App singleton once, when the instance is constructed.
	 */
	private ProjectStorage projectStorage = App.getInstance().getStore();
	/**
	 * Rebuilt by every public entry point that reads it, so values from an earlier call are never
	 * reused.
	 */
	private DayProjects today;
	private DayProjects tomorrow;

	public enum ScheduleAction {
		START_PROJECT, REVALIDATE, TIME0000, START_TEST
	}

	private ProjectScheduler(Context context) {
		super(context);
	}

	/**
	 * Returns the first project, in list order, whose status is ACTUAL. Returns null for an empty
	 * list or when none is ACTUAL.
	 */
	private ProjectEntry findActiveProject(ArrayList<ProjectEntry> projects) {
		for (int i = 0; i < projects.size(); i++) {
			AudioUtils.ScheduleStatus status = AudioUtils.checkStatus(projects.get(i));
			if (status == AudioUtils.ScheduleStatus.ACTUAL) {
				return projects.get(i);
			}
		}

		return null;
	}

	public static ProjectScheduler create(Context context) {
		return new ProjectScheduler(context);
	}

	/**
	 * ringerMode 0 means silent, 1 vibrate and 2 normal; any other value changes nothing. Without
	 * notification policy access, entering silent or leaving it only logs. For example, with the
	 * phone currently silent, a target of 1 and no access, the ringer stays silent.
	 */
	private void applyRingerMode(int ringerMode, int dnd) {
		AudioManager audioManager = (AudioManager) getSystemService(
				AUDIO_SERVICE);
		int curSystemRingerMode = audioManager.getRingerMode();

		// Leaving or entering silent mode requires notification policy access
		if (
				(ringerMode == 0 || curSystemRingerMode == AudioManager.RINGER_MODE_SILENT)
						&& !PermissionsHelper.isNotificationPolicyGranted(this)) {
			log.info(
					"Trying To Set Ring Mode Silent But Have No DND Permission To Set. CanDoNotDisturb: {}",
					PermissionsHelper.canAccessNotificationPolicy(this)
			);
		} else {
			switch (ringerMode) {
				case 0:
					setRingerSilent(audioManager, dnd);
					break;
				case 1:
					setRingerVibrate(audioManager);
					break;
				case 2:
					setRingerNormal(audioManager);
					break;
			}
		}
	}

	private void setRingerNormal(AudioManager audioManager) {
		resetInterruptionFilter();
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}

	/**
	 * The ringer is set to silent first. On Android M and later with policy access, dnd then picks
	 * the filter: 0 none, 1 alarms, 2 priority. Any other dnd value leaves the current filter as
	 * it is.
	 */
	private void setRingerSilent(AudioManager audioManager, int dnd) {
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& PermissionsHelper.isNotificationPolicyGranted(this)) {
			NotificationManager nm =
					(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			switch (dnd) {
				case 0:
					nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_NONE);
					break;
				case 1:
					nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALARMS);
					break;
				case 2:
					nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_PRIORITY);
					break;
			}
		}
	}

	/**
	 * Same steps as applyProject, but the values come from SettingsValues and the current project
	 * id is recorded as 0. The ring volume is the first number of the range string. When separate
	 * volumes are off, the notification and system streams follow that ring value. The ringer mode
	 * is applied after all the volumes.
	 */
	private void applyDefaultProject(SettingsValues values) {
		final int ringerMode = values.getRingMode();
		final int dnd = values.getDndMode();
		final int wifiValue = values.getWifiState();
		final int btValue = values.getBluetoothState();
		final int musicValue = values.getMediaVolume();
		final int alarmValue = values.getAlarmVolume();
		final int notificationValue = values.getNotificationsVolume();
		final int systemValue = values.getSystemVolume();
		final int voiceValue = values.getVoiceCallVolume();
		final String range = values.getRingVolumeRange();
		final int rangeValue = parseFirstValue(range);

		if (PreferencesHelper.isSeparateVolumes()) {
			setVolume(AudioManager.STREAM_NOTIFICATION, notificationValue);
			setVolume(AudioManager.STREAM_SYSTEM, systemValue);
		} else {
			setVolume(AudioManager.STREAM_NOTIFICATION, rangeValue);
			setVolume(AudioManager.STREAM_SYSTEM, rangeValue);
		}

		setVolume(AudioManager.STREAM_RING, rangeValue);
		setVolume(AudioManager.STREAM_MUSIC, musicValue);
		setVolume(AudioManager.STREAM_ALARM, alarmValue);
		setVolume(AudioManager.STREAM_VOICE_CALL, voiceValue);

		setWifi(wifiValue);
		setBluetooth(btValue);
		applyRingerMode(ringerMode, dnd);

		// 0 marks the default mode, the same id that startManually treats as the default.
		PreferencesHelper.setCurProjectId(0);
	}

	/**
	 * After a successful start, the current HH:mm is compared as a string with the project's start
	 * time. A project due at "08:00" started at 08:01 appends a late note. A failed start writes
	 * no late note.
	 */
	private boolean startScheduledProject(ProjectEntry project) {
		boolean success = startProject(project);

		if (success) {
			String prettyTime = DateUtils.formatDate(
					DateUtils.getCurrentTimeMillis(), "HH:mm"
			);
			String projectTime = project.getTimeStart();
			if (!prettyTime.equals(projectTime)) {
				DailyNotes.appendNote(getString(R.string.last_project_to_late));
			}
		}

		return success;
	}

	/**
	 * Restores INTERRUPTION_FILTER_ALL so that vibrate and normal lift any filter set by
	 * setRingerSilent. Skipped before Android M or without policy access.
	 */
	private void resetInterruptionFilter() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& PermissionsHelper.isNotificationPolicyGranted(this)) {
			NotificationManager nm =
					(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.setInterruptionFilter(NotificationManager.INTERRUPTION_FILTER_ALL);
		}
	}

	@SuppressWarnings("deprecation")
	private void setBluetooth(int value) {
		boolean btCapability = AudioUtils.hasBluetoothNetwork(this);

		if (btCapability) {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (value > -1) {
				if (value == 1) {
					adapter.enable();
				} else {
					adapter.disable();
				}
			}
		}
	}

	/**
	 * -1 means leave the stream unchanged. Larger values are clamped to the stream maximum: a
	 * value of 20 on a stream whose maximum is 15 sets 15. Flags 0 shows no volume UI.
	 */
	private void setVolume(int stream, int value) {
		if (value != -1) {
			AudioManager audioManager = (AudioManager) getSystemService(
					AUDIO_SERVICE);
			int maxValue = AudioUtils.getMaxVolume(this, stream);
			int needValue = value > maxValue ? maxValue : value;
			audioManager
					.setStreamVolume(stream, needValue, 0);
		}
	}

	private void setRingerVibrate(AudioManager mStreamService) {
		resetInterruptionFilter();
		mStreamService.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	/**
	 * The ringer mode is applied last, after the volumes and the radios, and the project id is
	 * stored as the current project.
	 */
	private void applyProject(ProjectEntry project) {
		final int ringerMode = project.getRingMode();
		final int dnd = project.getDndMode();
		final int wifiValue = project.getWifiState();
		final int btValue = project.getBluetoothState();
		final int musicValue = project.getMediaVolume();
		final int alarmValue = project.getAlarmVolume();
		final int notificationValue = project.getNotificationsVolume();
		final int systemValue = project.getSystemVolume();
		final int voiceValue = project.getVoiceCallVolume();
		final String range = project.getRingVolumeRange();
		final int rangeValue = parseFirstValue(range);

		if (PreferencesHelper.isSeparateVolumes()) {
			setVolume(AudioManager.STREAM_NOTIFICATION, notificationValue);
			setVolume(AudioManager.STREAM_SYSTEM, systemValue);
		} else {
			setVolume(AudioManager.STREAM_NOTIFICATION, rangeValue);
			setVolume(AudioManager.STREAM_SYSTEM, rangeValue);
		}

		setVolume(AudioManager.STREAM_RING, rangeValue);
		setVolume(AudioManager.STREAM_MUSIC, musicValue);
		setVolume(AudioManager.STREAM_ALARM, alarmValue);
		setVolume(AudioManager.STREAM_VOICE_CALL, voiceValue);

		setWifi(wifiValue);
		setBluetooth(btValue);
		applyRingerMode(ringerMode, dnd);

		PreferencesHelper.setCurProjectId(project.getId());
	}

	/**
	 * For a range that parses to {5, 10} this returns 5. An empty parse returns -1, which
	 * setVolume treats as "unchanged".
	 */
	private int parseFirstValue(String range) {
		int[] rangeValues = AudioUtils.parseRange(range);
		if (rangeValues.length == 0) {
			return -1;
		}

		return rangeValues[0];
	}

	@SuppressWarnings("deprecation")
	private void setWifi(int value) {
		boolean hasWifi = AudioUtils.hasWifiNetwork(this);

		if (hasWifi) {
			WifiManager wifiManager = (WifiManager) getSystemService(
					WIFI_SERVICE);
			if (value > -1) {
				wifiManager.setWifiEnabled(value == 1);
			}
		}
	}

	/**
	 * Reads the default mode from storage and applies it only if it is enabled. A note is written
	 * in both cases, and the result reports whether anything was applied.
	 */
	private boolean startDefaultProject() {
		SettingsValues values = projectStorage.getDefaultMode();
		LineBuilder lb = new LineBuilder(DateUtils.getDateHeaderWithTime());

		if (values.isEnabled()) {
			applyDefaultProject(values);
			lb.appendLine("- " + getString(R.string.project_default_started));
			DailyNotes.appendNote(lb.toString());
			return true;

		} else {
			lb.appendLine(getString(R.string.project_default_na));
			DailyNotes.appendNote(lb.toString());
			return false;
		}
	}

	/**
	 * The status is checked again at call time. If the project is ACTUAL, the note gets a
	 * description of the ended project, then the project is applied. Otherwise the error is noted
	 * and revalidate applies whatever is current now, and the method still returns false.
	 */
	private boolean startProject(ProjectEntry project) {
		AudioUtils.ScheduleStatus status = AudioUtils.checkStatus(project);
		LineBuilder lb = new LineBuilder(DateUtils.getDateHeaderWithTime());

		if (status == AudioUtils.ScheduleStatus.ACTUAL) {
			lb.appendLine(AudioUtils.describeEndedProject(this, project));
			applyProject(project);
			lb.appendLine("- " + MessageFormat.format(
					getString(R.string.project_start), project.getProjectName()
			));
			DailyNotes.appendNote(lb.toString());
			return true;

		} else {
			AudioUtils.noteStatusError(this, status, project);
			revalidate();
			return false;
		}
	}

	/**
	 * Writes a note only when the summary is neither null nor empty.
	 */
	private void logSchedule(String buildInfo) {
		if (!TextUtils.isEmpty(buildInfo)) {
			LineBuilder lb = new LineBuilder(DateUtils.getDateHeaderWithTime());
			lb.appendLine(MessageFormat.format(
					getString(R.string.schedule_on), DateUtils.getDateHeader())
			);
			lb.appendLine(buildInfo);
			DailyNotes.appendNote(lb.toString());
		}
	}

	/**
	 * Clears ProcessedKeys so that every time can switch again, re-arms all alarms and then
	 * applies the current state. That state is the first ACTUAL project of today; otherwise it is
	 * today's settings if they are enabled; otherwise only a "not available" note is written.
	 */
	public void revalidate() {
		ProcessedKeys.clear();

		today = new DayProjects(DayProjects.Day.TODAY);
		tomorrow = new DayProjects(DayProjects.Day.TOMORROW);

		AlarmsManager.getInstance().rescheduleAll(
				today.getAllByTime(), tomorrow.getAllByTime()
		);

		logSchedule(today.buildSummary());

		LineBuilder lb = new LineBuilder(DateUtils.getDateHeaderWithTime());

		lb.appendLine(getString(R.string.revalidate));
		String dnLine;
		ProjectEntry startedProject = findActiveProject(today.getProjects());
		if (startedProject != null) {
			applyProject(startedProject);
			dnLine = "- " + MessageFormat.format(
					getString(R.string.project_start), startedProject.getProjectName()
			);
		} else {
			if (today.getSettings().isEnabled()) {
				applyDefaultProject(today.getSettings());
				dnLine = "- " + getString(R.string.project_default_started);
			} else {
				dnLine = getString(R.string.project_default_na);
			}
		}
		lb.appendLine(dnLine);
		DailyNotes.appendNote(lb.toString());
	}

	/**
	 * -1 falls back to revalidate. 0 applies the default mode without checking its enabled flag.
	 * Any other id is applied without any schedule status check.
	 */
	public void startManually(int projectId) {
		if (projectId == -1) {
			revalidate();
			return;
		}
		LineBuilder lb = new LineBuilder(DateUtils.getDateHeaderWithTime());
		String dnLine;
		if (projectId == 0) {
			SettingsValues values = projectStorage.getDefaultMode();
			applyDefaultProject(values);
			dnLine = "- " + getString(R.string.project_default_started_manually);
		} else {
			ProjectEntry projectEntry = projectStorage.getProject(projectId);
			applyProject(projectEntry);
			dnLine = "- " + MessageFormat.format(
					getString(R.string.project_start_manually),
					projectEntry.getProjectName()
			);
		}
		lb.appendLine(dnLine);
		DailyNotes.appendNote(lb.toString());
	}

	/**
	 * An empty or unparsable time falls back to revalidate. For a time now or in the past, the
	 * alarms are rebuilt and the project starting exactly at dateTime is started. With no such
	 * project, the code checks for the midnight case below. Cleanup of processed keys, InfoLog and
	 * old notes runs only on this path.
	 */
	public void scheduleTime(String dateTime) {
		if (dateTime == null || dateTime.isEmpty()) {
			revalidate();
			return;
		}

		Calendar fullScheduleTime = DateUtils.parseDateTime(dateTime);
		if (fullScheduleTime == null) {
			revalidate();
			return;
		}

		// For a time still in the future (an early alarm), only the main alarm is moved and no
		// settings are applied.
		if (DateUtils.isInFuture(fullScheduleTime)) {
			AlarmsManager.getInstance()
					.rescheduleMain(fullScheduleTime.getTimeInMillis());
			return;
		}

		today = new DayProjects(DayProjects.Day.TODAY);
		tomorrow = new DayProjects(DayProjects.Day.TOMORROW);

		AlarmsManager.getInstance().rescheduleAll(today.getAllByTime(),
				tomorrow.getAllByTime()
		);

		logSchedule(today.buildSummary());

		ProjectEntry entry = today.getByStartTime(dateTime);

		if (entry != null) {
			startProject(entry);
		} else {
			DayProjects yesterdayDay = new DayProjects(DayProjects.Day.YESTERDAY);
			// A project from yesterday that ends at "00:00" has just ended with nothing starting,
			// so the default mode takes over.
			entry = yesterdayDay.findByEndTime("00:00");
			if (entry != null) {
				startDefaultProject();
			}
		}

		ProcessedKeys.clear();
		InfoLog.clearOldEntries();
		DailyNotes.trimOldNotes();
	}

	/**
	 * The guards run in a fixed order: parse, then skip if this time was already switched, then
	 * require the time to be a key of today's map, then re-arm an alarm that fired early. Only
	 * after these does any switching happen.
	 */
	public void onAlarmFired(String scheduleTime) {
		if (scheduleTime == null || scheduleTime.isEmpty()) {
			revalidate();
			return;
		}

		Calendar fullScheduleTime = DateUtils.parseDateTime(scheduleTime);
		if (fullScheduleTime == null) {
			revalidate();
			return;
		}

		// Checked before the days are rebuilt, so a duplicate delivery of an already switched time
		// costs no storage reads.
		if (ProcessedKeys.contains(scheduleTime)) {
			log.info("Time " + scheduleTime + " was already switched before - return");
			return;
		}

		today = new DayProjects(DayProjects.Day.TODAY);
		tomorrow = new DayProjects(DayProjects.Day.TOMORROW);

		ProjectEntry scheduledProject = today.getAllByTime().get(scheduleTime);
		if (scheduledProject == null) {
			log.info("Alarm at " + scheduleTime + " fires. But there is no project for " +
					"this time. Revalidate and return");
			revalidate();
			return;
		}

		if (DateUtils.isInFuture(fullScheduleTime)) {
			log.info("Alarm " + scheduleTime + " fires to soon. Reset to future and " +
					"return");
			AlarmsManager.getInstance().scheduleProject(scheduledProject, scheduleTime);
			return;
		}

		boolean switchResult;
		// A time that is in the map but is no project's start time leads to the default mode.
		ProjectEntry startedProject = today.getByStartTime(scheduleTime);
		if (startedProject != null) {
			switchResult = startScheduledProject(startedProject);
		} else {
			switchResult = startDefaultProject();
		}

		// Only a successful switch is recorded. A failed start can therefore run again when the
		// same time fires later.
		if (switchResult) {
			ProcessedKeys.add(scheduleTime);
		}

		// Runs after every switch attempt, whatever its result, so the next alarm is always armed
		// from the freshly built days.
		AlarmsManager.getInstance().rescheduleAll(today.getAllByTime(),
				tomorrow.getAllByTime()
		);
	}
}
