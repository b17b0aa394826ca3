/*
 * Shows the logged-in user's body-test records in a list and opens the detail screen for a tapped
 * record. Dagger injects the adapter and the presenter. updateViews asks the presenter for records
 * by the stored user id, and the presenter hands them back through setHistoryRecordsData, which
 * fills the list.
 */
package com.ixnoro.module.mation.healthcheck

import android.content.Intent
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.motion.HistoryRecordAdapter
import com.ixnoro.api.model.motion.health.HistoryRecordsData
import com.ixnoro.injector.components.motion.health.DaggerHistoryRecordsComponenet
import com.ixnoro.injector.modules.motion.health.HistoryRecordsModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.health.IHistoryRecordsView
import com.ixnoro.presenter.motion.health.IHistoryRecordsPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import javax.inject.Inject

/**
 * 体测历史记录：列出用户的全部体测记录，点一条进入该次记录的详情（HistoryDetailActivity）。
 */
class HistoryRecordsActivity : BaseActivity<IHistoryRecordsPresenter>(), IHistoryRecordsView {

    /**
     * lateinit: initInjector must run before initViews touches it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mAdapter: HistoryRecordAdapter

    override fun attachLayoutRes(): Int = R.layout.activity_history_records

    override fun initInjector() {
        DaggerHistoryRecordsComponenet.builder().applicationComponent(appComponent)
            .historyRecordsModule(HistoryRecordsModule(this)).build().inject(this)
    }

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "历史记录")
        findViewById<RecyclerView>(R.id.rv_history_records).apply {
            layoutManager = LinearLayoutManager(this@HistoryRecordsActivity)
            adapter = mAdapter
        }
        mAdapter.setEmptyView(R.layout.records_empty_view)
        mAdapter.setOnItemClickListener { _, _, position ->
            // The detail screen reads the record as a serializable BodyInfoData under "health_data".
            startActivity(
                Intent(this, HistoryDetailActivity::class.java)
                    .putExtra("health_data", mAdapter.getItem(position))
            )
        }
    }

    override fun updateViews(isRefresh: Boolean) {
        // Each call requests the whole record list again; this screen has no paging.
        mPresenter.getHisoryRecord(SPUtils.getUserId())
    }

    override fun setHistoryRecordsData(datas: HistoryRecordsData) {
        // setList replaces the rows rather than appending, so repeated refreshes do not duplicate
        // records.
        mAdapter.setList(datas)
    }
}
