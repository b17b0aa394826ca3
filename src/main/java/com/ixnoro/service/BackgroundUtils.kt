/*
 * Builds the ongoing notification shown while run tracking keeps locating in the background, first
 * registering its low-importance channel on Android 8.0 and later, where every notification needs
 * a channel.
 */
package com.ixnoro.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.ixnoro.R

/**
 * 后台定位用的前台通知（跑步时定位在后台继续）
 */
object BackgroundUtils {
    private const val CHANNEL_ID = "run_background_location"
    private const val CHANNEL_NAME = "跑步定位"

    @JvmStatic
    fun buildNotification(context: Context): Notification {
        // Channels exist only from API 26; re-creating a channel with the same id on each call
        // does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)
            )
        }
        // NotificationCompat ignores the channel id below API 26, and setOngoing keeps the user
        // from swiping the notification away.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText("正在后台记录跑步轨迹")
            .setOngoing(true)
            .build()
    }
}
