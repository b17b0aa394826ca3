/*
 * Shows the user's points for one point type: the balance, an amount that can be claimed, and
 * three task lists (first-time, daily, milestone). The screen takes a MyPoint JSON through launch,
 * and initInjector parses it. The task definitions come from MyPoint's behavior strings, and each
 * task's finished and claimed state comes from selectTaskList. queryData merges the two, builds
 * catGetlist from tasks that are finished but not yet claimed, updates the claim texts, then calls
 * initRv to rebind the three RecyclerViews. Each successful getPoints claim calls queryData again,
 * so after every claim the whole screen is rebuilt from fresh server state.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.adapter.TaskAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.act.MyPoint
import com.ixnoro.api.model.act.Task
import com.ixnoro.api.server.IActApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import org.json.JSONObject

/**
 * 我的积分
 */
class MyIntegralActivity : BaseActivity<IBasePresenter>() {

    /**
     * Parsed from the launch extra in initInjector. It supplies pointName and units for the texts
     * and the three task-definition JSON strings that queryData reads on every refresh.
     */
    var myPoint: MyPoint? = null

    /**
     * Runs before initViews, which already reads myPoint for the toolbar and balance titles, so
     * this parse must come first.
     */
    override fun initInjector() {
        myPoint = GsonUtil.fromJson(
            intent.getStringExtra("user_integral"),
            object : TypeToken<MyPoint>() {}.type
        )
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text =
            "我的" + myPoint?.pointName
        findViewById<TextView>(R.id.coin_tv_balance_title).text =
            myPoint?.pointName + "余额"
        findViewById<ImageButton>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }
        // Starts the first load; the task sections stay unbound until its response arrives and
        // initRv runs.
        queryData()
        // The two log buttons open the same PointLogActivity and differ only in the string
        // argument passed. FastClickUtils suppresses repeated taps.
        findViewById<TextView>(R.id.tv_get_log).setOnClickListener {
            if (!FastClickUtils.isFastClicked()) {
                PointLogActivity.launch(mContext, "1")
            }
        }
        findViewById<TextView>(R.id.tv_used_log).setOnClickListener {
            if (!FastClickUtils.isFastClicked()) {
                PointLogActivity.launch(mContext, "2")
            }
        }
        // Claims everything pending in one request. catGetlist holds whatever the last successful
        // queryData collected.
        findViewById<ImageButton>(R.id.cat_coin_receive_all_btn).setOnClickListener {
            requestGet()
        }
        findViewById<ImageView>(R.id.cat_coin_iv).setOnClickListener {
            H5Activity.goH5(
                mActivity,
                "http://www.app-vendor.example/v5/intro/intervalSet.html",
                ""
            ) //跳转哈豆介绍
        }
    }

    /**
     * An empty catGetlist shows a toast and sends no request, so the claim-all button only reaches
     * the server when at least one task is claimable.
     */
    private fun requestGet() {
        if (catGetlist.size <= 0) {
            ToastUtils.showToast("没有可领取的" + myPoint?.pointName)
            return
        }
        getPoints(catGetlist)
    }


    /**
     * One adapter per section, created lazily and reused on every refresh, so initRv only swaps
     * their data.
     */
    private val firstTaskAdapter: TaskAdapter by lazy { TaskAdapter() }
    private val dalyAdapter: TaskAdapter by lazy { TaskAdapter() }
    private val milestoneAdapter: TaskAdapter by lazy { TaskAdapter() }
    /**
     * Each section is shown only when its list is non-empty and is otherwise hidden with its
     * header. All three follow the same click rule on tv_activity_state. Finished and unclaimed
     * triggers a single-task claim. Not finished navigates through goToActivity. Finished and
     * already claimed does nothing.
     */
    private fun initRv() {
        if (firstList != null && firstList.size > 0) {
            findViewById<LinearLayout>(R.id.ll_first).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_first).visibility = View.VISIBLE
            val mlayoutMangerFirst = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rv_first).layoutManager = mlayoutMangerFirst
            findViewById<RecyclerView>(R.id.rv_first).adapter = firstTaskAdapter
            // isShow is set to true for the first-time and daily sections and to false for
            // milestones. TaskAdapter reads it to choose how a row is drawn.
            for (task in firstList) {
                task.isShow = true
            }
            firstTaskAdapter.setList(firstList)
            firstTaskAdapter.notifyDataSetChanged()
            firstTaskAdapter.addChildClickViewIds(R.id.tv_activity_state)
            // i indexes the current firstList field. queryData replaces that list and then calls
            // setList again, so positions stay aligned with the adapter data.
            firstTaskAdapter.setOnItemChildClickListener { _, view, i ->
                if (view.id == R.id.tv_activity_state) {
                    // A task counts as finished only when isFinish equals 1 and as claimed only
                    // when isGet equals 1. A null isFinish falls to the else branch, and a null
                    // isGet counts as not claimed.
                    if (firstList[i].isFinish != null && firstList[i].isFinish!!.toInt() == 1) {
                        if (firstList[i].isGet == null || firstList[i].isGet!!.toInt()!= 1){//没领取,在下面请求
                            getPoints(listOf(firstList[i]))
                        }
                    } else {
                        goToActivity(firstList[i])
                    }
                }

            }
        } else {
            findViewById<LinearLayout>(R.id.ll_first).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_first).visibility = View.GONE
        }

        // Same flow as the first-time section, with a vertical manager built from mContext.
        if (dalyList != null && dalyList!!.size > 0) {
            for (task in dalyList) {
                task.isShow = true
            }
            findViewById<LinearLayout>(R.id.ll_daly).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_daly).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_daly).let {
                val manager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                it.layoutManager = manager
                it.adapter = dalyAdapter
                dalyAdapter.setList(dalyList)
                dalyAdapter.addChildClickViewIds(R.id.tv_activity_state)
                dalyAdapter.setOnItemChildClickListener { _, view, i ->
                    if (view.id == R.id.tv_activity_state) {
                        if (dalyList!![i].isFinish != null && dalyList!![i].isFinish!!.toInt() == 1) {
                            if (dalyList!![i].isGet == null || dalyList!![i].isGet!!.toInt()!= 1){//没领取,在下面请求
                                getPoints(listOf(dalyList[i]))
                            }
                        } else {
                            goToActivity(dalyList!![i])
                        }

                    }

                }
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_daly).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_daly).visibility = View.GONE
        }

        // Milestones use the same claim and navigation rule but are drawn with isShow false and
        // have row spacing.
        if (milestoneList != null && milestoneList!!.size > 0) {
            for (task in milestoneList) {
                task.isShow = false
            }
            findViewById<LinearLayout>(R.id.ll_milestone).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_milestone).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_milestone).let {
                val manager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                it.layoutManager = manager
                // initRv runs after every refresh; add the spacing only once
                if (it.itemDecorationCount == 0) {
                    it.addItemDecoration(
                        CommonItemDecoration(
                            ContextCompat.getColor(mContext, R.color.transparent), it.resources.getDimension(
                                R.dimen.dp_5
                            ).toInt(), it.resources.getDimension(R.dimen.dp_5).toInt(), false, true
                        )
                    )
                }
                it.adapter = milestoneAdapter
                milestoneAdapter.setList(milestoneList)
                milestoneAdapter.addChildClickViewIds(R.id.tv_activity_state)
                // The task is read from milestoneList at click time rather than captured at bind
                // time, so it reflects the latest refresh.
                milestoneAdapter.setOnItemChildClickListener { _, view, i ->
                    val task = milestoneList!![i]
                    if (view.id == R.id.tv_activity_state) {
                        if (task.isFinish != null && task.isFinish!!.toInt() == 1) {
                            if ( milestoneList[i].isGet == null ||milestoneList[i].isGet!!.toInt()!= 1){//没领取,在下面请求
                                getPoints(listOf(milestoneList[i]))
                            }
                        } else {
                            goToActivity(task)
                        }

                    }

                }
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_milestone).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_milestone).visibility = View.GONE
        }
    }

    /**
     * 领取
     */
    private fun getPoints(list: List<Task>?) {
        // An empty list returns at once. The request body holds one map per task with score taken
        // from value, type taken from behaviorName, and userId taken from SPUtils. For example,
        // two tasks give a JSON array of two such maps.
        if (list!=null && list.size<=0) return
        val inputArrtak: ArrayList<Map<String, Any>> = ArrayList()
        for (task in list!!) {
            val inputrak: MutableMap<String, String> =
                LinkedHashMap() // score: 分数 , type： 行为  ,  userId： 用户ID
            inputrak["score"] = task.value.toString()
            inputrak["type"] = task.behaviorName!!
            inputrak["userId"] = SPUtils.getUserId()
            inputArrtak.add(inputrak)
        }
        Log.d("AddrDetailActivity", inputArrtak.toString())
        // On success it shows a toast and calls queryData, which recomputes catGetlist and redraws
        // every section. On failure it shows the throwable's message and leaves the screen
        // unchanged.
        actApi.getPoints(inputArrtak).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife()).subscribe({
                ToastUtils.showToast("领取成功")
                queryData()

            }, {
                ToastUtils.showToast("领取失败：" + it.message)
            })
    }

    /**
     * Finished but unclaimed tasks across all three sections. queryData clears and refills it, and
     * requestGet sends it as a whole. A task appears once for each server entry with a matching
     * code.
     */
    var catGetlist: ArrayList<Task> = ArrayList();

    /**
     * Navigation is tried in this order: a web page when androidUrl contains "http", then a class
     * name when it contains "Activity" or "Fragment", then the code switch. The first match
     * returns, so code is used only when androidUrl matches neither rule.
     */
    private fun goToActivity(task: Task) {
        if (task.androidUrl != null && task.androidUrl!!.contains("http")) {
            H5Activity.goH5(mActivity, task.androidUrl, task.behaviorName)
            return
        }
        if (task.androidUrl != null && (task.androidUrl!!.contains("Activity") || task.androidUrl!!.contains(
                "Fragment"
            ))
        ) {
            try {
                // The RecommendFragment case goes to MainActivity with a fragmentId extra and
                // closes this screen instead of opening a new class.
                if (task.androidUrl!!.contains("RecommendFragment")) {
                    val intentVideo = Intent(mActivity, MainActivity::class.java)
                    intentVideo.putExtra("fragmentId", "RecommendFragment")
                    startActivity(intentVideo)
                    finish()
                    return
                }
                // A short name is prefixed with the module package, so "SettingActivity" resolves
                // as "com.ixnoro.module.SettingActivity". A name that already contains the package
                // is used as-is. A null lookup returns without navigating, and
                // ClassNotFoundException is only printed.
                val awitActivity: Class<*> = CommonUtils.getClassByClassPath(
                    if (task.androidUrl!!.contains("com.ixnoro.module")) task.androidUrl else "com.ixnoro.module." + task.androidUrl
                ) ?: return
                startActivity(Intent(mActivity, awitActivity))
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
            return
        }
        // Each known task code maps to the screen that completes it. Several codes share
        // CaptureActivity, "shareapp" opens a share sheet instead of navigating, and an unknown
        // code does nothing.
        if (task.code != null) {
            when (task.code!!) {
                "addinfo" -> {//完善你的资料
                    startActivity(
                        Intent(
                            mContext,
                            PersonalInfoActivity::class.java
                        )
                    )
                }

                "addface" -> {//上传一张正面照
                    FaceInputActivity.launch(mContext)
                }

                "learnonlinecourse" -> {///在线学习一节课
                    startActivity(Intent(this, CourseFilterActivity::class.java))
                }

                "dayuseequ" -> {//按器械
                    startActivity(Intent(this, CaptureActivity::class.java))

                }

                "addpost" -> {//发一个动态
                    ForenActivity.launch(mContext, 1)
                }

                "dayusetreadmill" -> {//连接在线跑步机运动
                    startActivity(Intent(this, CaptureActivity::class.java))

                }

                "expend100000calorie" -> {//消耗超过100000卡路里 跳转开始运动
                    startActivity(Intent(this, CaptureActivity::class.java))
                }

                "expend1000calorie" -> {//消耗超过1000卡路里 跳转开始运动
                    startActivity(Intent(this, CaptureActivity::class.java))
                }

                "shareapp" -> {//邀请 分享到微信
                    // Web page share content with fixed title, description, page link and the
                    // launcher icon, shown in the bottom share dialog.
                    val content = WeixinShareManager.ShareContentWebpage(
                        "我正在使用小橙熊健身APP，一起加入吧！",
                        "25 元/月的社区健身房，我不允许你没有！",
                        "http://www.app-vendor.example/manager/web/app_download.html",
                        BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                    )
                    val mshareDialog = BottomShareDialogFragment(mActivity, content)
                    mshareDialog.show()
                }

                "reg" -> {//注册
                    startActivity(Intent(this, LoginActivity::class.java))
                }

                "addwechat" -> {//添加健身顾问好友
                    HHCAddEmpriseWXActivity.launch(mContext, "0")
                }

                else -> {}
            }
        }

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_my_integral
    }

    /**
     * These are replaced with freshly parsed lists on each refresh rather than mutated, so task
     * objects and their isGet and isFinish values never survive from one load to the next.
     */
    var firstList: ArrayList<Task> = ArrayList();
    var dalyList: ArrayList<Task> = ArrayList();
    var milestoneList: ArrayList<Task> = ArrayList();
    /**
     * Created on first use and shared by queryData and getPoints.
     */
    private val actApi: IActApi by lazy {
        RetrofitService.getAPIService(
            IActApi::class.java
        )
    }

    /**
     * 查询数据
     */
    fun queryData() {
        // Any request error is ignored by the empty error handler, and a response without
        // isSuccess or without data also leaves the screen as it was.
        actApi.selectTaskList(SPUtils.getUserId()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife()).subscribe({ response ->
                if (response.isSuccess) {
                    if (response.data == null) return@subscribe
                    // The response data is serialized back to JSON so that pointsTaskList and
                    // usablePoint can be read by key. getString throws if either key is missing.
                    val s = GsonUtil.toJson(response.data)
                    val jsonObject = JSONObject(s)
                    val userBehaviorList: List<Task> = GsonUtil.fromJson(
                        jsonObject.getString("pointsTaskList"), object : TypeToken<List<Task>>() {}.type
                    )
                    val usablePoint = jsonObject.getString("usablePoint")
                    // The balance is shown as a whole number: BigDecimal.toInt drops the fraction,
                    // so "12.7" displays as 12.
                    findViewById<TextView>(R.id.cat_coin_tv_balance).text =
                        BigDecimal(usablePoint).toInt().toString()
                    catGetlist.clear()
                    firstList.clear()
                    dalyList.clear()
                    milestoneList.clear()
                    // If myPoint is null, the three lists stay empty after the clears, so no
                    // section is shown and nothing is claimable.
                    if (myPoint != null) {
                        firstList = GsonUtil.fromJson(
                            myPoint!!.firstBehaviorString as String,
                            object : TypeToken<List<Task>>() {}.type
                        )
                        dalyList = GsonUtil.fromJson(
                            myPoint!!.dayBehaviorString as String,
                            object : TypeToken<List<Task>>() {}.type
                        )
                        milestoneList = GsonUtil.fromJson(
                            myPoint!!.totalBehaviorString as String,
                            object : TypeToken<List<Task>>() {}.type
                        )
                    }
                    // Status is matched by code. Each server entry copies isGet and isFinish onto
                    // every definition with the same code, and a matched task that is finished but
                    // unclaimed is collected for claim-all. Daily and milestone lists repeat the
                    // same merge below.
                    for (task in userBehaviorList) {
                        for (task1 in firstList) {
                            if (task1.code == task.code) {
                                task1.isGet = task.isGet
                                task1.isFinish = task.isFinish
                                if (task1.isFinish != null && task1.isFinish!!.toInt() == 1 && (task1.isGet == null || 1 != task1.isGet!!.toInt())) {
                                    catGetlist.add(task1)
                                }
                            }
                        }
                    }
                    for (task in userBehaviorList) {
                        for (task1 in dalyList) {
                            if (task1.code == task.code) {
                                task1.isGet = task.isGet
                                task1.isFinish = task.isFinish
                                if (task1.isFinish != null && task1.isFinish!!.toInt() == 1 && (task1.isGet == null || 1 != task1.isGet!!.toInt())) {
                                    catGetlist.add(task1)
                                }
                            }
                        }
                    }
                    for (task in userBehaviorList) {
                        for (task1 in milestoneList) {
                            if (task1.code == task.code) {
                                task1.isGet = task.isGet
                                task1.isFinish = task.isFinish
                                if (task1.isFinish != null && task1.isFinish!!.toInt() == 1 && (task1.isGet == null || 1 != task1.isGet!!.toInt())) {
                                    catGetlist.add(task1)
                                }
                            }
                        }
                    }
                    // The claimable amount is the BigDecimal sum of the pending tasks' values. For
                    // example, values 5 and 10 give "+15" next to the claim-all button and "可领取15"
                    // followed by units and pointName. Every pending task must have a non-null
                    // value.
                    if (catGetlist.size > 0) {
                        var tempInt = BigDecimal.valueOf(0)
                        for (integer in catGetlist.map { it.value }) {
                            tempInt = tempInt.add(BigDecimal(integer!!))
                        }
                        findViewById<TextView>(R.id.cat_coin_tv_can_receive).text =
                            "可领取"+tempInt.toString()+myPoint?.units+myPoint?.pointName
                        findViewById<TextView>(R.id.cat_coin_receive_all_tv).text =
                            "+" + tempInt.toString()
                        findViewById<TextView>(R.id.cat_coin_receive_all_tv).setVisible()
                    } else {
                        findViewById<TextView>(R.id.cat_coin_receive_all_tv).setGone()
                        findViewById<TextView>(R.id.cat_coin_tv_can_receive).text =
                            "没有可领取"+myPoint?.pointName
                    }
                    // Rebinds all sections only after the merge, so the adapters always receive
                    // lists that already carry server status.
                    initRv()
                }
            }, {

            })


    }


    /**
     * Left empty; loading happens through queryData instead.
     */
    override fun updateViews(isRefresh: Boolean) {

    }


    companion object {
        /**
         * userIntegral must be the MyPoint JSON that initInjector parses under the "user_integral"
         * key.
         */
        fun launch(context: Context, userIntegral: String) {
            val intent = Intent(context, MyIntegralActivity::class.java).apply {
                putExtra("user_integral", userIntegral)
            }
            context.startActivity(intent)
        }
    }

}
