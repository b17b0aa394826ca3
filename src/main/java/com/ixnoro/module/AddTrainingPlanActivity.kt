/*
 * Lets the user pick training days on the month calendar inherited from LookTrainingPlanActivity
 * and submits them as a sport plan. The selection lives in each DayBean's isSelected flag inside
 * calendarAdapter.data, while selectedNum mirrors the count so the save button and the
 * selected-days label can update without rescanning. Every path that changes selection (day taps,
 * the per-month clear, the regular-training dialog) must keep the flags and the counter in step.
 * data2view decides which days can be picked, the tap rules depend on planType, and savePlan reads
 * the flags back and posts them through exerciseApi.
 */
package com.ixnoro.module

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixnoro.R
import com.ixnoro.entity.DayBean
import com.ixnoro.event.AddPlanEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.DateHelper
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.dialogfragment.AddRegularTrainingPlanDialog
import com.ixnoro.widget.popup.MessagePopup
import com.lxj.xpopup.XPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddTrainingPlanActivity : LookTrainingPlanActivity() {

    /**
     * Changed by one on each toggle, reduced by the cleared count on a month clear, and
     * overwritten with the dialog's result size; it is never recounted from the adapter data.
     */
    var selectedNum = 0 //选中的日期数量
    /**
     * For plan type 5009 this is both a hard cap on selection and the minimum needed to save; it
     * is 0 when the intent has no extra.
     */
    var targetDateNum = 0 //目标选中的数量
    /**
     * Read from the "plan_type" extra, defaulting to 5008; only 5008 and 5009 get selection rules
     * below.
     */
    private var planType = -1
    private var courseId: String? = null
    private var planId: String? = null
    override fun initViews() {
        super.initViews()
        val addExercisePlanLayout = findViewById<LinearLayout>(R.id.ll_add_exercise_plan)
        addExercisePlanLayout.setVisible()
        calendarAdapter.isShowClearButton(true)
        planType = intent.getIntExtra("plan_type", 5008)
        courseId = intent.getStringExtra("course_id")
        planId = intent.getStringExtra("plan_id")
        targetDateNum = intent.getIntExtra("target_date_num", 0)
        val mTitle = findViewById<TextView>(R.id.tv_default_toolbar_title)
        mTitle.text = "加入运动计划"
        /**
         * 按钮：规律训练 自动筛选日期
         */
        val button = findViewById<ImageView>(R.id.iv_default_toolbar_right)
        button.setInVisible()
        val addTrainingPlan = findViewById<TextView>(R.id.tv_default_toolbar_right)
        addTrainingPlan.paint.isFakeBoldText = true
        addTrainingPlan.text = "规律训练"
        addTrainingPlan.setOnClickListener {
            val addRegularTrainingPlanDialog =
                AddRegularTrainingPlanDialog(calendarAdapter.data, planType, targetDateNum)
            // The dialog returns dates as yyyy-MM-dd strings, and each day's flag is set by
            // membership in that list. Days picked by hand but absent from the list are therefore
            // deselected, and selectedNum is replaced by the list size. Save is enabled once the
            // size reaches targetDateNum, whatever the plan type.
            addRegularTrainingPlanDialog.setDateSelectCallback { dates ->
                selectedNum = dates.size
                findViewById<TextView>(R.id.tv_add_exercise_plan_save).isEnabled = selectedNum >= targetDateNum
                findViewById<TextView>(R.id.tv_add_exercise_plan_selectedDate).text = "已选择" + selectedNum + "个运动日"
                for (monthBean in calendarAdapter.data) {
                    for (dayBean in monthBean.dayList) {
                        dayBean.isSelected = dates.contains(
                            DateFormatUtils.long2Str(
                                dayBean.timeStamp,
                                "yyyy-MM-dd"
                            )
                        )
                    }
                }
                calendarAdapter.notifyDataSetChanged()
            }
            addRegularTrainingPlanDialog.show(
                mActivity as FragmentActivity,
                "regular_training"
            )
        }
        val adviceDay = findViewById<TextView>(R.id.tv_add_exercise_plan_advice)
        adviceDay.text = "该课程建议设定" + targetDateNum + "个运动日"
        // The advice text is hidden for 5008 and shown for 5009; other types keep the layout's
        // default visibility.
        if (planType == 5008) {
            adviceDay.setGone()
        } else if (planType == 5009) {
            adviceDay.setVisible()
        }
        showFastSetting()
    }

    //快捷设置训练计划提示弹窗，SP未记录点击时显示
    private fun showFastSetting() {
        // The flag is stored before the popup appears, so the hint shows at most once per stored
        // preferences, even if the screen closes early.
        if (!SPUtils.get("is_click_fast_setting", false)!!) {
            SPUtils.put("is_click_fast_setting", true)
            val popup = XPopup.Builder(mContext)
                .isDestroyOnDismiss(true)
                .atView(findViewById<View>(R.id.tv_default_toolbar_right))
                .offsetY(-DisplayUtils.dp2px(8f))
                .hasShadowBg(false)
                .asCustom(MessagePopup(mContext, "点这里，快捷设置训练计划"))
                .show()
            // The popup closes itself after 5 s; the isFinishing check skips dismissing when the
            // activity is already going away.
            window.decorView.postDelayed({
                if (!isFinishing) {
                    popup.dismiss()
                }
            }, 5000L)
        }
    }

    override fun initListener() {
        super.initListener()
        val button = findViewById<TextView>(R.id.tv_add_exercise_plan_save)
        button.setOnClickListener { savePlan() }
    }

    /**
     * 保存运动计划
     */
    private fun savePlan() {
        showLoadingDialog()
        // Days are gathered month by month in adapter order and sent as yyyy-MM-dd strings,
        // together with the course id, plan id and plan type.
        val selectedDateList = ArrayList<DayBean>()
        for (monthBean in calendarAdapter.data) {
            val selectedList =
                monthBean.dayList.filter { it.isSelected }
            if (selectedList.isNotEmpty()) {
                selectedDateList.addAll(selectedList)
            }
        }
        exerciseApi.addSportPlan(
            courseId ?: "",
            planId ?: "",
            planType.toString(),
            selectedDateList.map { DateFormatUtils.long2Str(it.timeStamp, "yyyy-MM-dd") },
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ baseBean ->
                hideLoadingDialog()
                // The loading dialog is hidden on every outcome. Only a successful response posts
                // AddPlanEvent and closes the screen; otherwise the server message or exception
                // message is toasted and the selection stays as it was.
                if (baseBean.isSuccess) {
                    ToastUtils.showToast("保存成功")
                    AddPlanEvent().post()
                    finish()
                } else {
                    ToastUtils.showToast(baseBean.messages)
                }
            }, { throwable ->
                hideLoadingDialog()
                ToastUtils.showToast(throwable.message)
            })
    }

    /**
     * 更新选中天的状态
     */
    override fun data2view(dateList: List<String>) {
        // After the base class applies the date list, selectability is recomputed against today;
        // isSelected is left untouched.
        super.data2view(dateList)
        refreshData()
    }

    override fun initRv() {
        super.initRv()
        calendarAdapter.setOnDayClickListener { monthPosition, dayPosition ->
            val itemData = calendarAdapter.getItem(monthPosition)
            val dayBean = itemData.dayList[dayPosition]
            // Days marked unselectable by refreshData ignore taps.
            if (!dayBean.isEnableSelected) return@setOnDayClickListener
            when (planType) {
                5009 -> {
                    // Plan type 5009 caps selection. With targetDateNum 3 and selectedNum 3,
                    // tapping an unselected day only shows the toast. Tapping a selected day drops
                    // the count to 2 and disables save, because 2 < 3.
                    if (!dayBean.isSelected && selectedNum >= targetDateNum) {
                        ToastUtils.showToast("${targetDateNum}个运动日已排满")
                        return@setOnDayClickListener
                    }
                    dayBean.isSelected = !dayBean.isSelected
                    if (dayBean.isSelected) selectedNum++ else selectedNum--
                    findViewById<TextView>(R.id.tv_add_exercise_plan_save).isEnabled = selectedNum >= targetDateNum
                }
                // Plan type 5008 has no cap; save is enabled as soon as one day is selected.
                5008 -> {
                    dayBean.isSelected = !dayBean.isSelected
                    if (dayBean.isSelected) selectedNum++ else selectedNum--
                    findViewById<TextView>(R.id.tv_add_exercise_plan_save).isEnabled = selectedNum > 0
                }
            }
            findViewById<TextView>(R.id.tv_add_exercise_plan_selectedDate).text = "已选择${selectedNum}个运动日"
            // Only the tapped month's item is rebound.
            calendarAdapter.notifyItemChanged(monthPosition)
        }
        calendarAdapter.addChildClickViewIds(R.id.tv_item_add_exercise_plan_clear)
        calendarAdapter.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>?, view: View, position: Int ->
            if (view.id == R.id.tv_item_add_exercise_plan_clear) {
                // The month's selected days are counted before clearing, so selectedNum drops by
                // exactly that many; for example, 5 selected overall with 2 in this month leaves
                // 3.
                var clearNum = 0
                val list = calendarAdapter.data[position].dayList
                for (dayBean in list) {
                    if (dayBean.isSelected) clearNum += 1
                    dayBean.isSelected = false
                }
                calendarAdapter.notifyItemChanged(position)
                selectedNum -= clearNum
                findViewById<TextView>(R.id.tv_add_exercise_plan_selectedDate).text = "已选择${selectedNum}个运动日"
                when (planType) {
                    5009 -> {
                        findViewById<TextView>(R.id.tv_add_exercise_plan_save).isEnabled = selectedNum >= targetDateNum
                    }
                    5008 -> {
                        findViewById<TextView>(R.id.tv_add_exercise_plan_save).isEnabled = selectedNum > 0
                    }
                }
            }
        }
    }

    /**
     * 根据当前时间刷新日期列表
     */
    private fun refreshData() {
        for (monthBean in calendarAdapter.data) {
            monthBean.dayList.forEachIndexed { _, dayBean ->
                if (DateHelper.isAfterToday(dayBean.year, dayBean.month, dayBean.day) && dayBean.day != 0) { //true = 状态可选
                    dayBean.isAvailable = true
                    dayBean.isEnableSelected = true
                } else {
                    dayBean.isAvailable = false
                    dayBean.isEnableSelected = dayBean.isAvailable
                }
            }
        }
        calendarAdapter.notifyDataSetChanged()
    }

}
