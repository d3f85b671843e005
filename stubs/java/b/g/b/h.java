// Stand-in for AndroidX core's NotificationCompat.Builder (obfuscated name); see README.
package b.g.b;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

/** Builds a Notification; r.icon is the small icon, i the priority, f the content intent. */
public class h {
    private final Context context;
    private final String channelId;
    private CharSequence title;
    private CharSequence text;
    private Bitmap largeIcon;
    private boolean autoCancel;
    public Notification r = new Notification();
    public int i;
    public PendingIntent f;

    public h(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public void e(CharSequence title) {
        this.title = title;
    }

    public void d(CharSequence text) {
        this.text = text;
    }

    public void f(Bitmap icon) {
        largeIcon = icon;
    }

    public void c(boolean autoCancel) {
        this.autoCancel = autoCancel;
    }

    public Notification a() {
        return new Notification.Builder(context, channelId).setContentTitle(title).setContentText(text)
                .setSmallIcon(r.icon).setLargeIcon(largeIcon).setAutoCancel(autoCancel).setPriority(i)
                .setContentIntent(f).build();
    }
}
