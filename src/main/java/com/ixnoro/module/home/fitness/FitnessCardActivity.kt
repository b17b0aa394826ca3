/*
 * Runs the fitness-card purchase screen: it reads user, area and location values from SPUtils,
 * asks the presenter for the nearest store, and once a store arrives requests the packet list for
 * the user. Selections cascade through three grid adapters. A chosen packet fills the type grid
 * with its typeList and selects the first type, which fills the course grid with its typeLei and
 * selects the first entry, whose packetPrice is shown. A bottom sheet lets the user pick another
 * store by area, which reloads the packets. goBuy checks the store binding, the agreement box and
 * the selection, then hands packet, type and store to FitnessBuyActivity.
 */
package com.ixnoro.module.home.fitness

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Parcelable
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.framwork.utils.ImageLoader
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixnoro.R
import com.ixnoro.adapter.home.SelectNearStoreAdapter
import com.ixnoro.adapter.home.StoreTagFlAdapter
import com.ixnoro.adapter.home.fitness.FitnessCourseAdapter
import com.ixnoro.adapter.home.fitness.FitnessNumAdapter
import com.ixnoro.adapter.home.fitness.FitnessTypeAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.FitnessPacket
import com.ixnoro.api.model.Type
import com.ixnoro.api.model.TypeLei
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.my.MemberInfo
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.H5Activity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.my.IFitnessCardView
import com.ixnoro.presenter.impl.my.FitnessPresenter
import com.ixnoro.presenter.my.IFitnessPresenter
import com.ixnoro.utils.Constant
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.Utils
import com.ixnoro.widget.EmptyLayout
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_mini_card.*
import java.io.Serializable

/**
 * 健身卡
 */
class FitnessCardActivity : BaseActivity<IFitnessPresenter>(), IFitnessCardView {
    private val TAG = FitnessCardActivity::class.simpleName

    private var contentTv: TextView? = null
    private var periodTv: TextView? = null
    private var timeTv: TextView? = null
    private var memberReadCb: CheckBox? = null
    private var storeRv: RecyclerView? = null
    private var presentTitleLl: LinearLayout? = null
    private var presentLl: LinearLayout? = null
    private var alpha = 0F
    private var total: Int = 0
    /**
     * Packet grid in the header; its index is the highlighted position and is set back to 0
     * whenever a new packet list arrives.
     */
    private val fitnessNumAdapter: FitnessNumAdapter by lazy { FitnessNumAdapter() }
    private val fitnessTypeAdapter: FitnessTypeAdapter by lazy { FitnessTypeAdapter() }
    private val fitnessCourseAdapter: FitnessCourseAdapter by lazy { FitnessCourseAdapter() }
    /**
     * Current selection chain read by goBuy: packet, then a type inside that packet, then a course
     * entry inside that type; each level is reset when the level above changes.
     */
    private var fitnessPacket: FitnessPacket? = null
    private var fitnessType: Type? = null
    private var fitnessTypeLei: TypeLei? = null
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var dialogView: View? = null
    private var dialogHeaderView: View? = null
    private var headView: View? = null
    private var footerView: View? = null

    /**
     * areaId and level fall back to 1 and 2 when nothing is stored, and are kept as strings
     * because the presenter area calls take strings.
     */
    private var areaId: String = ""
    private var level: String = ""
    private var lat: Double = Constant.DEF_LAT
    /**
     * Assigned only in initBottomDialog; the shop callbacks that use it are reached only through
     * calls made after the sheet is built, and touching it earlier throws.
     */
    lateinit var selectNearStoreAdapter: SelectNearStoreAdapter
    private var lot: Double = Constant.DEF_LON
    /**
     * Null until distanceSuc or a pick in the store sheet sets it; updateViews uses null to decide
     * whether the nearest store still has to be fetched.
     */
    private var store: Store? = null

    var tagAdapter: StoreTagFlAdapter? = null
    private var dialogCloseIv: ImageView? = null

    private var dialogEmptyView: EmptyLayout? = null
    private var dialogTagFl: TagFlowLayout? = null
    private var headerViewHolder: HeaderViewHolder? = null
    private val api: ICourseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    private var userId = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_mini_card
    }

    /**
     * The casts assume the stored values have the same types as the defaults; a stored value of
     * another type throws ClassCastException here.
     */
    override fun initInjector() {
        userId = SPUtils.get("user_id", "")

        areaId = (SPUtils.get("areaId", 1) as Int).toString()
        level = (SPUtils.get("level", 2) as Int).toString()
        lat = (SPUtils.get(Constant.LAT, Constant.DEF_LAT)) as Double
        lot = (SPUtils.get(Constant.LON, Constant.DEF_LON)) as Double
        mPresenter = FitnessPresenter(this)
    }

    override fun initViews() {
        initToolBar(toolbar, true, "")
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0)

        SPUtils.get("is_flag", "0")

        setRoleStatus()

        val shopName: String = SPUtils.get("shop_name", "")
        vip_info_tv?.text = shopName
        val nickName: String = SPUtils.get("nickname", "")
        vip_name_title_tv.text = nickName
        val avatar: String = SPUtils.get("avatar", "")
        ImageLoader.load(this@FitnessCardActivity, avatar, vip_header_civ)

        member_buy_tv?.setOnClickListener {
            goBuy()
        }

        // 协议选择框
        memberReadCb = findViewById(R.id.member_read_cb)
        // 会员使用条款
        member_privacy_policy_tv?.setOnClickListener {
            startActivity(Intent(this, H5Activity::class.java).apply {
                putExtra("url", "http://www.gym-portal.example:8000/activity/protocal.html")
                putExtra("title_name", "嘿哈猫健身使用条款")
            })
        }

        // The course adapter is set up first, and then header and footer are added to it. Both are
        // inflated with rv as parent only to get its layout params, and attachToRoot is false
        // because the adapter places them.
        initFitCourseAdapter()
        initHeadView()
        fitnessCourseAdapter.addHeaderView(headView!!)
        footerView = layoutInflater.inflate(R.layout.footer_fitness_card, rv, false)
        fitnessCourseAdapter.addFooterView(footerView!!)
    }

    /**
     * 健身课程
     */
    private fun initFitCourseAdapter() {
        // Horizontal padding of dp_15 on both sides of the course grid, with no vertical padding.
        val ph = resources.getDimension(R.dimen.dp_15).toInt()
        rv.setPadding(ph, 0, ph, 0)
        // Four columns to start with; initFitnessCourse later swaps the span count to fit the
        // number of entries.
        RecyclerViewHelper.initRecyclerViewG(this, rv, fitnessCourseAdapter, 4)
        fitnessCourseAdapter.setOnItemClickListener { adapter, view, position ->

            if (fitnessCourseAdapter.index == position) {
                return@setOnItemClickListener
            }
            val item = fitnessCourseAdapter.getItem(position)
            // The price label is "￥" followed by packetPrice. The item is force-unwrapped, so the
            // position must be inside the adapter's data.
            member_price_tv.text = ("￥" + item!!.packetPrice)
            fitnessTypeLei = item
            fitnessCourseAdapter.index = position
            fitnessCourseAdapter.notifyDataSetChanged()
        }
    }

    private fun initHeadView() {
        headView = layoutInflater.inflate(R.layout.header_fitness_card, rv, false)
        headerViewHolder = HeaderViewHolder(headView!!)
        headerViewHolder?.moreShopTv?.setOnClickListener { ToastUtils.showToast("select store") }
        // Builds the store sheet on first use only, shows it, then loads areas; areasByAreaIdSuc
        // then loads the shops.
        headerViewHolder?.moreShopTv?.setOnClickListener {
            if (bottomSheetDialog == null) {
                initBottomDialog()
            }
            bottomSheetDialog?.show()
            mPresenter.areasByAreaId(areaId)
        }

        RecyclerViewHelper.initRecyclerViewG(
            this,
            headerViewHolder?.numRv,
            fitnessNumAdapter, 2
        )
        fitnessNumAdapter.setOnItemClickListener { adapter, view, position ->
            val fitnessNum = fitnessNumAdapter.getItem(position)
            // Same guard as the course grid: re-tapping the selected packet does not reset the
            // type and course selections below it.
            if (fitnessNumAdapter.index == position) {
                return@setOnItemClickListener
            }
            fitnessNumAdapter.index = position
            fitnessNumAdapter.notifyDataSetChanged()

            // A new packet resets everything below it: initFitnessType selects its first type, and
            // that type's first course entry.
            fitnessPacket = fitnessNum
            initFitnessType()
        }

        RecyclerViewHelper.initRecyclerViewG(
            this,
            headerViewHolder?.typeRv,
            fitnessTypeAdapter, 2
        )
        // Type grid. A new type re-runs initFitnessCourse only, so the chosen packet stays.
        fitnessTypeAdapter.setOnItemClickListener { adapter, view, position ->

            val fitnessTypeItem = fitnessTypeAdapter.getItem(position)
            if (fitnessTypeAdapter.index == position) {
                return@setOnItemClickListener
            }
            fitnessTypeAdapter.index = position
            fitnessTypeAdapter.notifyDataSetChanged()

            fitnessType = fitnessTypeItem
            initFitnessCourse()
        }
    }

    /**
     * 刷新所选课时包下的类型列表
     */
    private fun initFitnessType() {

        // Index 0 keeps the highlight in step with fitnessType, which is set to typeList[0] below.
        fitnessTypeAdapter.index = 0
        if (fitnessPacket != null && !fitnessPacket!!.typeList.isNullOrEmpty()) {
            fitnessTypeAdapter.setList(fitnessPacket!!.typeList)
            fitnessType = fitnessPacket!!.typeList.get(0)
        } else {
            // A null packet or an empty typeList clears the type grid and fitnessType, so the
            // initFitnessCourse call below also clears the course grid.
            fitnessTypeAdapter.setList(null)
            fitnessType = null
        }

        initFitnessCourse()
    }

    /**
     * 刷新所选类型下的课程列表并更新价格
     */
    private fun initFitnessCourse() {
        // The highlight is reset to the first entry to match fitnessTypeLei = typeLei[0].
        fitnessCourseAdapter.index = 0
        if (fitnessType != null && !fitnessType!!.typeLei.isNullOrEmpty()) {
            // 获取第一个数据
            fitnessTypeLei = fitnessType!!.typeLei.get(0)

            // The span count equals the entry count up to four, so one row is filled. For example,
            // 3 entries give 3 columns in one row, and 6 entries give 4 columns over two rows.
            if (fitnessType!!.typeLei.size <= 4) {
                RecyclerViewHelper.initRecyclerViewG(
                    this,
                    rv,
                    fitnessCourseAdapter,
                    fitnessType!!.typeLei.size
                )
            } else {
                RecyclerViewHelper.initRecyclerViewG(this, rv, fitnessCourseAdapter, 4)
            }
            fitnessCourseAdapter.setList(fitnessType!!.typeLei)
        } else {
            // With no type or no entries, no course is selected, so goBuy stops at its "select a
            // packet" toast.
            fitnessTypeLei = null
            fitnessCourseAdapter.setList(null)
        }

        member_price_tv.text = "￥" + fitnessTypeLei?.packetPrice
    }

    /**
     * Checks run in this order: the stored shopId (default -1 means no store is bound), then the
     * agreement checkbox, then the course selection. Only when all three pass does it start
     * FitnessBuyActivity.
     */
    private fun goBuy() {
        val role = SPUtils.get("role", 0) as Int
        val shopId = SPUtils.get("shopId", -1)
        if (shopId != null && shopId == -1) {
            ToastUtils.showToast("请先绑定门店")
            return
        }

        val shopName = SPUtils.get("shop_name", "") as String

        if (!memberReadCb!!.isChecked) {
            ToastUtils.showToast(getString(R.string.agree_protocol_hint))
            return
        } else if (fitnessTypeLei == null) {
            ToastUtils.showToast("请选择课时包")
            return
        }

        val intent = Intent(this, FitnessBuyActivity::class.java)
        // fitnessTypeLei is non-null past the checks above. fitnessType is then non-null too,
        // because fitnessTypeLei is only ever taken from the current type's typeLei, so the
        // force-unwrap on fitnessType below holds.
        intent.putExtra("payFee", fitnessTypeLei?.packetPrice!!)
        intent.putExtra("quantity", fitnessTypeLei?.packetNum as Serializable?)
        intent.putExtra("class_name", fitnessType?.typeName)
        intent.putExtra("class_num", fitnessTypeLei?.packetName)
        intent.putExtra("product_days", fitnessType!!.product_days)
        intent.putExtra("product", fitnessType?.product_id.toString())
        // store can still be null here and is then passed as a null Parcelable extra.
        intent.putExtra("store", store as Parcelable?)
        intent.putExtra("orderType", fitnessPacket?.product_type_id.toString())
        startActivity(intent)
    }


    /**
     * 选择门店对话框初始化
     */
    private fun initBottomDialog() {
        // Everything below runs only once per activity; later opens reuse the same dialog, views
        // and adapter.
        if (null == bottomSheetDialog) {
            bottomSheetDialog = BottomSheetDialog(this)
            dialogView = layoutInflater.inflate(R.layout.layout_rv_empty, null)
            dialogView?.findViewById<FrameLayout>(R.id.rv_fl)?.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white))
            bottomSheetDialog?.setContentView(dialogView!!)
            storeRv = dialogView?.findViewById(R.id.rv)
            dialogEmptyView = dialogView?.findViewById(R.id.dialog_empty_layout)
            dialogEmptyView?.setRetryListener { mPresenter.areasByAreaId(areaId) }
            // The parent exists only after setContentView, so this lookup has to follow it.
            val behavior = BottomSheetBehavior.from(dialogView!!.parent as View)
            val layoutParams: ViewGroup.LayoutParams? = dialogView?.layoutParams
            val outMetrics = DisplayMetrics()
            windowManager?.defaultDisplay?.getRealMetrics(outMetrics)
            val width: Int = outMetrics.widthPixels
            val height: Int = outMetrics.heightPixels
            // Sheet height is the real screen height minus dp_80. For example, a 2400 px screen
            // where dp_80 resolves to 240 px gives 2160 px.
            val h: Int = height - resources.getDimension(R.dimen.dp_80).toInt()
            layoutParams?.height = h
            dialogView?.layoutParams = layoutParams
            // Peek height equals the content height, so the sheet opens fully expanded and not
            // partly peeking.
            behavior.peekHeight = h
            // Clears the container background so only the content view's white background shows.
            bottomSheetDialog!!.window!!.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogHeaderView = layoutInflater.inflate(R.layout.header_vip_select_store, null)
            dialogTagFl = dialogHeaderView?.findViewById(R.id.tag_fl)
            dialogCloseIv = dialogHeaderView?.findViewById(R.id.vip_store_close_iv)
            dialogCloseIv?.setOnClickListener { bottomSheetDialog?.dismiss() }
            selectNearStoreAdapter = SelectNearStoreAdapter(R.layout.item_select_near_store)
            RecyclerViewHelper.initRecyclerViewV(this, storeRv, selectNearStoreAdapter)
            selectNearStoreAdapter.addHeaderView(dialogHeaderView!!)
            // Picking a store updates the header name and distance, closes the sheet, and reloads
            // packets, which resets every selection through fitnessTypeInfoSuc.
            selectNearStoreAdapter.setOnItemClickListener { adapter, view, position ->
                store = selectNearStoreAdapter.getItem(position)
                headerViewHolder?.currentShopTv?.text = store!!.shopName
                // Distance is formatted with scale 2 and wrapped in the distance title and unit
                // strings.
                val format = Utils.getDistanceByScale(2, store!!.distance)
                headerViewHolder?.distanceTv?.text = getString(R.string.distance_title) + format + getString(R.string.distance_unit)

                bottomSheetDialog?.dismiss()
                val userId = SPUtils.getUserId()
                mPresenter.fitnessTypeInfo(userId)
            }
        }
    }

    /**
     * The first load asks for the nearest store from lat and lot. When a store already exists,
     * distanceSuc runs directly, which refreshes the header and requests packets again.
     */
    override fun updateViews(isRefresh: Boolean) {
        if (store == null) {
            mPresenter.distance(lat.toString(), lot.toString(), "", "1")
        } else {
            distanceSuc(store!!)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels the sheet if it was ever created, so its window is not left open after the
        // activity is destroyed.
        bottomSheetDialog?.cancel()
    }


    private fun setRoleStatus() {
        val role: Int? = SPUtils.get("role", 0)
        when (role) {
            1, 2, 3, 4, 5, 6, 7, 8 -> Unit
            else -> Unit
        }
    }

    /**
     * A new packet list highlights index 0 and selects the first packet, or none when the list is
     * empty. initFitnessType then cascades the selection down to the price.
     */
    override fun fitnessTypeInfoSuc(memberInfoList: MutableList<FitnessPacket>) {

        fitnessNumAdapter.index = 0
        fitnessNumAdapter.setList(memberInfoList)

        fitnessPacket = if (memberInfoList.isEmpty()) null else memberInfoList[0]
        initFitnessType()

        hideLoading()
    }

    override fun fitnessTypeInfoFail(msg: String?) {
        ToastUtils.showToast(msg)
        hideLoading()
    }


    /**
     * Also reached from updateViews with the cached store. Each call ends in a packet request,
     * whose callbacks hide the loading view.
     */
    override fun distanceSuc(store: Store) {
        this.store = store
        headerViewHolder?.currentShopTv?.text = store.shopName
        val format = Utils.getDistanceByScale(2, store.distance)
        headerViewHolder?.distanceTv?.text = getString(R.string.distance_title) + format + getString(R.string.distance_unit)
        val userId = SPUtils.getUserId()
        mPresenter.fitnessTypeInfo(userId)
    }

    override fun distanceFail(msg: String?) {
        ToastUtils.showToast(msg)
        hideLoading()
    }

    override fun productInfoSuc(memberInfoList: MutableList<MemberInfo>) {
        TODO("Not yet implemented")
    }

    override fun productInfoFail(msg: String?) {
        TODO("Not yet implemented")
    }

    /**
     * Shops for the stored area load at once. The tags then allow one area at a time, and tapping
     * one reloads shops for that area's id and level. Returning true marks the click as handled.
     */
    override fun areasByAreaIdSuc(areaList: MutableList<Area>) {
        mPresenter.shopsByAreaId(areaId, level, "", "1", lat, lot)

        tagAdapter = StoreTagFlAdapter(areaList, this)
        dialogTagFl?.adapter = tagAdapter
        dialogTagFl?.setMaxSelectCount(1)
        dialogTagFl?.setOnTagClickListener { view, position, parent ->
            val area = areaList[position]
            mPresenter.shopsByAreaId(area.areaId.toString(), area.level.toString(), "", "1", lat, lot)
            true
        }
    }

    override fun areasByAreaIdFail(msg: String?) {
        // Puts the sheet's empty layout into status 3; its retry listener reruns areasByAreaId.
        ToastUtils.showToast(msg)
        dialogEmptyView?.setEmptyStatus(3)
    }

    override fun shopsByAreaIdSuc(storeList: List<Store>) {
        // Hiding the empty layout reveals the store list, including when storeList is empty.
        selectNearStoreAdapter.setList(storeList)
        dialogEmptyView?.hide()
    }

    override fun shopsByAreaIdFail(msg: String?) {
        ToastUtils.showToast(msg)
        // Clears the store list so shops from a previous area are not shown next to the error
        // status.
        selectNearStoreAdapter.setList(null)
        dialogEmptyView?.setEmptyStatus(3)
    }

    override fun isCompleteUserInfoSuc() {
        TODO("Not yet implemented")
    }

    override fun isCompleteUserInfoFail(
        flag: Int,
        msg: String?
    ) {
        TODO("Not yet implemented")
    }

    override fun completeUserInfoSuc() {
        TODO("Not yet implemented")
    }

    override fun completeUserInfoFail(msg: String?) {
        TODO("Not yet implemented")
    }


    /**
     * Binds the header views through ButterKnife. The unBinder initializer runs inside the
     * constructor, so every lateinit view is set once construction finishes.
     */
    class HeaderViewHolder(headerView: View) {
        @BindView(R.id.home_more_shop_tv)
        lateinit var moreShopTv: TextView

        @BindView(R.id.home_shop_current_tv)
        lateinit var currentShopTv: TextView

        @BindView(R.id.home_time_tv)
        lateinit var distanceTv: TextView

        @BindView(R.id.method_one_ll)
        lateinit var methodOneLl: LinearLayout

        @BindView(R.id.method_two_ll)
        lateinit var methodTwoLl: LinearLayout

        @BindView(R.id.fitness_num_rv)
        lateinit var numRv: RecyclerView

        @BindView(R.id.fitness_type_rv)
        lateinit var typeRv: RecyclerView

        private val unBinder: Unbinder = ButterKnife.bind(this, headerView)

        /**
         * Releases the ButterKnife bindings made in the constructor.
         */
        fun unBindHeader() {
            unBinder?.unbind()
        }
    }
}
