/*
 * Shows a store's own coaches, a paged list of coaches from other stores, and an ad banner, with a
 * share button in the toolbar. The store comes from the launch extra. When the "type" extra is 1
 * it is fetched by shopId instead, and otherwise TempData supplies it when the extra is null. Once
 * a store is known, loadCoachList fills the own-coach list and the banner, and initLoadMoreHelper
 * pages the other-coach list through loadOtherCoachList using the current sort and sex filter.
 * Banner page views collect in advDateList and are uploaded and cleared in onPause, which also
 * reports time on screen when the screen was opened from an ad.
 */
package com.ixnoro.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.adapter.OtherCoachAdapter
import com.ixnoro.adapter.PersonalCoachAdapter
import com.ixnoro.adapter.home.PersonalBannerAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.LatLng
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.AdvData
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.IPersonalApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.BannerInfo
import com.ixnoro.entity.OtherCoachInfo
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.Constant
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.utils.dialog.DialogHelper
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment
import com.ixnoro.widget.dialogfragment.MapNavigationDialogFragment
import com.ixnoro.widget.popup.ListPopup
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 门店私教列表
 */
class PersonalCoachListActivity : BaseActivity<IBasePresenter>() {

    /**
     * Millisecond timestamp that onPause measures dwell time from; it is set when opened from an
     * ad and reset after each report.
     */
    var startTime: Long = 0
    /**
     * True only when opened from an ad, and cleared in onStop. Dwell time is therefore reported on
     * pauses up to the first stop, such as when a dialog covers the screen, but not after the
     * screen returns from the background.
     */
    var isSaveData = false
    /**
     * Read from the "type" extra; 1 means the store must be loaded from shopId, and any other
     * value uses the passed or cached store.
     */
    private var type: Int = 0
    private var shopId: String = ""
    var advId = 0
    /**
     * Read from the "isAdv" extra; only the value 1 turns on dwell-time reporting.
     */
    var isAdv = 0
    var store: Store? = null
    /**
     * Footer shown by the own-coach adapter when that list is empty; it starts hidden until the
     * first response decides.
     */
    private var mEmptyView: View? = null
    /**
     * Label forwarded to coach detail screens. It is assigned at the end of initViews, before any
     * click handler that reads it can run.
     */
    private var mRouter: String? = null

    private val personalBannerAdapter by lazy { PersonalBannerAdapter() }
    private val coachAdapter by lazy { PersonalCoachAdapter() }
    private val otherCoachAdapter by lazy { OtherCoachAdapter() }
    /**
     * Drives paging of otherCoachAdapter, calling back into loadOtherCoachList with a page number
     * and size.
     */
    private val loadMoreHelper by lazy { QuickAdapterLoadMoreHelper(otherCoachAdapter) }
    private val personalApi by lazy { RetrofitService.getAPIService(IPersonalApi::class.java) }
    /**
     * Rating or distance order sent to the other-coach request as its number, 0 or 1.
     */
    private var sortWay = SORTWAY_DISTANCE
    /**
     * Sex filter. The value SORTWAY_NOLL is sent as an empty string, and the others as their
     * number.
     */
    private var sexSortWay = SORTWAY_NOLL

    companion object {
        /**
         * Sex values (0 to 2) and order values (0 and 1) are separate number ranges, so
         * SORTWAY_WOMAN and SORTWAY_DISTANCE sharing 0 is not a clash.
         */
        const val SORTWAY_WOMAN = 0
        const val SORTWAY_MAN = 1
        const val SORTWAY_NOLL = 2


        const val SORTWAY_DISTANCE = 0
        const val SORTWAY_PRAISE = 1

        /**
         * Opens the screen with only a store extra, so "type" defaults to 0 and the store path in
         * initViews is used.
         */
        fun launch(context: Context, store: Store?) {
            val intent = Intent(context, PersonalCoachListActivity::class.java)
            intent.putExtra("store", store)
            context.startActivity(intent)
        }
    }

    private var banner: Banner<BannerInfo, PersonalBannerAdapter>? = null
    var bannerList: List<AdvData>? = null

    override fun initInjector() {
        // May be null when the caller passed no store; initViews then falls back to shopId or
        // TempData.
        store = intent.getParcelableExtra("store")
    }

    override fun attachLayoutRes(): Int = R.layout.activity_personal_coach_list

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "HEHA私教"
        findViewById<ImageView>(R.id.iv_default_toolbar_right)
            .setImageResource(R.drawable.svg_share_black)


        // A shopId is only read when the extra exists, so shopId stays empty otherwise.
        type = intent.getIntExtra("type", 0)
        if (intent.hasExtra("shopId")) {
            shopId = intent.getStringExtra("shopId")!!
        }

        if (intent.hasExtra("isAdv")) {
            isAdv = intent.getIntExtra("isAdv", 0)
        }

        //如果是广告页面进来的

        if (isAdv == 1) {
            // Entry from an ad starts the dwell-time clock and remembers which ad to credit in
            // onPause.
            isSaveData = true
            startTime = System.currentTimeMillis()
            advId = intent.getIntExtra("advId", 0)
        }

        findViewById<ImageView>(R.id.iv_default_toolbar_right).setOnClickListener {
            // The launcher icon is decoded on the IO dispatcher so the main thread is not blocked.
            // The share dialog is then shown back on the main thread with a web page pointing at
            // the coach-list URL for the current store.
            lifecycleScope.launch {
                val bitmap = withContext(Dispatchers.IO) {
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                }
                val content = WeixinShareManager.ShareContentWebpage(
                    "嘿哈猫教练团队",
                    "专业靠谱，你身边的专属私教",
                    Constant.AppUrl.getShareCoachListUrl(store), bitmap
                )
                BottomShareDialogFragment(mActivity, content).show()
            }
        }
        banner = findViewById(R.id.banner_adv)
        // Ties the banner to this activity's lifecycle.
        banner?.addBannerLifecycleObserver(this)

        initAdvView()

        findViewById<LinearLayout>(R.id.ll_other_filter_sortOrder).setOnClickListener {
            // Turns the arrow up while the popup is open; the popup's dismiss listener turns it
            // back to 0 degrees.
            findViewById<ImageView>(R.id.iv_other_filter_indicator_sortOrder).animate()
                .rotation(180f).setDuration(300).start()
            showStoreTypePopup(it)
        }

        findViewById<LinearLayout>(R.id.ll_other_sex_sortOrder).setOnClickListener {
            findViewById<ImageView>(R.id.iv_other_sex_indicator_sortOrder).animate()
                .rotation(180f).setDuration(300).start()
            showSexTypePopup(it)
        }

        findViewById<RecyclerView>(R.id.rv_personal_shopvas).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = coachAdapter
        }

        // The empty view offers two actions: a partner recruitment web page, and an underlined
        // link that opens the enterprise WeChat screen with "1".
        val emptyView = LayoutInflater.from(mContext)
            .inflate(R.layout.empty_no_personal_coach, null, false).also { emptyView ->
                emptyView.findViewById<View>(R.id.tv_home_applyCoach).setOnClickListener {
                    H5Activity.goH5(
                        mActivity,
                        Constant.AppUrl.getPartnerRecruit(),
                        "嘿哈猫招募门店合作伙伴"
                    )
                }
                val moreDetail = emptyView.findViewById<TextView>(R.id.tv_give_me_coach)
                moreDetail.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                moreDetail.paint.isAntiAlias = true
                moreDetail.setOnClickListener {
                    HHCAddEmpriseWXActivity.launch(mContext, "1")
                }
                // Hidden at first so the empty message does not flash before loadCoachList gets a
                // result.
                emptyView.visibility = View.GONE
            }

        mEmptyView = emptyView
        coachAdapter.setEmptyView(mEmptyView!!)

        coachAdapter.setOnItemClickListener { adapter, view, position ->
            val teacherId = coachAdapter.getItem(position).teacherId.toString()
            // Opens coach detail for the tapped own coach, passing the current store and the
            // router label.
            CoachDetailActivity.launch(mContext, teacherId, store!!, true,mRouter!!)
        }

        findViewById<RecyclerView>(R.id.rv_other_shopvas).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = otherCoachAdapter
            otherCoachAdapter.setEmptyView(R.layout.empty_no_data)
            // Only these two child views report taps: one opens the coach detail, the other opens
            // map navigation to the coach's shop.
            otherCoachAdapter.addChildClickViewIds(R.id.ll_shop_distance,R.id.ll_other_coach_detail)
            otherCoachAdapter.setOnItemChildClickListener { adapter,view,position ->
                val item = otherCoachAdapter.getItem(position)
                when(view.id){
                    R.id.ll_other_coach_detail -> {
                             val intent = Intent(this@PersonalCoachListActivity,CoachDetailActivity::class.java)
                             intent.putExtra("shopId",item.shopId)
                             intent.putExtra("teacher_id",item.teacherId)
                             intent.putExtra("type",1)
                             intent.putExtra("isVisibility",true)
                            intent.putExtra("router",mRouter)
                             // NEW_TASK together with CLEAR_TOP means an existing
                             // CoachDetailActivity in the task is brought forward and the
                             // activities above it are removed, instead of a new one being
                             // stacked.
                             intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                             startActivity(intent)
                          }
                    R.id.ll_shop_distance -> {
                        // Navigation is skipped until a store is known.
                        if (store == null) return@setOnItemChildClickListener
                        val currentLatLng = LatLng(TempData.getLatitude(), TempData.getLongitude())
                        // y_postion is used as latitude and x_postion as longitude, matching the
                        // order of the current-position LatLng above.
                        val teacherLatLng = LatLng(item.y_postion?.toDouble(), item.x_postion?.toDouble())
                        MapNavigationDialogFragment(currentLatLng, "",teacherLatLng,item.shopName.toString()).show(mActivity)
                    }
                }
            }
        }
        // Both branches end in loadCoachList and initLoadMoreHelper. For type 1 this only happens
        // after the shop request succeeds, so no list request runs without a store lookup.
        if (type == 1) {
            loadShopInfo(shopId)
        } else {
            if (store == null) {
                // Falls back to the store cached in TempData when no store was passed.
                store = TempData.getStore()
            }
            loadCoachList()
            initLoadMoreHelper()
        }
        findViewById<TextView>(R.id.tv_persona_shopVAS).setOnClickListener {
            SelectNearStoreActivity.launch(this@PersonalCoachListActivity, TempData.getArea())
        }

        mRouter = "私教"
        if (intent.hasExtra("router")) {
            // Prefixes the incoming router text to the default suffix; without the extra the label
            // is just the suffix.
            mRouter = intent.getStringExtra("router").toString() + "私教"
        }
    }

    /**
     * Fetches the shop on IO and handles it on the main thread. Success stores it and starts both
     * lists; a failure only shows a toast, so the lists stay empty.
     */
    private fun loadShopInfo(shopId: String) {
        RetrofitService.getAPIService(ICommonApi::class.java).selectShopDetailById(shopId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    store = it.data
                    loadCoachList()
                    initLoadMoreHelper()
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })

    }

    private fun initLoadMoreHelper() {
        // The request block is set before firstLoad so the helper has the request to run for the
        // first page.
        loadMoreHelper.setRequestBlock { currentPage, pageSize ->
            loadOtherCoachList(currentPage, pageSize)
        }
        loadMoreHelper.firstLoad()
    }

    private fun initAdvView() {
        banner?.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Counts one exposure per page selection. The first view of an ad adds a new record;
            // later views of the same ad id increment that record's exposure_num instead of adding
            // a duplicate. Selecting ad 7 twice gives one record with exposure_num 2.
            override fun onPageSelected(position: Int) {
                if (bannerList == null || bannerList!!.isEmpty()) {
                    return
                }
                val data: AdvData = bannerList!![position]
                var isHave = false
                for (item in advDateList) {
                    if (item.adv_id.toInt() == data.id) {
                        item.exposure_num = item.exposure_num + 1
                        isHave = true
                    }
                }
                if (!isHave) {
                    advDateList.add(
                        SaveAdvData(
                            SPUtils.getUserId(),
                            data.id.toString(),
                            1,
                            0,
                            1
                        )
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        // The second setAdapter argument turns on infinite looping in this banner library; the
        // indicator is attached and autoplay started.
        banner?.setAdapter(personalBannerAdapter, true)?.setIndicator(CircleIndicator(mContext))?.start()
        personalBannerAdapter?.setOnBannerListener { data, position ->
            if (data is AdvData) {
                // Every tap is reported as a click before any navigation, even when the tap then
                // leads nowhere.
                bannerClick(data.id.toString())
                // jumpType 1 opens a web page whose URL gets the user id and platform appended: a
                // base A with user 42 becomes A?pk=42&platform=android. Other jump types go
                // through DialogHelper.goToPage, and only when a target is set.
                if (data.jumpType == 1) {
                    if (TextUtils.isEmpty(data.jumpTypeAndroid)) {
                        return@setOnBannerListener
                    }
                    val intent2 = Intent(mActivity, H5Activity::class.java)
                    intent2.putExtra(
                        "url",
                        data.jumpTypeAndroid.toString() + "?pk=" + SPUtils.getUserId()
                            .toString() + "&platform=android"
                    )
                    intent2.putExtra("type", 1)
                    // Passes this screen's own advId, which is 0 unless the screen was opened from
                    // an ad, not the id of the tapped banner.
                    intent2.putExtra("advId", advId)
                    startActivity(intent2)
                } else {
                    if (!TextUtils.isEmpty(data.jumpTypeAndroid))
                        DialogHelper.goToPage(
                            mContext, data.jumpTypeAndroid, data.param, data.id
                        )
                }
            }
        }
    }

    /**
     * Reports one click for the ad id; a toast appears only when the server refuses or the call
     * fails.
     */
    private fun bannerClick(id: String) {
        RetrofitService.getAPIService(ICommonApi::class.java)
            .addClickNum(id, SPUtils.getUserId())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (!it.isSuccess) {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 101 carries a newly chosen store. The title and the own-coach list and
        // banner are reloaded, and the other-coach list is paged again from the start.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            store = data?.getParcelableExtra<Store>("store")
            findViewById<TextView>(R.id.tv_persona_shopvasTitle).text = store?.shopName
            loadCoachList()
            loadMoreHelper.firstLoad()
        }
    }

    private fun loadCoachList() {
        // The title is only replaced when the name is non-empty, so an empty name keeps the
        // current text.
        if (!store?.shopName.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_persona_shopvasTitle).text = store?.shopName
        }
        // Two requests run independently: own coaches for the store and the banner ads. Either can
        // finish first.
        personalApi.selectTeacherByShopId(store?.shopId.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    coachAdapter.setList(it.data.list)
                    // The empty view is shown only for a successful empty list. Failure or error
                    // clears the list and also shows it.
                    if (it.data.list.size > 0) {
                        mEmptyView?.visibility = View.GONE
                    } else {
                        mEmptyView?.visibility = View.VISIBLE
                    }
                } else {
                    coachAdapter.setList(null)
                    mEmptyView?.visibility = View.VISIBLE
                }
            }, {
                coachAdapter.setList(null)
                mEmptyView?.visibility = View.VISIBLE
            })
        RetrofitService.getAPIService(ICommonApi::class.java)
            .getAppAdvUrl("PRIVATE_BANNER", SPUtils.getUserId())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // Banner items are replaced only on success. A failure or error keeps the current
                // banner and clears the stored splash ad data instead.
                if (it.isSuccess) {
                    bannerList = it.data
                    bannerList?.apply {
                        personalBannerAdapter?.update(this)
                    }
                } else {
                    SPUtils.setSplashAdvData(null)
                }
            }, {
                SPUtils.setSplashAdvData(null)
            })
    }

    /**
     * Requests one page of other-store coaches with the current order, sex filter, store and
     * position. All values are sent as strings. With sexSortWay 1 and sortWay 0 it sends "1" and
     * "0"; with SORTWAY_NOLL it sends "".
     */
    private fun loadOtherCoachList(currentPage: Int, pageSize: Int) {
        showLoadingDialog()
        val _sexSortWay = if (sexSortWay == SORTWAY_NOLL) "" else sexSortWay.toString()
        personalApi.selectTeacherOther(
            currentPage.toString(),
            pageSize.toString(),
            _sexSortWay,
            store?.shopId.toString(),
            sortWay.toString(),
            TempData.getLongitude().toString(),
            TempData.getLatitude().toString()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess) {
                    // Every outcome hides the dialog and hands a result to the helper, with null
                    // on failure or error, so the helper can settle its paging state.
                    loadMoreHelper.setData(it as DataResponse<List<OtherCoachInfo>>)
                } else {
                    loadMoreHelper.setData(null)
                }
            }, {
                hideLoadingDialog()
                loadMoreHelper.setData(null)
            })
    }

    private fun showStoreTypePopup(view: View) {

        val popup = ListPopup(mContext)
        popup.setBackgroundColor(Color.TRANSPARENT)
        popup.setPopupGravity(Gravity.BOTTOM)
        // Item 0 selects distance order and item 1 selects rating order. The label is copied to
        // the filter text, and paging restarts from the first page.
        popup.setOnItemClickListener { position, item ->
            when (position) {
                0 -> sortWay = SORTWAY_DISTANCE
                1 -> sortWay = SORTWAY_PRAISE
            }
            findViewById<TextView>(R.id.tv_other_filter_sortOrder).text = item
            showLoadingDialog()
            loadMoreHelper.firstLoad()
        }
        popup.setOnDismissListener {
            findViewById<ImageView>(R.id.iv_other_filter_indicator_sortOrder).animate()
                .rotation(0f).setDuration(300).start()
        }
        val data = arrayListOf("距离优先", "评分排序")
        popup.updateList(data)
        popup.showPopupWindow(view)
    }

    private fun showSexTypePopup(view: View) {

        val popup = ListPopup(mContext)
        popup.setBackgroundColor(Color.TRANSPARENT)
        popup.setPopupGravity(Gravity.BOTTOM)
        // Popup order differs from the constants: item 0 is no limit (2), item 1 is male (1) and
        // item 2 is female (0).
        popup.setOnItemClickListener { position, item ->
            when (position) {
                0 -> sexSortWay = SORTWAY_NOLL
                1 -> sexSortWay = SORTWAY_MAN
                2 -> sexSortWay = SORTWAY_WOMAN
            }
            findViewById<TextView>(R.id.tv_other_sexr_sortOrder).text = item
            showLoadingDialog()
            loadMoreHelper.firstLoad()
        }
        popup.setOnDismissListener {
            findViewById<ImageView>(R.id.iv_other_sex_indicator_sortOrder).animate()
                .rotation(0f).setDuration(300).start()
        }
        val data = arrayListOf("不限性别", "限男性", "限女性")
        popup.updateList(data)
        popup.showPopupWindow(view)
    }

    override fun updateViews(isRefresh: Boolean) {

    }


    /**
     * Exposure records gathered by onPageSelected since the last pause.
     */
    var advDateList: MutableList<SaveAdvData> = mutableListOf()

    override fun onPause() {
        super.onPause()
        // A copy is sent so the clear below cannot empty the list the request carries. The clear
        // keeps the next pause from sending the same counts again.
        val info = SaveAdvInfo(advDateList.toMutableList())
        RetrofitService.getAPIService(ICommonApi::class.java).saveAppDataForAdv(info)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (!it.isSuccess) {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
        advDateList.clear()

        if (isSaveData) {
            val advDataList: MutableList<SaveAdvData> = mutableListOf()
            // Whole seconds since startTime, with integer division: 15 500 ms gives 15.
            val time = (System.currentTimeMillis() - startTime) / 1000
            advDataList.add(SaveAdvData(SPUtils.getUserId(), advId.toString(), 0, time.toInt(), 0))
            val info = SaveAdvInfo(advDataList)
            // The clock restarts so a later pause before onStop reports only the new interval.
            startTime = System.currentTimeMillis()
            RetrofitService.getAPIService(ICommonApi::class.java).saveAppDataForAdv(info)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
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
        // Stops dwell reporting once the screen is fully hidden.
        isSaveData = false
    }
}
