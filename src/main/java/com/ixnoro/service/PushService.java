/*
 * Runs as the push library's common service. On Android O and later, setNotification registers a
 * low-importance channel, builds an ongoing service-category notification and promotes the service
 * to the foreground with it, so the system treats the service as user-visible.
 */
package com.ixnoro.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
    private void setNotification() {
        // NotificationChannel and channel registration exist only from API 26, so older devices
        // skip the whole block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "1001";
            String channelName = "推送服务";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
                Notification notification = new NotificationCompat.Builder(PushService.this, "jpush_channel")
                        .setAutoCancel(true)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setOngoing(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .build();
                // Id 101 identifies this foreground notification; it must be non-zero for
                // startForeground to accept it.
                startForeground(101, notification);
            }
        }
    }
}
