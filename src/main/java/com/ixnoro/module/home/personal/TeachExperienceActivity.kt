/*
 * Shows the coach experience classes of one store in a paged list and lets the user buy one or
 * pick another store. initViews wires the list, the buy and select clicks, then calls initData,
 * which reads the store and area from the intent and subscribes to Store events on RxBus.
 * updateViews either requests the first page for shopId or, with no store yet, asks the presenter
 * for the nearest store from saved coordinates, whose result in distanceSuc then triggers the
 * request. The presenter answers through loadData, loadMoreData, loadNoData and the failure
 * callbacks, which drive the adapter's list and load-more state.
 */
package com.ixnoro.module.home.personal

import android.content.Intent
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.BindView

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.TeachExperienceAdapter
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.teach.CoachExperience
import com.ixnoro.api.model.home.teach.PrivateCoachDetail
import com.ixnoro.injector.components.home.privateteach.DaggerTeachExperienceComponent
import com.ixnoro.injector.modules.home.privateteach.TeachExperienceModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.home.SelectNearStoreActivity
import com.ixnoro.module.view.home.ITeachExperienceView
import com.ixnoro.presenter.home.ITeachExperiencePresenter
import com.ixnoro.utils.Constant
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.Utils

import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import javax.inject.Inject

class TeachExperienceActivity : BaseActivity<ITeachExperiencePresenter>(),
    ITeachExperienceView<MutableList<CoachExperience>> {

    /**
     * Intent extra keys read by initData; the values are expected to be a Parcelable Store and
     * Area.
     */
    companion object {
        const val EXTRAL_STORE = "store"
        const val EXTRAL_AREA = "area"
    }

    @Inject
    lateinit var adapter: TeachExperienceAdapter

    @BindView(R.id.store_name_tv)
    lateinit var storeNameTv: TextView
    @BindView(R.id.select_tv)
    lateinit var selectTv: TextView
    private var store: Store? = null
    /**
     * Filled by toString() on a nullable id, so it holds the text "null" until a store is set.
     */
    private var shopId: String = ""
    /**
     * Reused by updateViews and distanceSuc; only the shopId key is written, so it always carries
     * the current store.
     */
    val arrayMap = ArrayMap<String, String>()
    private var area: Area? = null
    /**
     * Keeps the isRefresh flag across the asynchronous nearest-store lookup, so distanceSuc and
     * distanceFail know which kind of load they finish.
     */
    private var ifRefresh = false

    /**
     * Holds the RxBus subscription from initData until onDestroy disposes it.
     */
    private val compositeDisposable = CompositeDisposable()


    override fun attachLayoutRes(): Int {
        return R.layout.activity_private_teach
    }

    override fun initInjector() {
        DaggerTeachExperienceComponent
            .builder()
            .applicationComponent(getAppComponent())
            .teachExperienceModule(TeachExperienceModule(this as ITeachExperienceView<List<CoachExperience>>))
            .build()
            .inject(this)
    }

    @BindView(R.id.store_distance_tv)
    lateinit var storeDistanceTv: TextView


    override fun initViews() {

        StatusBarUtil.setLightMode(this)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        initToolBar(toolbar, true, "")
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.title_activity_teach_experience)
        findViewById<TextView>(R.id.right_title_tv).visibility = View.GONE
        RecyclerViewHelper.initRecyclerViewV(this, findViewById(R.id.rv), adapter)

        val emptyView = layoutInflater.inflate(R.layout.layout_teach_empty, null)
        emptyView.findViewById<TextView>(R.id.teach_empty_hint_tv).text = "教练正在招募中..."
        adapter.setEmptyView(emptyView)
        //添加上拉加载更多
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore() {
                val map = ArrayMap<String, String>()
                map["shopId"] = shopId
                mPresenter.getMoreData(map)
            }
        })

        // Child clicks reach the listener below only for view ids registered here.
        adapter.addChildClickViewIds(R.id.apply_for_course_iv)
        adapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            if (view.id == R.id.apply_for_course_iv) {
                (baseQuickAdapter.getItem(position) as? CoachExperience)?.let {
                    val teachItem = PrivateCoachDetail.TeacherClass(
                        it.class_id, it.name, "", it.product_price, it.product_id, "1"
                    )
                    val intent = Intent(this, ExperienceBuyActivity::class.java)
                    intent.putExtra("teach_info", teachItem)
                    val shopNames = ArrayList<PrivateCoachDetail.TeacherShopName>()
                    // The shop id is parsed to Int; a null or non-numeric id becomes 0.
                    shopNames.add(PrivateCoachDetail.TeacherShopName(store?.shopName, store!!.shopId?.toIntOrNull() ?: 0))
                    intent.putParcelableArrayListExtra("teach_shop_name_list", shopNames)
                    intent.putExtra("teach_name", it.nickname)
                    startActivity(intent)
                }
            }
        }

        selectTv.setOnClickListener {
            // The store picker needs an area id; area comes from the intent or from distanceSuc.
            if (TextUtils.isEmpty(area?.areaId?.toString())) {
                ToastUtils.showToast("区域Id为空")
                return@setOnClickListener
            }
            val intent = Intent(this@TeachExperienceActivity, SelectNearStoreActivity::class.java)
            intent.putExtra("area", area)
            startActivity(intent)
        }


        // Runs last because initData writes into the bound store name and distance views.
        initData()
    }

    fun initData() {
        if (intent.hasExtra(EXTRAL_STORE)) {
            store = intent.getParcelableExtra(EXTRAL_STORE)
        }
        if (intent.hasExtra(EXTRAL_AREA)) {
            area = intent.getParcelableExtra(EXTRAL_AREA)
        }
        shopId = store?.shopId.toString()
        val shopName = store?.shopName
        // Distance is formatted through Utils.getDistanceByScale with scale 2 before the "km"
        // suffix is appended.
        var distance = store?.let { Utils.getDistanceByScale(2, it.distance) }

        storeNameTv.text = shopName
        storeDistanceTv.text = getString(R.string.distance_title) + distance + "km"

        // A Store posted on the bus replaces the current one, updates the header and reloads from
        // the first page with isRefresh false.
        val disposable1 = RxBus.getDefault().register(Store::class.java){
            if (it is Store) {
                store = it
                shopId = store?.shopId.toString()
                storeNameTv.text = store?.shopName
                var distance = store?.let { s -> Utils.getDistanceByScale(2, s.distance) }
                storeDistanceTv.text = "距离：" + distance + "km"
                val map = ArrayMap<String, String>()
                map["shopId"] = shopId
                mPresenter.getData(false, map)
            }
        }
        compositeDisposable.add(disposable1)
    }


    override fun updateViews(isRefresh: Boolean) {
        // Without a store there is no shopId to query, so the nearest store is looked up first
        // from the saved lat and lon, falling back to the default coordinates in Constant.
        if (store == null) {
            ifRefresh = isRefresh
            mPresenter.distance(SPUtils.get("lat", Constant.DEF_LAT).toString(), SPUtils.get("lon", Constant.DEF_LON).toString())
            return
        }
        arrayMap["shopId"] = shopId
        mPresenter.getData(isRefresh, arrayMap)
    }

    /**
     * Replaces the whole list, so it serves both the first load and a refresh.
     */
    override fun loadData(data: MutableList<CoachExperience>) {
        adapter.setList(data)
    }

    override fun loadDataFailure(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun loadMoreData(data: MutableList<CoachExperience>?) {
        if (data == null) {
            LogAppUtil.e(TAG, "loadMoreData, data==null")
            return
        }
        // Appends the page and clears the load-more spinner so the next scroll can ask again.
        adapter.addData(data)
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        // Marks the end of data so the adapter stops calling onLoadMore.
        adapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String) {
        // The message is not shown; the adapter switches to its load-more failure state instead.
        adapter.loadMoreModule.loadMoreFail()
    }

    private val TAG = TeachExperienceActivity::class.java.simpleName

    override fun onDestroy() {
        super.onDestroy()
        // Drops the RxBus subscription so events no longer reach this destroyed activity's views.
        compositeDisposable.dispose()
    }

    override fun distanceSuc(store: Store) {
        this.store = store
        shopId = store.shopId.toString()

        val areaId = SPUtils.get("areaId", 1)
        val level = SPUtils.get("level", 2)
        // The area is rebuilt from saved preferences, with areaId defaulting to 1 and level to 2,
        // and an empty name.
        area = Area(areaId, "", level)

        val shopName = store.shopName
        val distance = Utils.getDistanceByScale(2, store.distance)
        storeNameTv.text = shopName
        storeDistanceTv.text = getString(R.string.distance_title) + distance + "km"

        arrayMap["shopId"] = shopId
        // Requests with the flag saved in updateViews, so a pull-to-refresh stays a refresh after
        // the lookup.
        mPresenter.getData(ifRefresh, arrayMap)
    }

    override fun distanceFail(msg: String?) {
        ToastUtils.showToast(msg)
        // Closes whichever indicator the pending load opened: the refresh spinner for a refresh,
        // otherwise the loading view.
        if (ifRefresh) {
            finishRefresh()
        } else {
            hideLoading()
        }
    }
}
