/*
 * Shows a weekly ranking screen with two tabs, one for calories and one for running distance, and
 * fills it from the presenter's callback. A tab click stores the choice in tabMode. updateTab then
 * restyles the tab headers and labels and asks the presenter for data, using a type string chosen
 * from tabMode. When the presenter answers through setSmartRunData, the same tabMode decides which
 * user fields fill the summary, and it is handed to the adapter before the list is replaced. The
 * right title text opens the motion records screen, and the start button, visible only on the
 * second tab, opens the scan screen.
 */
package com.ixnoro.module.mation.appointment

import android.content.Intent
import androidx.core.content.ContextCompat
import com.framwork.utils.ImageLoader
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.motion.SmartRankAdapter
import com.ixnoro.api.model.motion.SmartRunData
import com.ixnoro.injector.components.motion.DaggerSmartRunComponent
import com.ixnoro.injector.modules.motion.SmartRunModule
import com.ixnoro.module.CaptureActivity
import com.ixnoro.module.HHCCaptureActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.mation.records.MotionRecordsActivity
import com.ixnoro.module.view.motion.ISmartRunView
import com.ixnoro.presenter.motion.ISmartRunPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_smart_rank.*
import android.view.View

class SmartRankActivity : BaseActivity<ISmartRunPresenter>(), ISmartRunView {
    private val TAG = SmartRankActivity::class.java.simpleName
    /**
     * Starts on the first tab. Only the two tab click listeners change it, so the else branches
     * below are not reached through this class.
     */
    private var tabMode = TAB_ONE
    companion object{
        val TAB_ONE = 1
        val TAG_TWO = 2
    }

    /**
     * Created on first use, which is the RecyclerViewHelper call in initViews, so the same
     * instance is the one later updated in setSmartRunData.
     */
    private val adapter by lazy {
        SmartRankAdapter()
    }

    override fun initInjector() {
        DaggerSmartRunComponent.builder().applicationComponent(appComponent).smartRunModule(SmartRunModule(this)).build().inject(this)
    }

    override fun initViews() {
        StatusBarUtil.setTransparentForImageView(this, toolbar)
        initToolBar(toolbar, true, "")
        title_tv?.text = "\u672c\u5468\u6392\u540d"
        right_title_tv?.text = "\u8fd0\u52a8\u8bb0\u5f55"
        initListener()
        RecyclerViewHelper.initRecyclerViewV(this, mRecycleViewRank, adapter)
    }

    private fun initListener() {
        calorie_tab_tv?.setOnClickListener {
            tabMode = TAB_ONE
            updateTab()
        }
        rank_tab_tv?.setOnClickListener {
            tabMode = TAG_TWO
            updateTab()
        }
        right_title_tv?.setOnClickListener {
            val intent = Intent(this, MotionRecordsActivity::class.java)
            startActivity(intent)
        }
        mBtnRunStart?.setOnClickListener {
            // Both activities start the scan screen with the same request code. This class does not
            // override onActivityResult, so the result is not read here.
            startActivityForResult(Intent(this, CaptureActivity::class.java), HHCCaptureActivity.REQUEST_CODE)
        }
    }

    /**
     * Every tab change ends in a new data request, so two tab clicks send two requests. The labels
     * and colours are set first, so they match the tab before the data arrives.
     */
    private fun updateTab() {
        when (tabMode) {
            TAB_ONE -> {
                today_cal_title_tv?.text = "\u4eca\u65e5\u6d88\u8017[Kcal]"
                tv_run_data?.text = "\u6d88\u8017\u603b\u70ed\u91cf(Kcal)"
                calorie_tab_tv?.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                calorie_tab_v?.visibility = View.VISIBLE
                rank_tab_tv?.setTextColor(ContextCompat.getColor(this, R.color.white))
                rank_tab_v?.visibility = View.GONE
                mBtnRunStart?.visibility = View.GONE
            }
            TAG_TWO -> {
                today_cal_title_tv?.text = "\u4eca\u65e5\u8def\u7a0b[Km]"
                tv_run_data?.text = "\u8dd1\u6b65\u603b\u8def\u7a0b(Km)"
                rank_tab_tv?.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
                rank_tab_v?.visibility = View.VISIBLE
                calorie_tab_tv?.setTextColor(ContextCompat.getColor(this, R.color.white))
                calorie_tab_v?.visibility = View.GONE
                mBtnRunStart?.visibility = View.VISIBLE
            }
            else -> {

            }
        }
        getMotionAndRankInfo()
    }

    private fun getMotionAndRankInfo() {
        // Maps the tab to the type string the presenter receives: TAB_ONE sends ca and TAG_TWO
        // sends run.
        val type = when (tabMode) {
            TAB_ONE -> {
                "ca"
            }
            TAG_TWO -> {
                "run"
            }
            else -> ""
        }
        val userId = SPUtils.getUserId()
        mPresenter.getMotionAndRankInfo(userId, type)
    }

    override fun attachLayoutRes(): Int = R.layout.activity_smart_rank

    override fun updateViews(isRefresh: Boolean) {
        // A refresh re-applies the current tab, which also sends a new data request through
        // updateTab.
        updateTab()
    }

    override fun startRunSucc() {

    }

    override fun setSmartRunData(data: SmartRunData) {
        // The avatar and nickname come from stored preferences, not from the response. The casts
        // throw ClassCastException if the stored values are not Strings.
        val imgUrl = SPUtils.get("avatar","")
        ImageLoader.load(this, imgUrl as String, header_iv)
        val nickname = SPUtils.get("nickname","")
        nick_tv?.text = nickname as String
        val user = data.userInfo
        // Rank 1 shows the extra header image. Ranks 2 to 49 show only the rank text. Any other
        // value, such as 0 or 50, shows two dashes and hides the image. For example, weekRank 7
        // fails the first test, then passes both 2 <= 7 and 49 >= 7.
        when{
            data.userInfo.weekRank == 1 ->{
                header_first_iv?.visibility = View.VISIBLE
                rank_tv?.text = "\u7b2c${data.userInfo.weekRank}\u540d"
            }
            (2 <= data.userInfo.weekRank) and (49 >= data.userInfo.weekRank) ->{
                rank_tv?.text = "\u7b2c${data.userInfo.weekRank}\u540d"
                header_first_iv?.visibility = View.GONE
            }
            else ->{
                rank_tv?.text = "--"
                header_first_iv?.visibility = View.GONE
            }
        }
        // Reads tabMode when the response arrives, not when the request was sent. shopRank fills
        // the cumulative field on both tabs.
        when(tabMode){
            TAB_ONE -> {
                shop_name_tv?.text = "\u672c\u5468\u6d88\u8017\uff1a" + data.userInfo.weekCalorie + "KCal"
                motion_number_tv?.text = user.todayCalorie.toString()
                today_cal_title_tv?.text = "\u4eca\u65e5\u6d88\u8017[Kcal]" ;
                motion_number_cumulative_tv?.text = user.shopRank.toString()
            }
            TAG_TWO -> {
                shop_name_tv?.text = "\u672c\u5468\u8dd1\u6b65\uff1a" + data.userInfo.weekDis + "Km";
                motion_number_tv?.text = user.run_dis.toString()
                today_cal_title_tv?.text = "\u4eca\u65e5\u8def\u7a0b[Km]";
                motion_number_cumulative_tv?.text = user.shopRank.toString()
            }

        }
        // The adapter's tabMode is set before setList, so the new rows are bound using the current
        // tab.
        adapter.tabMode = tabMode
        adapter.setList(data.runList)
    }

}
