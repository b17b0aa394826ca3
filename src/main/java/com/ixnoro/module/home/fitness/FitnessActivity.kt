/*
 * A screen that lists fitness teachers, shows the user's active course card and shows the store
 * currently chosen. initInjector may supply an area from the launching intent, and initViews then
 * settles the area, city and store and builds the list with its header. updateViews starts two
 * independent requests, one for teachers and one for the course card, each observed on the main
 * thread and bound to the screen's lifecycle. A teacher tap works only after the course card
 * request has stored a card with a positive order id. Choosing a store goes through
 * SelectNearStoreActivity and returns through onActivityResult, which updates the store labels and
 * reloads the teachers.
 */
package com.ixnoro.module.home.fitness

import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.MyFragmentStatePagerAdapter
import com.ixnoro.adapter.home.fitness.FitnessAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.FitnessTeacher
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.small.CourseCard
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.home.SelectNearStoreActivity
import com.ixnoro.module.home.mycourse.MyCourseActivity
import com.ixnoro.module.my.CourseCardActivity
import com.ixnoro.utils.Constant
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class FitnessActivity : BaseActivity<IBasePresenter>() {

    @BindView(R.id.store_name_tv) lateinit var storeNameTv: TextView
    @BindView(R.id.toolbar) lateinit var toolbar: Toolbar
    @BindView(R.id.title_tv)
    lateinit var titleTv: TextView
    @BindView(R.id.right_title_tv)
    lateinit var rightTitleTv: TextView
    private val TAG = FitnessActivity::class.java.simpleName

    /**
     * Filled from the "area" extra, or given a default in initViews when absent, and then passed
     * on to the store selection screen.
     */
    private var area: Area? = null
    /**
     * Set from the saved shop preferences, from the nearest-store lookup, or from the store
     * selection result; its distance feeds the distance label.
     */
    private var store: Store? = null
    private val fragmentList: List<Fragment> = ArrayList()
    private val tabTitleList: List<String> = ArrayList()
    private val tabTimeList: List<String> = ArrayList()
    var pagerAdapter: MyFragmentStatePagerAdapter? = null
    /**
     * Lazy, so initAdapter, the item click handler and every network callback share the single
     * adapter instance.
     */
    private val adapter: FitnessAdapter by lazy { FitnessAdapter() }
    private val api = RetrofitService.getAPIService(IUserApi::class.java)
    private val courseApi = RetrofitService.getAPIService(ICourseApi::class.java)
    private val compositeDisposable = CompositeDisposable()
    override fun attachLayoutRes() = R.layout.activity_fitness

    /**
     * The "area" extra is read only when present; otherwise area stays null and initViews builds a
     * default one.
     */
    override fun initInjector() {
        val intent = intent
        if (intent.hasExtra("area")) {

            area = intent.getParcelableExtra("area")
            LogAppUtil.d(TAG, "area=$area")
        }
    }
    private var headerView: View? = null

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(toolbar, true, "")
        titleTv.text = "体适能"
        rightTitleTv.text = getString(R.string.course_mine)
        initAdapter()
        // k becomes the city name to use. With no area, k starts empty, so it takes city and a
        // default Area(1, city, 2, false) is stored. With an area, its areaName is used, falling
        // back to the saved "city" preference and then to the chang_sha string resource.
        var k = ""
        var city = "长沙"
        if (area == null) {
            k = if (TextUtils.isEmpty(k)) {
                city
            } else {
                ""
            }
            area = Area( 1, city, 2, false)
        } else {
            k = area!!.areaName ?: ""
            if (TextUtils.isEmpty(k)) {
                k = SPUtils.get("city", getString(R.string.chang_sha))
            }
        }
        // city is replaced only by a non-empty k.
        city = if (!TextUtils.isEmpty(k)) k else city

        LogAppUtil.d(TAG, "city=$city")
        // shopId defaults to -1, so a store is restored from preferences only when a positive id
        // was saved; shopName then fills the store label.
        val shopId = SPUtils.get("shopId", -1)
        val shopName = SPUtils.get("shop_name", "")
        val role = SPUtils.get("role", 1)
        if (role == 2 || role == 3  ) {
        }
        if (shopId > 0) {
            store = Store(shopId.toString(), shopName)
            storeNameTv.text = shopName
        }
        // Safe calls make these lines do nothing if the layout lacks the card views.
        findViewById<LinearLayout>(R.id.mini_card_ll)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.buy_course_card_ll)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@FitnessActivity, FitnessCardActivity::class.java)
                startActivity(intent)
            }
        })
        findViewById<LinearLayout>(R.id.my_course_card_ll)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(this@FitnessActivity, CourseCardActivity::class.java)
                startActivity(intent)
            }
        })
    }

    /**
     * The header is inflated without a parent and attached after the click listener is set, so it
     * sits above the teacher rows.
     */
    private fun initAdapter() {
        headerView= layoutInflater.inflate(R.layout.header_fitness,null)
        RecyclerViewHelper.initRecyclerViewV(this, findViewById(R.id.rv), adapter)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Reads the teacher at the tapped position from the activity's adapter field, not
                // the listener parameter.
                val fitnessTeacher = this@FitnessActivity.adapter.getItem(position)
                // Opening an order needs the card stored by getUserUserCourseCard with order_id
                // above 0. A tap before that request finishes, or when no card exists, finds
                // courseCard null and shows the toast instead.
                if (courseCard != null && courseCard?.order_id!! > 0) {
                    val intent =
                        Intent(this@FitnessActivity, MyFitnessOrderActivity::class.java)
                    intent.putExtra("order_id", courseCard?.order_id!!)
                    intent.putExtra("teacher_id", fitnessTeacher.teacher_id)
                    startActivity(intent)
                } else {
                    ToastUtils.showToast("请先购买课时包")
                }
            }
        })
        adapter.addHeaderView(headerView!!)
    }

    /**
     * Both requests run at once and may finish in either order; only the teacher request ends the
     * refresh or loading indicator.
     */
    override fun updateViews(isRefresh: Boolean) {
        getFitnessTeach(isRefresh)
        getUserUserCourseCard()
    }

    @OnClick(R.id.right_title_tv)
    fun goMyCoursePage() {
        startActivity(Intent(this, MyCourseActivity::class.java))
    }


    /**
     * Null until a card request succeeds; a successful response with no data sets it back to null.
     */
    private var courseCard: CourseCard? = null
    /**
     * Fetches the active card for the saved user id. A null response, a failed response, an error
     * and a success without data all put the same placeholder text into card_name_tv. A card fills
     * the name label and the end time plus a suffix.
     */
    private fun getUserUserCourseCard() {
        courseApi.getOnUsePhysicalPacket(SPUtils.getUserId())!!.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe(Consumer { response: DataResponse<CourseCard>?  ->
                if (response == null) {
                    findViewById<TextView>(R.id.card_name_tv)?.text = "无课时包信息"
                    return@Consumer
                }
                if (response!!.isSuccess) {
                    courseCard = response.data
                    if (response.data == null) {
                        findViewById<TextView>(R.id.card_name_tv)?.text = "无课时包信息"
                    } else {
                        val content = response.data?.name
                        findViewById<TextView>(R.id.card_name_tv)?.text = content
                        findViewById<TextView>(R.id.card_time_tv)?.text =
                            response.data?.end_time + "到期"
                    }
                } else {
                    findViewById<TextView>(R.id.card_name_tv)?.text = "无课时包信息"
                    ToastUtils.showToast(response!!.messages)
                }
            }, Consumer { e: Throwable? ->
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(e).message)
                findViewById<TextView>(R.id.card_name_tv)?.text = "无课时包信息"

            })
    }

    /**
     * Reads the saved latitude and longitude, falling back to the Constant defaults, and asks the
     * user API for the nearest store. On success it stores the result, shows its name and
     * distance, and leaves ending the indicator to getFitnessTeach.
     */
    private fun getNearStore(isRefresh: Boolean) {
        val lat = SPUtils.get("lat", Constant.DEF_LAT)
        val lon = SPUtils.get("lon", Constant.DEF_LON)
        api!!.distance(lat.toString(), lon.toString(), "", "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response: DataResponse<Store>? ->
                if (response == null) {
                    // A null response or missing data ends the indicator here, because
                    // getFitnessTeach is not called on these paths.
                    if (isRefresh) finishRefresh() else hideLoading()
                    ToastUtils.showToast("查询不到最近门店")
                    return@subscribe
                }
                if (response!!.isSuccess) {
                    if (response.data == null) {
                        if (isRefresh) finishRefresh() else hideLoading()

                        ToastUtils.showToast("查询不到最近门店")
                    } else {
                        store = response.data
                        storeNameTv?.text = store?.shopName
                        // The distance is scaled to 2 places by Utils and shown as the distance
                        // title, then the value, then "km".
                        val distance = store?.let { Utils.getDistanceByScale(2, it.distance) }
                        findViewById<TextView>(R.id.distance_tv)?.text =
                            getString(R.string.distance_title) + distance + "km"
                        getFitnessTeach(isRefresh)
                    }
                } else {
                    if (isRefresh) finishRefresh() else hideLoading()
                    ToastUtils.showToast(response.messages)
                }
            }, { e: Throwable ->
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(e).message)
            })
    }

    /**
     * Requests teachers with an empty first argument and the saved user id. The indicator is ended
     * before the response is inspected: finishRefresh for a pull refresh, otherwise hideLoading.
     */
    private fun getFitnessTeach(isRefresh: Boolean) {
        courseApi.physcalClassTeachers("",SPUtils.getUserId()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (isRefresh) finishRefresh() else hideLoading()
                if (response == null) {
                    ToastUtils.showToast("暂无教练")
                    return@subscribe
                }
                if (response!!.isSuccess) {
                    // setList replaces the whole list; the header view is kept separately by the
                    // adapter.
                    adapter.setList(response.data)
                } else {
                    ToastUtils.showToast(response.messages)
                }
            }, { e ->
                if (isRefresh) finishRefresh() else hideLoading()
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(e).message)
            })
    }

    /**
     * Replaces the adapter list with the given teachers.
     */
    fun loadData(data: List<FitnessTeacher>) {
        adapter.setList(data)
    }

    fun loadDataFailure(msg: String?) {
        // A null list clears the rows before the message is shown.
        adapter.setList(null)
        ToastUtils.showToast(msg)
    }

    /**
     * Opens store selection with the current area and a "fitness" flag of "1"; request code 101 is
     * matched in onActivityResult.
     */
    @OnClick(R.id.select_store_ll)
    fun selectStoreEvent() {
        val intent = Intent(this, SelectNearStoreActivity::class.java)
        intent.putExtra("area", area as Parcelable?)
        intent.putExtra("fitness","1")
        startActivityForResult(intent, 101)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This branch joins the names of a returned store list. Each name is appended with a
        // leading comma and the first comma is then removed: stores "A" and "B" give ",A,B" and
        // then "A,B". The distance label still uses the store field, not the returned list.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                val storeList = data!!.getParcelableArrayListExtra<Store>("extral_store")
                val shopNames = StringBuffer()
                val shopIds = StringBuffer()
                // An empty or missing list leaves the labels unchanged.
                if (storeList == null || storeList.isEmpty()) return
                for (store in storeList) {
                    shopIds.append("," + store.shopId)
                    shopNames.append("," + store.shopName)
                }
                var finalShopId = shopIds.toString()
                var finalShopName = shopNames.toString()
                finalShopName = Regex(",").replaceFirst(finalShopName, "")
                storeNameTv!!.text = finalShopName
                val distance = store?.let { Utils.getDistanceByScale(2, it.distance) }
                findViewById<TextView>(R.id.distance_tv)?.text =
                    getString(R.string.distance_title) + distance + "km"
                finalShopId= Regex(",").replaceFirst(finalShopId, "")
            }
        }else if(requestCode==101&&resultCode==RESULT_OK){
            // A single chosen store replaces the current one, its name and distance are shown, and
            // teachers are reloaded with isRefresh false, so hideLoading ends the indicator.
            store = data!!.getParcelableExtra<Store>("store")
            storeNameTv?.text = store?.shopName
            val distance = store?.let { Utils.getDistanceByScale(2, it.distance) }
            findViewById<TextView>(R.id.distance_tv)?.text = getString(R.string.distance_title) + distance + "km"
            getFitnessTeach(false)
        }
    }

    /**
     * Disposes compositeDisposable after the base class has run its own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    private fun setCardStatus(list: List<CourseCard>?) {}

}
