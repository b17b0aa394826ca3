/*
 * Lets the user pick one or more stores within an area and returns them to the caller as a
 * Parcelable list under EXTRAL_STORE. The area, member type and fitness flag come in as intent
 * extras and are read before Dagger injection. updateViews asks the presenter for the sub-areas,
 * which are shown as single-choice tags in a list header, and each tag click reloads the store
 * list for that area. Selection lives in two places kept in step: each Store's flag (1 selected, 0
 * not) and storeList, which drives the header count text and the returned result.
 */
package com.ixnoro.module.home

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.SelectStoreAdapter
import com.ixnoro.adapter.home.StoreTagFlAdapter
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.injector.components.home.DaggerSelectStoreComponent
import com.ixnoro.injector.modules.home.SelectStoreModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.home.ISelectStoreView
import com.ixnoro.presenter.home.ISelectStorePresenter
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.zhy.view.flowlayout.TagFlowLayout
import java.util.LinkedList
import javax.inject.Inject

class SelectStoreActivity : BaseActivity<ISelectStorePresenter>(), ISelectStoreView {
    val TAG = SelectStoreActivity::class.java.simpleName
    /**
     * Tag clicks index into this list, so its contents must match the tags shown.
     */
    val areaList: MutableList<Area> = ArrayList()
    var tagFl: TagFlowLayout? = null
    /**
     * Stays null when the extra is absent; updateViews checks for that, while getStoreList
     * dereferences it with !! and so must run only after an area is known.
     */
    var area: Area? = null
    var memberType: String? = ""
    var isPhyClass: String? = ""

    @Inject
    lateinit var adapter: SelectStoreAdapter


    var isRefresh: Boolean = false

    var allSelectIv: CheckBox? = null
    var tagAdapter: StoreTagFlAdapter? = null

    /**
     * Selected stores in the order they were picked; the same Store objects that sit in
     * adapter.data, so remove() works on identity or equality of those objects.
     */
    private val storeList: MutableList<Store> = LinkedList()

    /**
     * Missing "type" or "fitness" extras leave the empty-string defaults, which are passed on to
     * shopsByAreaId unchanged.
     */
    override fun initInjector() {
        if (intent.hasExtra(EXTRAL_AREA)) {
            area = intent.getParcelableExtra(EXTRAL_AREA)
        }
        if (intent.hasExtra("type")){
            memberType=intent.getStringExtra("type")
        }
        if (intent.hasExtra("fitness")){
            isPhyClass=intent.getStringExtra("fitness")
        }
        DaggerSelectStoreComponent
                .builder()
                .applicationComponent(appComponent)
                .selectStoreModule(SelectStoreModule(this))
                .build()
                .inject(this)
    }

    /**
     * Rebuilds the selection from flags: if a load returns five stores and two already carry flag
     * 1, storeList ends with exactly those two.
     */
    private fun updateClassShop(){
        if (adapter.data.isNullOrEmpty()){
            storeList.clear()
        }else{
            storeList.clear()
            adapter.data.forEach {
                if (it.flag == 1)  storeList.add(it)

            }

        }
    }
    private fun updateShopTv(){
        if (storeList.isEmpty()){
            findViewById<TextView>(R.id.store_check_tv).text="请选择门店"
        }else{
            findViewById<TextView>(R.id.store_check_tv).text="查看${storeList.size}家门店"
        }
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, getString(R.string.title_activity_select_store))
        val headerView = layoutInflater.inflate(R.layout.header_store, null)
        tagFl = headerView.findViewById<TagFlowLayout>(R.id.store_fl)
        allSelectIv = headerView.findViewById<CheckBox>(R.id.all_select_cb)
        // Select-all writes every flag and mirrors storeList; with empty data it only clears the
        // list and skips the text and redraw.
        allSelectIv?.setOnCheckedChangeListener { _, isChecked ->
            if (adapter.data.isNullOrEmpty()){
                storeList.clear()
            }else{
                adapter.data.forEach { it.flag=if (isChecked) 1 else 0 }
                if (isChecked){
                    storeList.clear()
                    storeList.addAll(adapter.data)
                }else{
                    storeList.clear()
                }
                updateShopTv()
                adapter.notifyDataSetChanged()
            }
        }
        RecyclerViewHelper.initRecyclerViewV(this, findViewById<RecyclerView>(R.id.rv), adapter)
        adapter.addHeaderView(headerView)

        // Toggles one store's flag and adds it to or removes it from storeList to match.
        adapter.setOnItemChildClickListener{ _, _, position ->
            val store=adapter.getItem(position)
            store.flag = if (store.flag == 1) 0 else 1
            if (store.flag == 1){
                storeList.add(store)
            }else{
                storeList.remove(store)
            }
            updateShopTv()
            // Data positions are shifted by the header: with one header, data item 0 sits at
            // adapter position 1.
            adapter.notifyItemChanged(position + adapter.headerLayoutCount)//不加head无效
        }
        findViewById<TextView>(R.id.store_reset_tv).setOnClickListener {
            // Unchecking select-all fires its listener, which clears flags and storeList; only
            // when it is already unchecked is the reset done here.
            if (allSelectIv?.isChecked!!){
                allSelectIv?.isChecked=false
            }else{
                adapter.data.forEach { it.flag=0 }
                storeList.clear()
                updateShopTv()
                adapter.notifyDataSetChanged()
            }
        }
        findViewById<TextView>(R.id.store_check_tv)?.setOnClickListener {
            if (storeList.isEmpty()) {
                ToastUtils.showToast("请选择门店")
                return@setOnClickListener
            }
            val resultIntent = Intent()
            val resultLis=ArrayList<Store>()
            // Copied into an ArrayList because putParcelableArrayListExtra accepts only that type.
            resultLis.addAll(storeList)

            resultIntent.putParcelableArrayListExtra(EXTRAL_STORE, resultLis)
            this.setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_select_store
    }

    override fun updateViews(isRefresh: Boolean) {
        if (area == null) {
            LogAppUtil.e(TAG, "area==null")
            return
        }
        // A pull refresh skips the loading dialog; both result callbacks end the refresh and hide
        // loading.
        if (!isRefresh)
            showLoading()
        this.isRefresh = isRefresh
        mPresenter.areasByAreaId(area!!.areaId.toString())
    }

    override fun getAreasByAreaIdSuccess(list: MutableList<Area>) {
        areaList.clear()
        areaList.addAll(list)
        // The tag adapter is built on the first success only; later successes refresh areaList but
        // keep the existing adapter.
        if (tagAdapter == null) {
            tagAdapter = StoreTagFlAdapter(list, this)
            tagFl?.adapter = tagAdapter
            tagFl?.setMaxSelectCount(1)
            tagFl?.setOnTagClickListener { _, position, _ ->
                area = areaList[position]
                getStoreList()
                true
            }
        }
        getStoreList()
    }

    fun getStoreList() {
        // Uses the stored coordinates, falling back to these fixed defaults when none are saved.
        val lat: Double = SPUtils.get("lat", 28.227435)
        val lon: Double = SPUtils.get("lon",  112.903826)
        mPresenter.shopsByAreaId(area!!.areaId.toString(), area!!.level.toString(),lat,lon, memberType, isPhyClass)
    }

    override fun getAreasByAreaIdFailure(msg: String?) {
        ToastUtils.showToast(msg)
        finishRefresh()
        hideLoading()
    }


    override fun getShopsByAreaIdSuccess(list: MutableList<Store>) {
        finishRefresh()
        hideLoading()
        // Runs before setList, so if select-all was checked its listener clears flags on the old
        // data first; updateClassShop then rebuilds storeList from the new items.
        allSelectIv?.isChecked = false
        adapter.setList(list)
        updateClassShop()
        updateShopTv()
    }

    override fun getShopsByAreaIdFailure(msg: String?) {
        ToastUtils.showToast(msg)
        finishRefresh()
        hideLoading()
    }


    /**
     * Intent extra keys shared with callers that start this screen and read its result.
     */
    companion object {
        const val EXTRAL_AREA = "extral_area"
        const val EXTRAL_STORE = "extral_store"
        const val REQUEST_CODE = 0x3e9

    }
}
