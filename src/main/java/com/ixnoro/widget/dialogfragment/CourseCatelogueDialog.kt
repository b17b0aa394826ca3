/*
 * Presents the course catalogue of one OnlineCourseDetail as a list in a dialog, laid out either
 * with the base dialog's gravity, animation and width (VERTICAL) or as a right-side panel for any
 * other orientation. initView sets the title and close icon, then initAdapter registers one binder
 * per entity class and fills the list from
 * OnlineFitnessCourseDetailActivity.setSingleCourseLockStatus. Callers learn about the result
 * through two optional callbacks: courseSelectedBlock receives the Video that was picked, and
 * dismissBlock runs when the dialog closes.
 */
package com.ixnoro.widget.dialogfragment

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.ixnoro.R
import com.ixnoro.adapter.onlinecourse.CoursePartImageTextDetailBinder
import com.ixnoro.adapter.onlinecourse.CourseRelaxImageTextDetailBinder
import com.ixnoro.adapter.onlinecourse.CourseVideoImageTextDetailBinder
import com.ixnoro.entity.CourseRelax
import com.ixnoro.entity.CourseVideo
import com.ixnoro.entity.OnlineCourseDetail
import com.ixnoro.entity.Video
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.itemdecoration.CommonItemDecoration

/**
 * @desc： 课程目录dialog
 * @param [orientation] 默认竖屏
 */
class CourseCatelogueDialog(var orientation: Int = RecyclerView.VERTICAL, var courseDetail: OnlineCourseDetail? = null) :
    BaseDialogFragment() {

    /**
     * 课程目录
     */
    private val courseSubsectionAdapter by lazy { BaseBinderAdapter() }

    /**
     * Receives the tapped Video only when it is unlocked; if no block is set, a selection just
     * dismisses the dialog.
     */
    private var courseSelectedBlock: ((Video) -> Unit)? = null
    /**
     * Invoked from onDismiss, so it runs after the close icon and after a selection alike.
     */
    private var dismissBlock: (() -> Unit)? = null

    fun setDismissBlock(block: (() -> Unit)?) {
        dismissBlock = block
    }

    fun setCourseSelectedBlock(block: ((Video) -> Unit)?) {
        courseSelectedBlock = block
    }

    override fun getLayoutRes(): Int = R.layout.dialog_rv

    override fun initView(view: View) {
        super.initView(view)

        requireView().findViewById<TextView>(R.id.tv_rvDialog_title).text = "课程目录"
        requireView().findViewById<ImageView>(R.id.iv_course_catelogue_close).setOnClickListener {
            dismiss()
        }


        initAdapter()
    }

    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.rv_course_catelogue).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(CommonItemDecoration(ContextCompat.getColor(mContext,R.color.transparent),resources.getDimension(R.dimen.dp_10).toInt(),resources.getDimension(R.dimen.dp_29).toInt(),true,true))
        }.run {
            courseSubsectionAdapter.apply {
                // Binders are matched by the item's runtime class, so Video, CourseVideo and
                // CourseRelax rows each get their own layout and diff callback.
                addItemBinder(Video::class.java, CourseVideoImageTextDetailBinder(), CourseVideoImageTextDetailBinder.Differ())
                addItemBinder(CourseVideo::class.java, CoursePartImageTextDetailBinder(), CoursePartImageTextDetailBinder.Differ())
                addItemBinder(CourseRelax::class.java, CourseRelaxImageTextDetailBinder(), CourseRelaxImageTextDetailBinder.Differ())
                // Inside the adapter's apply, `adapter` resolves to the RecyclerView property from
                // the outer run receiver, while `this` is the BaseBinderAdapter, so this line
                // attaches the adapter to the list.
                adapter = this
                // Both the rows and each Video's isLock flag come from setSingleCourseLockStatus,
                // which here may receive null because courseDetail defaults to null.
                setList(OnlineFitnessCourseDetailActivity.setSingleCourseLockStatus(courseDetail))
                setOnItemClickListener { _, _, position ->
                    val item = courseSubsectionAdapter.getItem(position)
                    // Only Video rows react to taps; CourseVideo and CourseRelax rows are ignored.
                    if (item is Video) {
                        // A locked video shows a toast and finishes the hosting activity instead
                        // of selecting, and the selection callback is not called.
                        if (item.isLock) {
                            ToastUtils.showToast("请先开通线上会员后继续训练")
                            mActivity.finish()
                        }else {
                            courseSelectedBlock?.invoke(item)
                            dismiss()
                        }
                    }
                }
            }
        }
    }

    /**
     * All four layout overrides branch on the same test: VERTICAL defers to the base dialog, and
     * any other value, such as RecyclerView.HORIZONTAL, gives a right-anchored panel.
     */
    override fun getGravity(): Int {
        return if (orientation == RecyclerView.VERTICAL) {
            super.getGravity()
        } else {
            Gravity.RIGHT
        }
    }


    override fun getAnimation(): Int {
        return if (orientation == RecyclerView.VERTICAL) {
            super.getAnimation()
        } else {
            R.style.DialogAnimation_rightIn_right_out
        }
    }

    override fun getWidth(): Int {
        return if (orientation == RecyclerView.VERTICAL) {
            super.getWidth()
        } else {
            // Integer math multiplies first, so a real width of 1080 px gives 1080*2/5 = 432 px.
            DisplayUtils.realWidth() * 2 / 5
        }
    }

    override fun getHeight(): Int {
        return if (orientation == RecyclerView.VERTICAL) {
            (0.9.times(DisplayUtils.realHeight())).toInt()
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissBlock?.invoke()
    }


}
