/*
 * Plays exercise background music and shows a floating control window for it. onCreate registers
 * on the default EventBus, builds the floating view once, hands it to ViewModleMain.floatView
 * after starting SuspendwindowService, then hooks player callbacks that update the icons. A sticky
 * MusicSourceEvent loads the song list and starts a random song. MusicOperationEvent codes and the
 * floating buttons both go through the same private helpers around one MusicPlayManager. Each
 * onStartCommand posts that manager and the last category, and DeleteFloatWindowEvent stops the
 * service, whose onDestroy unregisters and releases the player.
 */
package com.ixnoro.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.entity.DictValueEntity
import com.ixnoro.event.DeleteFloatWindowEvent
import com.ixnoro.event.MusicOperationEvent
import com.ixnoro.event.MusicSourceEvent
import com.ixnoro.event.ServiceCacheData
import com.ixnoro.module.ExerciseBgmActivity
import com.ixnoro.utils.MusicPlayManager
import com.ixnoro.utils.SPUtils
import com.ixnoro.widget.floatwindow.SuspendwindowService
import com.ixnoro.widget.floatwindow.ViewModleMain

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExerciseBgmService : Service() {
    /**
     * The manager from getInstance is posted in ServiceCacheData and released in onDestroy.
     */
    private val musicPlayManager = MusicPlayManager.getInstance()
    /**
     * Built on the first favourite request, not when the service starts.
     */
    private val exerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }
    /**
     * These views come from the inflated float layout and stay null until initFloatWindow runs.
     */
    private var ivIcon: ImageView? = null
    private var ivPause: ImageView? = null
    private var ivNextSong: ImageView? = null
    private var ivClose: ImageView? = null
    private var ivLike: ImageView? = null
    /**
     * Guard so the view is inflated and SuspendwindowService is started at most once per service
     * instance.
     */
    private var isFloatButtonCreated = false
    /**
     * Stays false until MusicSourceEvent or startPlay starts a song, and decides whether the pause
     * button starts playback or toggles it.
     */
    private var isMusicStarted = false
    /**
     * Holds the category of the last MusicSourceEvent for onStartCommand, and is null before any
     * source arrives.
     */
    private var category: DictValueEntity? = null

    override fun onCreate() {
        super.onCreate()
        // Because that subscriber is sticky, registering also delivers any stored MusicSourceEvent
        // right away.
        EventBus.getDefault().register(this)
        initFloatWindow()
        musicPlayManager.run {
            addStateChangedBlock {
                handlePlayerState(it)
            }
            addPreparedBlock {
                // After a song is prepared, the like icon is selected only when its isCollect is
                // 1.
                ivLike?.isSelected = currentMusic?.isCollect == 1
            }
            // When playback ends, pause() calls the manager's pause only while isPlaying is true.
            addPlayOverBlock {
                pause()
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs on every start command, so receivers get the current manager and a category that is
        // null before the first source event.
        val cacheData = ServiceCacheData(musicPlayManager, category)
        cacheData.post()
        return START_STICKY
    }

    /**
     * 初始化播放器
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun receiveMessageFromActivity(source: MusicSourceEvent) {
        // isForce is passed to addMusicList unchanged, then one song from the list is picked to
        // play first.
        musicPlayManager.addMusicList(source.songList, source.isForce)
        category = source.category
        // sourceUrl is null when randomMusic is null.
        val sourceUrl = musicPlayManager.randomMusic?.songUrl
        musicPlayManager.play(sourceUrl)
        isMusicStarted = true
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun receiveMessageFromActivity(event: DeleteFloatWindowEvent) {
        // stopSelf leads to onDestroy, which unregisters this subscriber and releases the player.
        stopSelf()
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun musicOperated(operation: MusicOperationEvent) {
        // Codes: 1 favourites customSong, 2 next, 3 previous, 4 resume, 5 start current, 6 pause,
        // 7 play mode, 8 seek, 9 play customSong. Other codes are ignored.
        when (operation.operation) {
            1 -> {
                favorSong(operation.customSong?.songId)
            }
            2 -> {
                playNext()
            }
            3 -> {
                playLast()
            }
            4 -> {
                continuePlay()
            }
            5 -> {
                startPlay()
            }
            6 -> {
                pause()
            }
            7 -> {
                changePlayMode()
            }
            8 -> {
                updateProgress(operation.progress)
            }
            9 -> {
                musicPlayManager?.playCustom(operation.customSong)
            }
        }
    }

    private fun addFavor(songId: Int?) {
        // A null id sends no request.
        if (songId == null) return
        // The request runs on the io scheduler and the result is handled on the main thread. Only
        // a success response calls changeCollectState, and errors go to an empty handler, leaving
        // the state as it was.
        exerciseApi.addLikeSportSong(songId.toString(), SPUtils.getUserId()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ response ->
                if (response.isSuccess) {
                    musicPlayManager?.changeCollectState()
                }
            }, {
            })
    }

    /**
     * 定义图标和收藏按钮
     */
    private fun initFloatWindow() {
        // Repeated calls return here, so buttons and listeners are bound once.
        if (isFloatButtonCreated) return
        isFloatButtonCreated = true
        // The view is posted through LiveData postValue, which delivers it to observers on the
        // main thread.
        startService(Intent(this, SuspendwindowService::class.java))
        val inflate = LayoutInflater.from(this).inflate(R.layout.float_window_play_song, null, false)
        ViewModleMain.floatView.postValue(inflate)

        ivIcon = inflate?.findViewById(R.id.iv_float_icon)
        ivPause = inflate?.findViewById(R.id.iv_float_pause)
        ivNextSong = inflate?.findViewById(R.id.iv_float_next_song)
        ivClose = inflate?.findViewById(R.id.iv_float_close)
        ivLike = inflate?.findViewById(R.id.iv_float_like)

        // Close hides the close, pause, next and like buttons and leaves only the icon.
        ivClose?.apply {
            setOnClickListener {
                ivPause?.visibility = View.GONE
                ivNextSong?.visibility = View.GONE
                visibility = View.GONE
                ivLike?.visibility = View.GONE
            }
        }

        ivIcon?.apply {
            setOnClickListener {
                // When expanded, with close visible, a tap opens ExerciseBgmActivity. NEW_TASK is
                // needed because a Service context starts it. When collapsed, a tap shows the
                // controls instead.
                if (ivClose?.visibility == View.VISIBLE) startActivity(Intent(this@ExerciseBgmService, ExerciseBgmActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
                else {
                    ivPause?.visibility = View.VISIBLE
                    ivNextSong?.visibility = View.VISIBLE
                    ivClose?.visibility = View.VISIBLE
                    ivLike?.visibility = View.VISIBLE
                }
            }
        }
        ivNextSong?.apply {
            setOnClickListener {
                playNext()
            }
        }
        ivPause?.apply {
            setOnClickListener {
                // Before any start, a tap plays the current song. After that it toggles between
                // pause and resume based on isPlaying.
                if (isMusicStarted) {
                    if (musicPlayManager.isPlaying) {
                        pause()
                    } else {
                        continuePlay()
                    }
                } else {
                    startPlay()
                }
            }
        }
        ivLike?.apply {
            setOnClickListener {
                // Favourites whichever song is current at the time of the tap.
                favorSong(musicPlayManager.currentMusic?.songId)
            }
        }
    }

    /**
     * States 5 and 10 show the pause image, while 6, 7, 9 and 11 show the play image. State 12
     * refreshes the like selection, and other states change nothing.
     */
    private fun handlePlayerState(state: Int) {
        when (state) {
            5 -> {
                ivPause?.setImageResource(R.drawable.svg_pause_song)
                // The next button is disabled while isLastMusic is true.
                ivNextSong?.isEnabled = !musicPlayManager.isLastMusic()
            }
            6 -> {
                ivPause?.setImageResource(R.drawable.svg_play_song)
            }
            7 -> {
                ivPause?.setImageResource(R.drawable.svg_play_song)
            }
            9 -> {
                ivPause?.setImageResource(R.drawable.svg_play_song)
            }
            10 -> {
                ivPause?.setImageResource(R.drawable.svg_pause_song)
            }
            11 -> {
                ivPause?.setImageResource(R.drawable.svg_play_song)
            }
            12 -> {
                ivLike?.isSelected = musicPlayManager.currentMusic?.isCollect == 1
            }
            else -> {
            }
        }
    }

    private fun updateProgress(progress: Int) {
        // The progress value goes to seekTo unchanged.
        musicPlayManager.seekTo(progress)
    }

    private fun playLast() {
        musicPlayManager.playLast()
    }

    private fun changePlayMode() {
        musicPlayManager?.changePlayMode()
    }

    private fun playNext() {
        musicPlayManager.playNext()
    }

    /**
     * 收藏歌曲
     */
    private fun favorSong(songId: Int?) {
        addFavor(songId)
    }

    /**
     * 暂停歌曲
     */
    private fun pause() {
        // Inside apply, pause() resolves to the manager's own method, not this one, so there is no
        // recursion. The call happens only while playing.
        musicPlayManager.apply {
            if (isPlaying) pause()
        }
    }

    /**
     * 继续播放歌曲
     */
    private fun continuePlay() {
        // As in pause, continuePlay here is the manager's method, and it is called only when not
        // playing.
        musicPlayManager.apply {
            if (!isPlaying) continuePlay()
        }
    }

    /**
     * 开始播放歌曲
     */
    private fun startPlay() {
        musicPlayManager.apply {
            // Plays the current song's url, which is null when there is no current song.
            play(currentMusic?.songUrl)
        }
        // Marks playback as started, so later pause-button taps toggle it.
        isMusicStarted = true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        musicPlayManager.release()
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Returns null, so the service can only be started, not bound.
        return null
    }
}
