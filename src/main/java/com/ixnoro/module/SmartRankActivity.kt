/*
 * Shows a weekly ranking screen with two tabs, where the selected tab decides the headings, the
 * rank type requested from the server and how the list is drawn. initViews sets up the toolbar,
 * the list and the click listeners, then calls updateTab. Each tab click sets tabMode and calls
 * updateTab, which relabels the headings and starts a request through getMotionAndRankInfo and
 * loadData. A successful response reaches setSmartRunData on the main thread, which fills the user
 * summary and the adapter. tabMode is the shared state read at every step and copied into the
 * adapter.
 */
package com.ixnoro.module

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.adapter.motion.SmartRankAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.motion.SmartRunData
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 运动排名
 */
class SmartRankActivity : BaseActivity<IBasePresenter?>() {


    /**
     * Holds TAB_ONE or TAG_TWO. setSmartRunData reads it again when a response arrives, so the
     * value in use is the current tab, not the tab that made the request.
     */
    private var tabMode = TAB_ONE

    /**
     * One adapter instance is attached in initViews, filled by setSmartRunData and emptied with
     * setList(null) when a request fails.
     */
    private val rankAdapter by lazy {
        SmartRankAdapter()
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))
        findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(Color.TRANSPARENT)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "本周排名"

        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }

        // The lookup is nullable, so a layout without this view simply shows no entry to the
        // records screen.
        findViewById<TextView?>(R.id.tv_default_toolbar_right)?.let {
            it.text = "运动记录"
            it.setOnClickListener {
                startActivity(Intent(mContext, MotionRecordsActivity::class.java))
            }
        }


        // The adapter is attached before the first load, so the first setList call already has a
        // list to draw into.
        findViewById<RecyclerView>(R.id.mRecycleViewRank).also {
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = rankAdapter
        }

        initListener()

        // This first call both labels the default tab and starts the first request.
        updateTab()
    }

    private fun initListener() {

        // Tapping the tab that is already selected still calls updateTab, which sends a new
        // request.
        findViewById<TextView?>(R.id.calorie_tab_tv)?.setOnClickListener {
            tabMode = TAB_ONE
            updateTab()
        }

        findViewById<TextView?>(R.id.rank_tab_tv)?.setOnClickListener {
            tabMode = TAG_TWO
            updateTab()
        }


        // updateTab makes this button visible only in TAG_TWO.
        findViewById<RelativeLayout?>(R.id.mBtnRunStart)?.setOnClickListener {
            // onActivityResult must match this request code to handle the scan.
            startActivityForResult(Intent(this, CaptureActivity::class.java), HHCCaptureActivity.REQUEST_CODE)
        }
    }

    /**
     * Switching tabs updates the headings immediately, before the data arrives; the numbers below
     * keep the old tab's values until loadData succeeds, and are cleared if it fails.
     */
    private fun updateTab() {
        // No branch handles other values, so an unknown tabMode leaves the views as they are, and
        // getMotionAndRankInfo then sends an empty rank type.
        when (tabMode) {
            TAB_ONE -> {
                findViewById<TextView?>(R.id.today_cal_title_tv)?.text = "今日消耗[Kcal]"

                findViewById<TextView?>(R.id.tv_run_data)?.text = "消耗总热量(Kcal)"

                findViewById<TextView?>(R.id.calorie_tab_tv)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
                findViewById<View?>(R.id.calorie_tab_v)?.visibility = View.VISIBLE

                findViewById<TextView?>(R.id.rank_tab_tv)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    )
                )
                findViewById<View?>(R.id.rank_tab_v)?.visibility = View.GONE

                findViewById<RelativeLayout?>(R.id.mBtnRunStart)?.visibility = View.GONE
            }
            TAG_TWO -> {
                findViewById<TextView?>(R.id.today_cal_title_tv)?.text = "今日路程[Km]"

                findViewById<TextView?>(R.id.tv_run_data)?.text = "跑步总路程(Km)"

                findViewById<TextView?>(R.id.rank_tab_tv)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
                findViewById<View?>(R.id.rank_tab_v)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.calorie_tab_tv)?.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    )
                )
                findViewById<View?>(R.id.calorie_tab_v)?.visibility = View.GONE

                findViewById<RelativeLayout?>(R.id.mBtnRunStart)?.visibility = View.VISIBLE
            }
        }

        // A request is sent on every call, whether it comes from a tab click, initViews or
        // updateViews.
        getMotionAndRankInfo()
    }


    private fun getMotionAndRankInfo() {
        // The local named userId holds the rank type passed to loadData. loadData reads the actual
        // user id from SPUtils.
        val userId = when (tabMode) {
            TAB_ONE -> "ca"
            TAG_TWO -> "run"
            else -> ""
        }
        loadData(userId)
    }


    private fun loadData(
        rankType: String,
    ) {
        val service = RetrofitService.getAPIService(IExerciseApi::class.java)
        // The user id is read from SPUtils on every request.
        val userId: String = SPUtils.getUserId()
        // The request runs on the io scheduler and its result is handled on the main thread,
        // because both callbacks change views.
        service.getMotionRankInfo(userId, rankType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // An unsuccessful response that does not throw changes nothing, so the new
                // headings stay above the previous tab's numbers and rows.
                if (it.isSuccess) {
                    // The cast assumes a successful response always carries SmartRunData; a
                    // different payload throws inside onNext and reaches the error handler.
                    val runList = (it.data as SmartRunData).runList
                    // Positions are numbered from zero in server order. A list of three entries
                    // gets 0, 1 and 2.
                    for (i in runList.indices) {
                        runList[i].position = i
                    }

                    // This is the same data object whose runList was just numbered.
                    setSmartRunData(it.data)

                }
            }, {
                // The error is shown, and the old tab's numbers and rows leave the new headings.
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
                findViewById<TextView?>(R.id.rank_tv)?.text = "--"
                findViewById<ImageView>(R.id.header_first_iv)?.visibility = View.GONE
                findViewById<TextView?>(R.id.shop_name_tv)?.text = ""
                findViewById<TextView?>(R.id.motion_number_tv)?.text = ""
                findViewById<TextView?>(R.id.motion_number_cumulative_tv)?.text = ""
                rankAdapter.setList(null)
            })
    }

    /**
     * Left empty because this activity uses no presenter.
     */
    override fun initInjector() {

    }

    override fun attachLayoutRes(): Int = R.layout.activity_smart_rank

    /**
     * A refresh runs updateTab again, which relabels the current tab and sends a new request for
     * it.
     */
    override fun updateViews(isRefresh: Boolean) {
        updateTab()
    }


    /**
     * The avatar and nickname come from SPUtils, not from the response. Only the rank, the totals
     * and the list come from data.
     */
    private fun setSmartRunData(data: SmartRunData) {
        ImageLoader.load(
            findViewById<CircleImageView>(R.id.header_iv),
            SPUtils.getAvatar()
        )
        findViewById<TextView?>(R.id.nick_tv)?.text = SPUtils.getNickName()

        val userInfo = data.userInfo

        // weekRank 1 shows "第1名" and the first-place image. A rank from 2 to 49, for example 37,
        // shows "第37名" with the image hidden. Any other rank, such as 50 or 0, shows "--".
        if (data.userInfo.weekRank == 1) {
            findViewById<ImageView?>(R.id.header_first_iv)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.rank_tv)?.text = "第${data.userInfo.weekRank}名"
        } else if (data.userInfo.weekRank in 2..49) {
            findViewById<TextView?>(R.id.rank_tv)?.text = "第${data.userInfo.weekRank}名"
            findViewById<ImageView>(R.id.header_first_iv)?.visibility = View.GONE
        } else {
            findViewById<TextView?>(R.id.rank_tv)?.text = "--"
            findViewById<ImageView>(R.id.header_first_iv)?.visibility = View.GONE
        }

        // The branch follows the tabMode current when the response arrives.
        when (tabMode) {
            TAB_ONE -> {
                findViewById<TextView?>(R.id.shop_name_tv)?.text =
                    "本周消耗：${data.userInfo.weekCalorie}KCal"
                findViewById<TextView?>(R.id.motion_number_tv)?.text =
                    userInfo.todayCalorie.toString()

                // This sets the same title again that updateTab already set for this tab.
                findViewById<TextView?>(R.id.today_cal_title_tv)?.text = "今日消耗[Kcal]"

                // In both tabs this field shows shopRank. Only the weekly and today values differ
                // between the tabs.
                findViewById<TextView?>(R.id.motion_number_cumulative_tv)?.text =
                    userInfo.shopRank.toString()
            }
            TAG_TWO -> {
                findViewById<TextView?>(R.id.shop_name_tv)?.text =
                    "本周跑步：${data.userInfo.weekDis}Km"
                findViewById<TextView?>(R.id.motion_number_tv)?.text =
                    userInfo.run_dis.toString()

                findViewById<TextView?>(R.id.today_cal_title_tv)?.text = "今日路程[Km]"

                findViewById<TextView?>(R.id.motion_number_cumulative_tv)?.text =
                    userInfo.shopRank.toString()
            }
        }

        // The mode is set before setList, so the rows are bound using the new tab's mode.
        rankAdapter.tabMode = tabMode
        rankAdapter.setList(data.runList)
    }

    /**
     * onResume and onPause only call the superclass and trigger no reload.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * The two tab values are 1 and 2. They are declared as plain val, not const.
     */
    companion object {
        val TAB_ONE = 1
        val TAG_TWO = 2
    }
}
