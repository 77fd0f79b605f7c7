/*
 * Checks and requests runtime permissions and Do Not Disturb policy access. Version gates make
 * older platforms report access as granted without asking.
 */
package ru.zalleno.vibro.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import ru.zalleno.vibro.R;

public abstract class PermissionsHelper {

	private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger("PermissionsHelper");

	public static boolean canAccessNotificationPolicy(Context context) {
		// The gate here is API 24 while isNotificationPolicyGranted checks from API 23, so on API
		// 23 this returns true without querying the system.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return PermissionsHelper.isNotificationPolicyGranted(context);
		}
		return true;
	}

	/**
	 * Opens the settings screen only while access is missing and returns nothing, so callers have
	 * to check again after the user comes back.
	 */
	public static void openNotificationPolicySettings(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!PermissionsHelper.isNotificationPolicyGranted(activity)) {
				Intent intent = new Intent(
								"android.settings.NOTIFICATION_POLICY_ACCESS_SETTINGS");
				try {
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// Devices without this settings screen get an error dialog instead of a crash.
					DialogUtils.buildAlert(activity, activity.getString(R.string.error), activity.getString(R.string.ndn_not_found));
				}
			}
		}
	}

	@SuppressWarnings("SameParameterValue")
	public static void requestPhoneStatePermission(Activity activity, int code) {
		// The request code comes back in the activity's onRequestPermissionsResult, where the
		// caller matches it.
		if (!hasPhoneStatePermission(activity)) {
			ActivityCompat.requestPermissions(
							activity,
							new String[] {Manifest.permission.READ_PHONE_STATE},
							code);
		}
	}

	public static boolean hasStoragePermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasPhoneStatePermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isNotificationPolicyGranted(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			NotificationManager notificationManager =
							(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			return notificationManager.isNotificationPolicyAccessGranted();
		}
		return true;
	}

	public static void requestStoragePermission(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Asks without checking first and always uses request code 0; for a permission already
			// granted, the system reports the result without showing a dialog.
			ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
		}
	}
}
