/*
 * Shows the coupons a user can apply to one product at a given price, split into a usable tab and
 * an unusable tab. After the base dialog sets up its view, initView requests the coupon lists for
 * the product, price and stored user id. The request runs on the io scheduler, delivers on the
 * main thread and is bound to the host activity's lifecycle. A successful reply is parsed into
 * usableList and unUsableList, and only then does initTab build the ViewPager2 pages and tab
 * titles. Tapping a usable coupon forwards it to the listener set through
 * setOnUseCouponClickListener and closes the dialog.
 */
package com.ixnoro.widget.dialogfragment

import android.app.Dialog
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.OrderCoupon
import com.ixnoro.api.server.IActApi
import com.ixnoro.ext.init
import com.ixnoro.fragments.UnUsableCouponFragment
import com.ixnoro.fragments.UsableCouponFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal

import kotlinx.android.synthetic.main.dialog_select_coupon_new.*

import org.json.JSONObject

class SelectCouponDialogFragment(var productId: String = "", var price: String = "") : BaseDialogFragment() {
    /**
     * While this is null, tapping a usable coupon only closes the dialog.
     */
    private var listener: OnUseCouponClickListener? = null
    var usableList: List<OrderCoupon>? = null
    var unUsableList: List<OrderCoupon>? = null
    private val actApi: IActApi by lazy { RetrofitService.getAPIService(IActApi::class.java) }
    /**
     * No code here assigns this private field, so initTab always selects tab 0.
     */
    private var index = 0

    override fun getLayoutRes(): Int {
        return R.layout.dialog_select_coupon_new
    }

    override fun initView(view: View?) {
        super.initView(view)
        // Made again by the system (no-argument constructor), it has no product, price or listener
        // to report to, so it closes.
        if (price.isEmpty()) {
            dismiss()
            return
        }
        // A non-empty price that is not numeric, such as "abc", makes toBigDecimal throw
        // NumberFormatException before any request is sent.
        loadUsableCoupon(productId, price.toBigDecimal())
        initListener()
    }

    private fun initListener() {
        iv_select_coupon_close.setOnClickListener {
            this@SelectCouponDialogFragment.dismiss()
        }
    }

    override fun getHeight(): Int {
        // The dialog takes 65% of the real screen height, for example 1300 px on a 2000 px screen.
        return (DisplayUtils.realHeight() * 0.65).toInt()
    }

    override fun getDialog(): Dialog? {
        return super.getDialog()
    }

    private fun initTab(usableList: List<OrderCoupon>, unUsableList: List<OrderCoupon>) {
        vp2_select_coupon_list.registerOnPageChangeCallback(pagechangeCallback)
        // The titles carry the list sizes, so 3 usable and 5 unusable coupons give counts (3) and
        // (5); their order matches the fragment order below.
        val titleArray = arrayListOf("可用优惠券(${usableList.size})", "不可用优惠券(${unUsableList.size})")
        val fragmentList = arrayListOf<Fragment>()
        fragmentList.add(UsableCouponFragment(usableList).apply {
            setOnItemCustomClickListener { position, coupon ->
                listener?.onClicked(position, coupon)
                dismiss()
            }
        })
        fragmentList.add(UnUsableCouponFragment.newInstance(unUsableList))
        vp2_select_coupon_list?.init(this, fragmentList)
        // With two pages the limit is 1, which keeps the unselected page alive when the user
        // swipes.
        vp2_select_coupon_list.offscreenPageLimit = fragmentList.size - 1
        // The tab text is looked up by page position in titleArray, so the two lists must stay the
        // same length and order.
        TabLayoutMediator(tab_select_coupon_list, vp2_select_coupon_list, true, true) { tab, position ->
            tab.text = titleArray[position]
        }.attach()
        tab_select_coupon_list.selectTab(tab_select_coupon_list.getTabAt(index))
    }

    fun setOnUseCouponClickListener(onUseCouponClickListener: OnUseCouponClickListener) {
        this.listener = onUseCouponClickListener
    }

    private fun loadUsableCoupon(productId: String, originalAmt: BigDecimal) {
        // The amount is sent as the BigDecimal's string form, together with the user id read from
        // SPUtils.
        actApi.queryUsableCoupon(originalAmt.toString(), productId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                it?.let { dataResponse ->
                    if (dataResponse.isSuccess) {
                        dataResponse.data?.let { data ->
                            val json = JSONObject(GsonUtil.toJson(data))
                            usableList = GsonUtil.fromJson(json.getString("usableCoupon"), object : TypeToken<List<OrderCoupon>>() {}.type)
                            unUsableList = GsonUtil.fromJson(json.getString("disableCoupon"), object : TypeToken<List<OrderCoupon>>() {}.type)
                            // Only runs on a successful response with non-null data; any other
                            // response leaves the dialog without tabs, while a failed request or a
                            // throw while reading the lists is told and closes the dialog.
                            initTab(usableList!!, unUsableList!!)
                        }
                    }
                }
            }, {
                // Any failure is turned into the app's base error and its message is shown as a
                // toast.
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
                dismiss()
            })

    }

    val pagechangeCallback = object : ViewPager2.OnPageChangeCallback() {

        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

        }
    }

    /**
     * As a fun interface it can be passed as a Kotlin lambda.
     */
    fun interface OnUseCouponClickListener {
        fun onClicked(position: Int, coupon: OrderCoupon)
    }

}
