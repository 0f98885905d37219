package org.garrilio.totalbackup.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.bi;

import org.garrilio.totalbackup.R;
import org.garrilio.totalbackup.activity.HomeActivity_;

public class BackupNotification {

    private Integer notificationId;

    private Notification notification;

    private NotificationManager notificationManager;

    private bi builder;

    public BackupNotification(Context context, Integer notificationId) {
        this.notificationId = notificationId;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new bi(context)
                .a(System.currentTimeMillis())
                .a(true)
                .a(R.drawable.ic_stat)
                .a(PendingIntent.getActivity(context, 0, new Intent(context,
                        HomeActivity_.class), PendingIntent.FLAG_UPDATE_CURRENT));

    }

    public void update(
            String title,
            String text,
            String subText,
            PendingIntent intent,
            Boolean isOngoing) {
        if (title != null) {
            builder.c(title);
        }
        if (text != null) {
            builder.a(text);
        }
        if (subText != null) {
            builder.b(subText);
        }
        if (intent != null) {
            builder.a(intent);
        }
        if (isOngoing != null && isOngoing) {
            builder.b(1);
        }
        notification = builder.a();
        notificationManager.notify(notificationId, notification);
    }
}
