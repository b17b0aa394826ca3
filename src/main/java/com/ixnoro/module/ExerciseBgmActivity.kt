/*
 * Runs a workout music screen with a category strip, a song carousel, transport buttons and a seek
 * bar, but plays nothing itself. It starts ExerciseBgmService once the overlay permission is
 * granted, and sends every user command over the event bus as a MusicOperationEvent or a
 * MusicSourceEvent. A ServiceCacheData event hands it the shared MusicPlayManager. The screen then
 * registers callbacks on that manager to keep its views in sync, and records them in managerBlocks
 * so they can be removed on the next delivery and on destroy. Categories come from commonApi and
 * song lists from exerciseApi, both bound to the screen's lifecycle. While music plays, leaving
 * the screen shows a floating window and coming back hides it.
 */
package com.ixnoro.module

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.adapter.ExerciseBgmAdapter
import com.ixnoro.adapter.MusicCategoryAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.DictValueEntity
import com.ixnoro.entity.ExerciseSong
import com.ixnoro.event.DeleteFloatWindowEvent
import com.ixnoro.event.MusicOperationEvent
import com.ixnoro.event.MusicSourceEvent
import com.ixnoro.event.ServiceCacheData
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.service.ExerciseBgmService
import com.ixnoro.utils.KTUtils
import com.ixnoro.utils.MusicPlayManager
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.dialogfragment.FavorMusicDialog
import com.ixnoro.widget.floatwindow.FloatWindowUtils
import com.ixnoro.widget.floatwindow.ViewModleMain
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExerciseBgmActivity : BaseActivity<IBasePresenter>() {

    /**
     * Both API services are created on first use, exerciseApi in loadSongList and commonApi in
     * loadSongCategory.
     */
    private val exerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }
    private val commonApi by lazy {
        RetrofitService.getAPIService(ICommonApi::class.java)
    }
    /**
     * Feeds the banner; its data is replaced through update() with the manager's songList, and
     * onPageSelected reads items back from it by position.
     */
    private val songAdapter by lazy {
        ExerciseBgmAdapter()
    }
    private val categoryAdapter by lazy {
        MusicCategoryAdapter()
    }
    /**
     * Set from ServiceCacheData, from a category tap, or to the first loaded category; sent with
     * each MusicSourceEvent and used to ignore a tap on the category already chosen.
     */
    var currentCategory: DictValueEntity? = null
    private var banner: Banner<ExerciseSong, ExerciseBgmAdapter>? = null
    private var serviceIntent: Intent? = null
    private var musicPlayManager: MusicPlayManager? = null
    /**
     * Decides what the play button posts: it stays false until the first tap, or until a delivery
     * finds the manager already playing.
     */
    private var isMusicStarted = false
    /**
     * Set only by a category tap and cleared by the next setMusicSource, so only a list loaded for
     * a tapped category also posts operation 9 with its first song.
     */
    private var changeCategory = false
    /**
     * Set just before the mode button posts its event, so changeMode shows a toast only for a
     * change the user asked for.
     */
    private var isModeClicked = false
    /** The blocks this screen added to the shared manager, which outlives it while the service plays. */
    private val managerBlocks = mutableListOf<Any>()

    /**
     * Closes the screen whenever a DeleteFloatWindowEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun receiveMessageFromActivity(event: DeleteFloatWindowEvent) {
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun receiveMessageFromService(data: ServiceCacheData) {
        // Callbacks are registered on the shared manager each time this event is received, so the
        // set of an earlier delivery is taken away first and one set drives these views.
        musicPlayManager?.removeBlocks(managerBlocks)
        managerBlocks.clear()
        musicPlayManager = data.musicPlayManager
        currentCategory = data.category
        // The prepared block runs each time a track is ready and refills song info, duration, the
        // like state, the pause icon and whether previous or next is enabled.
        musicPlayManager?.run {
            managerBlocks += addStateChangedBlock {
                handlePlayerState(it)
            }
            managerBlocks += addPreparedBlock {
                // The raw value becomes the seek bar max, and the label gets it divided by 1000,
                // so 215000 hands 215 to the formatter; the progress block below uses the same
                // split, so bar and label agree.
                val totalProgress = currentMusicTotalDuration
                findViewById<AppCompatSeekBar>(R.id.seekBar_exercise_bgm).max = totalProgress
                findViewById<TextView>(R.id.tv_exercise_bgm_totalProgress).text =
                    KTUtils.formatDuration2MMss(totalProgress / 1000)
                findViewById<TextView>(R.id.tv_exercise_bgm_songName).text =
                    currentMusic?.songName
                findViewById<TextView>(R.id.tv_exercise_bgm_singerName).text =
                    currentMusic?.songAuthor
                findViewById<ImageView>(R.id.iv_bgm_like).isSelected = currentMusic?.isCollect == 1
                findViewById<ImageView>(R.id.iv_bgm_play_song).setImageResource(R.drawable.svg_pause_music)
                // Previous is disabled on the first song and next on the last, checked again at
                // every prepare.
                findViewById<ImageView>(R.id.iv_bgm_previous_song).isEnabled = !isFirstMusic()
                findViewById<ImageView>(R.id.iv_bgm_next_song).isEnabled = !isLastMusic()
            }
            managerBlocks += addProgressBlock { progress ->
                findViewById<AppCompatSeekBar>(R.id.seekBar_exercise_bgm).progress = progress
                findViewById<TextView>(R.id.tv_exercise_bgm_currentProgress).text = KTUtils.formatDuration2MMss(progress / 1000)
            }
            // When playback ends, the icon goes back to play and the bar and current time go back
            // to zero before pause() is called.
            managerBlocks += addPlayOverBlock {
                findViewById<ImageView>(R.id.iv_bgm_play_song).setImageResource(R.drawable.svg_play_music)
                findViewById<AppCompatSeekBar>(R.id.seekBar_exercise_bgm).progress = 0
                findViewById<TextView>(R.id.tv_exercise_bgm_currentProgress).text = KTUtils.formatDuration2MMss(0)
                pause()
            }
        }
        // Song and singer are shown straight away for any delivery, but duration, like state and
        // banner position are restored only when the manager reports playing.
        findViewById<TextView>(R.id.tv_exercise_bgm_songName).text = musicPlayManager?.currentMusic?.songName
        findViewById<TextView>(R.id.tv_exercise_bgm_singerName).text = musicPlayManager?.currentMusic?.songAuthor
        if (musicPlayManager?.isPlaying() == true) {
            isMusicStarted = true
            findViewById<ImageView>(R.id.iv_bgm_play_song).setImageResource(R.drawable.svg_pause_music)
            findViewById<ImageView>(R.id.iv_bgm_like).isSelected = musicPlayManager?.currentMusic?.isCollect == 1
            findViewById<AppCompatSeekBar>(R.id.seekBar_exercise_bgm).max = musicPlayManager?.currentMusicTotalDuration!!
            findViewById<TextView>(R.id.tv_exercise_bgm_totalProgress).text =
                KTUtils.formatDuration2MMss(musicPlayManager?.currentMusicTotalDuration!! / 1000)
            updateBanner()
        }

        // Categories are reloaded on every delivery, and the mode icon is set without a toast
        // because isModeClicked is false unless the mode button was just tapped.
        loadSongCategory()
        changeMode(musicPlayManager?.playMode)
    }

    /**
     * Maps the manager's state codes to view changes, and codes not listed leave the views as they
     * are. Codes 7 and 11 reset the icon, both time labels and the bar to zero. Code 5 also moves
     * the banner, 12 refreshes only the like icon, and 13 reloads the banner list and the song
     * info.
     */
    private fun handlePlayerState(it: Int) {
        when (it) {
            4 -> {
                changeMode(musicPlayManager?.playMode)
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_bgm_play_song).setImageResource(R.drawable.svg_pause_music)
                updateBanner()
            }
            6 -> {
                findViewById<ImageView>(R.id.iv_bgm_play_song).setImageResource(R.drawable.svg_play_music)
            }
            7 -> {
                findViewById<ImageView>(R.id.iv_bgm_play_song).setImageResource(R.drawable.svg_play_music)
                findViewById<TextView>(R.id.tv_exercise_bgm_currentProgress).text = "00:00"
                findViewById<TextView>(R.id.tv_exercise_bgm_totalProgress).text = "00:00"
                findViewById<AppCompatSeekBar>(R.id.seekBar_exercise_bgm).progress = 0
            }
            9 -> {
                findViewById<ImageView>(R.id.iv_bgm_play_song).setImageResource(R.drawable.svg_play_music)
            }
            10 -> {
                findViewById<ImageView>(R.id.iv_bgm_play_song).setImageResource(R.drawable.svg_pause_music)
            }
            11 -> {
                findViewById<ImageView>(R.id.iv_bgm_play_song).setImageResource(R.drawable.svg_play_music)
                findViewById<TextView>(R.id.tv_exercise_bgm_currentProgress).text = "00:00"
                findViewById<TextView>(R.id.tv_exercise_bgm_totalProgress).text = "00:00"
                findViewById<AppCompatSeekBar>(R.id.seekBar_exercise_bgm).progress = 0
            }
            12 -> {
                findViewById<ImageView>(R.id.iv_bgm_like).isSelected = musicPlayManager?.currentMusic?.isCollect == 1
            }
            13 -> {
                musicPlayManager?.songList?.let { songAdapter.update(it) }
                findViewById<TextView>(R.id.tv_exercise_bgm_songName).text = musicPlayManager?.currentMusic?.songName
                findViewById<TextView>(R.id.tv_exercise_bgm_singerName).text =
                    musicPlayManager?.currentMusic?.songAuthor
                findViewById<ImageView>(R.id.iv_bgm_like).isSelected = musicPlayManager?.currentMusic?.isCollect == 1
            }
        }
    }

    /**
     * Reloads the banner from the manager's list, then jumps without animation to the manager's
     * currentPostion so the card in view matches the song.
     */
    fun updateBanner() {
        musicPlayManager?.songList?.let { songAdapter.update(it) }
        banner?.run {
            setCurrentItem(musicPlayManager?.currentPostion!!, false)
        }
    }

    /**
     * Only modes 1, 2 and 3 change the icon; any other value, null included, leaves it unchanged.
     * The flag is cleared at the end of every call, so a later mode update from the manager shows
     * no toast.
     */
    private fun changeMode(mode: Int?) {
        if (mode == 2) {
            findViewById<ImageView>(R.id.iv_bgm_play_order).setImageResource(R.drawable.svg_list_play)
            if (isModeClicked) {
                ToastUtils.showToast("顺序播放")
            }
        } else if (mode == 1) {
            findViewById<ImageView>(R.id.iv_bgm_play_order).setImageResource(R.drawable.svg_single_repeat)
            if (isModeClicked) {
                ToastUtils.showToast("单曲循环")
            }
        } else if (mode == 3) {
            findViewById<ImageView>(R.id.iv_bgm_play_order).setImageResource(R.drawable.svg_random_play)
            if (isModeClicked) {
                ToastUtils.showToast("随机播放")
            }
        }
        isModeClicked = false
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_exercise_bgm
    }

    override fun initInjector() {

    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    /**
     * Adapters and listeners are set up before the service starts. Without overlay permission, the
     * overlay settings page for this package opens under request code 1001, and the start waits
     * for onActivityResult.
     */
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.fitStatusBarPadding(findViewById<NestedScrollView>(R.id.nsv_bgm_root))
        initCategory()
        initBanner()
        initListener()
        if (FloatWindowUtils.commonROMPermissionCheck(this)) {
            startBgmService()
        } else {
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            intent.data = Uri.parse("package:$packageName")
            startActivityForResult(intent, 1001)
        }
    }

    /**
     * The permission is checked again rather than resultCode; if it is still missing, the service
     * is not started and no manager arrives.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001) {
            if (FloatWindowUtils.commonROMPermissionCheck(this)) {
                startBgmService()
            }
        }
    }

    /**
     * The intent is kept in serviceIntent as well as used to start the service.
     */
    private fun startBgmService() {
        //开启服务
        serviceIntent = Intent(mContext, ExerciseBgmService::class.java)
        startService(serviceIntent)
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_exercise_bgm_back).setOnClickListener {
            finish()
        }
        // The dialog gets the current song id. A picked song becomes operation 9 and an uncollect
        // becomes operation 1, each with the song attached. Play-all forces a new source, posts
        // operation 5 and realigns the banner.
        findViewById<TextView>(R.id.tv_bgm_myfavor).setOnClickListener {
            val favorMusicDialog = FavorMusicDialog(musicPlayManager?.currentMusic?.songId)
            favorMusicDialog.songSelectBlock = {
                MusicOperationEvent(9).also { event ->
                    event.customSong = it
                    event.post()
                }
            }
            favorMusicDialog.deleteCollectBlock = {
                MusicOperationEvent(1).also { event ->
                    event.customSong = it
                    event.post()
                }
            }
            favorMusicDialog.playAllBlock = { it ->
                setMusicSource(it, true, currentCategory)
                MusicOperationEvent(5).post()
                updateBanner()
            }
            favorMusicDialog.show(mActivity as FragmentActivity, "favor_music")
        }
        // Shows or hides the category strip and turns the indicator over 300 ms: from 180 or more
        // it goes back to 0, and from anything less it goes to 180.
        findViewById<LinearLayout>(R.id.ll_bgm_title).setOnClickListener {
            findViewById<RecyclerView>(R.id.rv_bgm_category).visibility =
                if (findViewById<RecyclerView>(R.id.rv_bgm_category).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            val rotation =
                if (findViewById<ImageView>(R.id.iv_bgm_titleIndicator).rotation >= 180f) 0f else 180f
            findViewById<ImageView>(R.id.iv_bgm_titleIndicator).animate().rotation(rotation)
                .setDuration(300)
                .start()
        }
        // The like button posts operation 1 with the current song and leaves the icon as it is;
        // the icon follows later from state 12 or 13.
        findViewById<ImageView>(R.id.iv_bgm_like).setOnClickListener {
            MusicOperationEvent(1).also {
                it.customSong = musicPlayManager?.currentMusic
                it.post()
            }
        }
        findViewById<ImageView>(R.id.iv_bgm_previous_song).setOnClickListener {
            MusicOperationEvent(3).post()
        }
        findViewById<ImageView>(R.id.iv_bgm_next_song).setOnClickListener {
            MusicOperationEvent(2).post()
        }
        findViewById<ImageView>(R.id.iv_bgm_play_order).setOnClickListener {
            isModeClicked = true
            MusicOperationEvent(7).post()
        }
        // The first tap posts operation 5 and marks music as started. After that, taps post 6
        // while the manager is playing and 4 otherwise.
        findViewById<ImageView>(R.id.iv_bgm_play_song).setOnClickListener {
            if (isMusicStarted) {
                if (musicPlayManager?.isPlaying() == true) {
                    MusicOperationEvent(6).post()
                } else {
                    MusicOperationEvent(4).post()
                }
            } else {
                MusicOperationEvent(5).post()
                isMusicStarted = true
            }
        }
        findViewById<AppCompatSeekBar>(R.id.seekBar_exercise_bgm).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Only drags by the user post operation 8 with the new position. The progress block
            // sets progress from code, so fromUser is false and those updates are not sent back.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    MusicOperationEvent(8).also {
                        it.progress = progress
                        it.post()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
    }

    /**
     * With auto loop off, pages change only by swipe or setCurrentItem. Each selected page asks
     * the manager to play that adapter item, and does nothing before a manager has been delivered.
     */
    private fun initBanner() {
        banner = findViewById(R.id.banner_song_list)
        banner?.run {
            setAdapter(songAdapter, false)
            isAutoLoop(false)
            setBannerGalleryEffect(53, 30, 0.6f)
            addBannerLifecycleObserver(this@ExerciseBgmActivity)
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    musicPlayManager?.run {
                        playCustom(songAdapter.getData(position))
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
    }

    /**
     * A tap on the category already current returns at once. Any other tap stores the choice, sets
     * changeCategory, updates the title, requests that category's songs, closes the strip and
     * turns the indicator back.
     */
    private fun initCategory() {
        findViewById<RecyclerView>(R.id.rv_bgm_category).run {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                CommonItemDecoration(
                    ContextCompat.getColor(mContext!!, R.color.transparent),
                    resources.getDimension(R.dimen.dp_10).toInt(),
                    resources.getDimension(R.dimen.dp_16).toInt(),
                    true,
                    true
                )
            )
            adapter = categoryAdapter
            categoryAdapter.setOnItemClickListener { _, _, position ->
                if (currentCategory?.optionId == categoryAdapter.getItem(position).optionId) {
                    return@setOnItemClickListener
                }
                changeCategory = true
                currentCategory = categoryAdapter.getItem(position)
                val item = categoryAdapter.getItem(position)
                this@ExerciseBgmActivity.findViewById<TextView>(R.id.tv_bgm_title).text = "我在${item.dict_value}"
                loadSongList(item.optionId)
                this@ExerciseBgmActivity.findViewById<RecyclerView>(R.id.rv_bgm_category).visibility = View.GONE
                val rotation =
                    if (this@ExerciseBgmActivity.findViewById<ImageView>(R.id.iv_bgm_titleIndicator).rotation >= 180f) 0f else 180f
                this@ExerciseBgmActivity.findViewById<ImageView>(R.id.iv_bgm_titleIndicator).animate().rotation(rotation)
                    .setDuration(300)
                    .start()
            }
        }
    }

    /**
     * On success the category strip is filled. If the manager has no songs and categories came
     * back, the first one becomes current and its songs are requested; otherwise the banner shows
     * the manager's list. Failed responses and errors change nothing.
     */
    private fun loadSongCategory() {
        commonApi.dictValue("100008")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    categoryAdapter.setList(it.data)
                    var loaded = false
                    if (musicPlayManager?.songList.isNullOrEmpty()) {
                        if (categoryAdapter.data != null && categoryAdapter.data.isNotEmpty()) {
                            currentCategory = categoryAdapter.data[0]
                            loadSongList(currentCategory?.optionId.toString())
                            loaded = true
                        }
                    }
                    if (!loaded) {
                        musicPlayManager?.songList?.let { songAdapter.update(it) }
                    }
                    findViewById<TextView>(R.id.tv_bgm_title).text = "我在${currentCategory?.dict_value}"
                }
            }) {

            }
    }

    /**
     * Requests songs for the category id and the stored user id, and passes a successful result on
     * with isForce false; any other outcome leaves the views as they are.
     */
    private fun loadSongList(type: String) {
        exerciseApi.selectSportSong(type, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    setMusicSource(it.data, false, currentCategory)
                }
            }) {

            }
    }

    /**
     * Sends the list, the force flag and the category together through postStick, then posts a
     * song-selection event only when the list was loaded for a tapped category.
     */
    fun setMusicSource(
        songList: List<ExerciseSong>,
        isForce: Boolean = false,
        category: DictValueEntity?
    ) {
        MusicSourceEvent(songList, isForce, category).postStick()
        if (changeCategory) {
            MusicOperationEvent(9).also {
                // songAdapter still holds the previous list at this point, because the new one
                // reaches the adapter only through a later update. So the song sent is the new
                // list's first item, or null when the new list is empty.
                it.customSong = songList.firstOrNull()
                it.post()
            }
            changeCategory = false
        }
    }

    /**
     * Posts true to the flag exposed by ViewModleMain; postValue also works when called off the
     * main thread.
     */
    private fun showFloatWindow() {
        ViewModleMain.isShowSuspendWindow().postValue(true)
    }

    private fun hideFloatWindow() {
        ViewModleMain.isShowSuspendWindow().postValue(false)
    }

    override fun onResume() {
        super.onResume()
        hideFloatWindow()
    }

    /**
     * The floating window is shown only when a manager exists and is playing, and onResume hides
     * it again, so it covers just the time the screen is out of view.
     */
    override fun onStop() {
        super.onStop()
        if (musicPlayManager != null && musicPlayManager!!.isPlaying()) {
            showFloatWindow()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The service keeps the manager playing after this screen closes, so the blocks that
        // drive its views go with it.
        musicPlayManager?.removeBlocks(managerBlocks)
    }

}
