/*
 * Fixed coupon-description screen: launch puts the shop name into the intent under
 * EXTAL_SHOP_NAME, and initViews reads it back into the applicable-shop line under a constant
 * toolbar title.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

/**
 * 优惠券说明
 */
class CouponDetailActivity : BaseActivity<IBasePresenter>() {
    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_coupon_detail
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "优惠券说明"
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }
        // The nullable lookup skips the shop line when the layout has no such view.
        findViewById<TextView?>(R.id.shop_name_tv)?.apply {
            // Without the extra the concatenation yields 适用门店：null, because Kotlin turns a null
            // into the text "null" when it is added to a String.
            text="适用门店："+ intent?.getStringExtra(EXTAL_SHOP_NAME)
        }
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    companion object {
        fun launch(context: Context, suitableShop: String) {
            val intent = Intent(context, CouponDetailActivity::class.java)
            intent.putExtra(EXTAL_SHOP_NAME, suitableShop)
            context.startActivity(intent)
        }
        /**
         * launch and initViews use this same key, so it must not differ between them.
         */
        const val EXTAL_SHOP_NAME = "coupon"
    }
}
