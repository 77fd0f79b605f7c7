package ru.zalleno.vibro.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

import ru.zalleno.vibro.App;

public class PreferencesHelper {

	/**
	 * Every accessor here uses the default preferences of App.getInstance(), so the App instance
	 * must already exist.
	 */
	public static boolean getBoolean2(String key, boolean defaultValue){
		SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(App.getInstance());
		return preferences.getBoolean(key, defaultValue);
	}

	@SuppressLint("ApplySharedPref")
	public static void putBoolean2(String key, boolean value){
		SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(App.getInstance());
		// commit() writes synchronously, so a read made right after sees the new value; the lint
		// warning is suppressed for that reason.
		preferences.edit().putBoolean(key, value).commit();
	}

	public static boolean isSeparateVolumes() {
		// Until set explicitly, this follows the stored support flag.
		return getBoolean2("separateVolumes", isSeparateVolumesSupport());
	}

	public static void setSeparateVolumes(boolean v) {
		putBoolean2("separateVolumes", v);
	}

	public static boolean isSeparateVolumesSupport() {
		return getBoolean2("separateVolumesSupport", false);
	}

	public static void setSeparateVolumesSupport(boolean v) {
		putBoolean2("separateVolumesSupport", v);
	}

	public static boolean isAppEnabled() {
		return getBoolean2("app_enable", true);
	}

	public static void setAppEnabled(boolean v) {
		putBoolean2("app_enable", v);
	}

	public static boolean isShowTooltips() {
		return getBoolean2("showTooltips", true);
	}

	public static void setShowTooltips(boolean v) {
		putBoolean2("showTooltips", v);
	}

	public static int getVolumeIncreaseSpeed() {
		// Defaults to 3 when never set.
		return getInt2("volumeIncreaseSpeed", 3);
	}

	public static void setVolumeIncreaseSpeed(int v) {
		putInt2("volumeIncreaseSpeed", v);
	}

	public static int getInt2(String key, int defaultValue){
		SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(App.getInstance());
		return preferences.getInt(key, defaultValue);
	}

	@SuppressLint("ApplySharedPref")
	public static void putInt2(String key, int v) {
		SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(App.getInstance());
		preferences.edit().putInt(key, v).commit();
	}

	public static Set<String> getStringSet2(String key, Set<String> def){
		SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(App.getInstance());
		// Android requires that the returned set is not modified; copy it before changing it and
		// writing it back.
		return preferences.getStringSet(key, def);
	}

	@SuppressLint("ApplySharedPref")
	public static void putStringSet2(String key, Set<String> v) {
		SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(App.getInstance());
		preferences.edit().putStringSet(key, v).commit();
	}

	public static Set<String> getSwitchingMap(Context context) {
		// A new empty set each call, so callers never share the default.
		return getStringSet2("switchingMap", new HashSet<String>());
	}

	public static void setSwitchingMap(Set<String> v) {
		putStringSet2("switchingMap", v);
	}

	public static Integer getCurProjectId() {
		// -1 means no current project has been stored.
		return getInt2("curProjectId", -1);
	}

	/**
	 * A null v throws NullPointerException when it is unboxed for putInt2.
	 */
	public static void setCurProjectId(Integer v) {
		putInt2("curProjectId", v);
	}

}
