// Stand-in for AndroidX core's NotificationCompat.Builder; see README.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {
    public static final int PRIORITY_LOW = -1;

    /** Builds a Notification; mNotification.icon is the small icon. */
    public static class Builder {
        private final Context context;
        private final String channelId;
        private CharSequence title;
        private CharSequence text;
        private Bitmap largeIcon;
        private boolean autoCancel;
        public Notification mNotification = new Notification();
        public int mPriority;
        public PendingIntent mContentIntent;

        public Builder(Context context, String channelId) {
            this.context = context;
            this.channelId = channelId;
        }

        /**
         * Each setter here returns nothing, so calls cannot be chained, unlike AndroidX's
         * NotificationCompat.Builder, where every setter returns the builder.
         */
        public void setContentTitle(CharSequence title) {
            this.title = title;
        }

        public void setContentText(CharSequence text) {
            this.text = text;
        }

        public void setLargeIcon(Bitmap icon) {
            largeIcon = icon;
        }

        public void setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
        }

        public Notification build() {
            return new Notification.Builder(context, channelId).setContentTitle(title).setContentText(text)
                    .setSmallIcon(mNotification.icon).setLargeIcon(largeIcon).setAutoCancel(autoCancel)
                    .setPriority(mPriority).setContentIntent(mContentIntent).build();
        }
    }
}
