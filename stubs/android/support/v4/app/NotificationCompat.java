// Stand-in for the support library's NotificationCompat: its Builder hands each setter to the
// framework's Notification.Builder (on the given channel from API 26).
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(context, channelId);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        /** Title. */
        public Builder c(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public Builder b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Ongoing. */
        public Builder b(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** Priority. */
        public Builder a(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** Small icon. */
        public Builder b(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Show the "when" timestamp. */
        public Builder a(boolean showWhen) {
            builder.setShowWhen(showWhen);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
