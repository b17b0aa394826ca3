/*
 * Plays a silent asset on endless repeat for as long as the service exists. onCreate builds a
 * MediaPlayer, loads mute.mp3 from assets and starts it. The completion listener reloads and
 * restarts the same file, and a partial wake lock mode is set on the player. onDestroy releases
 * it.
 */
package com.ixnoro.service

import android.app.Service
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.IBinder
import android.os.PowerManager

import java.io.IOException

class RunService : Service() {
    override fun onCreate() {
        super.onCreate()
        playMuteMusic()
    }

    // 创建无声音乐
    private var mMediaPlayer: MediaPlayer? = null
    private fun playMuteMusic() {
        mMediaPlayer = MediaPlayer()
        setMusicSource()
        mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        //start播放
        mMediaPlayer?.start()
        // 设置播放完毕之后的监听器，再重新加载音频文件进行播放，相当于单曲循环
        mMediaPlayer?.setOnCompletionListener { mediaPlayer -> //音乐播放完毕的下一步处理
            mediaPlayer.reset()
            //重新加载需要播放的音乐
            setMusicSource()
            // reset put the player back to idle, so setMusicSource sets and prepares the source
            // again before this start.
            mediaPlayer.start()
        }
        mMediaPlayer?.setWakeMode(applicationContext, PowerManager.PARTIAL_WAKE_LOCK)
    }

    private fun setMusicSource() {
        try {
            // openFd works only for assets stored uncompressed. An IOException is just printed and
            // leaves the player unprepared.
            val afd: AssetFileDescriptor = assets.openFd("mute.mp3")
            mMediaPlayer?.setDataSource(
                afd.fileDescriptor,
                afd.startOffset,
                afd.length
            )
            afd.close()
            mMediaPlayer?.prepare()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mMediaPlayer?.release()
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
