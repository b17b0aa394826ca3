/*
 * Shows the private coaches of one store and lets the user switch stores or open a coach's details
 * and photos. initViews sets up the list and its click handlers, then calls initData, which reads
 * the store and area from the intent and subscribes to Store events on RxBus. updateViews loads
 * coaches directly when a store is known; otherwise it asks the presenter for a store near the
 * saved location, and distanceSuc then loads them. Presenter callbacks fill, page or clear the
 * adapter. The fields store, shopId, arrayMap and isRefresh are shared by these paths.
 */
package com.ixnoro.module.home.personal

import android.content.Intent
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.PrivateTeachAdapter
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.teach.PrivateCoach
import com.ixnoro.api.model.home.teach.PrivateCoachDetail
import com.ixnoro.injector.components.home.privateteach.DaggerPrivateTeachComponent
import com.ixnoro.injector.modules.home.privateteach.PrivateTeachModule
import com.ixnoro.module.BigPhotoActivity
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

import javax.inject.Inject

class PrivateTeachActivity : BaseActivity<ITeachExperiencePresenter>(),ITeachExperienceView<MutableList<PrivateCoach>>{


    /**
     * Layout that holds the toolbar, store header and coach list.
     */
    override fun attachLayoutRes(): Int = R.layout.activity_private_teach

    private val TAG: String = PrivateTeachActivity::class.java.simpleName
    @BindView(R.id.select_tv)
    lateinit var selectTv:TextView
    @BindView(R.id.store_distance_tv)
    lateinit var storeDistanceTv:TextView
    @BindView(R.id.store_name_tv)
    lateinit var storeNameTv:TextView
    /**
     * Stays null until it is set from the intent, by distanceSuc or by a Store event on RxBus;
     * click handlers and updateViews check it.
     */
    private var store: Store?=null
    private var area: Area? = null
    /**
     * String form of the store's shopId, sent to the presenter as the "shopId" parameter.
     */
    private var shopId = ""
    /**
     * Reused by updateViews and distanceSuc for first-page requests, so each call overwrites the
     * same "shopId" entry.
     */
    private var arrayMap:ArrayMap<String,String> = ArrayMap()
    /**
     * Saved by updateViews when no store is known, so distanceSuc can pass the same refresh flag
     * once the nearest store arrives.
     */
    private var isRefresh = false
    /**
     * Holds the RxBus subscription from initData until onDestroy.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Intent keys under which callers pass a Store and an Area parcelable.
     */
    companion object {
        const val EXTRAL_STORE = "store"
        const val EXTRAL_AREA = "area"
    }

    @Inject
    lateinit var adapter: PrivateTeachAdapter

    override fun initInjector() {
        DaggerPrivateTeachComponent.builder()
            .applicationComponent(appComponent)
            .privateTeachModule(PrivateTeachModule(this as ITeachExperienceView<List<PrivateCoach>>)).build().inject(this)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initToolBar(toolbar,true, "")
        val titleTv:TextView = findViewById(R.id.title_tv)
        titleTv.text = getString(R.string.title_activity_private_teach)
        val rightTitleTv:TextView = findViewById(R.id.right_title_tv)
        rightTitleTv.visibility = View.GONE
        RecyclerViewHelper.initRecyclerViewV(this,findViewById<RecyclerView>(R.id.rv),adapter)
        adapter.setEmptyView(R.layout.layout_teach_empty)
        // Each page request builds a fresh map that holds only the current shopId, so it reads
        // shopId as it is at scroll time.
        adapter.loadMoreModule.setOnLoadMoreListener {
            val map = ArrayMap<String,String>()
            map["shopId"] = shopId
            mPresenter.getMoreData(map)
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            LogAppUtil.d(TAG,"setOnItemClickListener")
            // The detail screen needs the store's name and id, so taps do nothing until a store is
            // chosen.
            if(store==null){
                ToastUtils.showToast("请选择门店")
                return@setOnItemClickListener
            }
            val coach:PrivateCoach = adapter.getItem(position) as PrivateCoach
            val teacherId = coach.teacher_id
            val intent = Intent(this@PrivateTeachActivity,PrivateTeachDetailActivity::class.java)
            intent.putExtra("teacherId",teacherId)
            // shopId is parsed to Int with 0 as fallback: "12" gives 12, while a null or
            // non-numeric id such as "abc" gives 0.
            intent.putExtra("teacher_shop_name", PrivateCoachDetail.TeacherShopName(
                store!!.shopName,store!!.shopId?.toIntOrNull() ?: 0
            ))
            startActivity(intent)
        }

        adapter.addChildClickViewIds(R.id.header_civ)
        adapter.addChildClickViewIds(R.id.coach_photo_riv)
        adapter.addChildClickViewIds(R.id.trainee_photo_riv)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.header_civ->{//教练头像
                    LogAppUtil.d(TAG,"header_civ")
                    // A missing or empty avatar opens nothing; otherwise a one-image list is shown
                    // from index 0.
                    val pic = this@PrivateTeachActivity.adapter.getItem(position).avatar
                    if(pic.isNullOrEmpty()) return@setOnItemChildClickListener
                    val list:ArrayList<String> = arrayListOf()
                    list.add(pic)
                    BigPhotoActivity.launch(this,list ,0)
                }

                R.id.coach_photo_riv->{//教练资质照片
                    LogAppUtil.d(TAG,"coach_photo_riv")
                    // Every qualification photo URL is added in order, and the viewer starts at
                    // the first.
                    val piclist = this@PrivateTeachActivity.adapter.getItem(position).teacherPic
                    if(piclist==null||piclist.isEmpty()) return@setOnItemChildClickListener
                    val list:ArrayList<String> = arrayListOf()
                    for(pic in piclist){
                        list.add(pic.pic_url)
                    }
                    BigPhotoActivity.launch(this,list ,0)
                }
                R.id.trainee_photo_riv->{//学员照片
                    val piclist = this@PrivateTeachActivity.adapter.getItem(position).studentPic
                    if(piclist==null||piclist.isEmpty()) return@setOnItemChildClickListener
                    val list:ArrayList<String> = arrayListOf()
                    for(pic in piclist){
                        // Entries with a null pic_url are skipped, so the viewer list can be
                        // shorter than studentPic.
                        pic.pic_url?.let { list.add(it) }
                    }
                    BigPhotoActivity.launch(this,list ,0)
                }
            }
        }
        // Opens the store picker with the current area; a Store posted on RxBus is handled by the
        // subscription in initData.
        selectTv.setOnClickListener {
            if(TextUtils.isEmpty(store?.areaId.toString())){
                ToastUtils.showToast("门店区域Id为空")
                return@setOnClickListener
            }
            val intent = Intent(this,SelectNearStoreActivity::class.java)
            intent.putExtra("area",area)
            startActivity(intent)

        }
        // Runs after the list and listeners exist, so store data and the RxBus subscription apply
        // to views that are already set up.
        initData()
    }

    fun initData() {
        if(intent.hasExtra(EXTRAL_STORE)){
            store = intent.getParcelableExtra(EXTRAL_STORE)
        }
        if(intent.hasExtra(EXTRAL_AREA)){
            area = intent.getParcelableExtra(EXTRAL_AREA)
        }
        shopId = store?.shopId.toString()
        val shopname = store?.shopName
        val titleTv:TextView? = findViewById(R.id.title_tv)
        // Runs after initViews, so this title replaces the one set there.
        titleTv?.text = getString(R.string.mine_private)
        val rightTitleTv:TextView? = findViewById(R.id.right_title_tv)
        rightTitleTv?.visibility = View.GONE
        storeNameTv.text = shopname
        // The distance is formatted by Utils.getDistanceByScale with scale 2, then "km" is
        // appended.
        val distance = store?.let { Utils.getDistanceByScale(2, it.distance) }
        storeDistanceTv.text = getString(R.string.distance_title) +
                "$distance" + "km"


        // When any Store arrives on RxBus, the header is updated and the first page is reloaded
        // for that store with isRefresh false.
        val disposable = RxBus.getDefault().register(Store::class.java) {
            if (it is Store) {
                store = it
                shopId = store?.shopId.toString()
                storeNameTv.text = store?.shopName
                val distance = store?.let { Utils.getDistanceByScale(2, it.distance) }
                storeDistanceTv.text=getString(R.string.distance_title) +
                        "$distance" + "km"
                val map = ArrayMap<String, String>()
                map["shopId"] = shopId
                mPresenter.getData(false,map)
            }
        }
        // Adding it to the composite lets onDestroy cancel it, so events stop reaching this
        // screen's views.
        compositeDisposable.add(disposable)
    }

    override fun updateViews(isRefresh: Boolean) {
        // With no store, the saved lat/lon (or the Constant defaults) go to the presenter, and
        // loading continues in distanceSuc or ends in distanceFail.
        if(store==null){
            this.isRefresh = isRefresh
            val lat:Double = SPUtils.get("lat", Constant.DEF_LAT)
            val lon:Double = SPUtils.get("lon", Constant.DEF_LON)
            mPresenter.distance("$lat","$lon")
        }else{
            arrayMap["shopId"] = shopId
            mPresenter.getData(isRefresh,arrayMap)
        }
    }

    override fun loadData(data: MutableList<PrivateCoach>?) {
        // Replaces the whole list with the first page.
        adapter.setNewInstance(data)
    }

    override fun loadDataFailure(msg: String?) {
        ToastUtils.showToast(msg)
        // Clears the list after a failed first-page load.
        adapter.setList(null)
    }

    /**
     * A null page is only logged and leaves the adapter unchanged; a non-null page is appended and
     * its load-more marked complete.
     */
    override fun loadMoreData(data: MutableList<PrivateCoach>?) {
        if(data==null){
            LogAppUtil.e(TAG,"loadMoreData, data==null")
            return
        }
        adapter.addData(data)
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        // Marks the end of paging, so no further load-more requests fire.
        adapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String?) {
        // Marks the load-more as failed; the message is not shown.
        adapter.loadMoreModule.loadMoreFail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the RxBus subscription after the base class teardown.
        compositeDisposable.dispose()
    }

    override fun distanceSuc(store: Store) {
        this.store = store
        shopId = store?.shopId.toString()
        // The area is rebuilt from saved values with an empty name; with nothing saved this gives
        // Area(1, "", 2).
        val areaId = SPUtils.get("areaId", 1)
        val grade = SPUtils.get("level", 2)
        area = Area(areaId,"",grade)
        val shopname = store.shopName
        val distance = Utils.getDistanceByScale(2, store.distance)
        storeNameTv.text = shopname
        storeDistanceTv.text=getString(R.string.distance_title) +
                "$distance" + "km"
        arrayMap["shopId"] = shopId
        // Loads the first page for the found store, using the refresh flag kept by updateViews.
        mPresenter.getData(isRefresh,arrayMap)
    }

    override fun distanceFail(msg: String?) {
        // Only a toast is shown; store stays null and no coaches are requested.
        ToastUtils.showToast(msg)
    }


}
