/*
 * Lists circles with paging, either for the signed-in user or for another user whose id arrives in
 * the intent bundle. initInjector picks the mode and fills requestMap, which every first-page and
 * load-more request reuses, so it has to run before initViews and updateViews. CircleListPresenter
 * answers through the ILoadDataView callbacks, which replace the adapter's list, append to it or
 * end it.
 */
package com.ixnoro.module.circle.list

import android.os.Bundle
import android.util.ArrayMap

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.circle.JoinCircleAdapter
import com.ixnoro.api.model.circle.Circle
import com.ixnoro.ext.goActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.circle.detail.CircleDetailActivity
import com.ixnoro.presenter.impl.circle.CircleListPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.widget.SpaceItemDecoration

import kotlinx.android.synthetic.main.activity_toolbar_swip_rv_empty.*

class CircleListActivity : BaseActivity<IBasePresenter>(), ILoadDataView<List<Circle>> {

    private val joinCircleAdapter: JoinCircleAdapter by lazy {
        JoinCircleAdapter()
    }
    private val requestMap: ArrayMap<String,String> by lazy {
        ArrayMap<String, String>()
    }
    private var userId = ""
    private val MODE_MY = 1
    private val MODE_OTHER = 2
    // The mode only chooses the toolbar title.
    private var mode = MODE_MY


    override fun initInjector() {
        userId = SPUtils.getUserId()
        val bundle = intent?.getBundleExtra("bundle")
        if (bundle != null && bundle.containsKey("user_id")) {
            val otherId = bundle.getString("user_id","")
            // A bundle id equal to the stored id keeps MODE_MY, so opening one's own list this way
            // still shows the own title. A null value falls back to an empty string, and unless
            // the stored id is also empty, that switches to MODE_OTHER with an empty id.
            if (otherId != userId) {
                userId = otherId
                mode = MODE_OTHER
            }
        }
        mPresenter = CircleListPresenter(rxBus = RxBus.getDefault(), mView = this)
        // isFocus is always "1", and userId is whichever id was chosen above.
        requestMap["isFocus"]= "1"
        requestMap["userId"] = userId
    }


    override fun initViews() {
        initToolBar(toolbar, true, "")
        if (mode == MODE_MY) {
            title_tv?.text = ("我的圈子")
        } else {
            title_tv?.text = ("他的圈子")
        }
        val spaceDp = resources.getDimension(R.dimen.dp_15).toInt()
        RecyclerViewHelper.initRecyclerViewV(this, rv, joinCircleAdapter)
        rv?.addItemDecoration(SpaceItemDecoration(spaceDp, spaceDp, true))
        joinCircleAdapter.isMyCircle = true
        // Next pages are requested with the same requestMap, and the presenter reports back
        // through loadMoreData, loadNoData or loadMoreFailed.
        joinCircleAdapter.loadMoreModule.setOnLoadMoreListener {
            mPresenter.getMoreData(requestMap)
        }

        joinCircleAdapter.setOnItemClickListener { _,_,position: Int ->
            val item = joinCircleAdapter.getItem(position)
            val bundle = Bundle()
            // The whole Circle is passed under the key "item" for CircleDetailActivity to read.
            bundle.putParcelable("item", item)
            goActivity(CircleDetailActivity::class.java, bundle)
        }
    }

    override fun updateViews(isRefresh: Boolean) {
        mPresenter.getData(isRefresh,requestMap)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_toolbar_swip_rv_empty
    }

    override fun loadData(it: List<Circle>) {
        joinCircleAdapter.setList(it)
    }

    override fun loadDataFailure(msg: String) {
        // A failed first load clears the list before showing the message.
        joinCircleAdapter.setList(null)
        ToastUtils.showToast(msg)
    }

    // A null page adds nothing, but it still completes the load-more state so paging can continue.
    override fun loadMoreData(it: List<Circle>?) {
        if (it != null) {
            joinCircleAdapter.addData(it)
        }
        joinCircleAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        // Marking the end stops further load-more requests.
        joinCircleAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String) {
        joinCircleAdapter.loadMoreModule.loadMoreFail()
        ToastUtils.showToast(msg)
    }

}
