/*
 * Shows one day of an exercise plan: a title naming the day's position in the plan's date list,
 * its month and day and its weekday, and a list of that day's courses fetched by plan id and date.
 * getInstance fills both the fields and the arguments. initViews re-reads the arguments, builds
 * the title and list, and wires the adapter callbacks; requestCourseData is public and fills the
 * list on a successful response. Tapping a course video opens a player or a course page and, for a
 * course with state 0, reports it finished a second later. Tapping a note opens the note screen
 * with the course as JSON, and the edited note comes back through onActivityResult onto the
 * remembered course.
 */
package com.ixnoro.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ixnoro.R
import com.ixnoro.adapter.HHCAIPlanDetailAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.HHCAIPlanCourseMapModel
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.HHCVideoViewerActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.aiexercise.HHCAIExercisePlanNoteActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.picselector.SpacesItemDecoration
import com.ixnoro.widget.EmptyView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 训练计划细节页面
 */
class HHCAIExercisePlanDetailFragment : BaseFragment<IBasePresenter>() {

    companion object {
        /**
         * dateSection may be null; it is copied into an ArrayList because
         * Bundle.putStringArrayList only accepts ArrayList.
         */
        fun getInstance(
            planId: Int,
            dateSection: List<String>?,
            currentDate: String,
            isShowCourse: Boolean
        ): HHCAIExercisePlanDetailFragment {

            // The arguments are stored in fields and also in the bundle, so they can be restored
            // when the fragment is recreated.
            val fragment = HHCAIExercisePlanDetailFragment()
            val bundle = Bundle()
            bundle.putInt("ai_plan_id", planId)
            bundle.putStringArrayList("ai_plan_date_section", dateSection?.let { ArrayList(it) })
            bundle.putString("ai_plan_current_date", currentDate)
            bundle.putBoolean("ai_plan_show_course", isShowCourse)
            fragment.arrayDate = dateSection
            fragment.mCurrentDate = currentDate
            fragment.mIsShowCourse = isShowCourse
            fragment.mPlanId = planId
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mIsShowCourse: Boolean = false
    private var mCurrentDate: String? = null
    private var arrayDate: List<String>? = null
    /**
     * The one adapter instance is created on first use and shared by initViews, setPlanState and
     * both request callbacks.
     */
    private val mAdapter: HHCAIPlanDetailAdapter by lazy { HHCAIPlanDetailAdapter() }
    private var mPlanId = 0
    private var arrayCourse: ArrayList<HHCAIPlanCourseMapModel>? = null
    val exerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_fragment_aiexercise_plan
    }

    override fun initInjector() {
    }

    override fun initViews(savedInstanceState: Bundle?) {

        // Arguments overwrite the fields only when the current-date key is present, which
        // getInstance always writes.
        arguments?.let {
            if (it.containsKey("ai_plan_current_date")) {
                mPlanId = it.getInt("ai_plan_id")
                arrayDate = it.getStringArrayList("ai_plan_date_section")
                mCurrentDate = it.getString("ai_plan_current_date")
                mIsShowCourse = it.getBoolean("ai_plan_show_course")
            }
        }

        var mouth = ""

        // mCurrentDate must be non-null here or the !! throws; a value of three dash-separated
        // parts A-B-C gives B月C日, while fewer parts leave mouth empty.
        if (mCurrentDate!!.contains("-")) {
            val split = mCurrentDate!!.split("-")
            if (split.size > 2) {
                mouth = split[1] + "月" + split[2] + "日"
            }
        }
        val weekDay = CalendarUtil.getWeekDay(mCurrentDate)

        // 1-based position of the last matching date, 0 if none matches
        var num = 0
        var count = 0
        // arrayDate must be non-null; with dates [d1, d2, d3] and current date d2, count is 2 at
        // the match, so the title reads 第2天.
        for (index in arrayDate!!) {
            count++

            if (index == mCurrentDate) {
                num = count
            }
        }

        requireView().findViewById<TextView>(R.id.tv_aiplan_detail_title).text =
            "第" + num + "天 " + mouth + " " + weekDay

        val view = requireView().findViewById<RecyclerView>(R.id.rv_ai_plan_detail)

        view.layoutManager = LinearLayoutManager(mContext)
        view.adapter = mAdapter
        view.addItemDecoration(SpacesItemDecoration(10))
        mAdapter.setList(arrayCourse as Collection<HHCAIPlanCourseMapModel>?)
        // The empty view is shown whenever the adapter's list is empty, marking a rest day.
        var emptyView = EmptyView(mContext)
        emptyView.setText("今天是休息日,喵~")
        mAdapter.setEmptyView(emptyView)

        initListener()
    }

    override fun updateViews(isRefresh: Boolean) {
    }


    private fun initListener() {
        mAdapter.setOnItemClickListener(OnItemClickListener { adapter1, view, position ->

        })

        // course_type 1 opens the video player with the url and cover, 2 opens the course detail
        // page, and any other value opens nothing; the finish request depends only on state.
        mAdapter.onVideoClick = { position, item ->

            if (item.course_type == 1) {

                HHCVideoViewerActivity.launch(
                    mContext,
                    item.url,
                    item.cover
                )
            } else if (item.course_type == 2) {
                OnlineFitnessCourseDetailActivity.launch(mContext, item.courseId.toString())

            }
            if (item.state == 0) {
                // The Handler posts to the main looper, so the finish request starts one second
                // after the screen is launched.
                val mHandler = Handler(Looper.getMainLooper())
                mHandler.postDelayed(Runnable {
                    requestTrainFinishData(item, position)
                }, 1000L)
            }
        }

        // The tapped course is kept in courseModel so that the note returned to onActivityResult
        // under request code 273 can be written onto it.
        mAdapter.onNoteClick = { position, item ->

            courseModel = item

            val intent = Intent(
                mContext,
                HHCAIExercisePlanNoteActivity::class.java
            )
            intent.putExtra("ai_plan_note_model", GsonUtil.toJson(item))
            startActivityForResult(intent, 273)
        }

        // A course whose isCanTrain is false only shows a toast; a tap on a trainable course does
        // nothing further here.
        mAdapter.setOnItemClickListener(OnItemClickListener { adapter, view, position ->
            val status = adapter.getItem(position)
            val courseModel = status as HHCAIPlanCourseMapModel
            if (!courseModel.isCanTrain) {
                ToastUtils.showToast("此课程未到训练日期")
                return@OnItemClickListener
            }

        })


    }

    /**
     * 是否显示计划结束
     */
    fun setPlanState(isEnd: Boolean) {
        // Only true has an effect: the list is cleared and the empty view shows the plan-ended
        // text, while false leaves the current list as is.
        if (isEnd) {
            mAdapter.setList(arrayListOf())
            val emptyView = EmptyView(mContext)
            emptyView.setText("训练计划已结束")
            mAdapter.setEmptyView(emptyView)
        }
    }

    private var isLoad = false
    private var courseModel: HHCAIPlanCourseMapModel? = null
    fun requestCourseData() {

        // The request runs at most once per fragment instance, because isLoad is set before the
        // call and cleared only if the call fails.
        if (isLoad) {
            return
        }

        isLoad = true

        // Every course from this request gets the same isCanTrain flag, which is false when
        // comparing today's date with the plan date gives a negative result.
        var isTrainState = true
        val compareDates = CalendarUtil.compareDates(CalendarUtil.getDate(), mCurrentDate)
        if (compareDates < 0) {
            isTrainState = false

        }

        exerciseApi.getSportPlanByDate(mPlanId.toString(), mCurrentDate!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({

                if (it.isSuccess) {
                    // On success data must be non-null or the !! throws.
                    for (item in it.data!!) {
                        item.isCanTrain = isTrainState
                    }

                    mAdapter.setList(it.data)

                    // A day with no courses also hides the date row and the detail card, not just
                    // the list.
                    if (it.data!!.size == 0) {

                        requireView().findViewById<LinearLayout>(R.id.ll_aiexercise_date).visibility =
                            View.GONE
                        requireView().findViewById<CardView>(R.id.cv_aiexercise_detail).visibility =
                            View.GONE
                    }


                } else {
                    // Clearing isLoad on a failed response or an error lets a later call retry the
                    // request.
                    isLoad = false
                    ToastUtils.showToast(it.messages)
                }

            }, {
                isLoad = false
                ToastUtils.showToast("加载失败,请重试")
            })

    }

    /**
     * Reports the course finished for the current user by its planDetailId; on success state
     * becomes 1, so a later video tap skips this request, and only that row is redrawn.
     */
    private fun requestTrainFinishData(item: HHCAIPlanCourseMapModel, position: Int) {

        exerciseApi.finishSportPlanById(
            item.planDetailId.toString(), SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {

                    item.state = 1
                    mAdapter.notifyItemChanged(position)


                } else {

                    println("12313123")

                }

            }, {
                println("12313123")
            })
    }

    /**
     * Request code 273 pairs with the note screen launched above.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request 273 with RESULT_OK is handled; data must then be non-null, the note is
        // copied only when the extra exists, and nothing is stored if courseModel is still null.
        if (requestCode == 273) {
            if (resultCode == Activity.RESULT_OK) {
                val hasExtra = data!!.hasExtra("note")
                if (hasExtra) {
                    val note = data.getStringExtra("note")!!

                    courseModel?.notes = note

                }

            }
        }
    }

}
