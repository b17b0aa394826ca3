/*
 * Shows the user's running summary and rank list on one screen without tabs, and requests the data
 * as soon as the views are set up. initViews asks the presenter for data with an empty type,
 * attaches the injected adapter to the list, and routes three clicks through onClick.
 * setSmartRunData writes calorie, distance, speed and time to text views, replaces the list, and
 * sets the half-circle view from a value derived from speed.
 */
package com.ixnoro.module.mation.appointment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.framwork.utils.DateUtil
import com.ixnoro.R
import com.ixnoro.adapter.motion.RankAdapter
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
import com.ixnoro.widget.halfCycleView
import kotlinx.android.synthetic.main.activity_smart_run.*
import javax.inject.Inject

class SmartRunActivity : BaseActivity<ISmartRunPresenter>(), ISmartRunView, View.OnClickListener {

    override fun initInjector() {
        DaggerSmartRunComponent.builder().applicationComponent(appComponent).smartRunModule(SmartRunModule(this)).build().inject(this)
    }

    override fun initViews() {
        // Passes an empty type, unlike the ranking screen, which sends ca or run.
        mPresenter.getMotionAndRankInfo(SPUtils.getUserId(), "")
        StatusBarUtil.setTransparentForImageView(this, null)
        mRecycleViewRank.apply {
            layoutManager = LinearLayoutManager(this@SmartRunActivity)
            adapter = mAdapter
        }
        mAdapter.setEmptyView(R.layout.rank_empty_view)
        iv_back.setOnClickListener(this)
        tv_detail.setOnClickListener(this)
        mBtnRunStart.setOnClickListener(this)
    }

    override fun attachLayoutRes(): Int = R.layout.activity_smart_run

    /**
     * Filled by inject(this) in initInjector. Reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var mAdapter: RankAdapter

    override fun setSmartRunData(data: SmartRunData) {
        val userInfo = data.userInfo
        mTvConsumeHot.text = userInfo.calorie.toString()
        mTvDistance.text = userInfo.run_dis.toString()
        mTvSpeed.text = userInfo.speed.toString()
        mTvTime.text = DateUtil.timeConversion(userInfo.run_times).toString()
        mAdapter.setList(data.runList)
        // Divides speed by 50 before passing it to the half-circle view, so speed 100 gives 2f.
        // The cast throws ClassCastException if mHalfCycle is not a halfCycleView.
        val i = userInfo.speed/50
        (mHalfCycle as halfCycleView).setDeepArray(i.toFloat())
    }

    /**
     * Only the three views registered in initViews use this listener, so any other id falls
     * through the when with no action.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_back -> finish()
            R.id.mBtnRunStart -> {
                startActivityForResult(Intent(this, CaptureActivity::class.java), HHCCaptureActivity.REQUEST_CODE)
            }
            R.id.tv_detail -> startActivity(Intent(this, MotionRecordsActivity::class.java))
        }
    }

    override fun startRunSucc() {

    }

    override fun updateViews(isRefresh: Boolean) {

    }
}
