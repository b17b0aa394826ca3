/*
 * Loads the FATCLUB_PIC system-config entry and shows its first item's image. Pull-to-refresh
 * repeats the request, and a start button calls jumpToMiniProgram with the loaded item's link_url.
 * The request runs on the IO scheduler and its result is handled on the main thread, where the
 * first item is stored in mAdvData for the click handler.
 */
package com.ixnoro.fragments

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.advertisement.AdvData
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.WeixinShareManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

//小程序入口页面
class HHCShoppingMiniFragment: BaseFragment<IBasePresenter>() {

    /**
     * Null until a successful response with at least one item arrives, so the start button passes
     * a null link_url before that.
     */
    private var mAdvData:AdvData? =null


    override fun attachLayoutRes(): Int {
        return R.layout.hhc_fragment_pic_miniprogram
    }

    override fun initInjector() {

    }

    /**
     * The request starts before the listeners exist; its result touches views only through view?,
     * so a late reply after the view is gone skips the spinner update.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        requestImageData()
        initListener()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun requestImageData() {
        RetrofitService.getAPIService(ICommonApi::class.java)
            .sysConfig("FATCLUB_PIC")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The spinner is cleared on both success and error, so a pull-to-refresh never
                // stays spinning.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_mini)?.isRefreshing = false
                // A null, unsuccessful or empty response leaves the previous mAdvData and image as
                // they were.
                if (it != null &&it.isSuccess) {
                    it.data?.let {
                        if (it.size > 0) {
                            // Only the first entry is used; any further entries are ignored.
                            val advItem = it[0]
                            mAdvData = advItem
                            ImageLoader.load(view?.findViewById<ImageView>(R.id.iv_miniprogram),advItem.config_url)
                        }
                    }
                }
            }, {
                // Errors are swallowed: only the spinner stops.
                view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_mini)?.isRefreshing = false

            })
    }

    private fun initListener() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_mini).setColorSchemeResources(R.color.colorPrimary)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_mini).setOnRefreshListener {
            requestImageData()
        }

        requireView().findViewById<TextView>(R.id.tv_shop_start).setOnClickListener {
            var weixinShareManager = WeixinShareManager.getInstance(mContext)
            weixinShareManager.jumpToMiniProgram("YOUR_MINI_PROGRAM_ID",mAdvData?.link_url)
        }
    }

}
