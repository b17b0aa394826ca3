/*
 * Shows the small-group class list in a RecyclerView with paging. updateViews asks the presenter
 * for the first page, loadData replaces the adapter's list, and the load-more footer asks for
 * further pages, which loadMoreData appends and loadNoData ends. Failures show a toast. Tapping a
 * row or its inner layout opens SmallGroupDetailActivity with that row's class_id.
 */
package com.ixnoro.module.home.small

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.small.SmallGroupAdapter
import com.ixnoro.api.model.home.small.SmallGroup
import com.ixnoro.injector.components.home.small.DaggerSmallGroupComponent
import com.ixnoro.injector.modules.home.small.SmallGroupModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

import javax.inject.Inject

class SmallGroupActivity : BaseActivity<IBasePresenter>() , ILoadDataView<List<SmallGroup>> {
    /**
     * Filled by the Dagger component in initInjector; because it is lateinit, any read before
     * inject(this) has run throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var smallGroupAdapter: SmallGroupAdapter

    private var emptyView: View?=null

    private val TAG = SmallGroupActivity::class.java.simpleName

    override fun initInjector() {
        // Passes this activity into SmallGroupModule, then inject(this) fills the @Inject fields,
        // so this has to finish before initViews uses smallGroupAdapter.
        DaggerSmallGroupComponent.builder().applicationComponent(getAppComponent())
            .smallGroupModule(SmallGroupModule(this)).build().inject(this)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this) //设置状态栏
        initToolBar(findViewById(R.id.toolbar), true, "")
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.title_activity_small_group)
        findViewById<TextView>(R.id.right_title_tv).visibility = View.GONE
        StatusBarUtil.setLightMode(this) //设置状态栏
        val rv = findViewById<RecyclerView>(R.id.rv)
        RecyclerViewHelper.initRecyclerViewV(this, rv, smallGroupAdapter)
        // Inflated without a parent, so the root's layout params in the XML are not applied; the
        // adapter shows this view whenever its list is empty.
        emptyView = layoutInflater.inflate(R.layout.layout_group_empty, null)
        emptyView?.findViewById<TextView>(R.id.empty_tv)?.text = "暂无小班课课程"
        smallGroupAdapter.setEmptyView(emptyView!!)
        // Reaching the list end calls getMoreData, and the footer stays in its loading state until
        // loadMoreData, loadNoData or loadMoreFailed settles it.
        smallGroupAdapter.loadMoreModule.setOnLoadMoreListener { mPresenter.getMoreData(null) }

        smallGroupAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val smallGroup = smallGroupAdapter.getItem(position)
                val intent = Intent(this@SmallGroupActivity,SmallGroupDetailActivity::class.java)
                intent.putExtra("class_id",smallGroup.class_id)
                startActivity(intent)
            }
        })

        // A child click on item_small_group_linear opens the same detail screen as a whole-row
        // click; any other child id is ignored.
        smallGroupAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.item_small_group_linear->{
                    val smallGroup = smallGroupAdapter.getItem(position)
                    val intent = Intent(this@SmallGroupActivity,SmallGroupDetailActivity::class.java)
                    intent.putExtra("class_id",smallGroup.class_id)
                    startActivity(intent)
                }
            }
        }
    }

    override fun updateViews(isRefresh: Boolean) {
      // isRefresh is passed through unchanged; the second argument is null here, as in the
      // getMoreData call.
      mPresenter.getData(isRefresh,null)
    }

    override fun loadData(data: List<SmallGroup>?) {
        // Replaces the whole list rather than appending; a null or empty list brings up emptyView.
        smallGroupAdapter.setList(data)
    }

    override fun loadDataFailure(msg: String?) {
        ToastUtils.showToast(msg)
        // Clearing the list after a failed load shows emptyView instead of old rows.
        smallGroupAdapter.setList(null)
    }

    override fun loadMoreData(data: List<SmallGroup>?) {
        // A null page adds nothing, but loadMoreComplete still runs, so the footer leaves its
        // loading state and can fire again.
        if (data!=null)
            smallGroupAdapter.addData(data)
        smallGroupAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        // Ends paging: the footer shows its end state and stops calling getMoreData.
        smallGroupAdapter.loadMoreModule.loadMoreEnd()
    }

    /**
     * Marks the load-more footer as failed so the user can retry, and shows a toast.
     */
    override fun loadMoreFailed(msg: String?) {
        ToastUtils.showToast(msg)
        smallGroupAdapter.loadMoreModule.loadMoreFail()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_small_group
    }
}
