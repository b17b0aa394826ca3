/*
 * Runs a video training session: it plays a list of course videos one after another from local
 * files and downloads any that are missing. initViews builds the player and its
 * orientation-specific controller, reads the intent into a VideoPlayManager, wires the buttons,
 * starts the current video and starts the total-duration timer. After that, the state listener
 * drives the session. It updates progress on play, pauses the timer on pause, and on completion
 * advances, opens the rest page for result 260 or finishes to the completion page. currentVideo
 * must stay in step with the manager's current motion on every navigation path, including download
 * events and returns from the rest page.
 */
package com.ixnoro.fragments

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.ErrorView
import com.dueeeke.videocontroller.component.GestureView
import com.dueeeke.videoplayer.controller.IControlComponent
import com.dueeeke.videoplayer.ijk.IjkPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.CourseVideo
import com.ixnoro.entity.Video
import com.ixnoro.event.BackPressedEvent
import com.ixnoro.event.SingleCourseDownloadCompleteEvent
import com.ixnoro.event.TrainingProgressEvent
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.TrainingCompleteActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.service.DownloadService
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DirUtils
import com.ixnoro.utils.FileUtils
import com.ixnoro.utils.JasonTimer
import com.ixnoro.utils.KTUtils
import com.ixnoro.utils.LogUtils
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.VideoPlayManager
import com.ixnoro.widget.ProgressBarView
import com.ixnoro.widget.VideoProgressBar
import com.ixnoro.widget.dialogfragment.CourseCatelogueDialog
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ImageTextExplainDialog
import com.ixnoro.widget.hehacatvideocontroller.IxnoroVideoLandScapeController
import com.ixnoro.widget.hehacatvideocontroller.IxnoroVideoPortraitController
import com.ixnoro.widget.hehacatvideocontroller.IIxnoroVideoController
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.yokeyword.fragmentation.ISupportFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 功能描述：录课界面录课模块
 *
 */

class CourseTrainingFragment : BaseFragment<IBasePresenter>() {
    /**
     * Sections, each holding its own videoList. Only plan types 5008 and 5009 assign it in
     * initData, and the download scan walks it.
     */
    private lateinit var courseList: ArrayList<CourseVideo>
    private var courseId: String? = null
    /**
     * Every call goes through ?., so if the view is not found, each player action is skipped
     * without error.
     */
    private var vvTraining: VideoView<IjkPlayer>? = null
    /**
     * This view and those below are looked up inside ixnoroVideoController by initUI, not in the
     * fragment layout, so they stay null until the controller exists.
     */
    private var pbController: VideoProgressBar? = null
    private var tvProgress: TextView? = null
    private var tvImageTextExplain: TextView? = null
    private var tvCatelogue: TextView? = null
    private var tvTrainingDuration: TextView? = null
    private var tvQuit: TextView? = null
    private var ivPrevious: ImageView? = null
    private var ivNext: ImageView? = null
    private var ivPause: ImageView? = null
    private var pvbPause: ProgressBarView? = null
    /**
     * The video being played or waited on. Each navigation path sets it from videoPlayManager
     * before calling playAnotherVideo, so the two stay aligned.
     */
    private var currentVideo: Video? = null
    private lateinit var videoPlayManager: VideoPlayManager
    /**
     * Assigned at the end of initPlayer. playVideo reads it on every start to re-attach the
     * progress components.
     */
    private lateinit var controller: StandardVideoController
    private var ixnoroVideoController: IIxnoroVideoController? = null
    private val timer: JasonTimer by lazy {
        JasonTimer.newInstance()
    }
    /**
     * Elapsed milliseconds reported by the timer callback. It is converted to whole seconds for
     * the completion page.
     */
    private var totalDuration: Long = 0
    /**
     * Replaced in attachLayoutRes by the "orientation" argument.
     */
    private var currentOrientation = Configuration.ORIENTATION_PORTRAIT
    private var planType = 5008
    private var planId: String? = null
    /**
     * The video passed in the intent. Its URL selects the starting motion. For plan 5009 it is the
     * only video. It is also forwarded to the completion page.
     */
    private var clickVideo: Video? = null
    private val mOnStateChangeListener: VideoView.OnStateChangeListener =
        object : VideoView.SimpleOnStateChangeListener() {
            override fun onPlayStateChanged(playState: Int) {
                LogUtils.i("播放状态：" + getStateName(playState))
                when (playState) {
                    // 播放中
                    VideoView.STATE_PLAYING -> {
                        pvbPause?.setImageSrc(R.drawable.pause_white)
                        ivPause?.setImageResource(R.drawable.svg_pause_white)
                        // Shows a 1-based position, for example position 0 of 12 reads "1/12
                        // name".
                        tvProgress?.text =
                            "${videoPlayManager.totalMotionPosition?.plus(1)}" + "/" + "${videoPlayManager.totalMotionNum}" + "  " + currentVideo?.videoName

                        // The + 1f forces float division, so position 2 of 10 gives (3 / 10 * 100)
                        // = 30 rather than an integer 0.
                        val percentF = ((videoPlayManager.totalMotionPosition + 1f) /  videoPlayManager.totalMotionNum * 100).toInt()
                        TrainingProgressEvent(percentF).post()

                        // Resumed on every entry into the playing state, so the total counts
                        // playing time between pauses and rests.
                        timer.resumeTimer()
                    }
                    // 暂停中
                    VideoView.STATE_PAUSED -> {
                        pvbPause?.setImageSrc(R.drawable.play_white)
                        ivPause?.setImageResource(R.drawable.svg_play_white)
                        timer.pauseTimer()
                    }
                    // 播放完成
                    VideoView.STATE_PLAYBACK_COMPLETED -> {
                        //当前课程播放完成，结束训练,跳转到训练完成界面
                        if (videoPlayManager.isCourseOver()) {
                            //播放完成跳转到训练完成界面
                            gotoCompletePage()
                            return
                        }

                        //获取下一条需要播放的视频
                        val nextMotion = videoPlayManager.getNextMotion()
                        //如果下一条视频需要会员且未开通，直接结束播放退出
                        if (nextMotion?.isLock == true) {
                            // A locked next video ends the activity without showing the completion
                            // page.
                            mActivity.finish()
                            return
                        }
                        //没有下一节视频，结束训练
                        if (nextMotion == null) {
                            gotoCompletePage()
                            return
                        }
                        //休息时长大于0，则跳转休息页面
                        if (currentVideo?.restTime ?: 0 > 0) {
                            //暂停总的训练时间计时
                            timer.pauseTimer()
                            gotoRelaxPage(currentVideo, nextMotion)
                            // currentVideo moves on only when the relax page returns result 260
                            // (onFragmentResult), so a download of the next video ending during
                            // the rest does not start it behind the relax page.
                        } else {
                            //播放下一节
                            currentVideo = nextMotion
                            playAnotherVideo()
                        }
                    }
                }
            }
        }

    companion object {
        @JvmStatic
        fun newInstance(orientation: Int) =
            CourseTrainingFragment().apply {
                // The orientation is read back in attachLayoutRes. A missing key yields 0.
                arguments = Bundle()
                    .apply {
                        putInt("orientation", orientation)
                    }
            }
    }

    override fun initInjector() { }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        // The value 0, also the result when the key is absent, makes initPlayer pick the landscape
        // controller.
        currentOrientation = arguments?.getInt("orientation") ?: 0
        return R.layout.fragment_course_training
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // 260 is the request code used by gotoRelaxPage. Returning OK from the relax page starts
        // the motion the manager moved on to before the rest.
        if (requestCode == 260 && resultCode == Activity.RESULT_OK) {
            // The current motion is read again here because the manager advanced when the rest
            // began.
            currentVideo = videoPlayManager.getCurrentMotion()
            playAnotherVideo()
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // initPlayer must run first. It creates the controller whose views initData shows or hides
        // and initListener attaches to. initData must precede playVideo because it sets
        // currentVideo.
        initPlayer()

        initData()

        initListener()

        playVideo()

        startExerciseTotalDurationTimer()
    }

    private fun initData() {
        courseId = mActivity.intent.getStringExtra("course_id")
        planType = mActivity.intent.getIntExtra("plan_type", 5008)
        planId = mActivity.intent.getStringExtra("plan_id")
        // A missing extra leaves clickVideo null, and plan 5009 then throws at the !! below.
        clickVideo = mActivity.intent.getParcelableExtra("video") as Video?
        videoPlayManager = VideoPlayManager()
        when (planType) {
            5008 -> {
                courseList = TempData.getCourseDetail()?.courseVideo ?: arrayListOf()

            }
            5009 -> {
                // Wraps the single clicked video in one section with id -1 and an empty name, so
                // the manager and the scan treat it like a one-video course.
                courseList = arrayListOf(CourseVideo(-1, "", arrayListOf(clickVideo!!)))
            }
        }
        videoPlayManager.addVideoList(courseList)
        //初始化当前临界视频
        videoPlayManager.setPlayedVideoUrl(clickVideo?.videoUrl)

        currentVideo = videoPlayManager.getCurrentMotion()
        // Both buttons are visible only for plan 5008. Plan 5009 hides them.
        when(planType){
            5008->{
                tvImageTextExplain?.setVisible()
                tvCatelogue?.setVisible()
            }
            5009->{
                tvImageTextExplain?.setInVisible()
                tvCatelogue?.setInVisible()
            }
        }
        // The scan runs after courseList and the current motion are set, because it reads both.
        checkIfAllVideoDownload()
    }

    private fun checkIfAllVideoDownload() {
        // Tied to the fragment lifecycle. File checks run on the IO dispatcher, and startDownload
        // runs back on the main thread.
        lifecycleScope.launch {
            val needDownloadList = withContext(Dispatchers.IO){
                val tempList = arrayListOf<Video>()
                // Both indexes start at MAX_VALUE, so videos seen before the current motion
                // compare as earlier. If no id matches, every missing video gets priority 1.
                var index = Int.MAX_VALUE
                var subIndex = Int.MAX_VALUE
                courseList.forEachIndexed { courseVideoIndex, courseVideo ->
                    courseVideo.videoList.forEachIndexed { index1, video ->
                        if(video.id==videoPlayManager.getCurrentMotion()?.id){
                            index = courseVideoIndex
                            subIndex = index1
                        }
                        val fileName = CommonUtils.getFileNameByUrl(video.videoUrl)
                        val videoPath = File(DirUtils.getVideoDir(),fileName)
                        val isExist = FileUtils.isFileExists(videoPath)
                        // Example with sections [[a,b],[c,d]], current c and all four missing: a
                        // and b get 1, and c and d get 2. The current video and everything after
                        // it get 2.
                        if(!isExist){
                            if(index > courseVideoIndex){
                                video.priorityValue = 1
                            }else if(index == courseVideoIndex){
                                if(subIndex > index1){
                                    video.priorityValue = 1
                                }else{
                                    video.priorityValue = 2
                                }
                            }else{
                                video.priorityValue = 2
                            }
                            tempList.add(video)
                        }
                    }
                }
                tempList
            }
            // The same Video objects, with priorityValue now set, go to the download service.
            // Nothing is launched when every file exists.
            if(needDownloadList.isNotEmpty()){
                startDownload(needDownloadList)
            }
        }
    }

    override fun updateViews(isRefresh: Boolean) { }

    private fun initUI() {
        // Returns null for every view when ixnoroVideoController is null.
        pbController = ixnoroVideoController?.findViewById(R.id.pb_course_training_videoController)
        tvProgress =
            ixnoroVideoController?.findViewById(R.id.tv_course_training_progress)
        tvImageTextExplain =
            ixnoroVideoController?.findViewById(R.id.tv_course_training_imagetext_explain)
        tvCatelogue = ixnoroVideoController?.findViewById(R.id.tv_course_training_course_catelogue)
        tvTrainingDuration =
            ixnoroVideoController?.findViewById(R.id.tv_course_training_trainingDuration)
        tvQuit = ixnoroVideoController?.findViewById(R.id.tv_course_training_quit)
        ivPrevious = ixnoroVideoController?.findViewById(R.id.iv_course_training_previous)
        ivNext = ixnoroVideoController?.findViewById(R.id.iv_course_training_next)
        ivPause = ixnoroVideoController?.findViewById(R.id.iv_course_training_pause)
        pvbPause = ixnoroVideoController?.findViewById(R.id.pbv_course_training_pauseAndProgress)
    }

    private fun startExerciseTotalDurationTimer() {
        // The callback gives milliseconds. For example, 125000 becomes 125 seconds for the mm:ss
        // text.
        timer.startTimer {
            totalDuration = it
            tvTrainingDuration?.text = KTUtils.formatDuration2MMss((it / 1000).toInt())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun downloadCourseEvent(event: SingleCourseDownloadCompleteEvent) {
        event.let {
            if(it.isSuccess){
                // Only the file that currentVideo is waiting for, and only while the fragment is
                // visible, restarts playback here. A file that finishes while the fragment is
                // hidden is picked up in onFragmentVisible instead.
                if(it.targetPath==getVideoPath(currentVideo?.videoUrl.toString()).absolutePath && isSupportVisible){
                    hideLoadingDialog()
                    playVideo()
                    //当前下载完成之后，校验一下是不是所有的视频都下载完成了
                    //因为无法保证当前下载完成就是所有视频都下载完成了
                    //若当前下载完成后还有其他视频没下载完成，则开始下载未下载完成视频
                    checkIfAllVideoDownload()
                }
            }else{
                // Any failed download, even one for a video not being played, hides the dialog and
                // shows its error.
                hideLoadingDialog()
                ToastUtils.showToast(it.errorMsg)
            }
        }
    }

    private fun playVideo() {
        // Nothing happens with no current video, so a null motion from navigation stops here
        // silently.
        if (currentVideo == null) return
        //先判断该视频是否已下载
        val isExist = checkVideoExist(currentVideo?.videoUrl.toString())
        if (!isExist) {
            showLoadingDialog("下载中...", false)
            //该视频未下载则先下载
            startDownload(arrayListOf(currentVideo!!))
        } else {
            val url = currentVideo?.videoUrl
            //获取本地视频地址
            val mediaPath = KTUtils.getMediaPathFromUrl(url)
            // A file that exists but for which no media path can be resolved shows a toast and
            // stays stopped.
            if (mediaPath.isNullOrEmpty()) {
                ToastUtils.showToast("视频不存在：" + CommonUtils.getFileNameByUrl(currentVideo?.videoUrl))
                return
            }
            // The components are re-attached before the controller is set on the view again for
            // each new URL.
            pbController?.let { controller.addControlComponent(it,true) }
            pvbPause?.let { controller.addControlComponent(it,true) }
            vvTraining?.setVideoController(controller)
            vvTraining?.setUrl(mediaPath)
            vvTraining?.start()

            //非最后一条视频则显示下一条
            ivPrevious?.isEnabled = !videoPlayManager.isFirstMotion()
            ivNext?.isEnabled = !videoPlayManager.isLastMotion()
        }
    }

    internal fun playAnotherVideo() {
        // The old playback is released so setUrl and start in playVideo open the new file fresh.
        vvTraining?.pause()
        vvTraining?.release()
        playVideo()
    }

    private fun startDownload(videoList: ArrayList<Video>) {
        DownloadService.launch(mContext,videoList)
    }

    private fun checkVideoExist(videoUrl: String): Boolean {
        // Resolves the same path as the download scan and downloadCourseEvent, so all three agree
        // on which file belongs to a URL.
        return FileUtils.isFileExists(getVideoPath(videoUrl))
    }

    private fun getVideoPath(videoUrl: String):File{
        val fileName = CommonUtils.getFileNameByUrl(videoUrl)
        return File(DirUtils.getVideoDir(), fileName)
    }

    private fun initListener() {
        tvImageTextExplain?.setOnClickListener {
            //暂停当前播放
            ImageTextExplainDialog(currentVideo,currentOrientation)
                .run {
                    // Writes the dialog's collect result back onto currentVideo, with null stored
                    // as 0.
                    setCollectBlock {
                        currentVideo?.collect = it ?: 0
                    }
                    setDismissBlock {
                        // Resuming goes through resumePlay, so playback does not start while the
                        // file is still downloading.
                        resumePlay()
                    }
                    show(mActivity, "imagetext_explain")
                }
            vvTraining?.pause()
        }

        tvCatelogue?.setOnClickListener {
            CourseCatelogueDialog(currentOrientation,TempData.getCourseDetail())
                .run {
                    setDismissBlock {
                        resumePlay()
                    }
                    setCourseSelectedBlock {
                        LogUtils.i("点击的视频=" + it.videoUrl + ",名称=" + it.videoName)
                        // The manager is moved to the chosen video's URL, and currentVideo is then
                        // taken from the manager rather than from the selected item.
                        videoPlayManager.setPlayedVideoUrl(it.videoUrl)
                        currentVideo = videoPlayManager.getCurrentMotion()
                        LogUtils.i("当前视频=" + currentVideo?.videoUrl + ",名称=" + currentVideo?.videoName)
                        playAnotherVideo()
                    }
                    show(mActivity, "course_catelogue")
                }
            vvTraining?.pause()
        }

        // This button and the one below share the same play and pause toggle.
        ivPause?.setOnClickListener {
            if (vvTraining?.isPlaying == true) {
                vvTraining?.pause()
            } else {
                resumePlay()
            }
        }

        pvbPause?.setOnClickListener {
            if (vvTraining?.isPlaying == true) {
                vvTraining?.pause()
            } else {
                resumePlay()
            }
        }

        tvQuit?.setOnClickListener {
            quitTraining()
        }

        ivPrevious?.setOnClickListener {
            // Unlike next, previous does no lock check.
            currentVideo = videoPlayManager.getPreviousMotion()
            playAnotherVideo()
        }

        ivNext?.setOnClickListener {
            // The manager moves forward before the lock check, so a locked result still changes
            // its position before the activity finishes.
            currentVideo = videoPlayManager.getNextMotion()
            //如果下一条视频需要会员且未开通，直接结束播放退出
            if (currentVideo?.isLock == true) {
                ToastUtils.showToast("请先开通线上会员后继续训练")
                mActivity.finish()
                return@setOnClickListener
            }
            playAnotherVideo()
        }
    }

    private fun quitTraining(){
        vvTraining?.pause()
        // Confirming finishes the activity. The middle block does nothing, and the last block
        // resumes playback.
        showConfirmDialog(DialogData().apply {
            message = "确定放弃本次训练吗？"
        },{
            mActivity.finish()
        },{},{
            resumePlay()
        })
    }

    internal fun resumePlay() {
        // Starts only when the local file exists, so pausing dialogs closed during a download do
        // not start an empty player.
        val isExist = checkVideoExist(currentVideo?.videoUrl.toString())
        if(isExist){
            vvTraining?.start()
        }
    }

    private fun initPlayer() {
        vvTraining = findViewById(R.id.vv_course_training) as VideoView<IjkPlayer>?
        //创建视频控制器
        val controller = StandardVideoController(mContext)
        //创建视频控制界面
        controller.addControlComponent(ErrorView(mContext))
        //增加视频状态改变控制监听
        vvTraining?.addOnStateChangeListener(mOnStateChangeListener)
        //增加手势控制
        controller.addControlComponent(GestureView(mContext))
        // An orientation of 0 picks the landscape controller. Any other value picks the portrait
        // one.
        ixnoroVideoController = if(currentOrientation == 0){
            IxnoroVideoLandScapeController(mContext)
        }else{
            IxnoroVideoPortraitController(mContext)
        }
        controller.addControlComponent(ixnoroVideoController as IControlComponent)
        // initUI runs right after the controller is created, because it looks up its views inside
        // that controller.
        initUI()
        controller.setEnableInNormal(true)
        controller.setCanChangePosition(true)
        controller.setGestureEnabled(true)
        this.controller = controller

        vvTraining?.setVideoController(controller)
    }

    private fun getStateName(state: Int): String {
        // Used only to label play states in the log.
        return when (state) {
            -1 -> "播放失败"
            0 -> "空闲"
            1 -> "准备中"
            2 -> "准备完毕"
            3 -> "播放中"
            4 -> "暂停中"
            5 -> "播放完毕"
            6 -> "缓冲中"
            7 -> "缓冲完毕"
            else -> "未知状态:$state"
        }
    }

    private fun gotoRelaxPage(currentVideo: Video?,nextVideo:Video?){
        (mActivity as BaseActivity<*>).startForResult(
            RelaxFragment.newInstance(
                currentOrientation,
                videoPlayManager.totalMotionPosition - 1,
                nextVideo?.cover,
                nextVideo?.videoName,
                currentVideo?.restTime ?: 0
            ) as ISupportFragment,
            260
        )
    }

    private fun gotoCompletePage(){
        // course_id and train_id are read from the intent again here. The duration is passed in
        // whole seconds.
        TrainingCompleteActivity.launch(
            mContext
            ,planType
            ,mActivity.intent.getStringExtra("course_id")
            ,planId
            ,mActivity.intent.getStringExtra("train_id")
            ,(totalDuration/1000).toInt()
            ,clickVideo
        )
        mActivity.finish()
    }

    override fun onFragmentInVisible() {
        super.onFragmentInVisible()
        //停止播放
        vvTraining?.pause()
    }

    override fun onFragmentVisible(isFirst: Boolean) {
        super.onFragmentVisible(isFirst)
        // This branch handles returning to the fragment with the player idle and the awaited file
        // now on disk, such as a download that finished while hidden. It starts playback and
        // rescans for missing files instead of resuming.
        if (!isFirst && vvTraining?.currentPlayState == VideoView.STATE_IDLE
            && checkVideoExist(currentVideo?.videoUrl.toString())) {
            hideLoadingDialog()
            playVideo()
            checkIfAllVideoDownload()
            return
        }
        //恢复播放
        vvTraining?.resume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the player and every timer resource along with the view.
        vvTraining?.release()
        timer.releaseAll()
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun trainingProgressEvent(event: BackPressedEvent){
        quitTraining()
    }
}
