/*
 * Shows a download screen for one course video and hands off to CourseTrainingActivity once that
 * video's file exists in the app's external movies directory. Startup reads the intent extras,
 * reports a training record finish and builds the video list by plan type. It then asks about
 * mobile data before either jumping straight to training or showing progress, starting
 * DownloadService and running a danmaku overlay. EventBus events from the download move the
 * progress bar and trigger the hand-off. When the danmaku view is prepared, comments are loaded
 * and fed onto it one every 800 ms by a runnable posted on the window's decor view, with avatars
 * loaded by Universal Image Loader.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Environment
import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.CourseAndArticleComment
import com.ixnoro.entity.CoursePackageComment
import com.ixnoro.entity.Video
import com.ixnoro.event.DownloadCancelEvent
import com.ixnoro.event.DownloadCourseEvent
import com.ixnoro.event.FinishTrainingEvent
import com.ixnoro.event.SingleCourseDownloadCompleteEvent
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.service.DownloadService
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.FileUtils
import com.ixnoro.utils.NetworkUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.dialogfragment.DialogData
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.assist.ImageSize
import com.nostra13.universalimageloader.core.assist.ViewScaleType
import com.nostra13.universalimageloader.core.imageaware.NonViewAware
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.lang.ref.WeakReference

import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.controller.IDanmakuView
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.IDisplayer
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import master.flame.danmaku.danmaku.util.SystemClock

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * initInjector and updateViews are empty, so all setup starts in initViews.
 */
class DownloadCourseActivity : BaseActivity<IBasePresenter>() {

    /**
     * Same default as the fallback in initData; data2View and loadCommentList only act for 5008
     * and 5009, so any other type leaves the labels and comments untouched.
     */
    private var planType: Int = 5008

    // 课程id
    private var courseId: String? = null
    // 计划Id
    private var planId: String? = null
    // 训练id
    private var trainId: String? = null
    /**
     * The one video whose file is checked, downloaded and passed to training; for plan type 5008
     * it falls back to the first unlocked video when the caller gave none.
     */
    private var clickVideo: Video? = null

    /**
     * Filled only in initData; the download itself is started with clickVideo alone.
     */
    private val videoList = ArrayList<Video>()
    /**
     * At most one of these two lists gets filled, depending on plan type; the danmaku loop reads
     * whichever is non-empty.
     */
    private var commentList: List<CourseAndArticleComment>? = null
    private var commentPackageList: List<CoursePackageComment>? = null

    private var mDanmakuView: IDanmakuView? = null
    private lateinit var danmakuContext: DanmakuContext
    private var mParser: BaseDanmakuParser? = null
    /**
     * Position of the next comment to show, shared by both comment lists; it only grows, and
     * sendDanmaku stops the loop once it reaches the list size.
     */
    private var index: Int = 0
    /**
     * Fallback avatar used by prepare when a danmaku reaches it without a MyImageWare tag.
     */
    private val imgUrl1 =
        "http://qzapp.qlogo.cn/qzapp/APP_ID/OPENID/30"
    /**
     * Avatar width and height in pixels, converted once from 30 dp when the activity object is
     * built.
     */
    private val mIconWidth = DisplayUtils.dp2px(30f)

    /**
     * Created on first use, which is the training record call in initData.
     */
    private val exerciseApi: IExerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    companion object {
        /**
         * @param context
         * @param courseId:课程Id
         * @param trainId:训练Id
         * @param clickVideo:选中的视频
         * @param planType:当前计划的type
         * @param planId:当前计划id
         */
        fun launch(
            context: Context,
            planType: Int,
            courseId: String? = "",
            trainId: String? = "",
            planId: String? = "",
            clickVideo: Video?
        ) {
            // The extra keys must match the ones read in initData; the video goes in as a
            // Parcelable and is read back with getParcelableExtra.
            val intent = Intent(context, DownloadCourseActivity::class.java)
            intent.putExtra("course_id", courseId)
            intent.putExtra("train_id", trainId)
            intent.putExtra("video", clickVideo)
            intent.putExtra("plan_type", planType)
            intent.putExtra("plan_id", planId)
            context.startActivity(intent)
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_download_course
    }

    override fun initInjector() {
    }

    /**
     * initData must run first, because checkPermission resolves the file name from the clickVideo
     * that initData fills in.
     */
    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        initData()
        checkPermission()
    }

    override fun updateViews(isRefresh: Boolean) {
    }


    private fun initData() {
        planType = intent.getIntExtra("plan_type", 5008)
        courseId = intent.getStringExtra("course_id")
        planId = intent.getStringExtra("plan_id")
        trainId = intent.getStringExtra("train_id")

        clickVideo = intent.getParcelableExtra("video")

        // Sent as soon as the screen opens, before any download. A failed call is ignored, and
        // only a successful response posts FinishTrainingEvent.
        exerciseApi.trainRecordFinish("0", trainId ?: "", "0")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess) {
                    FinishTrainingEvent().post()
                }
            }, { error ->

            })

        when (planType) {
            5008 -> {
                // 收集所有未锁定的视频
                TempData.getCourseDetail()?.courseVideo?.forEach {
                    videoList.addAll(it.videoList.filter { !it.isLock })
                }

                // Only applies when the caller passed no video; with no unlocked videos either,
                // clickVideo stays null.
                if (clickVideo == null) {
                    if (videoList.isNotEmpty()) {
                        clickVideo = videoList[0]
                    }
                }
            }
            5009 -> {
                // For plan type 5009 the list holds just the passed video, if there is one.
                clickVideo?.let {
                    videoList.add(it)
                }
            }
        }
    }

    private fun checkPermission() {
        // 设置不允许蜂窝网络下载，则弹dialog提示是否继续下载
        if (!SPUtils.enableDownloadWhen4G() && NetworkUtils.isMobileData()) {
            val dialogData = DialogData().apply {
                message = "您正在使用移动网络，继续下载将消耗流量"
                positiveButtonText = "继续下载"
                negativeButtonText = "我再想想"
            }
            showConfirmDialog(dialogData, {
                checkIfAllVideoDownload()
            }, {
                finish()
            })
        } else {
            checkIfAllVideoDownload()
        }
    }

    /**
     * 判断当前的视频是否已经下载
     *  1.如果没有下载 显示下载view，并且启动下载服务下载视频
     *  2.如果已经下载了 跳转至CourseTrainingActivity
     */
    private fun checkIfAllVideoDownload() {
        // Builds the file name the same way as getVideoPath, so this path matches the one that
        // downloadCourseEvent compares against.
        val videoName = CommonUtils.getFileNameByUrl(clickVideo?.videoUrl)
        val videoDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES)

        // When the file is missing, the quit listener, labels and danmaku are set up before
        // DownloadService starts with a list holding only clickVideo.
        if (!FileUtils.isFileExists(File(videoDir, videoName))) {
            // 监听退出按钮点击，弹出取消下载确认
            initListener()
            // 视图数据展示
            data2View()
            // 弹幕初始化
            initDanmaku()
            // 开启下载服务
            DownloadService.launch(mContext, arrayListOf(clickVideo!!))
        } else {
            // 文件已经下载过了
            gotoCourseTrainingPage()
            // Closing here means going back from training does not return to this screen.
            finish()
        }
    }

    /**
     * train_id is read again from the intent instead of from trainId, but both come from the same
     * extra.
     */
    private fun gotoCourseTrainingPage() {
        CourseTrainingActivity.launch(mContext,
            planType,
            courseId,
            intent.getStringExtra("train_id"),
            clickVideo,
            planId)
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun downloadCourseEvent(event: SingleCourseDownloadCompleteEvent) {
        // Only a successful completion whose target path equals this video's path opens training,
        // so completions for other files are ignored.
        if (event.isSuccess
            && event.targetPath == getVideoPath(clickVideo?.videoUrl.toString()).absolutePath) {
            gotoCourseTrainingPage()
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun courseDownloadEvent(event: DownloadCourseEvent) {
        // When the download is complete, an error shows a toast and keeps the screen, while
        // success opens training. While it is still running, an error shows a toast, and otherwise
        // the bar takes current/total×100 after toInt, and the label reads, for example,
        // "20M/80M".
        if (event.isComplete) {
            // 下载完成
            if (event.isError) {
                ToastUtils.showToast(event.errorMsg)
            } else {
                gotoCourseTrainingPage()
                finish()
            }
        } else {
            // 下载进行中
            if (event.isError) {
                ToastUtils.showToast(event.errorMsg)
            } else {
                findViewById<ProgressBar>(R.id.pb_download_course).progress =
                    (event.currentProgress / event.totalProgress * 100).toInt()
                findViewById<TextView>(R.id.tv_download_show).text =
                    "${event.currentProgress}M/${event.totalProgress}M"
            }
        }
    }

    /**
     * Resolves the same movies-directory file that checkIfAllVideoDownload tests for existence.
     */
    private fun getVideoPath(videoUrl: String): File {
        val videoName = CommonUtils.getFileNameByUrl(videoUrl)
        val videoDir = getExternalFilesDir(Environment.DIRECTORY_MOVIES)
        return File(videoDir, videoName)
    }

    /**
     * For 5008 the name and the line "难度：<difficulty>   <formatted train count>人练过" come from the
     * cached course detail; for 5009 both labels are hidden.
     */
    private fun data2View() {
        when (planType) {
            5008 -> {
                findViewById<TextView>(R.id.tv_download_courseName).apply {
                    setVisible()
                    this.text = TempData.getCourseDetail()?.productName
                }
                findViewById<TextView>(R.id.tv_download_courseDescription).apply {
                    setVisible()
                    // 设置文本
                    text =
                        StringBuilder().append("难度：").append(TempData.getCourseDetail()?.difficulty)
                            .append("   ")
                            .append(CommonUtils.formatNum(TempData.getCourseDetail()?.trainNum))
                            .append("人练过").toString()
                }
            }
            5009 -> {
                findViewById<TextView>(R.id.tv_download_courseName).apply {
                    setInVisible()
                }
                findViewById<TextView>(R.id.tv_download_courseDescription).apply {
                    setInVisible()
                }
            }
        }
    }

    /**
     * 取消下载
     */
    private fun initListener() {
        // Only the confirm callback is passed, so dismissing the dialog keeps the download going.
        // Confirming posts the "single_coure_video" cancel event and then closes.
        findViewById<TextView>(R.id.tv_download_quit).setOnClickListener {
            // 确定放弃本次训练
            val dialogData = DialogData().apply {
                message = "确定放弃本次训练吗？"
            }
            showConfirmDialog(dialogData, {
                // 发送取消下载事件，并关闭界面
                DownloadCancelEvent("single_coure_video").post()
                finish()
            })
        }
    }

    /**
     * Called once from the danmaku view's prepared callback with page 1 and size 50. For 5008 an
     * empty or null courseId is replaced with "1", and for 5009 the planId is used. Success stores
     * the list and starts the drip, and errors are ignored.
     */
    private fun loadCommentList(page: Int, pageSize: Int) {
        when (planType) {
            5008 -> {
                val courseId = if (courseId.isNullOrEmpty()) "1" else courseId!!
                exerciseApi.selectOnlineCourseComment(courseId,
                    page.toString(),
                    pageSize.toString(),
                    SPUtils.getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({ response ->
                        if (response.isSuccess) {
                            commentList = response.data
                            sendDanmaku()
                        }
                    }, {})
            }
            5009 -> {
                exerciseApi.selectPlanComment(planId!!,
                    page.toString(),
                    pageSize.toString(),
                    SPUtils.getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({ response ->
                        if (response.isSuccess) {
                            commentPackageList = response.data
                            sendDanmaku()
                        }
                    }, {})
            }
        }
    }

    /**
     * Runs one tick: if the activity is not finishing, it shows the comment at index from the
     * non-empty list, advances index, and lets sendDanmaku decide whether to schedule the next
     * tick.
     */
    val function: () -> Unit = {
        if (!isFinishing) {
            if (!commentList.isNullOrEmpty()) {
                val item = commentList!![index++]
                addDanmaKuShowTextAndImage(item.content, item.avatar)
            }

            if (!commentPackageList.isNullOrEmpty()) {
                val item = commentPackageList!![index++]
                addDanmaKuShowTextAndImage(item.content, item.avatar)
            }
            sendDanmaku()
        }
    }

    /**
     * A single instance, so removeCallbacks in sendDanmaku and release cancel exactly the pending
     * post.
     */
    private val functionRunnable = Runnable { function() }

    /**
     * Stops when both lists are empty or index has passed the end of the non-empty list; otherwise
     * it queues the next tick in 800 ms. With 50 comments, indexes 0 to 49 are shown about 800 ms
     * apart, and at index 50 the loop ends after roughly 40 seconds.
     */
    private fun sendDanmaku() {
        if (commentList.isNullOrEmpty() && commentPackageList.isNullOrEmpty()) {
            return
        }

        if (!commentList.isNullOrEmpty() && index >= commentList!!.size) {
            window.decorView.removeCallbacks(functionRunnable)
            return
        }

        if (!commentPackageList.isNullOrEmpty() && index >= commentPackageList!!.size) {
            window.decorView.removeCallbacks(functionRunnable)
            return
        }

        window.decorView.postDelayed(functionRunnable, 800)
    }

    /**
     * 弹幕初始化
     */
    private fun initDanmaku() {
        // Initializes the global ImageLoader singleton with a 2 MB LRU memory cache; release
        // destroys it again.
        val config: ImageLoaderConfiguration =
            ImageLoaderConfiguration.Builder(this).memoryCache(LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13).build()
        ImageLoader.getInstance().init(config)

        // 设置最大显示行数
        val maxLinesPair = HashMap<Int, Int>()
        // Scrolling right-to-left danmaku are limited to 5 rows.
        maxLinesPair[BaseDanmaku.TYPE_SCROLL_RL] = 5 // 滚动弹幕最大显示5行
        // 设置是否禁止重叠
        val overlappingEnablePair = HashMap<Int, Boolean>()
        // Overlap prevention is turned on for scrolling and top-fixed danmaku.
        overlappingEnablePair[BaseDanmaku.TYPE_SCROLL_RL] = true
        overlappingEnablePair[BaseDanmaku.TYPE_FIX_TOP] = true
        mDanmakuView = findViewById<View>(R.id.sv_danmaku) as IDanmakuView
        danmakuContext = DanmakuContext.create()

        danmakuContext.setDanmakuBold(true)
            .setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3f)
            // 关闭重复弹幕的合并
            .setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f)
            // 设置弹幕缩放级别
            .setScaleTextSize(1.2f)
            // 设置弹幕样式
            .setCacheStuffer(viewCacheStuffer, null)
            // 设置最大显示行数
            .setMaximumLines(maxLinesPair)
            // 设置防弹幕重叠
            .preventOverlapping(overlappingEnablePair)
        if (mDanmakuView != null) {
            // 设置解析器
            mParser = object : BaseDanmakuParser() {
                override fun parse(): Danmakus {
                    // 只用来自定义弹幕布局，所以返回个空，弹幕通过addDanmaku方法添加
                    return Danmakus()
                }
            }

            mDanmakuView?.setCallback(object : DrawHandler.Callback {

                override fun updateTimer(timer: DanmakuTimer) {
                }

                override fun drawingFinished() {}

                override fun danmakuShown(danmaku: BaseDanmaku) {
                }

                // Comments are requested only after the view starts, which is why
                // addDanmaKuShowTextAndImage can rely on mDanmakuView and its currentTime.
                override fun prepared() {
                    mDanmakuView?.start()
                    loadCommentList(1, 50)
                }
            })

            // 准备弹幕：传入解析器和配置
            mDanmakuView?.prepare(mParser, danmakuContext)

            // 隐藏帧率
            mDanmakuView?.showFPS(false)

            // 开启绘图缓存
            mDanmakuView?.enableDanmakuDrawingCache(true)
        }

    }

    /**
     * Each comment becomes a priority-1 scrolling danmaku, set to appear 500 ms after the view's
     * current time. Its tag is a MyImageWare for the avatar, which is an empty string when the
     * avatar is null, and its shadow color is 0.
     */
    private fun addDanmaKuShowTextAndImage(content: String, imgUrl: String?) {
        val danmaku =
            danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL,
                danmakuContext) // TYPE_SCROLL_RL表示从右向左滚动的弹幕
        danmaku.text = content
        danmaku.setTag(MyImageWare(imgUrl ?: "",
            danmaku, mIconWidth, mIconWidth, mDanmakuView!!)) // 图片的地址
        danmaku.priority = 1 // 一定会显示, 一般用于本机发送的弹幕

        danmaku.time = (mDanmakuView?.currentTime!! + 500) // 显示时间比当前时间晚500毫秒
        danmaku.textShadowColor = 0
        mDanmakuView!!.addDanmaku(danmaku) // 把弹幕添加到弹幕屏幕中
    }

    /**
     * 自定义弹幕布局
     */
    private val viewCacheStuffer = object : ViewCacheStuffer<MyViewHolder>() {

        override fun onCreateViewHolder(viewType: Int): MyViewHolder {
            val view = View.inflate(applicationContext, R.layout.layout_view_danmaku, null)

            return MyViewHolder(view)
        }

        override fun onBindViewHolder(viewType: Int,
                                      viewHolder: MyViewHolder?,
                                      danmaku: BaseDanmaku?,
                                      displayerConfig: AndroidDisplayer.DisplayerConfig?,
                                      paint: TextPaint?) {
            viewHolder?.mText?.text = danmaku?.text

            // The bitmap stays null until MyImageWare.setImageBitmap runs, and that method asks
            // the view to redraw this danmaku with the image.
            val bitmap = (danmaku?.tag as MyImageWare?)?.bitmap
            if (bitmap != null) {
                viewHolder?.mIcon?.setImageBitmap(bitmap)
            } else {
                viewHolder?.mIcon?.setImageResource(R.drawable.svg_default_avatar)
            }
        }

        // Cancels any pending avatar load for the danmaku and drops its tag, so the ware and
        // bitmap are no longer held.
        override fun releaseResource(danmaku: BaseDanmaku?) {
            super.releaseResource(danmaku)
            (danmaku?.tag as MyImageWare?)?.let {
                ImageLoader.getInstance().cancelDisplayTask(it)
            }
            danmaku?.setTag(null)
        }

        // Timed-out danmaku are skipped. An untagged danmaku gets a ware for imgUrl1, then the
        // image load starts into the ware, which delivers the result back through setImageBitmap.
        override fun prepare(danmaku: BaseDanmaku?, fromWorkerThread: Boolean) {
            super.prepare(danmaku, fromWorkerThread)

            if (danmaku?.isTimeOut == true) {
                return
            }

            var imageWare = danmaku?.tag as MyImageWare?
            if (imageWare == null) { // FIXME 这里只是简单样例，其实该在 Span 初始化时就准备好了
                imageWare = MyImageWare(imgUrl1, danmaku, mIconWidth, mIconWidth, mDanmakuView)
                danmaku?.setTag(imageWare)
            }
            ImageLoader.getInstance().displayImage(imageWare.getImageUri(), imageWare)
        }
    }

    /**
     * A view-less ImageLoader target that keeps the loaded bitmap for one danmaku and holds the
     * danmaku view only through a weak reference.
     */
    class MyImageWare(imageUri: String,
                      var danmaku: BaseDanmaku?,
                      width: Int,
                      height: Int,
                      danmakuView: IDanmakuView?) :
        NonViewAware(imageUri, ImageSize(width, height), ViewScaleType.FIT_INSIDE) {
        var bitmap: Bitmap? = null
        private var id: Int = 0
        private var danmakuViewRef: WeakReference<IDanmakuView>? = null
        var start: Long = 0

        /**
         * A null danmaku makes the constructor throw. Otherwise the id comes from the danmaku's
         * hashCode, so loader tasks are keyed per danmaku.
         */
        init {
            if (danmaku == null) {
                throw IllegalArgumentException("danmaku may not be null")
            }
            id = danmaku!!.hashCode()
            danmakuViewRef = WeakReference<IDanmakuView>(danmakuView)
            start = SystemClock.uptimeMillis()
        }

        override fun getId(): Int {
            return id
        }

        fun getImageUri(): String {
            return this.imageUri
        }

        override fun setImageDrawable(drawable: Drawable): Boolean {
            return super.setImageDrawable(drawable)
        }

        /**
         * Stores the bitmap and redraws the danmaku if the view is still reachable; it reports
         * true even when the view is gone.
         */
        override fun setImageBitmap(bitmap: Bitmap): Boolean {
            this.bitmap = bitmap
            val view: IDanmakuView? = danmakuViewRef!!.get()
            view?.invalidateDanmaku(danmaku, true)
            return true
        }
    }

    /**
     * Looks up the icon and text views once per inflated item.
     */
    class MyViewHolder(itemView: View) :
        ViewCacheStuffer.ViewHolder(itemView) {
        val mIcon: ImageView = itemView.findViewById(R.id.icon)
        val mText: TextView = itemView.findViewById(R.id.text)
    }


    /**
     * Pauses only a prepared view; onResume resumes only one that is both prepared and paused.
     */
    override fun onPause() {
        super.onPause()
        mDanmakuView?.run {
            if (isPrepared) {
                pause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mDanmakuView?.run {
            if (isPrepared && isPaused) {
                resume()
            }
        }
    }

    /**
     * The pending tick is removed before the view is released, so no comment is added to a
     * released view. Exceptions from destroying the loader are swallowed.
     */
    override fun release() {
        super.release()
        window.decorView.removeCallbacks(functionRunnable)
        if (mDanmakuView != null) {
            // dont forget release!
            mDanmakuView!!.release()
            mDanmakuView = null
        }
        try {
            ImageLoader.getInstance().destroy()
        } catch (e: Exception) {

        }
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    /**
     * Back only takes effect on confirm: that posts the cancel event and then runs the default
     * back handling, while dismissing leaves the screen and download as they are.
     */
    override fun onBackPressedSupport() {
        // 监听返回按钮事件，弹出取消下载确认
        val dialogData = DialogData().apply {
            message = "正在下载课程视频，确认退出吗？"
        }
        showConfirmDialog(dialogData, {
            // 发送取消下载事件，并关闭界面
            DownloadCancelEvent("single_coure_video").post()
            super.onBackPressedSupport()
        })
    }

}
