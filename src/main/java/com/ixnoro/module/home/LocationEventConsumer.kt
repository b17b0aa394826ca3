/*
 * Receives items from an RxJava stream and acts only on LocationEvent. A successful fix in the
 * fragment's current city stores the new coordinates and requests home info. A fix in another city
 * shows a switch dialog, at most once while isFirstLoc is true, and its CityChangeDialogListener
 * applies the change on confirm. Failed fixes are only logged.
 */
package com.ixnoro.module.home

import com.ixnoro.R
import com.ixnoro.presenter.home.IHomePresenter
import com.ixnoro.rxbus.event.LocationEvent
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.widget.dialog.CommonDialog
import io.reactivex.functions.Consumer

class LocationEventConsumer(val fragment: HomeFragment) : Consumer<Any> {

    override fun accept(any: Any) {
        if (any is LocationEvent) {
            // Destructuring takes components 1, 3, 5 and 6, so the field order of LocationEvent
            // decides which value lands in each name.
            val (isSuccess, _, city1, _, latitude, longitude) = any
            LogAppUtil.d(fragment.TAG,"city1=$city1,latitude=$latitude,latitude=$longitude")
            if (isSuccess) {
                // This is plain string equality, so a null city on both sides counts as the same
                // city.
                if (city1 == fragment.city) {
                    fragment.lat = latitude
                    fragment.lon = longitude
                    SPUtils.put("lat", latitude)
                    SPUtils.put("lon", longitude)
                    mPresenter!!.info(fragment.lat.toString(), fragment.lon.toString(), fragment.userId)
                } else {//地址有变化则提示是否需要切换
                    //第一次定位后才有地址,同时只弹框一次，防止切换后又弹出
                    if (fragment.isFirstLoc) {
                        // Cleared before the dialog shows, so even a cancelled dialog is not
                        // offered again.
                        fragment.isFirstLoc = false
                        val locationDialog = CommonDialog(fragment.mContext, R.layout.common_dialog,
                                intArrayOf(R.id.tv_Confirm, R.id.tv_cancel),
                                "当前定位城市为$city1，是否需要切换至该城市", false)

                        locationDialog.setOnCenterItemClickListener(CityChangeDialogListener(this, city1,latitude,longitude))
                        locationDialog.show()
                    }
                }
            } else {
                LogAppUtil.e(fragment.TAG,"location failed！")
            }
        }
    }

    private val mPresenter: IHomePresenter? get() = fragment.getMPresenter()

}
