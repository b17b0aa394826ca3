/*
 * Shows a paged list of Talk topics and returns the tapped entry to the caller as an activity
 * result. When the caller sets EXTAL_SELECTED to true, each first-page load puts an extra Int
 * entry ahead of the topics. Tapping that entry returns status false with no item instead of a
 * topic. The presenter is built in initInjector and then driven by updateViews and the load-more
 * listener. Its ILoadDataView callbacks fill, extend or close the adapter's list.
 */
package com.ixnoro.module.circle.foren

import android.app.Activity
import android.content.Intent
import android.util.ArrayMap
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.circle.TopicAdapter
import com.ixnoro.api.model.circle.Talk
import com.ixnoro.ext.initWhiteClose
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.presenter.impl.circle.TopicListPresenter
import com.ixnoro.utils.SettingUtil
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.SpaceItemDecoration

/**
 * @Description: 选择话题
 */
class TopicListActivity : BaseActivity<IBasePresenter>(),
    ILoadDataView<List<Talk>> {
    companion object {
        /**
         * This is the key of the Boolean extra read in initInjector, and it defaults to false when
         * the extra is missing.
         */
        const val EXTAL_SELECTED = "extal_selected"
    }

    /**
     * This holds that extra and decides whether loadData adds the leading Int entry.
     */
    private var status = false
    private val topicAdapter: TopicAdapter by lazy { TopicAdapter() }
    private val requestMap: ArrayMap<String, String> by lazy { ArrayMap() }

    override fun initInjector() {
        // This must be set before updateViews or paging use mPresenter.
        mPresenter = TopicListPresenter(null, this)
        intent?.let {
            status = it.getBooleanExtra(EXTAL_SELECTED, false)
        }
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, SettingUtil.getWhiteColor(this), 0)
        findViewById<Toolbar>(R.id.toolbar)?.initWhiteClose("") { finish() }
        findViewById<TextView>(R.id.title_tv)?.text = "话题广场"
        initAdapter()
        initListener()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_circle_member
    }

    private fun initAdapter() {
        val spaceDp15 = resources.getDimension(R.dimen.dp_15).toInt()
        RecyclerViewHelper.initRecyclerViewV(
            this,
            findViewById(R.id.rv),
            topicAdapter
        )
        // The layout must contain a RecyclerView with id rv, because this result is used without a
        // null check.
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(
            SpaceItemDecoration(
                spaceDp15,
                0,
                true
            ))
    }

    private fun initListener() {
        topicAdapter.loadMoreModule.setOnLoadMoreListener {
            mPresenter.getMoreData(requestMap)
        }
        topicAdapter.setOnItemClickListener { _, _, position ->
            val item = topicAdapter.getItem(position)
            val intent = Intent()
            // The list mixes types: the Int entry added by loadData maps to status false, and a
            // Talk maps to status true with the topic under "item".
            if (item is Int) {
                intent.putExtra("status", false)
            } else if (item is Talk) {
                intent.putExtra("status", true)
                intent.putExtra("item", item)
            }
            // RESULT_OK is returned for every tap, so callers must read the status extra to tell a
            // topic from the leading entry.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun updateViews(isRefresh: Boolean) {
        mPresenter.getData(isRefresh, requestMap)
    }

    override fun loadData(data: List<Talk>?) {
        topicAdapter.setList(data)
        if (status) {
            // This inserts the Int 1 at index 0 after setList, so 10 topics become 11 entries,
            // with the topics at positions 1 to 10. Because setList replaces everything, each
            // refresh adds the entry exactly once.
            topicAdapter.addData(0, 1)
        }
    }

    override fun loadDataFailure(msg: String?) {
        topicAdapter.setList(null)
        ToastUtils.showToast(msg)
    }

    override fun loadMoreData(data: List<Talk>?) {
        // New pages are appended at the end, so the leading entry stays at index 0.
        data?.let { topicAdapter.addData(it) }
        topicAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        // Paging is marked as finished, so the footer stops asking for more.
        topicAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String?) {
        // Marks the failure so the footer leaves its loading state.
        topicAdapter.loadMoreModule.loadMoreFail()
        ToastUtils.showToast(msg)
    }

}
