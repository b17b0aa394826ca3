/*
 * Host screen for playing a course's training videos. Before the layout is set, it builds the
 * video list from the plan type: 5008 uses the cached course detail, and 5009 wraps the clicked
 * video alone. It closes itself when that list is empty. Otherwise it locks the orientation to
 * landscape or portrait from the clicked video's local resolution. initViews then installs
 * CourseTrainingFragment with that orientation. The progress bar follows TrainingProgressEvent
 * posts on the main thread, and back presses are sent out as a BackPressedEvent instead of the
 * default handling.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.widget.ProgressBar
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.CourseVideo
import com.ixnoro.entity.Video
import com.ixnoro.event.BackPressedEvent
import com.ixnoro.event.TrainingProgressEvent
import com.ixnoro.fragments.CourseTrainingFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.KTUtils
import com.ixnoro.utils.LogUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import me.yokeyword.fragmentation.ISupportFragment
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 训练中的课程
 *
 */
class CourseTrainingActivity : BaseActivity<IBasePresenter>() {
    override fun initInjector() {

    }

    /**
     * Registration is needed for trainingProgressEvent to receive progress posts.
     */
    override fun isRegistEventBus(): Boolean {
        return true

    }

    override fun beforeSetContentView() {
        super.beforeSetContentView()
        val planType = intent.getIntExtra("plan_type", 5008)
        // Callers must pass a video extra whatever the plan type; the !! throws when it is absent.
        val clickVideo:Video = intent.getParcelableExtra<Video>("video")!!
        // Only plan types 5008 and 5009 assign the lateinit courseList, which the empty check
        // reads next.
        when (planType) {
            5008 ->{
                // A missing cached course detail, or one with no videos, becomes an empty list and
                // ends the screen below.
                courseList = TempData.getCourseDetail()?.courseVideo ?: arrayListOf()
            }
            5009 ->{
                courseList = arrayListOf()
                courseList.add(CourseVideo(-1,"", arrayListOf(clickVideo)))
            }
        }
        // Returning after finish skips the orientation lock, because there is nothing to play.
        if (courseList .isEmpty()){
            ToastUtils.showToast("暂无课程视频")
            finish()
            return
        }
        val localVideoResolution =
            KTUtils.getLocalVideoResolution(KTUtils.getAbsolutePathFromUrl(clickVideo.videoUrl).toString())
        val width = localVideoResolution["width"] ?: 0
        val height = localVideoResolution["height"] ?: 0
        LogUtils.i("当前视频宽高：$width,$height")
        // The comparison is strict: 1920x1080 gives landscape, while a square video, or one whose
        // size map lacks the keys (both 0), stays portrait.
        currentOrientation = if (width >height){
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }else{
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // This is set before the content view, so the screen opens directly in the chosen
        // orientation; currentOrientation is also passed on to the fragment.
        requestedOrientation = currentOrientation
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            //横屏
            LogUtils.i("onConfigurationChanged:横屏")
        } else {
            //竖屏
            LogUtils.i("onConfigurationChanged:竖屏")
        }

    }
    /** 当前手机方向　横屏or竖屏**/
    private var currentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    private lateinit var courseList: ArrayList<CourseVideo>
    private lateinit var pvTraining: ProgressBar

    override fun attachLayoutRes(): Int {
        return R.layout.activity_course_training
    }

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.setColor(this, Color.BLACK)
        initUI()
    }

    private fun initUI() {
        pvTraining = findViewById(R.id.pb_course_training)

        // When no CourseTrainingFragment exists yet it becomes the root in the container.
        // Otherwise a new instance is started in SINGLETASK mode, which reuses the one already in
        // the stack instead of stacking a copy.
        if (findFragment(CourseTrainingFragment::class.java) == null) {
            loadRootFragment(
                R.id.fl_courseTraining_container,
                CourseTrainingFragment.newInstance(currentOrientation)
            )
        } else {
            start(CourseTrainingFragment.newInstance(currentOrientation), ISupportFragment.SINGLETASK)
        }
    }

    @Subscribe(
        threadMode = ThreadMode.MAIN,
        sticky = false
    )
    fun trainingProgressEvent(progressEvent: TrainingProgressEvent) {
        // pvTraining is assigned in initUI, so events are handled only after the views are set up.
        pvTraining.progress = progressEvent.progress
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

    }

    companion object {
        /**
         * Of these extras, beforeSetContentView reads plan_type and video; clickVideo defaults to
         * null but must be given for the screen to open.
         */
        fun launch(context: Context, planType:Int , courseId :String? =null , trainId :String? = null ,
                   clickVideo: Video?= null ,  planId :String? = null) {
            val intent = Intent(context, CourseTrainingActivity::class.java)
            intent.putExtra("course_id",courseId)
            intent.putExtra("train_id",trainId)
            intent.putExtra("video",clickVideo)
            intent.putExtra("plan_id",planId)
            intent.putExtra("plan_type",planType)
            context.startActivity(intent)
        }
    }

    override fun onBackPressedSupport() {
        // super is not called, so the back press does not close the screen itself; whatever
        // handles BackPressedEvent decides what happens.
        BackPressedEvent().post()
    }

    override fun updateViews(isRefresh: Boolean) {

    }
}
