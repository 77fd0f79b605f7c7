/*
 * Builds an ongoing, minimum-priority notification, first making sure its channel exists on API 26
 * and later. The channel id string appears in both methods and must match, or the notification
 * would point at a channel that was never created.
 */
package ru.zalleno.vibro.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import ru.zalleno.vibro.R;

public class NotificationHelper {

    public static Notification createNotification(Context context) {
        // Runs before build because on API 26 and later a notification whose channel does not
        // exist is not shown.
        createNotificationChannel(context);
        // setPriority only applies below API 26; from API 26 the channel's importance governs
        // instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ru.zalleno.vibro.pro.min")
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.volume_increase))
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MIN)
                .setSmallIcon(R.drawable.ic_vibration_vector)
                .setShowWhen(false);
        return builder.build();
    }

    @SuppressWarnings({"UnnecessaryLocalVariable"})
    private static void createNotificationChannel(Context context) {
        // Notification channels exist only from API 26; older versions use the builder's priority.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "ru.zalleno.vibro.pro.min";
            String name = context.getString(R.string.volume_increase);
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel notificationChannel =
                    new NotificationChannel(id, name, importance);
            notificationChannel.enableVibration(false);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            // Calling this on every createNotification is fine: re-creating an existing channel id
            // does not reset settings the user has changed.
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
