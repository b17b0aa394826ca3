/*
 * Lists the current user's coupons for one tab and opens a coupon's details on request.
 * initInjector turns the fragment arguments into a fixed query map and builds the Dagger component
 * that injects the adapter. updateViews sends that map to the presenter, and the results come back
 * through the ILoadDataView callbacks, which replace, append or clear the adapter's items and
 * drive its load-more state.
 */
package com.ixnoro.module.my

import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.CouponAvailableAdapter
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.injector.components.my.DaggerCouponComponent
import com.ixnoro.injector.modules.my.CouponModule
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.SPUtils
import javax.inject.Inject
import kotlin.jvm.JvmStatic

class CouponFragment : BaseFragment<IBasePresenter>(), ILoadDataView<List<Coupon>> {
    private val TAG = CouponFragment::class.java.simpleName

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView

    @Inject
    lateinit var adapter: CouponAvailableAdapter

    private var param1: String? = ""
    private var param2: String? = ""

    /**
     * Holds the query parameters for every request; it is built once in initInjector, so userId
     * reflects the stored value at that moment.
     */
    private val map = ArrayMap<String, String>()

    override fun initInjector() {
        arguments?.run {
            param1 = getString(ARG_PARAM1)
            param2 = getString(ARG_PARAM2)
        }

        // A missing argument becomes an empty filter rather than null, so the map and CouponModule
        // always receive a string.
        if(param1 == null) param1 = ""
        map["isUse"] = param1!!
        map["userId"] = SPUtils.get("user_id", "")

        DaggerCouponComponent.builder().applicationComponent(appComponent)
            .couponModule(CouponModule(this, param1 ?: "")).build().inject(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        RecyclerViewHelper.initRecyclerViewV(activity, recyclerView, adapter)
        adapter.setEmptyView(R.layout.coupon_empty_view)
        // Only views registered here trigger the child click listener below, so the detail link
        // works only while tv_detail stays registered.
        adapter.addChildClickViewIds(R.id.tv_detail)
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val it = this@CouponFragment.adapter.getItem(position)
                if(view.id == R.id.tv_detail) {
                    val intent = Intent(mContext, CouponDetailActivity::class.java)
                    // CouponDetailActivity reads this extra back with getParcelableExtra under the
                    // same key.
                    intent.putExtra(CouponDetailActivity.EXTAL_SHOP_NAME, it)
                    startActivity(intent)
                }
            }
        })
    }

    override fun updateViews(isRefresh: Boolean) {
        mPresenter.getData(isRefresh, map)
    }

    override fun loadData(t: List<Coupon>?) {
        // Replaces the whole list, unlike loadMoreData, which appends to it.
        adapter.setNewInstance(t?.toMutableList())
    }

    override fun loadDataFailure(msg: String?) {
        adapter.setList(null)
        ToastUtils.showToast(msg)
    }

    override fun loadMoreData(t: List<Coupon>?) {
        t?.run {
            adapter.addData(t)
        }
        // Load-more is marked complete even when t is null, so the footer does not stay in its
        // loading state.
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
       adapter.loadMoreModule.loadMoreEnd(false)
    }

    override fun loadMoreFailed(msg: String?) {
        ToastUtils.showToast(msg)
        adapter.loadMoreModule.loadMoreFail()
    }

    override fun attachLayoutRes(): Int = R.layout.layout_swip_rv_empty

    companion object {

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                CouponFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }

}
