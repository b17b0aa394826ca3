/*
 * Shows the detail of one AI exercise plan as a row of date tabs, each backed by its own page
 * fragment in a ViewPager2. The plan id comes from the "ai_plan_id" intent extra or, when that
 * extra is absent, from the user's in-progress plan. The detail request then fills detailModel and
 * listModel and rebuilds the tabs through initTab. After that, configureBottomState runs with a
 * delay. dateList, mFragments and the tabs share one index, and curIndex with mCurrentDateModel
 * track the selected date. The toolbar options and the open button change the plan state on the
 * server, report RESULT_OK to the caller and post UpdatePlanStateEvent.
 */
package com.ixnoro.module.aiexercise

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.HHCAIPlanDateModel
import com.ixnoro.api.model.HHCAIPlanDetailModel
import com.ixnoro.api.model.HHCAIPlanListModel
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.UpdatePlanStateEvent
import com.ixnoro.ext.init
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.fragments.HHCAIExercisePlanDetailFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.hhc_activity_plan_detailmain.*

import java.text.DecimalFormat

/**
 * 计划详情Activity
 */
class HHCAIExercisePlanDetailMainActivity : BaseActivity<IBasePresenter>() {
    /**
     * Empty until it is set from the intent extra or from the in-progress plan response; every
     * plan request sends it.
     */
    private var planId = ""
    /**
     * Holds one entry per date in dateSection, at the same index as its fragment in mFragments and
     * its tab.
     */
    private var dateList:MutableList<HHCAIPlanDateModel> = mutableListOf()
    /**
     * Holds the selected date and survives reloads, so initTab selects the same date again after a
     * postponement; the postpone request sends its wholeDate.
     */
    private var mCurrentDateModel: HHCAIPlanDateModel? = null
    private var mFragments: ArrayList<Fragment> = ArrayList()

    /**
     * sportPlanDetail taken from detailModel; while it is null, configureBottomState falls through
     * to its last branch.
     */
    private var listModel: HHCAIPlanListModel? = null
    private var detailModel: HHCAIPlanDetailModel? = null

    /**
     * Every day from the plan's start date to its end date, formatted as "yyyy-MM-dd" so it can be
     * compared with planDate and wholeDate strings.
     */
    private var dateSection:List<String> = mutableListOf()
    private var curIndex = 0
    val exerciseApi: IExerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_plan_detailmain
    }

    /**
     * The right toolbar button starts hidden; only configureBottomState shows it, and only when
     * the plan state is 1.
     */
    override fun initViews() {
        tv_default_toolbar_title.text = "详情"
        tv_default_toolbar_right.text = "设置"
        tv_default_toolbar_right.visibility = View.GONE
        tv_default_toolbar_right?.setTextColor(ContextCompat.getColor(applicationContext, R.color.black_333))

        if (intent.hasExtra("ai_plan_id")){
            this.planId = intent.getStringExtra("ai_plan_id")!!
            requestDetailData()
        }else{
            getSelectProgressSportPlanData()
        }
        initListener()
        var updateExpose = SPUtils.getUMClickMap()
        MobclickAgent.onEventObject(mContext, "ai_plandetail_show", updateExpose);
    }

    /**
     * Rebuilds all tabs and pages from the latest detail response, so it needs detailModel and
     * listModel to be set. The target date is today from CalendarUtil.getDate(), or the date that
     * was already selected. If that date is outside the plan range, the first tab is used and the
     * day counter shows 0.
     */
    private fun initTab(){
        this.dateList = mutableListOf()
        this.dateSection = CalendarUtil.generateFormattedDateRange(listModel?.startDate,listModel?.endDate,"yyyy-MM-dd")
        var fragments:MutableList<Fragment> = mutableListOf()
        var currentDate = CalendarUtil.getDate()
        var currentIndex = 0
        if (mCurrentDateModel!=null){
            currentDate = mCurrentDateModel?.wholeDate
        }
        dateSection.forEachIndexed { index, s ->
            if (currentDate == s){
                currentIndex = index
            }
        }
        // Any planDateList entry with the same date marks that day as a training day, which shows
        // its tab indicator.
        dateSection.forEachIndexed { index, t ->
            val model = HHCAIPlanDateModel()
            model.wholeDate = t
            detailModel!!.planDateList.forEach { planModel ->
                if (t == planModel?.planDate){
                    model.isTrain = true
                }
            }
            // Splitting the date on "-" gives three parts, and the label joins the second and
            // third with "/". If there are fewer parts, the label is empty.
            if (t.contains("-")){
                val dateSplit = t.split("-")
                model.date = if (dateSplit.size > 2) "${dateSplit[1]}/${dateSplit[2]}" else ""
            }
            dateList.add(model)
            // Each page gets the plan id, the whole date range and its own date, plus a flag that
            // is false only when the plan state is 3.
            fragments.add(HHCAIExercisePlanDetailFragment.getInstance(listModel?.planId!!, dateSection, t, listModel?.planState!=3))
        }
        this.mFragments = fragments as ArrayList<Fragment>
        tv_aiplan_detail_progress_title.text = listModel?.planName
        // The day number is the 1-based position of the target date, so the first day of the plan
        // shows as 1.
        var progress = 0
        dateSection.forEachIndexed { index, t ->
            if (currentDate == t){
            progress = index+1
            }
        }
        // Float division never throws, so a zero total gives NaN or Infinity here, and the next
        // check replaces that with 0. For example, finishDate 3 and totalDate 8 give 0.375, so the
        // bar shows 37.
        var totalprogress:Float = listModel?.finishDate!!.toFloat() / listModel?.totalDate!!.toFloat()
        if (listModel?.totalDate == 0) {
            totalprogress = 0f
        }
        progressbar_ai_plan.progress = (totalprogress*100).toInt()
        val percentDecimal = totalprogress * 100
        // "#.##" keeps at most two decimals and drops trailing zeros, so 37.5 prints as "37.5" and
        // 100 prints as "100".
        var decimalFormat = DecimalFormat("#.##")
        var aiprogress = decimalFormat.format(percentDecimal)
        tv_aiplan_detail_progress_content.text = "第${progress}天 已完成${aiprogress}%"
        vp2_plan_detail?.init(this, fragments)
        // All pages are kept alive so that each fragment in mFragments can be reached by index.
        // Fewer than two pages still use a limit of 1, the smallest positive value ViewPager2
        // accepts.
        vp2_plan_detail.offscreenPageLimit = (fragments.size-1).coerceAtLeast(1)

        // tab
        TabLayoutMediator(tab_plan_order, vp2_plan_detail, true, true){ tab, position ->
            val dateModel = dateList[position]
            // Each tab gets its own custom view with the date label. The indicator uses INVISIBLE
            // instead of GONE, so tabs keep the same width whether or not the day has training.
            val view = LayoutInflater.from(this).inflate(R.layout.hhc_aiplan_detail_tab_item, null)
            view.findViewById<TextView>(R.id.tv_plan_detail_tab_item_title).text = dateModel.date
            val indicator = view.findViewById<ImageView?>(R.id.im_plan_detail_tab_img)
            if (dateModel.isTrain){
                indicator?.visibility = View.VISIBLE
            }else{
                indicator?.visibility = View.INVISIBLE
            }
            tab.customView = view
        }.attach()
        // When the target tab is already selected, selectTab triggers only the empty
        // onTabReselected. The three lines below therefore set the selection state and load the
        // page's courses directly.
        tab_plan_order.selectTab(this.tab_plan_order.getTabAt(currentIndex))
        this.curIndex = currentIndex
        mCurrentDateModel = dateList[curIndex]
        (mFragments[curIndex] as HHCAIExercisePlanDetailFragment).requestCourseData()

    }

    /**
     * 获取计划列表进行中的数据
     */
    private fun getSelectProgressSportPlanData(){
        // On success this stores the plan id and chains into the detail request. Failures and
        // non-success responses are ignored, which leaves the page without tabs.
        val mService = RetrofitService.getAPIService(IExerciseApi::class.java)
        val userId = SPUtils.getUserId()
        mService.selectProgressSportPlan(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess){
                    this.planId = (it.data as HHCAIPlanListModel).planId.toString()
                    requestDetailData()
                }
            },{})
    }
    /**
     * 请求获取详情数据
     */
    private fun requestDetailData(){
        // The whole tab set is rebuilt on every success, including the reload that follows a
        // postponement.
        exerciseApi.getSportPlanDetail(SPUtils.getUserId(),this.planId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if(it.isSuccess){
                        detailModel = it.data as HHCAIPlanDetailModel
                        listModel = (it.data as HHCAIPlanDetailModel).sportPlanDetail
                        initTab()
                        // configureBottomState is deferred by 500 ms on the main looper, so it
                        // runs after initTab has returned and attached the new fragments.
                        Handler(Looper.getMainLooper()).postDelayed(Runnable {
                            configureBottomState()
                        }, 500)
                    }
                },{})
    }
    /**
     * Lets callers run follow-up work, such as analytics or closing the screen, only after the
     * server accepts a state change.
     */
    interface updatePlanTaskCallback<T> {
        fun onSuccess()
    }
    /**
     * 请求开启/结束操作
     */
    fun requestUpdatePlanData(operatorType: String, task: updatePlanTaskCallback<String>? = null){
        // operatorType is sent as-is and also parsed to Int as the new local planState, so it must
        // be numeric. This file uses "1" to start a plan and "3" to end one.
        exerciseApi.updateAiSportPlan(operatorType, planId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess){
                        this.listModel?.planState = operatorType.toInt()
                        configureBottomState()
                        // RESULT_OK tells the calling screen that the plan state changed. The
                        // event is still posted after the callback, even when the callback calls
                        // finish().
                        setResult(Activity.RESULT_OK)
                        if (task!=null){
                            task!!.onSuccess()
                        }
                        UpdatePlanStateEvent().post()
                    }
                },{})
    }

    /**
     * 推迟训练计划
     */
    fun requestDelayPlanData(){
        // Postpones the selected date, or sends an empty date when nothing is selected. After a
        // success, the detail is reloaded one second later.
        exerciseApi.postponeAiSportPlan(mCurrentDateModel?.wholeDate ?: "", planId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess){
                        ToastUtils.showToast("推迟成功")
                        var updateExpose = SPUtils.getUMClickMap()
                        updateExpose.put("sort","请假")
                        MobclickAgent.onEventObject(mContext, "ai_plandetail_set", updateExpose);
                        Handler(Looper.getMainLooper()).postDelayed(Runnable {
                            requestDetailData()
                        }, 1000)
                    }
                },{})
    }

    /**
     * 根据计划状态，显示或隐藏设置按钮。
     */
    private fun configureBottomState(){
        // State 0 leaves the toolbar as it is, 1 shows the options button and 2 hides it. Any
        // other value, and a null listModel, hides the button and calls setPlanState(true) on
        // every page.
        if (listModel!=null && listModel?.planState == 0){
        }else if (listModel!=null && listModel?.planState == 1){
            tv_default_toolbar_right.visibility = View.VISIBLE
        }else if (listModel!=null && listModel?.planState == 2){
            tv_default_toolbar_right.visibility = View.GONE
        }else {
            tv_default_toolbar_right.visibility = View.GONE
            mFragments.forEach {
                (it as HHCAIExercisePlanDetailFragment).setPlanState(true)
            }
        }
    }

    private fun initListener(){
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }

        // The click handler picks its action by comparing the item text, so each label in the when
        // block must match these strings exactly.
        tv_default_toolbar_right.setOnClickListener {
            val items = mutableListOf<String>()
            items.add("请假，本日训练顺延")
            items.add("退出计划")
            items.add("重新生成计划")
            val dialog = ListDialogFragment()
            dialog.updateList(items)
            dialog.setTitle("选项")
            dialog.setOnItemClickListener{
                    position, text ->
                when(text){
                    "请假，本日训练顺延" ->{
                        // 判断当前选择日期是否有未完成的训练
                        var isRequestLeave = false
                        var isSelect = false
                        detailModel!!.planDateList.forEach {
                            if (it?.planDate == mCurrentDateModel?.wholeDate){
                                if (it?.finishState == 0){
                                    isRequestLeave = true
                                }
                                isSelect = true
                            }
                        }
                        if (isRequestLeave){
                            dialog.showConfirmDialog(DialogData().apply {
                                message = "是否延期该计划？"
                                tag = "plan_delay"
                            }, {
                                requestDelayPlanData()
                            })
                        }else{
                            var toastText = if (isSelect) "您当前选择日期有已完成课程" else "您当前选择日期为休息日"
                            ToastUtils.showToast(if(isSelect && !isRequestLeave) toastText else "您当前选择日期为休息日")
                        }
                    }
                    "退出计划" ->{
                        dialog.showConfirmDialog(DialogData().apply {
                            message = "是否退出该计划？"
                            tag = "plan_cancel"
                        }, {
                            // Exiting ends the plan with operator "3". Only after the server
                            // accepts does it log the choice and close the screen.
                            requestUpdatePlanData("3", object : updatePlanTaskCallback<String> {
                                override fun onSuccess() {
                                    var updateExpose = SPUtils.getUMClickMap()
                                    updateExpose.put("sort","退出计划")
                                    MobclickAgent.onEventObject(mContext, "ai_plandetail_set", updateExpose);
                                    finish()
                                }
                            })
                        })
                    }
                    "重新生成计划" ->{
                        dialog.showConfirmDialog(DialogData().apply {
                            message = "是否结束该计划并重新生成计划？"
                            tag = "plan_new"
                        }, {
                            // Sends the same end request as exiting the plan, then waits one
                            // second before opening the step screen that builds a new plan and
                            // closing this one.
                            requestUpdatePlanData("3", object : updatePlanTaskCallback<String> {
                                override fun onSuccess() {
                                    var updateExpose = SPUtils.getUMClickMap()
                                    updateExpose.put("sort","重新生成计划")
                                    MobclickAgent.onEventObject(mContext, "ai_plandetail_set", updateExpose);
                                    Handler(Looper.getMainLooper()).postDelayed(Runnable {
                                        startActivity(Intent(mContext, HHCAIExerciseStepActivity::class.java))
                                        finish()
                                    }, 1000)
                                }
                            })
                        })
                    }
                }
            }
            dialog.show(mActivity as FragmentActivity, "select_plandetail_set")
        }

        // The button acts by state: 0 asks to start with "1", and 1 asks to end with "3". Other
        // states, or no loaded plan, do nothing.
        tv_plan_detail_open.setOnClickListener {
            if (listModel!=null && listModel?.planState == 0) {
              showConfirmDialog(DialogData().apply {
                  message = "是否开启训练计划？"
                  tag = "ai_exercise_open"
              }, {
                  requestUpdatePlanData("1", object : updatePlanTaskCallback<String> {
                      override fun onSuccess() {
                          var updateExpose = SPUtils.getUMClickMap()
                          MobclickAgent.onEventObject(mContext, "ai_plan_train_start", updateExpose);
                      }
                  })
              })
            }else if(listModel!=null && listModel?.planState == 1){
                showConfirmDialog(DialogData().apply {
                    message = "是否结束训练计划？"
                    tag = "ai_exercise_open"
                }, {
                    requestUpdatePlanData("3")
                })
            }
        }

        // Keeps curIndex and mCurrentDateModel in step with the visible tab and asks the newly
        // selected page to load its courses. It also switches the title style between the selected
        // and unselected text styles.
        tab_plan_order.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tabLayout: TabLayout.Tab) {
                // A tab without a custom view gets the tab layout inflated here, so the lookups
                // below have a view to search.
                if (tabLayout.customView == null) {
                    tabLayout.setCustomView(R.layout.hhc_aiplan_detail_tab_item)
                }
                tabLayout.customView?.findViewById<TextView>(R.id.tv_plan_detail_tab_item_title)?.setTextAppearance(R.style.TabLayoutPlanTextSelected)
                tabLayout.customView?.findViewById<ImageView>(R.id.iv_aiplan_detail_indicator)?.visibility = View.VISIBLE
                curIndex = tabLayout.position
                mCurrentDateModel = dateList[curIndex]
                (mFragments[curIndex] as HHCAIExercisePlanDetailFragment).requestCourseData()
            }

            override fun onTabUnselected(tabLayout: TabLayout.Tab) {
                if (tabLayout.customView == null) {
                    tabLayout.setCustomView(R.layout.hhc_aiplan_detail_tab_item)
                }
                tabLayout.customView?.findViewById<TextView>(R.id.tv_plan_detail_tab_item_title)?.setTextAppearance(R.style.TabLayoutPlanTextUnSelected)
                tabLayout.customView?.findViewById<ImageView>(R.id.iv_aiplan_detail_indicator)?.visibility = View.INVISIBLE
            }

            override fun onTabReselected(tabLayout: TabLayout.Tab) {

            }
        })
    }
    /**
     * Left empty because this screen injects nothing.
     */
    override fun initInjector() {
    }
}
