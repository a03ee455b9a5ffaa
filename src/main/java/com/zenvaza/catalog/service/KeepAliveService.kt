/*
 * Runs a foreground service that does no work of its own and only posts a minimum-priority ongoing
 * notification; START_STICKY asks the system to recreate it after it is killed. Callers go through
 * the companion start() and stop(). On Android 12 and later, start() refuses unless the app looks
 * foreground. onStartCommand then calls startForeground with a notification built on a freshly
 * created channel. Failures in either step are logged rather than thrown.
 */
package com.zenvaza.catalog.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.zenvaza.catalog.R
import com.zenvaza.catalog.common.utils.LogUtil

class KeepAliveService : Service() {

    companion object {
        private const val NOTIFICATION_ID = 1001
        private const val CHANNEL_ID = "keep_alive_channel"
        private const val CHANNEL_NAME = "后台服务"

        fun start(context: Context) {
            // Android 12+ 限制了从后台启动前台服务的能力，如果应用不在前台则不启动
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager
                // 检查应用是否在前台：如果有可见的 Activity 或者进程处于前台，则认为应用在前台
                val isAppInForeground = activityManager?.let { am ->
                    val appTasks = am.appTasks
                    // 如果有可见的任务，说明应用在前台（留在最近任务里的任务不算）
                    appTasks.any { it.taskInfo.isVisible } || am.runningAppProcesses?.any { process ->
                        process.processName == context.packageName &&
                        process.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    } == true
                } ?: false

                // The start is also skipped, with only a debug log, if the ActivityManager is
                // null, or if the process list is null and no task is visible.
                if (!isAppInForeground) {
                    LogUtil.d("KeepAliveService", "应用不在前台，跳过启动前台服务")
                    return
                }
            }

            // 只有 Android 12 以下的版本，或者应用在前台时，才启动前台服务
            val intent = Intent(context, KeepAliveService::class.java)
            try {
                // startForegroundService obliges the service to call startForeground shortly
                // afterwards, which onStartCommand does. If the start throws, the error is only
                // logged.
                context.startForegroundService(intent)
            } catch (e: Exception) {
                LogUtil.e("KeepAliveService", "启动前台服务失败: ${e.message}")
            }
        }

        fun stop(context: Context) {
            val intent = Intent(context, KeepAliveService::class.java)
            // Nothing in the service calls stopSelf, so this is the shown way to end it despite
            // START_STICKY.
            context.stopService(intent)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // 前台服务在 onStartCommand 中启动，通过 start() 方法控制
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Android 14+ 在启动前台服务前声明前台服务类型
            try {
                startForeground(NOTIFICATION_ID, createNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
            } catch (e: Exception) {
                // 如果仍然无法启动前台服务（如应用不在前台），捕获异常避免崩溃
                LogUtil.e("KeepAliveService", "启动前台服务失败: ${e.message}")
            }
        } else {
            try {
                startForeground(NOTIFICATION_ID, createNotification())
            } catch (e: Exception) {
                // 如果仍然无法启动前台服务（如应用不在前台），捕获异常避免崩溃
                LogUtil.e("KeepAliveService", "启动前台服务失败: ${e.message}")
            }
        }
        // A sticky restart may deliver a null intent. The intent is never read here, so a null
        // intent takes the same path.
        return START_STICKY
    }

    /**
     * A channel is created on every call. Creating a channel with an existing ID updates that
     * channel instead of adding another, so repeated calls add nothing.
     */
    private fun createNotification(): Notification {
        createNotificationChannel()

        // On Android 8 and later the channel's IMPORTANCE_MIN takes precedence over setPriority.
        // setOngoing keeps the user from swiping the notification away.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle("应用运行中")
            .setContentText("点击返回应用")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setOngoing(true)
            .build()
    }

    private fun createNotificationChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_MIN
        ).apply {
            description = "保持应用后台运行"
            setShowBadge(false)
        }

        val notificationManager = getSystemService(NotificationManager::class.java)
        notificationManager.createNotificationChannel(channel)
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
