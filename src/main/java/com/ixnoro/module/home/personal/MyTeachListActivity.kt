/*
 * Shows the stored user's custom courses as a paged list. initInjector puts the saved user id into
 * a request map and injects the adapter, which must happen before initViews wires that lateinit
 * adapter. updateViews and the load-more listener send the same map to the presenter, and the
 * presenter replies through the ILoadDataView callbacks. An empty view links to
 * TeachExperienceActivity, and tapping a course's order view opens MyTeachOrderActivity with that
 * course.
 */
package com.ixnoro.module.home.personal

import android.annotation.SuppressLint
import android.content.Intent
import android.util.ArrayMap
import android.view.View
import android.widget.Button

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.MyTeachAdapter
import com.ixnoro.api.model.home.teach.MyTeachCourse
import com.ixnoro.injector.components.home.privateteach.DaggerMyTeachListComponent
import com.ixnoro.injector.modules.home.privateteach.MyTeachListModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_my_teach_list.*

import javax.inject.Inject

class MyTeachListActivity :BaseActivity<IBasePresenter>(),ILoadDataView<List<MyTeachCourse>> {

    private val TAG = MyTeachListActivity::class.java
    private var userId = ""
    /**
     * Holds only the userId entry and is shared by first-page and load-more requests.
     */
    private val map = ArrayMap<String, String>()

    @Inject
    lateinit var myTeachAdapter: MyTeachAdapter

    override fun initInjector() {
        // An empty string is used when no id is saved, and requests are still sent with it.
        userId = SPUtils.get("user_id", "")
        map["userId"] = userId
        DaggerMyTeachListComponent.builder()
            .applicationComponent(appComponent)
            .myTeachListModule(MyTeachListModule(this))
            .build().inject(this)
    }


    private var emptyView: View? = null
    @SuppressLint("InflateParams")
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(toolbar, true, "")
        title_tv.text = "定制课"
        right_title_tv.visibility = View.GONE

        // Inflated with a null parent, which is why InflateParams is suppressed.
        emptyView = this.layoutInflater.inflate(R.layout.empty_my_teach_list,null)
        emptyView!!.findViewById<Button>(R.id.teach_buy_btn).setOnClickListener {
            val intent = Intent(this@MyTeachListActivity,TeachExperienceActivity::class.java)
            startActivity(intent)
        }

        RecyclerViewHelper.initRecyclerViewV(this,rv,myTeachAdapter)
        // The adapter shows this view whenever its data is empty or null, for example after
        // loadDataFailure.
        myTeachAdapter.setEmptyView(emptyView!!)
        myTeachAdapter.setOnItemClickListener { _, _, position ->
            val course = myTeachAdapter.getItem(position)
        }
        myTeachAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.my_teach_order_course_tv -> {
                    val item = myTeachAdapter.getItem(position)
                    val intent = Intent(this@MyTeachListActivity,MyTeachOrderActivity::class.java)
                    // putExtra with a course object requires MyTeachCourse to be Serializable or
                    // Parcelable.
                    intent.putExtra("my_teach_course",item)
                    startActivity(intent)
                }
            }
        }
        myTeachAdapter.loadMoreModule.setOnLoadMoreListener { mPresenter.getMoreData(map) }
    }

    override fun updateViews(isRefresh: Boolean) {
        mPresenter.getData(isRefresh,map)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_my_teach_list
    }

    override fun loadData(t: List<MyTeachCourse>?) {
        // Replaces the whole list, so a refresh drops any pages added through load-more.
        myTeachAdapter.setNewInstance(t as? MutableList<MyTeachCourse>)
    }

    override fun loadNoData() {
        // Passing false keeps the "no more data" footer visible.
        myTeachAdapter.loadMoreModule.loadMoreEnd(false)
    }

    override fun loadDataFailure(errorMsg: String?) {
        // Clearing the list brings up the empty view together with the toast.
        myTeachAdapter.setNewInstance(null)
        ToastUtils.showToast(errorMsg)
    }

    override fun loadMoreData(t: List<MyTeachCourse>?) {
        t?.let { myTeachAdapter.addData(it) }
        // Called even when t is null, so scrolling can trigger the next page request.
        myTeachAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadMoreFailed(errorMsg: String?) {
        // Shows the adapter's failed-load footer.
        myTeachAdapter.loadMoreModule.loadMoreFail()
    }
}
