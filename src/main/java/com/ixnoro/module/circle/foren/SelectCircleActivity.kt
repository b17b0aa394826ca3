/*
 * Lets the user pick one circle from a paged list and hands it back to the caller as an activity
 * result. initInjector builds the presenter and a fixed request map, with isFocus set to "1" plus
 * the current user id, and updateViews and the load-more listener both reuse that map. The
 * presenter answers through the ILoadDataView callbacks, which replace, extend or close the
 * adapter's list. A tap ends the screen with the chosen Circle under the "item" key.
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
import com.ixnoro.adapter.circle.SelectCircleAdapter
import com.ixnoro.api.model.circle.Circle
import com.ixnoro.ext.initWhiteClose
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.presenter.impl.circle.CircleListPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.SettingUtil
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.SpaceItemDecoration

/**
 * @Description: 选择圈子
 */
class SelectCircleActivity : BaseActivity<IBasePresenter>(),
    ILoadDataView<List<Circle>> {

    private val selectCircleAdapter: SelectCircleAdapter by lazy { SelectCircleAdapter() }
    private val requestMap: ArrayMap<String, String> by lazy { ArrayMap() }

    override fun initInjector() {
        if (intent != null) {
            // The caller's "item" extra reaches the adapter before any data arrives, and
            // getParcelableExtra yields null when that extra is absent.
            selectCircleAdapter.circle = intent.getParcelableExtra("item")
        }
        // This must be set before updateViews or the load-more listener call into mPresenter.
        mPresenter = CircleListPresenter(null, this)
        // Both keys stay fixed for the life of the screen, so the first page and every later page
        // use the same filter.
        requestMap["isFocus"] = "1"
        requestMap["userId"] = SPUtils.getUserId()
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, SettingUtil.getWhiteColor(this), 0)
        findViewById<Toolbar>(R.id.toolbar)?.initWhiteClose("") { finish() }
        findViewById<TextView>(R.id.title_tv)?.text = "选择圈子"
        // getDimension returns pixels as a float and toInt truncates it, so 15dp at density 2.75
        // gives 41.25 and then 41 px.
        val spaceDp15 = resources.getDimension(R.dimen.dp_15).toInt()
        RecyclerViewHelper.initRecyclerViewV(
            this,
            findViewById(R.id.rv),
            selectCircleAdapter
        )
        findViewById<RecyclerView>(R.id.rv)?.addItemDecoration(
            SpaceItemDecoration(
                spaceDp15,
                0,
                false
            ))
        selectCircleAdapter.loadMoreModule.setOnLoadMoreListener {
            // Later pages reuse the same map, and the result comes back through loadMoreData,
            // loadNoData or loadMoreFailed.
            mPresenter.getMoreData(requestMap)
        }
        selectCircleAdapter.setOnItemClickListener { _, _, position ->
            val data = selectCircleAdapter.getItem(position)
            val intent = Intent()
            // The result uses the same "item" key as the input, so the caller reads the chosen
            // Circle back under it.
            intent.putExtra("item", data)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_toolbar_swip_rv_empty
    }

    override fun updateViews(isRefresh: Boolean) {
        mPresenter.getData(isRefresh, requestMap)
    }

    override fun loadData(data: List<Circle>?) {
        // This replaces the whole list, so a refresh drops any pages that loadMoreData appended.
        selectCircleAdapter.setList(data)
    }

    override fun loadDataFailure(msg: String?) {
        selectCircleAdapter.setList(null)
        ToastUtils.showToast(msg)
    }

    override fun loadMoreData(data: List<Circle>?) {
        data?.let { selectCircleAdapter.addData(it) }
        // This runs even when data is null, so the footer always leaves its loading state.
        selectCircleAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        // The footer is told there are no more pages, so the load-more listener stops firing.
        selectCircleAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String?) {
        // The footer shows the failed state and stops loading.
        selectCircleAdapter.loadMoreModule.loadMoreFail()
        ToastUtils.showToast(msg)
    }
}
