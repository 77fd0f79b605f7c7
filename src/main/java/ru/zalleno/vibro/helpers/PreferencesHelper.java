/*
 * Typed getters and setters over the app's default SharedPreferences, reached through
 * App.getInstance(). Every write uses commit(), which writes to disk synchronously and blocks the
 * calling thread until the write finishes. The separateVolumes flag defaults to whatever
 * separateVolumesSupport holds, which is false until it has been stored.
 */
package ru.zalleno.vibro.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

import ru.zalleno.vibro.App;

public class PreferencesHelper {

	public static boolean getBoolean(String key, boolean defaultValue){
		SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(App.getInstance());
		return preferences.getBoolean(key, defaultValue);
	}

	@SuppressLint("ApplySharedPref")
	public static void putBoolean(String key, boolean value){
		SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(App.getInstance());
		// commit() instead of apply() makes the value persisted by the time this returns.
		preferences.edit().putBoolean(key, value).commit();
	}

	public static boolean isSeparateVolumes() {
		return getBoolean("separateVolumes", isSeparateVolumesSupport());
	}

	public static void setSeparateVolumes(boolean v) {
		putBoolean("separateVolumes", v);
	}

	public static boolean isSeparateVolumesSupport() {
		return getBoolean("separateVolumesSupport", false);
	}

	public static void setSeparateVolumesSupport(boolean v) {
		putBoolean("separateVolumesSupport", v);
	}

	public static boolean isAppEnabled() {
		return getBoolean("app_enable", true);
	}

	public static void setAppEnabled(boolean v) {
		putBoolean("app_enable", v);
	}

	public static boolean isShowTooltips() {
		return getBoolean("showTooltips", true);
	}

	public static void setShowTooltips(boolean v) {
		putBoolean("showTooltips", v);
	}

	public static int getVolumeIncreaseSpeed() {
		return getInt("volumeIncreaseSpeed", 3);
	}

	public static void setVolumeIncreaseSpeed(int v) {
		putInt("volumeIncreaseSpeed", v);
	}

	public static int getInt(String key, int defaultValue){
		SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(App.getInstance());
		return preferences.getInt(key, defaultValue);
	}

	@SuppressLint("ApplySharedPref")
	public static void putInt(String key, int v) {
		SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(App.getInstance());
		preferences.edit().putInt(key, v).commit();
	}

	public static Set<String> getStringSet(String key, Set<String> def){
		SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(App.getInstance());
		// Android does not allow changes to the returned set, so copy it before editing and
		// passing it to putStringSet.
		return preferences.getStringSet(key, def);
	}

	@SuppressLint("ApplySharedPref")
	public static void putStringSet(String key, Set<String> v) {
		SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(App.getInstance());
		preferences.edit().putStringSet(key, v).commit();
	}

	public static Set<String> getProcessedKeys(Context context) {
		// Stored under "switchingMap"; an empty set is returned when nothing has been saved.
		return getStringSet("switchingMap", new HashSet<String>());
	}

	public static void setProcessedKeys(Set<String> v) {
		putStringSet("switchingMap", v);
	}

	public static Integer getCurProjectId() {
		// -1 means nothing has been stored; the int is boxed, so the result is never null.
		return getInt("curProjectId", -1);
	}

	/**
	 * A null v throws NullPointerException when it is unboxed for putInt.
	 */
	public static void setCurProjectId(Integer v) {
		putInt("curProjectId", v);
	}

}
