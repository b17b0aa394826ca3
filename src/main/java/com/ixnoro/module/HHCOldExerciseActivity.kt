/*
 * Shows the user's exercise summary: calorie totals switchable between all-time and today, this
 * week's running distance, calories and rank, the latest body test, and a paged list of gym
 * records. initViews selects the total tab, then initData starts three independent requests whose
 * results are written into the Butter Knife-bound views on the main thread, each tied to the
 * activity lifecycle through bindToLife. The selected state of the two tab views is the shared
 * state: onClick flips it and calls initData again, which reads it to choose the type sent to the
 * server. The record list is paged through QuickAdapterLoadMoreHelper, which calls loadListData,
 * and returning from the edit screen with RESULT_OK calls firstLoad again.
 */
package com.ixnoro.module

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.ixnoro.R
import com.ixnoro.adapter.oldexercise.HHCExerciseRecordAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.motion.MotionData
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.api.server.IHealthApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.BodyInfo
import com.ixnoro.entity.HHCExerciseRecordModel
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 旧版运动界面
 */
class HHCOldExerciseActivity : BaseActivity<IBasePresenter>() {
    /**
     * Shown when the body info has a non-empty id and hidden otherwise; the bound fields are
     * nullable because Butter Knife fills them after binding, so every write goes through a null
     * check or safe call.
     */
    @JvmField
    @BindView(R.id.ll_physical_fitness_content)
    var llPhysicalFitnessContent: LinearLayout? = null

    /**
     * Visibility is always set opposite to llPhysicalFitnessContent.
     */
    @JvmField
    @BindView(R.id.ll_physical_fitness_empty)
    var llPhysicalFitnessEmpty: LinearLayout? = null

    /**
     * Set to GONE in initViews and in both tab branches of onClick.
     */
    @JvmField
    @BindView(R.id.tv_look_detail)
    var tvLookDetail: TextView? = null


    @JvmField
    @BindView(R.id.tv_physical_fitness_test_bodybuilding)
    var tvPhysicalFitnessTestBodybuilding: TextView? = null

    @JvmField
    @BindView(R.id.tv_physical_fitness_test_bodyweight)
    var tvPhysicalFitnessTestBodyweight: TextView? = null

    @JvmField
    @BindView(R.id.tv_physical_fitness_test_date)
    var tvPhysicalFitnessTestDate: TextView? = null

    @JvmField
    @BindView(R.id.tv_physical_fitness_test_fat_rate)
    var tvPhysicalFitnessTestFatRate: TextView? = null

    @JvmField
    @BindView(R.id.tv_powermachine_expend)
    var tvPowermachineExpend: TextView? = null

    @JvmField
    @BindView(R.id.tv_run_distance)
    var tvRunDistance: TextView? = null

    @JvmField
    @BindView(R.id.tv_run_machine_expend)
    var tvRunMachineExpend: TextView? = null

    @JvmField
    @BindView(R.id.tv_run_rank)
    var tvRunRank: TextView? = null

    @JvmField
    @BindView(R.id.tv_today)
    var tvToday: TextView? = null

    @JvmField
    @BindView(R.id.tv_total)
    var tvTotal: TextView? = null

    @JvmField
    @BindView(R.id.tv_total_or_today_tips)
    var tvTotalOrTodayTips: TextView? = null

    /**
     * Holds allCalorie for whichever type initData last requested.
     */
    @JvmField
    @BindView(R.id.tv_total_or_today_value)
    var tvTotalOrTodayValue: TextView? = null

    @JvmField
    @BindView(R.id.tv_week_expend)
    var tvWeekExpend: TextView? = null

    /**
     * Its visibility doubles as a flag: onClick ignores taps on the strength-machine row unless
     * the arrow is VISIBLE, and only the total tab makes it visible.
     */
    @JvmField
    @BindView(R.id.iv_arrow)
    var ivArrow: ImageView? = null

    @JvmField
    @BindView(R.id.civ_avatar)
    var civAvatar: CircleImageView? = null

    /**
     * Built lazily on first use, so one Retrofit proxy serves every exercise request of this
     * activity.
     */
    private val exerciseApi: IExerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_old_exercise
    }

    override fun initInjector() {

    }

    /**
     * Tab state is set before initData because initData reads isSelected to pick the type, and the
     * adapter is attached to the RecyclerView before firstLoad delivers the first page.
     */
    @SuppressLint("CheckResult")
    override fun initViews() {
        StatusBarUtil.setLightMode(this)

        // Total starts selected, so the first initData sends TYPE_TOTAL.
        tvTotal?.isSelected = true
        tvToday?.isSelected = false
        tvTotalOrTodayTips?.text = "累计消耗[Kcal]"
        tvLookDetail?.visibility = View.GONE
        ivArrow?.visibility = View.VISIBLE

        ImageLoader.load(
            civAvatar,
            SPUtils.getAvatar()
        )

        initData()
        initListener()
        initRecordAdapter()
        initLoadMoreHelper()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back_oldExercise).setOnClickListener {
            finish()
        }
    }

    /**
     * 获取运动数据
     */
    @SuppressLint("CheckResult")
    private fun initData() {
        // Stays TYPE_TOTAL when neither tab is selected or the views are unbound; after tapping
        // tv_today, tvToday is selected and "2" is sent.
        var type = TYPE_TOTAL
        if (tvTotal != null && tvTotal!!.isSelected) {
            type = TYPE_TOTAL
        } else if (tvToday != null && tvToday!!.isSelected) {
            type = TYPE_TODAY
        }
        // The motion, body info and week requests run independently with no ordering; each
        // callback touches only its own views, and an error leaves those views as they were.
        exerciseApi.getMotionData(SPUtils.getUserId(), type.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLife())
            .subscribe({ response: DataResponse<MotionData>? ->
                if (response == null) {
                    // A null response is ignored, as is a non-success one below.
                    return@subscribe
                }
                if (response.isSuccess) {
                    val motionData = response.data
                    data2View(motionData)
                }
            }) { throwable: Throwable? -> }
        // Uses literal arguments "0" and an empty time; the result is rendered by
        // data2FitnessView.
        loadBodyInfoData(SPUtils.getUserId(), "0", "")
        // 本周跑步里程、消耗和排行，同旧版运动页（OldExerciseActivity）
        exerciseApi.getWeekData(SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLife())
            .subscribe({ response ->
                val userRunInfo = response?.takeIf { it.isSuccess }?.data ?: return@subscribe
                // Printed through a string template without the fallbacks the next two lines use
                // for null.
                tvRunDistance?.text = "${userRunInfo.runWeekDis}"
                tvWeekExpend?.text = (userRunInfo.weekCalorie?.toString() ?: "0")
                tvRunRank?.text = (userRunInfo.rank?.toString() ?: "-")
            }) { throwable: Throwable? -> }
    }

    /**
     * Registers loadListData as the helper's page callback, then firstLoad asks for the first
     * page.
     */
    private fun initLoadMoreHelper() {
        loadMoreHelper.setRequestBlock { currentPage: Int, pageSize: Int ->
            loadListData(
                currentPage,
                pageSize
            )
        }
        loadMoreHelper.firstLoad()
    }

    /**
     * 获取列表数据
     */
    @SuppressLint("CheckResult")
    private fun loadListData(currentPage: Int, pageSize: Int) {
        // The dialog is hidden in both the success and the error branch.
        showLoadingDialog()
        exerciseApi.selectGymRecord(
            currentPage.toString(),
            pageSize.toString(),
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ httpExerciseRecordModelHttpData: DataResponse<List<HHCExerciseRecordModel>> ->
                hideLoadingDialog()
                // A successful response is handed to the helper whole; a non-success response and
                // a thrown error both pass null.
                if (httpExerciseRecordModelHttpData.isSuccess) {
                    loadMoreHelper.setData(httpExerciseRecordModelHttpData)
                } else {
                    loadMoreHelper.setData(null)
                }
            }) { throwable: Throwable? ->
                hideLoadingDialog()
                loadMoreHelper.setData(null)
            }
    }

    /**
     * 获取体测数据
     *
     * @param userId        用户id
     */
    @SuppressLint("CheckResult")
    private fun loadBodyInfoData(userId: String?, isAll: String?, weightingTime: String?) {
        // The health API proxy is fetched on each call; userId.toString() turns null into the text
        // "null", and null isAll or weightingTime become empty strings.
        RetrofitService.getAPIService(IHealthApi::class.java)
            .getBodyInfo(userId.toString(), isAll ?: "", weightingTime ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLife())
            .subscribe({ bodyInfoRes: DataResponse<BodyInfo> ->
                if (bodyInfoRes.isSuccess) {
                    data2FitnessView(bodyInfoRes.data)
                }
            }) { throwable: Throwable? -> }
    }

    /**
     * 体适测试
     *
     * @param bodyInfo 体测数据
     */
    private fun data2FitnessView(bodyInfo: BodyInfo?) {
        // A non-empty id means a test record exists: the content panel is shown and filled with
        // date, score, fat rate with "%" and weight with "Kg".
        if (bodyInfo!!.id != "") {
            if (llPhysicalFitnessContent != null) {
                llPhysicalFitnessContent!!.visibility = View.VISIBLE
            }
            if (llPhysicalFitnessEmpty != null) {
                llPhysicalFitnessEmpty!!.visibility = View.GONE
            }
            if (tvPhysicalFitnessTestDate != null) {
                tvPhysicalFitnessTestDate!!.text = "体测时间：" + bodyInfo.create_date
            }
            if (tvPhysicalFitnessTestBodybuilding != null) {
                tvPhysicalFitnessTestBodybuilding!!.text = bodyInfo.score.toString()
            }
            if (tvPhysicalFitnessTestFatRate != null) {
                tvPhysicalFitnessTestFatRate!!.text = bodyInfo.bodyfat + "%"
            }
            if (tvPhysicalFitnessTestBodyweight != null) {
                tvPhysicalFitnessTestBodyweight!!.text = bodyInfo.weight + "Kg"
            }
        } else {
            // Only panel visibility changes here, so the text views keep whatever they showed
            // before.
            if (llPhysicalFitnessContent != null) {
                llPhysicalFitnessContent!!.visibility = View.GONE
            }
            if (llPhysicalFitnessEmpty != null) {
                llPhysicalFitnessEmpty!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 页面数据转换
     */
    @SuppressLint("SetTextI18n")
    private fun data2View(motionData: MotionData?) {
        // Nothing is updated when the response carried no data.
        if (motionData == null) {
            return
        }
        if (tvTotalOrTodayValue != null) {
            // Each calorie value falls back to "0" when null.
            tvTotalOrTodayValue!!.text = motionData.allCalorie?.toString() ?: "0"
        }
        if (tvRunMachineExpend != null) {
            tvRunMachineExpend!!.text = motionData.runAllCalorie?.toString() ?: "0"
        }
        if (tvPowermachineExpend != null) {
            tvPowermachineExpend!!.text = motionData.strAllCalorie?.toString() ?: "0"
        }
    }

    /**
     * Butter Knife routes clicks on all eight listed ids to onClick.
     */
    @OnClick(
        R.id.tv_run_machine_subscribe,
        R.id.tv_total,
        R.id.tv_today,
        R.id.rl_powermachine_expend,
        R.id.tv_look_week_data_detail,
        R.id.tv_look_detail,
        R.id.ll_physical_fitness_content,
        R.id.ll_physical_fitness_empty
    )
    fun onClick(view: View) {
        val id = view.id
        // Both the filled and the empty body test panels open the same screen.
        if (id == R.id.ll_physical_fitness_content || id == R.id.ll_physical_fitness_empty) { // 体测界面
            HealthCheckActivity.launch(mContext)
        } else if (id == R.id.tv_look_detail) { // 查看详情
            // Opens a web page with the user id appended as a query parameter.
            run {
                H5Activity.goH5(
                    mContext,
                    "http://www.club.example/activity/history.html?userId=" + SPUtils.getUserId(),
                    ""
                )
            }
        } else if (id == R.id.rl_powermachine_expend) { // 如果是力量器械
            // With the today tab active the arrow is INVISIBLE, so the tap does nothing.
            if (ivArrow != null && ivArrow!!.visibility != View.VISIBLE) {
                return
            }
            val intent = Intent(this.mContext, MotionRecordsActivity::class.java)
            startActivity(intent)
        } else if (id == R.id.tv_total) { // 累计消耗
            tvTotal?.isSelected = true
            tvToday?.isSelected = false
            tvTotalOrTodayTips?.text = "累计消耗[Kcal]"
            tvLookDetail?.visibility = View.GONE
            ivArrow?.visibility = View.VISIBLE
            initData()
        } else if (id == R.id.tv_today) { // 今日累计
            tvTotal?.isSelected = false
            tvToday?.isSelected = true
            tvTotalOrTodayTips?.text = "今日累计消耗\n[Kcal]"
            tvLookDetail?.visibility = View.GONE
            ivArrow?.visibility = View.INVISIBLE
            initData()
        } else if (id == R.id.tv_run_machine_subscribe) { // 跑步机预约
            val intent = Intent(this.mContext, MachineAppointmentActivity::class.java)
            startActivity(intent)
        } else if (id == R.id.tv_look_week_data_detail) { // 本周数据
            val weekDetailIntent = Intent(this.mContext, SmartRankActivity::class.java)
            startActivity(weekDetailIntent)
        }
    }




    /**
     * Empty; data loading is driven from initViews and onClick instead.
     */
    override fun updateViews(isRefresh: Boolean) {
    }

    /**
     * 运动记录数据列表显示
     */
    private val recordAdapter: HHCExerciseRecordAdapter by lazy {
        HHCExerciseRecordAdapter()
    }

    private fun initRecordAdapter() {
        // The list view is looked up directly rather than through Butter Knife.
        val rvList = findViewById<RecyclerView>(R.id.rv_exercise_record)
        rvList.layoutManager = LinearLayoutManager(mContext)
        rvList.adapter = recordAdapter
        // Shown by the adapter when it holds no records.
        recordAdapter.setEmptyView(R.layout.empty_no_data)
        // Only registered child ids dispatch to the listener below.
        recordAdapter.addChildClickViewIds(R.id.tv_exercise_change,R.id.tv_exercise_aicoach)

        // The aicoach button is registered but its branch does nothing.
        recordAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = recordAdapter.getItem(position)
            when(view.id){
                R.id.tv_exercise_aicoach -> {}
                R.id.tv_exercise_change -> {
                    val changeIntent = Intent(mContext, HHCExerciseDataActivity::class.java)
                    // The tapped record is passed as JSON under "gym_record_model"; request code
                    // 272 must match the one checked in onActivityResult.
                    changeIntent.putExtra("gym_record_model", GsonUtil.toJson(item))
                    startActivityForResult(changeIntent, 272)
                }
            }

        }


    }

    /**
     * Lazily wraps recordAdapter, so the adapter is created no later than the helper.
     */
    private val loadMoreHelper:QuickAdapterLoadMoreHelper<HHCExerciseRecordModel> by lazy{
        QuickAdapterLoadMoreHelper(recordAdapter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and results other than RESULT_OK leave the list unchanged.
        when (requestCode) {
            // 修改运动记录后返回
            272 -> if (resultCode == Activity.RESULT_OK) {
                loadMoreHelper.firstLoad()
            }
        }
    }

    companion object {
        /**
         * Sent to getMotionData as the strings "1" and "2" according to which tab is selected.
         */
        private const val TYPE_TOTAL = 1
        private const val TYPE_TODAY = 2
    }

}
