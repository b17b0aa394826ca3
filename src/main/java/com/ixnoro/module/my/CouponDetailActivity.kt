/*
 * Shows the store a coupon applies to, using the Coupon passed as a parcelable extra under
 * EXTAL_SHOP_NAME.
 */
package com.ixnoro.module.my

import android.view.View
import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.api.model.home.Coupon
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_coupon_detail.*

class CouponDetailActivity : BaseActivity<IBasePresenter>() {

    private var coupon: Coupon? = null
    companion object {
        const val EXTAL_SHOP_NAME = "coupon"
    }

    override fun initInjector() {
        coupon = intent?.getParcelableExtra(EXTAL_SHOP_NAME)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(toolbar, true,  "")
        title_tv.text = "优惠门店"
        right_title_tv.visibility  = View.GONE

        // Stays empty when no coupon was passed, giving a label with nothing after the colon; a
        // coupon whose shop_name is null shows "null", because toString is called on the nullable
        // value.
        var shopName = ""
        if (coupon != null) {
            shopName = coupon?.shop_name.toString()
        }
        shop_name_tv?.text = "适用门店：${shopName}"

    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun attachLayoutRes(): Int = R.layout.activity_coupon_detail
}
