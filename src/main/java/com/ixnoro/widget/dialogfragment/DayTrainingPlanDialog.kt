/*
 * Shows one day's exercise plan in a dialog 70% of the screen tall and lets the user give up that
 * day's plan. initView wires the list, builds the title from selectDate and sets up the quit icon,
 * then loadPlanForDay fetches the plan by user id and date into ExerciseTrainingPlanAdapter. Both
 * network calls run on the IO scheduler, deliver on the main thread and are bound to the lifecycle
 * of the hosting activity, which must therefore be a BaseActivity or the cast throws. A successful
 * quit posts QuitPlanEvent and closes the dialog.
 */
package com.ixnoro.widget.dialogfragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.ExerciseTrainingPlanAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.event.QuitPlanEvent
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.CoursePackageDetailActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import kotlinx.android.synthetic.main.dialog_day_training_plan.*

class DayTrainingPlanDialog(var selectDate: String) : BaseDialogFragment() {
    // Lazy, so the API service is only obtained on the first request.
    private val exerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }
    private val planAdapter: ExerciseTrainingPlanAdapter by lazy {
        ExerciseTrainingPlanAdapter()
    }

    override fun getLayoutRes(): Int = R.layout.dialog_day_training_plan

    override fun getHeight(): Int {
        // For example, a real screen height of 2000 px gives a 1400 px dialog.
        return (0.7.times(DisplayUtils.realHeight())).toInt()
    }

    override fun initView(view: View) {
        super.initView(view)
        initRv()
        mRootView?.findViewById<TextView>(R.id.tv_dialog_day_regular_trainning_title)?.text =
                selectDate.replace("-", "/") + "训练计划"
        mRootView?.findViewById<View>(R.id.iv_dialog_day_regular_trainning_quit)?.apply {
            setOnClickListener {
                // the fragment's own ext: this view's context is the dialog's theme wrapper, not the activity
                this@DayTrainingPlanDialog.showConfirmDialog(data = DialogData().apply {
                    setMessage("确认放弃该天的训练吗？")
                }, positive = {
                    quitTrainingPlan()
                })
            }
        }

        mRootView?.findViewById<View>(R.id.tv_dialog_day_regular_training_lookReport)
                ?.apply {
                    setOnClickListener {
                    }
                }
        loadPlanForDay()
        // Formatting today to yyyy-MM-dd and parsing it back drops the time of day, so it is
        // compared with selectDate as a date.
        val today = DateFormatUtils.long2Str(Calendar.getInstance().timeInMillis, "yyyy-MM-dd")
        // Past days can no longer be given up
        if (DateFormatUtils.str2Long(selectDate, "yyyy-MM-dd") < DateFormatUtils.str2Long(today, "yyyy-MM-dd")) {
            // Today is not earlier than today, so the current day and future days keep the quit
            // icon.
            iv_dialog_day_regular_trainning_quit.setInVisible()
        } else {
            iv_dialog_day_regular_trainning_quit.setVisible()
        }

    }


    fun quitTrainingPlan() {
        // This endpoint takes the date first and the user id second, the reverse order of
        // selectSportPlanByDate.
        exerciseApi.cancleSportPlanByDate(selectDate, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                // A failure reported by the server and a transport error end in the same failure
                // toast, and the dialog stays open in both cases.
                if (it.isSuccess) {
                    ToastUtils.showToast("放弃成功")
                    // Posted only on success, so subscribers hear about the dropped plan just
                    // before the dialog closes.
                    QuitPlanEvent().post()
                    dismiss()
                } else {
                    ToastUtils.showToast("放弃失败")
                }
            }, {
                ToastUtils.showToast("放弃失败")
            })
    }

    private fun initRv() {
        mRootView?.findViewById<RecyclerView>(R.id.rv_dialog_day_regular_training)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = planAdapter
        }
        // The empty layout is what the list shows while the adapter holds no items.
        planAdapter.setEmptyView(R.layout.empty_no_data)
        planAdapter.setOnItemClickListener { _, _, position ->
            val item = planAdapter.getItem(position)
            // The item's type code picks where to go: 5008 opens the online course detail, 5009
            // opens the course package detail, and any other code does nothing.
            if (item.productTypeId == 5008) {
                OnlineFitnessCourseDetailActivity.launch(mContext, item.id)
            } else if (item.productTypeId == 5009) {
                CoursePackageDetailActivity.launch(mContext, item.id)
            }
        }
    }

    private fun loadPlanForDay() {
        val userId = SPUtils.getUserId()
        exerciseApi.selectSportPlanByDate(userId, selectDate)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    // Only onlineByDate is shown; a response that is not a success leaves the list
                    // unchanged.
                    planAdapter.setList(it.data.onlineByDate)
                }
            }, {
            })
    }
}
