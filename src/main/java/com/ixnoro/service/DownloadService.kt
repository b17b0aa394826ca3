/*
 * Downloads either a course's video list or an app update package in the background and reports
 * progress through EventBus events. launch packs the optional inputs into an Intent.
 * onHandleIntent, on the IntentService worker thread, starts one CommonDownloader job and then
 * blocks in a polling loop until the volatile isComplete flag turns true. That flag is set by the
 * downloader's fail and success callbacks, by a DownloadCancelEvent or by a later start command,
 * and each progress callback clears it again.
 */
package com.ixnoro.service

import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.ixnoro.R
import com.ixnoro.api.model.AppVersionInfo
import com.ixnoro.entity.DownloadFileInfo
import com.ixnoro.entity.Video
import com.ixnoro.event.DownloadApkEvent
import com.ixnoro.event.DownloadCancelEvent
import com.ixnoro.event.DownloadCourseEvent
import com.ixnoro.event.SingleCourseDownloadCompleteEvent
import com.ixnoro.utils.LogUtils
import com.ixnoro.utils.helper.CommonDownloader
import com.ixnoro.utils.helper.CommonDownloaderManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DownloadService : IntentService("download") {

    /**
     * Course videos and the APK use separate notification IDs, so hiding one leaves the other in
     * place.
     */
    companion object {
        var CHANNEL_ID = "download"
        var CHANNEL_NAME = "下载相关通知"
        var NOTIFY_ID_COURSE_VIDEO = 100
        var NOTIFY_ID_APK = 101

        /**
         * 启动下载服务，分两类下载
         * 1. 当前课程中没有下载的视频
         * 2. App升级包
         */
        fun launch(context: Context, videoList: ArrayList<Video>? = null, appVersionInfo: AppVersionInfo? = null) {
            val intent = Intent(context, DownloadService::class.java)
            intent.putExtra("video", videoList)
            intent.putExtra("app_version_info", appVersionInfo)
            // Each call passes through onStartCommand, which marks any running job complete before
            // the new intent is queued.
            context.startService(intent)
        }
    }

    /**
     * Written from other threads, such as the main-thread cancel subscriber, while onHandleIntent
     * polls it on the worker thread.
     */
    @Volatile
    private var isComplete = false//标记service任务是否执行完毕
    private var isStarted = false//标记service的任务是否被启动过
    /**
     * Tag returned by startDownload, used to look up the running downloader in
     * CommonDownloaderManager and cancel it; empty before the first download.
     */
    private var courseVideoDownloaderTag = ""//课程视频下载器热TAG
    private var apkDownloaderTag = ""//App下载器热TAG

    private lateinit var notificationManager: NotificationManager
    private lateinit var courseBuilder: NotificationCompat.Builder
    private lateinit var apkBuilder: NotificationCompat.Builder

    override fun onCreate() {
        super.onCreate()
        LogUtils.i("DownloadService创建了")
        EventBus.getDefault().register(this)

        //获取通知管理者
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        //创建通知通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
            channel.description = "当程序正在下载文件时会在通知栏提醒用户"
            notificationManager.createNotificationChannel(channel)
        }
        courseBuilder = createNotificationBuilder()
        apkBuilder = createNotificationBuilder()
    }

    /**
     * 创建通知对象
     */
    private fun createNotificationBuilder(): NotificationCompat.Builder {
        return NotificationCompat.Builder(this, CHANNEL_ID)//创建通知信息的构建器
                .setContentTitle("嘿哈猫健身")//设置通知标题
                .setContentText("小主稍安勿躁哦，喵~")//设置通知内容
                .setSmallIcon(R.mipmap.ic_launcher)//设置通知图标
                .setAutoCancel(false)//点击通知后不自动消除通知
                .setOnlyAlertOnce(true)//设置仅弹出一次通知
    }

    /**
     * 通知进度
     */
    private fun showNotification(notification: Notification, notifyId: Int) {
        notificationManager.notify(notifyId, notification)
    }

    /**
     * 隐藏通知
     */
    private fun hideNotification(notifyId: Int) {
        notificationManager.cancel(notifyId)
    }

    /**
     * 服务第一次实例化的时候,只会走 1.构造-->2.onCreate()-->3.onStartCommand()-->4.onHandleIntent()
     */
    override fun onHandleIntent(intent: Intent?) {
        LogUtils.i("DownloadService------>onHandleIntent()执行了")
        // Reset per intent because onStartCommand has just set isComplete to true and a previous
        // intent may have left isStarted set.
        isComplete = false//初始化isComplete为false
        isStarted = false//初始化isStarted为false
        //获取Intent传递的值
        val videoList = intent?.getParcelableArrayListExtra<Video>("video")
        val appVersionInfo = intent?.getParcelableExtra<AppVersionInfo>("app_version_info")
        //循环等待下载任务结束
        while (true) {
            if (isComplete) break//任务执行完毕后，跳出循环
            if (isStarted) continue
            isStarted = true//开始任务
            // A non-empty video list wins; the APK is downloaded only when no videos were passed,
            // and with neither the loop just waits for isComplete.
            if (!videoList.isNullOrEmpty()) {
                startDownloadVideo(videoList)
            } else {
                if (null != appVersionInfo) {
                    startDownloadApk(appVersionInfo)
                }
            }
            try {
                Thread.sleep(1000)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 每次使用startService启动服务都会调用，并标记当前任务完成
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.i("DownloadService------>onStartCommand()执行了,startId=$startId")
        // On the first start the reset in onHandleIntent overwrites this; for a start arriving
        // while a job runs, it makes the current loop exit so the new intent can be handled next.
        isComplete = true//标记这次任务完成
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 开始下载当前视频
     */
    private fun startDownloadVideo(videoList: ArrayList<Video>) {
        // Cancels any earlier course downloader before starting a new one; the safe call skips
        // cancel when the manager returns null for the tag.
        CommonDownloaderManager.instance.getCommonDownloadManager(courseVideoDownloaderTag)?.cancel()
        courseVideoDownloaderTag = CommonDownloader<Video>()
            .addData(videoList)//设置下载数据
            .setEventTag("single_coure_video")//设置事件通知
            .setProgressCallback { percent, speed ->
                isComplete = false//标记未完成
                // Clearing the flag before posting means the event reports an unfinished download
                // and the wait loop keeps running.
                DownloadCourseEvent(isComplete, percent, speed, false, "").post()
            }//下载进度回调
            .setFailCallback {
                hideNotification(NOTIFY_ID_COURSE_VIDEO)
                isComplete = true//标记任务失败
                DownloadCourseEvent(isComplete, 0.0, 0.0, true, it).post()
            }//下载失败回调
            .setCurrentComplteCallback { success, url, path ->
                SingleCourseDownloadCompleteEvent(success, url, path).post()
            }//每完成一个视频下载的回调
            .setSuccessCallback {
                hideNotification(NOTIFY_ID_COURSE_VIDEO)
                isComplete = true
                DownloadCourseEvent(isComplete, 0.0, 0.0, false, "").post()
            }//下载完成回调
            .startDownload()
    }

    /**
     * 开始下载App
     */
    private fun startDownloadApk(appVersionInfo: AppVersionInfo) {
        CommonDownloaderManager.instance.getCommonDownloadManager(courseVideoDownloaderTag)?.cancel()
        apkDownloaderTag = CommonDownloader<DownloadFileInfo>()
            .addData(appVersionInfo)//设置下载数据
            .setEventTag("apk")//设置事件通知
            .setProgressCallback { percent, speed ->
                isComplete = false//标记未完成
                DownloadApkEvent(isComplete, percent, speed, false, "", "").post()
            }//下载进度回调
            .setFailCallback {
                hideNotification(NOTIFY_ID_APK)
                isComplete = true//标记任务失败
                DownloadApkEvent(isComplete, 0.0, 0.0, true, it, "").post()
            }//下载失败回调
            .setSuccessCallback {
                hideNotification(NOTIFY_ID_APK)
                isComplete = true
                // The first element of the success result is sent as the event's last field; an
                // empty result would throw IndexOutOfBoundsException here.
                DownloadApkEvent(isComplete, 0.0, 0.0, false, "", it[0]).post()
            }//下载完成回调
            .startDownload()
    }

    /**
     * 当前视频下载取消监听器
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun downloadCancelEvent(event: DownloadCancelEvent) {
        // Only a cancel tagged for course videos stops a downloader; any other tag just sets
        // isComplete, ending the wait loop without cancelling anything.
        if (event.tag == "single_coure_video") {
            CommonDownloaderManager.instance.getCommonDownloadManager(courseVideoDownloaderTag)?.cancel()
        }
        isComplete = true
    }

    /**
     * 设置是否重新投递Intent
     */
    override fun setIntentRedelivery(enabled: Boolean) {
        super.setIntentRedelivery(enabled)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate so the bus stops delivering cancel events to a
        // destroyed service.
        EventBus.getDefault().unregister(this)
        LogUtils.i("DownloadService被销毁了")
    }
}
