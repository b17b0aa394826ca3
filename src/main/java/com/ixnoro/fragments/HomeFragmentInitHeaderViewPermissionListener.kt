package com.ixnoro.fragments

import android.content.Intent
import android.provider.Settings
import android.view.View
import com.ixnoro.utils.Constant
import com.ixnoro.utils.GoSettingUtil
import com.ixnoro.utils.PermissionHelper
import com.ixnoro.utils.amap.MapLocationManager

class HomeFragmentInitHeaderViewPermissionListener(
    private val homeFragment: HomeFragment
) : PermissionHelper.OnPermissionListener {

    /**
     * Permission alone is not enough, because the location service must also be on. If it is off,
     * the hint card is shown and system settings are opened with REQUEST_CODE_LOCATION_SERVER, which the
     * fragment's result handling must match.
     */
    override fun onPermissionGranted() {
        if (!GoSettingUtil.isLocServiceEnable(homeFragment.context)) {
            homeFragment.locationStatus = homeFragment.LOC_STAUS_NO_SER
            homeFragment.locationCv?.visibility = View.VISIBLE
            homeFragment.locationOpenHintTv?.text = "未开启位置信息"

            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            homeFragment.startActivityForResult(intent, Constant.RequestCode.REQUEST_CODE_LOCATION_SERVER)
        } else {
            homeFragment.locationCv?.visibility = View.GONE
            homeFragment.locationStatus = homeFragment.LOC_STAUS_DEF
            MapLocationManager.getInstance().startLocation()
        }
    }

    /**
     * A denial sends the user to the app's permission settings.
     */
    override fun onPermissionDenied() {
        GoSettingUtil.goPerSetting(homeFragment.context)
    }
}
