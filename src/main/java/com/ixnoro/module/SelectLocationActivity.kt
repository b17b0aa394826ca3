/*
 * Lets the user pick a place and returns the choice to the calling screen. On start it makes sure
 * location permission and the device location service are available, then starts
 * MapLocationManager and waits for a LocationEvent on the main thread. A successful event fills
 * the list with three rows built from that fix, and a keyword search later replaces them with POI
 * results scoped to the fix's city code. The list header is a "no location" row, and it excludes
 * row selection: choosing the header clears every row's flag, and choosing a row hides the
 * header's check icon. The right toolbar button reads that state and finishes with a result.
 */
package com.ixnoro.module

import android.Manifest
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.ixnoro.R
import com.ixnoro.adapter.SelectLocationAdapter
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.LocationEntity
import com.ixnoro.event.LocationEvent
import com.ixnoro.ext.hideSoftKeyboard
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.Constant
import com.ixnoro.utils.GoSettingUtil
import com.ixnoro.utils.LogUtils
import com.ixnoro.utils.PermissionHelper
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.PermissionDialogFragment

import kotlinx.android.synthetic.main.activity_select_location.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选择地理位置
 */
class SelectLocationActivity : BaseActivity<IBasePresenter>() {
    /**
     * Filled only by a successful location event and passed to the POI search, so a search made
     * before any fix arrives goes out with a null city code.
     */
    private var cityCode: String? = null

    private val locationAdapter: SelectLocationAdapter by lazy {
        SelectLocationAdapter()
    }
    /**
     * Assigned in initTopicRv; the confirm handler reads its visibility, with a visible icon
     * meaning "no location".
     */
    private lateinit var ivHeader: ImageView

    /**
     * Because sticky is false, only events posted while this activity is subscribed arrive here.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN) // 在ui线程执行
    fun locationEvent(event: LocationEvent) {
        if (event.isSuccess) {
            //可在其中解析amapLocation获取相应内容。
            cityCode = event.location?.cityCode
            val newList = mutableListOf<LocationEntity>()
            // The !! on latitude and longitude throws if the event has no location, and past that
            // point the compiler treats event.location as non-null, so the later rows drop the ?.
            // calls. For province "A", city "B" and district "C", the first two subtitles are "AB"
            // and "ABC".
            newList.add(
                LocationEntity(
                    event.location?.city.toString(),
                    event.location?.province + (event.location?.city),
                    event.location?.latitude!!, event.location?.longitude!!, false))
            newList.add(LocationEntity(event.location.district,
                "${event.location.province}${event.location.city}${event.location.district}",
                event.location.latitude, event.location.longitude, false))
            newList.add(LocationEntity(event.location.poiName,
                event.location.address,
                event.location.latitude, event.location.longitude, false))
            // Replaces whatever the list held before, including search results, with rows that all
            // start unselected.
            locationAdapter.setList(newList)
        } else {
            //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
            ToastUtils.showToast("定位失败" + event.location?.errorCode + ":" + event.location?.errorInfo)
        }
    }

    /**
     * initTopicRv must run before any click reaches the confirm button, because that handler reads
     * ivHeader.
     */
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        tv_default_toolbar_title.text = "所在位置"
        tv_default_toolbar_left.text = "关闭"
        iv_default_toolbar_back.setGone()
        tv_default_toolbar_right.text = "确定"

        initListener()
        initTopicRv()
        startLocation()
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    /**
     * If both permissions are already granted it goes straight to the service check; otherwise a
     * dialog runs first and its back action asks for them. A denial is ignored, so the list stays
     * empty.
     */
    private fun startLocation() {
        if (PermissionHelper.with(mActivity).checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            && PermissionHelper.with(mActivity).checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        ) {
            checkLocationSer()
            return
        }
        val dialogFragment = PermissionDialogFragment(2)
        dialogFragment.setBackBlock {
            dialogFragment.dismiss()
            PermissionHelper.with(mActivity)
                .setOnPermissionListener(object : PermissionHelper.OnPermissionListener {
                    override fun onPermissionGranted() {
                        checkLocationSer()
                    }

                    override fun onPermissionDenied() {}
                })
                .requestPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                )
        }
        dialogFragment.show(this@SelectLocationActivity, "PermissionDialogFragment")
    }

    /**
     * If the service is off, the user may open the system settings, and locating resumes in
     * onActivityResult; declining leaves the screen with no fix.
     */
    private fun checkLocationSer() {
        if (GoSettingUtil.isLocServiceEnable(mContext)) {
            MapLocationManager.getInstance().startLocation()
        } else {
            showConfirmDialog(DialogData().apply { message = "此功能需要开启位置服务，是否去设置？" }, {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // onActivityResult matches this request code to retry locating after the user
                // returns from the settings screen.
                startActivityForResult(intent, Constant.RequestCode.REQUEST_CODE_LOCATION_SERVER)
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Retries only when the service is now on; if it is still off, nothing happens and no new
        // prompt appears.
        if (requestCode == Constant.RequestCode.REQUEST_CODE_LOCATION_SERVER && GoSettingUtil.isLocServiceEnable(mContext)) {
            MapLocationManager.getInstance().startLocation()
        }
    }

    private fun initTopicRv() {
        with(rv_select_location) {
            layoutManager = LinearLayoutManager(mContext)
            adapter = locationAdapter
            //添加头布局
            val headerView = LayoutInflater.from(this@SelectLocationActivity)
                .inflate(R.layout.header_select_location, null)
            ivHeader = headerView.findViewById(R.id.iv_select_location_isSelected)
            // Choosing the header shows its check icon and clears the flag on every row, so
            // confirming returns null.
            headerView.setOnClickListener {
                ivHeader.setVisible()
                locationAdapter.data.forEachIndexed { index, locationEntity ->
                    locationEntity.isSelect = false
                }
                locationAdapter.notifyDataSetChanged()
            }
            locationAdapter.addHeaderView(headerView)

            // Sets isSelect true only for the entry whose index equals the clicked position, then
            // hides the header icon so the row choice wins.
            locationAdapter.setOnItemClickListener { adapter, view, position ->
                locationAdapter.data.forEachIndexed { index, locationEntity ->
                    locationEntity.isSelect = index == position
                }
                locationAdapter.notifyDataSetChanged()

                ivHeader.setInVisible()
            }
        }
    }

    private fun initListener() {
        et_select_location_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    this@SelectLocationActivity.hideSoftKeyboard()
                    // Trims the text, so input of only spaces counts as empty; in that case
                    // returning false leaves the editor action unconsumed.
                    val keyword = v!!.text.toString().trim()
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtils.showToast("请输入搜索关键词")
                        return false
                    }
                    search(keyword)
                    return true
                }
                return false
            }
        })

        // Does nothing and keeps the screen open while the list is empty.
        tv_default_toolbar_right.setOnClickListener {
            //选择条目返回，如果前面的条数小于1，说明没有数据
            if (locationAdapter.data.isNullOrEmpty()) return@setOnClickListener
            val intent = Intent()
            // The result is null when the header icon is visible, and also when no row is flagged;
            // otherwise it is the first flagged row.
            val selectLocation = if (ivHeader.isVisible) {
                null
            } else {
                locationAdapter.data.filter {
                    it.isSelect
                }.firstOrNull()
            }
            intent.putExtra("selected_location", selectLocation)
            // The caller must check for this result code; the extra key "selected_location"
            // carries the choice or null.
            setResult(Constant.ResultCode.SELECT_LOCATION, intent)
            finish()
        }

        // Closes without calling setResult, so the caller gets no selection result.
        tv_default_toolbar_left.setOnClickListener {
            finish()
        }
    }

    /**
     * 开始进行poi搜索
     */
    private fun search(keyword: String) {
        // Results arrive through onPoiSearched; the single-item callback is left empty.
        MapLocationManager.getPoi(keyword, cityCode, object : PoiSearch.OnPoiSearchListener {
            override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
            }

            // The status code p1 is not checked. A null result or a null POI list yields an empty
            // list, which still replaces the current rows. Each subtitle joins province, city,
            // area and snippet, so "A", "B", "C" and "D" give "ABCD".
            override fun onPoiSearched(poiResult: PoiResult?, p1: Int) {
                val newList = mutableListOf<LocationEntity>()
                poiResult?.pois?.apply {
                    forEach {
                        LogUtils.i(
                            "${it.title}  ${it.provinceName}  ${it.cityName}  " +
                                    "${it.adName}  ${it.snippet}"
                        )
                        newList.add(
                            LocationEntity(
                                it.title,
                                "${it.provinceName}${it.cityName}${it.adName}${it.snippet}",
                                it.latLonPoint.latitude,
                                it.latLonPoint.longitude, false
                            )
                        )
                    }
                }
                locationAdapter.setList(newList)
            }

        })
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_select_location
    }
}
