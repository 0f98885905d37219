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

    public void update(
            String title,
            String text,
            String subText,
            PendingIntent intent,
            Boolean isOngoing) {
        if (title != null) {
            builder.setTicker(title);
        }
        if (text != null) {
            builder.setContentTitle(text);
        }
        if (subText != null) {
            builder.setContentText(subText);
        }
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        if (isOngoing != null && isOngoing) {
            builder.setDefaults(1);
        }
        notification = builder.build();
        notificationManager.notify(notificationId, notification);
    }
}
