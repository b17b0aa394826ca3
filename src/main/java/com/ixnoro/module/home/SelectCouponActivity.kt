/*
 * Shows the coupons available to the current user for a product and shop, lets one be picked, and
 * posts the pick on RxBus before closing. initInjector reads the user id from SPUtils and the
 * productId, shopId and fee extras into map, which updateViews hands to the presenter on each
 * load. The presenter answers through loadData, loadMoreData and the other ILoadDataView
 * callbacks, which fill CouponAdapter and show or hide the confirm button. The selected coupon is
 * held both in the coupon field and in the adapter's selectIndex, and the two are set together on
 * row taps and on the first load.
 */
package com.ixnoro.module.home

import android.content.Intent
import android.util.ArrayMap
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.CouponAdapter
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.injector.components.home.DaggerSelectCouponComponent
import com.ixnoro.injector.modules.home.SelectCouponModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.my.CouponDetailActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil

import javax.inject.Inject

/**
desc 可用优惠券
 */
class SelectCouponActivity : BaseActivity<IBasePresenter>(), ILoadDataView<List<Coupon>> {

    /**
     * Provided by the Dagger injection at the end of initInjector, so it must not be used before
     * that call.
     */
    @Inject
    lateinit var couponAdapter: CouponAdapter

    private var coupon: Coupon? = null

    /**
     * Request parameters sent with every getData call, under the keys userId, productId and
     * shopId; each is an empty string when its source has no value.
     */
    private val map = ArrayMap<String, String>()
    private val IS_USE = "isUse"
    private val IS_USE_NO = "0"

    private var userId = ""
    private var productId = ""
    private var shopId = ""
    /**
     * Amount to be paid, from the fee extra; it stays 0.0 when the extra is absent, and then the
     * confirm button accepts any coupon.
     */
    private var fee = 0.0

    override fun initInjector() {
        userId = SPUtils.get("user_id", "")
        map.put("userId", userId)

        if (intent.hasExtra("productId")) {
            productId = intent.getStringExtra("productId")
        }

        if (intent.hasExtra("shopId")) {
            shopId = intent.getStringExtra("shopId")
        }

        if (intent.hasExtra("fee")) {
            fee = intent.getDoubleExtra("fee", 0.0)
        }

        map.put("productId", productId)
        map.put("shopId", shopId)

        // Injection runs only after map is filled, and the module is given this activity as its
        // view.
        DaggerSelectCouponComponent.builder()
                .applicationComponent(appComponent)
                .selectCouponModule(SelectCouponModule(this))
                .build()
                .inject(this)
    }

    override fun initViews() {
        //状态栏
        StatusBarUtil.setLightMode(this)

        //标题
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "")

        findViewById<TextView>(R.id.title_tv).text = getString(R.string.title_activity_select_coupon)

        findViewById<TextView>(R.id.right_title_tv).visibility = View.GONE

        RecyclerViewHelper.initRecyclerViewV(this, findViewById<RecyclerView>(R.id.rv), couponAdapter)
        couponAdapter.setEmptyView(R.layout.coupon_empty_view)
        couponAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tapping the row that is already selected does nothing, which avoids a needless
                // full redraw.
                if (position == couponAdapter.selectIndex){
                    return
                }
                couponAdapter.selectIndex = position
                coupon = couponAdapter.getItem(position)
                // A full refresh is used so the previously highlighted row is redrawn as
                // unselected as well.
                couponAdapter.notifyDataSetChanged()
            }
        })

        couponAdapter.addChildClickViewIds(R.id.coupon_tv)
        // Tapping coupon_tv opens that row's coupon in the detail screen without changing the
        // current selection.
        couponAdapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val coupon = couponAdapter.getItem(position)
                when(view.id){
                    R.id.coupon_tv->{
                        val intent = Intent(this@SelectCouponActivity, CouponDetailActivity::class.java)
                        intent.putExtra("coupon",coupon)
                        startActivity(intent)
                    }
                }
            }
        })

        // The fee branches are tried in order, and the first one whose fee floor and face-value
        // cap both hold posts the coupon. For fee 2000 and face_value 150, the 600 branch fails on
        // the cap and the 1800 branch passes, so the coupon is posted. For fee 700 and face_value
        // 150, no branch passes and the toast is shown.
        findViewById<Button>(R.id.coupon_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (coupon==null){
                    ToastUtils.showToast("coupon is null")
                    return
                }
                if(fee == 0.0){
                    RxBus.getDefault().post(coupon)
                    finish()
                }else if(fee >= 600 && coupon!!.face_value <= 100.1){
                    RxBus.getDefault().post(coupon)
                    finish()
                }else if(fee >= 1800 && coupon!!.face_value <= 200.1){
                    RxBus.getDefault().post(coupon)
                    finish()
                }else if(fee >= 3600 && coupon!!.face_value <= 500.1){
                    RxBus.getDefault().post(coupon)
                    finish()
                }else{
                    ToastUtils.showToast("支付金额不满足优惠卷最低要求金额")
                }
            }

        })
    }

    override fun updateViews(isRefresh: Boolean) {
        // Every load, whether a refresh or not, uses the same map built in initInjector.
        mPresenter.getData(isRefresh, map)
    }

    /**
     * A null or empty list hides the confirm button but leaves coupon as it was.
     */
    override fun loadData(data: List<Coupon>?) {
        if (data != null && data.isNotEmpty()){
            findViewById<Button>(R.id.coupon_btn).visibility = View.VISIBLE
            // The first coupon becomes the default choice, and selectIndex is set to match it, so
            // the highlighted row matches this default.
            couponAdapter.selectIndex = 0
            coupon = data[0]
        }else{
            findViewById<Button>(R.id.coupon_btn).visibility = View.GONE
        }
        // setList is called after selectIndex is set, so the rows bind with the new index.
        couponAdapter.setList(data)
    }

    override fun loadDataFailure(msg: String?) {
        findViewById<Button>(R.id.coupon_btn).visibility = View.GONE
        // Clearing the list leaves the adapter with no coupons, so the empty view set in initViews
        // applies.
        couponAdapter.setList(null)
        ToastUtils.showToast(msg)
    }

    override fun loadMoreData(data: List<Coupon>?) {
        if (data != null) {
            couponAdapter.addData(data)
        }
        // The data is appended first, and then the footer is reset so another page can be
        // requested.
        couponAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        // Marks the end of paging, so the footer stops asking for more.
        couponAdapter.loadMoreModule.loadMoreEnd()
    }

    /**
     * The footer is left in the failed state, so it offers a retry.
     */
    override fun loadMoreFailed(msg: String?) {
        couponAdapter.loadMoreModule.loadMoreFail()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_select_coupon
    }
}
