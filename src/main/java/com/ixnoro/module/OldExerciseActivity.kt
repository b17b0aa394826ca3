/*
 * Shows the user's exercise summary: calories burned for all time or for today, this week's
 * running figures, and the latest body test. initViews selects the total tab and loads the avatar,
 * then initData fires three independent requests. Their results are drawn on the main thread by
 * data2View, dataUserRunInfo and data2FitnessView. The selected state of tvTotal and tvToday is
 * the shared state here: initData reads it to choose the request type, and onClick rewrites it
 * before reloading. The arrow visibility set with each tab also decides whether the
 * strength-machine row opens the records screen, and the other clicks open related screens.
 */
package com.ixnoro.module

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.ixnoro.R
import com.ixnoro.api.model.motion.MotionData
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.FitnessInfo
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OldExerciseActivity : BaseActivity<IBasePresenter>() {
    companion object {
        /**
         * Sent to getMotionData as a string, so "1" asks for all-time totals and "2" for today's.
         */
        private const val TYPE_TOTAL = 1
        private const val TYPE_TODAY = 2
    }

    /**
     * Built on first use, which is the first initData call from initViews, and reused for every
     * later reload.
     */
    private val exerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    @BindView(R.id.ll_physical_fitness_content)
    @JvmField
    var llPhysicalFitnessContent: LinearLayout? = null

    @BindView(R.id.ll_physical_fitness_empty)
    @JvmField
    var llPhysicalFitnessEmpty: LinearLayout? = null

    @BindView(R.id.iv_arrow)
    @JvmField
    var ivArrow: ImageView? = null

    @BindView(R.id.tv_total)
    @JvmField
    var tvTotal: TextView? = null

    @BindView(R.id.tv_today)
    @JvmField
    var tvToday: TextView? = null

    @BindView(R.id.civ_avatar)
    @JvmField
    var civAvatar: CircleImageView? = null

    @BindView(R.id.tv_total_or_today_tips)
    @JvmField
    var tvTotalOrTodayTips: TextView? = null

    @BindView(R.id.tv_look_detail)
    @JvmField
    var tvLookDetail: TextView? = null

    @BindView(R.id.tv_total_or_today_value)
    @JvmField
    var tvTotalOrTodayValue: TextView? = null

    @BindView(R.id.tv_run_machine_expend)
    @JvmField
    var tvRunMachineExpend: TextView? = null

    @BindView(R.id.tv_run_distance)
    @JvmField
    var tvRunDistance: TextView? = null // 跑步里程

    @BindView(R.id.tv_powermachine_expend)
    @JvmField
    var tvPowermachineExpend: TextView? = null

    @BindView(R.id.tv_week_expend)
    @JvmField
    var tvWeekExpend: TextView? = null // 跑步周消耗

    @BindView(R.id.tv_run_rank)
    @JvmField
    var tvRunRank: TextView? = null // 跑步排行

    @BindView(R.id.tv_physical_fitness_test_date)
    @JvmField
    var tvPhysicalFitnessTestDate: TextView? = null

    @BindView(R.id.tv_physical_fitness_test_bodybuilding)
    @JvmField
    var tvPhysicalFitnessTestBodybuilding: TextView? = null

    @BindView(R.id.tv_physical_fitness_test_fat_rate)
    @JvmField
    var tvPhysicalFitnessTestFatRate: TextView? = null

    @BindView(R.id.tv_physical_fitness_test_bodyweight)
    @JvmField
    var tvPhysicalFitnessTestBodyweight: TextView? = null

    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int =  R.layout.activity_old_exercise

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        // Total is selected before initData runs, so the first request asks for TYPE_TOTAL.
        tvTotal?.isSelected = true
        tvToday?.isSelected = false

        tvTotalOrTodayTips?.text = "累计消耗[Kcal]"
        tvLookDetail?.visibility = View.GONE
        ivArrow?.visibility = View.VISIBLE
        ImageLoader.load(civAvatar, SPUtils.getAvatar())

        initData()
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back_oldExercise)
            .setOnClickListener { finish() }
    }

    private fun initData() {
        // With tvToday selected and tvTotal not, type is 2 and "2" is sent; if neither is selected
        // it falls back to TYPE_TOTAL.
        val type = if (tvTotal?.isSelected == true) TYPE_TOTAL else if (tvToday?.isSelected == true) TYPE_TODAY else TYPE_TOTAL
        // Each of the three requests subscribes on the io scheduler and renders on the main
        // thread. The empty error handlers mean a failure leaves the previous values on screen,
        // and every tab switch reruns all three, not only this one.
        exerciseApi.getMotionData(SPUtils.getUserId(), type.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // A null response or one that is not a success ends the callback without touching
                // the views.
                it ?: return@subscribe
                if (it.isSuccess) {
                    val data = it.data
                    data2View(data)
                }
            }, {})

        // 初始化体测信息
        exerciseApi.getMotionCourse(SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                it ?: return@subscribe
                if (it.isSuccess) {
                    // Only bodyInfo is used, and a null bodyInfo switches to the empty-state
                    // layout.
                    data2FitnessView(it.data.bodyInfo)
                }
            }, {})

        // 获取跑步数据
        exerciseApi.getWeekData(SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                it ?: return@subscribe
                if (it.isSuccess) {
                    dataUserRunInfo(it.data)
                }
            }, {})
    }

    /**
     * Toggles between the filled and the empty layout; both are click targets that lead to the
     * same health check screen.
     */
    private fun data2FitnessView(bodyInfo: FitnessInfo?) {
        if (bodyInfo != null) {
            llPhysicalFitnessContent?.visibility = View.VISIBLE
            llPhysicalFitnessEmpty?.visibility = View.GONE

            tvPhysicalFitnessTestDate?.text = "体测时间：${bodyInfo.dateTime}"
            tvPhysicalFitnessTestBodybuilding?.text = bodyInfo.score.toString()
            // Values get unit suffixes, e.g. a bodyfat of 18.5 shows "18.5%" and a weight of 60
            // shows "60Kg".
            tvPhysicalFitnessTestFatRate?.text = "${bodyInfo.bodyfat}%"
            tvPhysicalFitnessTestBodyweight?.text = "${bodyInfo.weight}Kg"
        } else {
            llPhysicalFitnessContent?.visibility = View.GONE
            llPhysicalFitnessEmpty?.visibility = View.VISIBLE
        }
    }

    private fun data2View(motionData: MotionData?) {
        motionData ?: return
        // A missing calorie figure falls back to "0", e.g. a null getRunAllCalorie shows 0 instead
        // of keeping the old text.
        tvTotalOrTodayValue?.text = (motionData.getAllCalorie()?.toString() ?: "0")
        tvRunMachineExpend?.text = (motionData.getRunAllCalorie()?.toString() ?: "0")
        tvPowermachineExpend?.text = (motionData.getStrAllCalorie()?.toString() ?: "0")
    }

    private fun dataUserRunInfo(userRunInfo: MotionData.UserRunInfo?) {
        userRunInfo ?: return
        tvRunDistance?.text = "${userRunInfo.runWeekDis}"
        tvWeekExpend?.text = (userRunInfo.weekCalorie?.toString() ?: "0")
        // An absent rank shows "-" instead of "0", unlike the calorie fields.
        tvRunRank?.text = (userRunInfo.rank?.toString() ?: "-")
    }

    @OnClick(
        R.id.tv_total,
        R.id.tv_today,
        R.id.tv_run_machine_subscribe,
        R.id.rl_powermachine_expend,
        R.id.ll_physical_fitness_content,
        R.id.ll_physical_fitness_empty,
        R.id.tv_look_week_data_detail,
        R.id.tv_look_detail
    )
    fun onClick(view: View) {
        when (view.id) {
            // Both tab branches reset the tip text and the arrow before reloading, and the arrow
            // visibility they set is what the powermachine row checks later.
            R.id.tv_total -> {
                tvTotal?.isSelected = true
                tvToday?.isSelected = false
                tvTotalOrTodayTips?.text = "累计消耗[Kcal]"
                tvLookDetail?.visibility = View.GONE
                ivArrow?.visibility = View.VISIBLE
                initData()
            }
            R.id.tv_today -> {
                tvTotal?.isSelected = false
                tvToday?.isSelected = true
                tvTotalOrTodayTips?.text = "今日累计消耗\n[Kcal]"

                tvLookDetail?.visibility = View.GONE
                // INVISIBLE hides the arrow but keeps its layout space, and it also blocks opening
                // motion records in the today view.
                ivArrow?.visibility = View.INVISIBLE
                initData()
            }
            R.id.tv_look_detail -> {
                // Opens a web page that gets the current user id as a query parameter.
                H5Activity.goH5(mContext, "http://www.app.example/activity/history.html?userId=${SPUtils.getUserId()}", "")
            }
            R.id.tv_run_machine_subscribe -> {
                startActivity(Intent(mContext, MachineAppointmentActivity::class.java))
            }
            R.id.rl_powermachine_expend -> {
                // records are only reachable in the total view, where the arrow is shown
                if (ivArrow?.let { it.visibility != View.VISIBLE } == true) return
                startActivity(Intent(mContext, MotionRecordsActivity::class.java))
            }
            R.id.ll_physical_fitness_content,
            R.id.ll_physical_fitness_empty -> {
                HealthCheckActivity.launch(mContext)
            }
            R.id.tv_look_week_data_detail -> {
                startActivity(Intent(mContext, SmartRankActivity::class.java))
            }
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }
}
