/*
 * Shows the user's orders in three tabs, each a MyOrderListFragment for status 1, 2 or 3, with a
 * filter popup above them. Choosing a filter posts an OrderTypeSelectEvent carrying a course-type
 * code for the lists to react to. On opening, the screen fetches the user info, stores it through
 * SPUtils.putBat and posts ShopVipOpenEvent. When opened from an ad (isAdv == 1), each onPause
 * reports the elapsed seconds to saveAppDataForAdv, until onStop turns reporting off.
 */
package com.ixnoro.module

import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.OrderTypeSelectEvent
import com.ixnoro.event.ShopVipOpenEvent
import com.ixnoro.ext.init
import com.ixnoro.fragments.MyOrderListFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.popup.ListPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_myorder.*

class MyOrderActivity : BaseActivity<IBasePresenter>() {

    private var index = 0

    var isAdv = 0      //0为非广告跳转 1为广告跳转
    var advId:Int = 0
    var startTime=0L
    // Enabled only for ad-opened visits in initViews and cleared in onStop.
    var isSaveData=false
    override fun initInjector() {
        if (intent.hasExtra("index")) {
            index = intent.getIntExtra("index", 0)
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_myorder

    override fun initViews() {
        tv_default_toolbar_title.text="我的订单"
        if (intent.hasExtra("isAdv")){
            isAdv = intent.getIntExtra("isAdv",0)
        }

        // advId defaults to 0 when the extra is missing.
        if (isAdv ==1 ){
            isSaveData = true
            startTime = System.currentTimeMillis()
            advId = intent.getIntExtra("advId",0)
        }
        initTab()
        initListener()
        loadUserInfo()
    }

    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }
        ll_order_filter.setOnClickListener{
            // The arrow turns to 180° while the popup is open, and the popup's dismiss listener
            // turns it back to 0°.
            iv_order_filter_indicator.animate().rotation(180F).setDuration(300).start()
            showCourseTypePopup(ll_order_filter)
        }
    }

    private fun initTab() {
        val titleList = listOf("全部", "待支付", "已完成")
        val list: MutableList<Fragment> = arrayListOf()
        // The arguments 1, 2 and 3 line up with the titles at positions 0, 1 and 2.
        list.add(MyOrderListFragment.getInstance(1))
        list.add(MyOrderListFragment.getInstance(2))
        list.add(MyOrderListFragment.getInstance(3))
        vp2_order?.init(this, ArrayList<Fragment>(list))

        // -1 is ViewPager2's default limit, so no extra off-screen pages are kept beyond the
        // default.
        vp2_order.offscreenPageLimit = -1
        TabLayoutMediator(tab_order, vp2_order, true, true) { tab, position ->
            tab.text = titleList[position]
        }.attach()
    }

    private fun loadUserInfo() {
        RetrofitService.getAPIService(IUserApi::class.java)
            .getUserInfo(
                SPUtils.getLoginType(),
                SPUtils.getUserName()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
                // A null body is ignored, and so are an unsuccessful response and a request error.
                if (it == null)return@subscribe
                if (it.isSuccess) {
                    // The fetched data is saved first, then the event lets listeners read the
                    // fresh values.
                    SPUtils.putBat(it.data)
                    ShopVipOpenEvent().post()
                }
            }, {
            })
    }

    private fun showCourseTypePopup(view: View) {
        val popup = ListPopup(mContext)
        popup.setBackgroundColor(Color.TRANSPARENT)
        popup.setPopupGravity(Gravity.BOTTOM)
        popup.updateList(listOf("全部类型", "门店会员", "门店课程"))
        popup.setOnItemClickListener { _, text ->
            tv_order_filter.text = text
            // The label is mapped to a code, e.g. picking the third item posts 3. No option yields
            // 2, and -1 is returned only for a label outside the three listed.
            val courseType = when (text) {
                "全部类型" -> 0
                "门店会员" -> 1
                "门店课程" -> 3
                else -> -1
            }
            OrderTypeSelectEvent(courseType).post()
        }
        popup.setOnDismissListener {
            iv_order_filter_indicator.animate().rotation(0F).setDuration(300).start()
        }
        popup.showPopupWindow(view)

    }

    override fun onPause() {
        super.onPause()
        if(isSaveData){
            val list = ArrayList<SaveAdvData>()
            // Whole seconds since startTime, e.g. 5,400 ms gives 5.
            val i = ((System.currentTimeMillis() - startTime)/1000).toInt()
            list.add(SaveAdvData(SPUtils.getUserId(),advId.toString(),0,i,0))
            val advInfo= SaveAdvInfo(list)
            // Moved forward before the request so later pauses do not count the same time again.
            startTime = System.currentTimeMillis()
            RetrofitService.getAPIService(ICommonApi::class.java)
                .saveAppDataForAdv(advInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLife())
                .subscribe({
                    // A server-side failure shows the response's messages, and a transport error
                    // shows the throwable's message.
                    if (!it.isSuccess) {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
        }
    }

    override fun onStop() {
        super.onStop()
        // After the first stop, later pauses send no report, since only initViews sets the flag.
        isSaveData=false
    }
}
