/*
 * Handles the confirm button of the city-switch dialog. It copies the new city and coordinates
 * into the fragment and stores them under the "city", "lat" and "lon" keys. It then refreshes the
 * location label and asks the presenter for the area id and the home info. Other buttons do
 * nothing here.
 */
package com.ixnoro.module.home

import android.view.View
import com.ixnoro.R
import com.ixnoro.presenter.home.IHomePresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.widget.dialog.CommonDialog

class CityChangeDialogListener(private val owner: LocationEventConsumer,
    private val city1: String?, private val latitude: Double,
    private val longitude: Double) : CommonDialog.OnCenterItemClickListener {

    override fun OnCenterItemClick(dialog: CommonDialog, view: View) {
        if (view.id == R.id.tv_Confirm) {
            //需要更新
            owner.fragment.city = city1
            owner.fragment.lat = latitude
            owner.fragment.lon = longitude
            SPUtils.put("city", city1)
            SPUtils.put("lat", latitude)
            SPUtils.put("lon", longitude)
            owner.fragment.locationTv?.text = owner.fragment.city
            // The city was just set from city1, so a null city from the event throws here.
            mPresenter?.getAreaIdByCity(owner.fragment.city!!)
            mPresenter?.info(owner.fragment.lat.toString(), owner.fragment.lon.toString(), owner.fragment.userId)
        }
    }

    /**
     * Read on each access, so the presenter the fragment holds at click time is used; a null
     * presenter skips both requests.
     */
    private val mPresenter: IHomePresenter? get() = owner.fragment.getMPresenter()
}
