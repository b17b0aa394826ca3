/*
 * Lets the user pick a store within an area passed in by intent, with the area's sub-areas shown
 * as tags above the store list. updateViews asks the presenter for the sub-areas of area. On
 * success the tags are filled, and getStoreList requests the stores of the current area, whose
 * result replaces the list. Tapping a tag replaces area and reloads the stores, while tapping a
 * store sends it back both on RxBus and as the activity result before finishing. The area,
 * areaList and isRefresh fields carry state between these steps.
 */
package com.ixnoro.module.home

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.SelectNearStoreAdapter
import com.ixnoro.adapter.home.StoreTagFlAdapter
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.injector.components.home.DaggerSelectNearStoreComponent
import com.ixnoro.injector.modules.home.SelectNearStoreModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.home.ISelectStoreView
import com.ixnoro.presenter.home.ISelectStorePresenter
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

import javax.inject.Inject

/**
desc 就近门店
 */
class SelectNearStoreActivity : BaseActivity<ISelectStorePresenter>(), ISelectStoreView {

    val TAG = SelectNearStoreActivity::class.java.simpleName

    companion object {
        /**
         * Intent extra keys read in initViews; EXTRAL_STORE is also the key under which the chosen
         * store is returned.
         */
        const val EXTRAL_STORE = "store"
        const val EXTRAL_AREA = "area"
        const val EXTRAL_MEMBER_TYPE = "type"
        const val EXTRAL_IS_FITNESS = "fitness"
    }

    var areaId = ""

    var memberType = ""
    var isPhyClass = ""

    val areaList = mutableListOf<Area>()

    @Inject
    lateinit var adapter: SelectNearStoreAdapter

    var tagFl: TagFlowLayout? = null
    var area: Area? = null

    var isRefresh = false

    var tagAdapter: StoreTagFlAdapter? = null

    override fun initInjector() {
        DaggerSelectNearStoreComponent.builder()
                .applicationComponent(appComponent)
                .selectNearStoreModule(SelectNearStoreModule(this))
                .build()
                .inject(this)
    }

    override fun initViews() {
        //状态栏
        StatusBarUtil.setLightMode(this)

        //标题
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "选择门店")

        RecyclerViewHelper.initRecyclerViewV(this, findViewById<RecyclerView>(R.id.rv), adapter)

        // The header holds the tag flow layout, so tagFl is looked up inside it before the header
        // is added to the adapter.
        val headerView = LayoutInflater.from(this).inflate(R.layout.header_select_store, null)
        tagFl = headerView.findViewById(R.id.tag_fl)
        adapter.addHeaderView(headerView)

        if (intent.hasExtra(EXTRAL_STORE)) {
            val list = intent.getParcelableArrayListExtra<Store>(EXTRAL_STORE)
        }

        if (intent.hasExtra(EXTRAL_AREA)) {
            area = intent.getParcelableExtra(EXTRAL_AREA)
        }

        if (intent.hasExtra(EXTRAL_MEMBER_TYPE)) {
            memberType = intent.getStringExtra(EXTRAL_MEMBER_TYPE)
        }

        if (intent.hasExtra(EXTRAL_IS_FITNESS)) {
            isPhyClass = intent.getStringExtra(EXTRAL_IS_FITNESS)
        }

        //点击
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                val item = this@SelectNearStoreActivity.adapter.getItem(position)

                // The store goes both to RxBus subscribers and, through setResult, to any caller
                // that started this screen for a result.
                RxBus.getDefault().post(item)

                val intent = Intent()
                intent.putExtra(EXTRAL_STORE, item)
                setResult(Activity.RESULT_OK, intent)

                finish()
            }
        })
    }

    override fun updateViews(isRefresh: Boolean) {
        // Without an area nothing is requested, so the list stays empty and no loading indicator
        // is shown.
        if (area==null){
            LogAppUtil.e(TAG,"area==null")
            return
        }
        if (!isRefresh) {
            // The loading indicator is shown only for a first load; for a refresh, finishRefresh
            // in the callbacks ends the refresh state.
            showLoading()
        }
        areaId = area!!.areaId.toString()
        this.isRefresh = isRefresh
        mPresenter.areasByAreaId(area!!.areaId.toString())
    }

    override fun getAreasByAreaIdSuccess(list: MutableList<Area>) {
        areaList.clear()
        // areaList is refilled on every success, so the tag listener reads the current sub-areas
        // by position.
        areaList.addAll(list)

        // The tag adapter and its click listener are built only on the first success, and later
        // successes reuse them.
        if (tagAdapter==null){
            tagAdapter = StoreTagFlAdapter(list,this)
            tagFl?.adapter = tagAdapter

            tagFl?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                override fun onTagClick(view: View?, position: Int, parent: FlowLayout): Boolean {
                    // The tapped sub-area becomes area, so later updateViews calls request that
                    // sub-area's children rather than those of the original area.
                    area = areaList[position]
                    getStoreList()
                    return true
                }
            })
        }

        // Stores are loaded for area as it stands now, which on the first load is the area from
        // the intent.
        getStoreList()
    }

    fun getStoreList() {
        // The stored lat and lon are used, with fixed fallback values when none are stored.
        val lat = SPUtils.get("lat", 28.227435)
        val lng = SPUtils.get("lon", 112.903826)
        // area must be non-null here; this point is reached only after updateViews has checked it
        // or a tag tap has set it.
        mPresenter.shopsByAreaId(area!!.areaId.toString(),area!!.level.toString(),lat,lng,memberType,isPhyClass)
    }

    /**
     * On failure neither tags nor stores are loaded, but the refresh and loading states are still
     * ended.
     */
    override fun getAreasByAreaIdFailure(msg: String?) {
        ToastUtils.showToast(msg)
        finishRefresh()
        hideLoading()
    }

    override fun getShopsByAreaIdSuccess(list: MutableList<Store>) {
        LogAppUtil.d(TAG,"list=$list")
        finishRefresh()
        hideLoading()
        // The new list replaces the old one rather than being appended to it.
        adapter.setNewData(list)
    }

    /**
     * A failed store request keeps the previous list on screen.
     */
    override fun getShopsByAreaIdFailure(msg: String?) {
        ToastUtils.showToast(msg)
        finishRefresh()
        hideLoading()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_select_near_store
    }

}
