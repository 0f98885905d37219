/*
 * Owns one status-bar notification, identified by notificationId, and reposts it whenever update
 * is called. A single builder is kept across calls, so values set earlier persist until
 * overwritten. Each post under the same id replaces the previous one.
 */
package org.garrilio.totalbackup.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.activity.HomeActivity_;

public class BackupNotification {

    private Integer notificationId;

    private Notification notification;

    private NotificationManager notificationManager;

    private NotificationCompat.Builder builder;

    /**
     * Sets the defaults once: current time, auto-cancel on tap, the small icon, and a content
     * intent that opens HomeActivity_. Nothing is shown until update runs.
     */
    public BackupNotification(Context context, Integer notificationId) {
        this.notificationId = notificationId;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_stat)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context,
                        HomeActivity_.class), PendingIntent.FLAG_UPDATE_CURRENT));

    }

    /**
     * Null arguments leave the builder's earlier value in place, so a caller can change only the
     * text. A non-null intent replaces the HomeActivity_ default for this post and all later ones.
     */
    public void update(
            String ticker,
            String title,
            String text,
            PendingIntent intent,
            Boolean playSound) {
        if (ticker != null) {
            builder.setTicker(ticker);
        }
        if (title != null) {
            builder.setContentTitle(title);
        }
        if (text != null) {
            builder.setContentText(text);
        }
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        // Sound is only ever added. False or null leaves the defaults as they were, so a sound set
        // by an earlier call remains for later posts.
        if (playSound != null && playSound) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        notification = builder.build();
        // Uses the same id each time, so the system updates the existing notification rather than
        // adding another.
        notificationManager.notify(notificationId, notification);
    }
}
