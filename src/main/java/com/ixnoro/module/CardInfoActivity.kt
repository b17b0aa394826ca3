/*
 * Runs a membership-card purchase screen for a single store. It resolves the store from an intent
 * extra, the cached user's shop or TempData, loads that store's card lists and builds one
 * ViewPager2 tab per non-empty group, each backed by a CardDetailFragment. Fragment callbacks
 * write the chosen card into `item` and `productInfo`, which are copied into `orderInfo` and drive
 * the price breakdown shown in the bottom bar and the fixed pay view. Both pay entry points run a
 * validation chain, then phone binding when needed, then a server check of the user's info before
 * the order confirmation screen opens.
 */
package com.ixnoro.module

import androidx.fragment.app.Fragment
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import butterknife.BindView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.adapter.HHCVipCardRightAdapter
import com.ixnoro.adapter.my.HHCCardItemAdapter
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.MergeAccount
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.act.CardInfo
import com.ixnoro.api.model.act.CardResp
import com.ixnoro.api.model.act.CardShopClassResp
import com.ixnoro.api.model.act.MyPoint
import com.ixnoro.api.model.act.OrderInfoNew
import com.ixnoro.api.model.act.ProductInfo
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.IActApi
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.DictValueEntity
import com.ixnoro.entity.HHCVipCardRightModel
import com.ixnoro.event.ShopVipOpenEvent
import com.ixnoro.ext.init
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.fragments.CardDetailFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.HHCCommonShareManager
import com.ixnoro.utils.HHCSharedViewModel
import com.ixnoro.utils.HHCVipTimerManager
import com.ixnoro.utils.MD5Util
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.account.UserInfoCache
import com.ixnoro.utils.amap.MapLocationManager
import com.ixnoro.utils.picselector.SpacesItemDecoration
import com.ixnoro.utils.thridlogin.ThirdLoginManager
import com.ixnoro.widget.HHCCardVipPayInfoView
import com.ixnoro.widget.dialogfragment.BindPhoneDialogFragment
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.FaceInputDialogFragment
import com.ixnoro.widget.dialogfragment.HHCVipCoBrandTimerDialogFragment
import com.ixnoro.widget.dialogfragment.HHCVipStoreRemindAlertDialog
import com.ixnoro.widget.dialogfragment.MonthlyDialogFragment
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import com.ixnoro.widget.xpopup.OpenVipPopupView
import com.ixnoro.widget.xpopup.VipPriceDetailPopupView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.SimpleCallback
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.util.ArrayList
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Most views are looked up with findViewById at the moment they are used, so the layout returned
 * by attachLayoutRes must keep every id referenced below.
 */
class CardInfoActivity : BaseActivity<IBasePresenter>() {

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            val starter = Intent(context, CardInfoActivity::class.java)
            if (context !is Activity) {
                starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(starter)
        }

        /**
         * Same as the plain launch, plus a "router" extra that initViews puts in front of the page
         * label: router "A" gives mRouter "A购卡页", which gotoPay passes on to OrderConfirmActivity.
         */
        fun launch(context: Context, router: String) {
            val starter = Intent(context, CardInfoActivity::class.java)
            if (context !is Activity) {
                starter.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            starter.putExtra("router", router)
            context.startActivity(starter)
        }
    }

    /**
     * Chooses the tab order in initTab ("shopClassList", "jointcardList" or anything else). It
     * comes from the intent and is overwritten whenever a tab is selected, so tabs rebuilt after a
     * store change follow the last selected tab.
     */
    private var type: String? = null
    private var shopId: String? = null
    /**
     * Product to preselect, 0 meaning none. With type "jointcardList" a matching joint card opens
     * the joint order flow right away. It is reset to 0 when another store is picked so the
     * preselection is not applied to the new store.
     */
    private var productId: Int = 0
    private var productInfo: ProductInfo? = null
    /**
     * Built in initViews before any store or card is known and then filled in step by step:
     * data2Store sets its store, setAgreementText sets its card and productInfo. gotoPay and the
     * price popup dereference it with !!.
     */
    var orderInfo: OrderInfoNew? = null
    private var store: Store? = null
    /**
     * Card currently chosen by a tab fragment, a joint-card callback or the top joint strip. Every
     * pay check, the co-brand state and the scroll listener read it; null means nothing has been
     * selected yet.
     */
    private var item: CardInfo? = null
    /**
     * Set to true by initTab when any loaded joint card has productTypeId 1011.
     */
    var isHasCoBrand: Boolean = false
    /**
     * Together with advId, isSaveData and startTime this drives dwell-time reporting: when the
     * intent carries isAdv == 1, onPause uploads the seconds spent since startTime for advId.
     */
    var isAdv = 0
    var advId = 0
    var isSaveData = false
    var startTime: Long = 0
    var secondCurrent = 0
    var isTimeCounting = false
    var isShowTimeAlert = false
    private var timeDialogFragment: HHCVipCoBrandTimerDialogFragment? = null
    /**
     * Joint cards of the last loaded store, used when a card in the horizontal strip is tapped so
     * the order flow gets the whole list.
     */
    private var topJointcardList: List<CardInfo>? = null
    /**
     * isShouldShowMonth lets the monthly dialog appear at most once per activity instance;
     * isShowMonthAlert is true while one is on screen, so repeated price recalculations do not
     * stack dialogs.
     */
    var isShouldShowMonth = true
    var isShowMonthAlert = false

    @BindView(R.id.tab_vipCenter)
    lateinit var tabLayout: TabLayout

    private val actApi: IActApi by lazy { RetrofitService.getAPIService(IActApi::class.java) }
    private val userApi: IUserApi by lazy { RetrofitService.getAPIService(IUserApi::class.java) }
    var mode: Int = 0
    /**
     * Stopped in onStop.
     */
    val timerManager: HHCVipTimerManager = HHCVipTimerManager.newInstance()
    private val cardJointAdapter: HHCCardItemAdapter by lazy { HHCCardItemAdapter() }
    private val rightAdapter: HHCVipCardRightAdapter by lazy { HHCVipCardRightAdapter() }
    /**
     * Assigned in initViews before initListener and data2Store, both of which use it; any access
     * before that assignment throws.
     */
    private lateinit var payViewFixed: HHCCardVipPayInfoView

    /**
     * Scoped to this activity through ViewModelProvider(this); carries the agreement state
     * (setAgree/selectAgree), pay requests (paySignal), the price text and the store name.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(HHCSharedViewModel::class.java)
    }
    /**
     * isCheckAgree mirrors the agreement checkbox. isNeedCheckAgree becomes false when the server
     * dictionary flag is "1", in which case clickPayAction treats the agreement as given instead
     * of showing the store reminder dialog.
     */
    private var isCheckAgree: Boolean = false
    private var isNeedCheckAgree = true

    /**
     * Created on first need in nextStep and reused afterwards, so its SMS and bind callbacks are
     * attached only once; bindPhone dismisses it after any non-null response.
     */
    private var bindPhoneDialogFragment: BindPhoneDialogFragment? = null

    /**
     * Refreshes the cached user with SPUtils.putBat after an account change and posts
     * ShopVipOpenEvent. With from == 1 it resumes the purchase by running isUserInfoComplete
     * again; a null or unsuccessful response does nothing and errors are ignored.
     */
    private fun loadUserInfo(from: Int) {
        val userId = SPUtils.getLoginType()
        val customerId = SPUtils.getUserName()
        userApi.getUserInfo(userId, customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ bat ->
                if (bat == null) {
                    return@subscribe
                }
                if (bat.isSuccess) {
                    SPUtils.putBat(bat.data)
                    ShopVipOpenEvent().post()
                    if (from == 1) {
                        isUserInfoComplete()
                    }
                }
            }, {

            })
    }

    /**
     * Order matters here: orderInfo must exist before data2Store writes its store, payViewFixed
     * must be assigned before initListener registers callbacks on it, and the intent extras must
     * be read before the store lookup, whose result leads to initTab reading type and productId.
     */
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))
        orderInfo = OrderInfoNew(null, null, null, SPUtils.getUserId(), 0)
        findViewById<LinearLayout>(R.id.ll_card_nav_back)
            .setOnClickListener {
                finish()
            }
        payViewFixed = findViewById(R.id.payView_fixed)

        if (intent.hasExtra("shopId")) {
            shopId = intent.getStringExtra("shopId")
        }
        if (intent.hasExtra("isAdv")) {
            isAdv = intent.getIntExtra("isAdv", 0)
        }
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type")
        }
        if (intent.hasExtra("productId")) {
            productId = intent.getIntExtra("productId", 0)
        }
        // Dwell-time tracking starts only for isAdv == 1; startTime marks the start of the first
        // interval reported in onPause.
        if (isAdv == 1) {
            isSaveData = true
            startTime = System.currentTimeMillis()
            advId = intent.getIntExtra("advId", 0)
        }
        // "openOrRenew" defaults to 0 when absent.
        mode = intent.getIntExtra("openOrRenew", 0)
        initListener()
        initRv()
        // An explicit shopId extra wins; otherwise a shop VIP's own shopId is loaded from the
        // server, and everyone else gets TempData.store synchronously. Each path ends in
        // data2Store, which starts queryProduct and so builds the tabs.
        if (shopId.isNullOrEmpty()) {
            if (SPUtils.isShopVip()) {
                val user = UserInfoCache.getInstance().user
                loadShopInfo(user?.shopId)
            } else {
                data2Store(TempData.store)
            }
        } else {
            loadShopInfo(shopId!!)
        }
        // mRouter is only read in gotoPay, after user actions, so setting it after the store
        // request has started is enough.
        mRouter = "购卡页"
        if (intent.hasExtra("router")) {
            mRouter = (intent.getStringExtra("router")) + "购卡页"
        }
        loadProtocolState()
    }

    private var mRouter: String? = null

    /**
     * Requests the store's card lists, converts data to CardResp by a Gson round trip and passes
     * its four lists to initTab. A null or unsuccessful response leaves the current tabs
     * untouched, and errors are ignored.
     */
    fun queryProduct(shopId: String) {
        actApi.queryPoductList(1, SPUtils.getUserId(), shopId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ data ->
                if (data == null) {
                    return@subscribe
                }
                if (data.isSuccess) {
                    val cardResp =
                        GsonUtil.fromJson<CardResp>(GsonUtil.toJson(data.data),
                            object : TypeToken<CardResp>() {}.type)

                    initTab(
                        cardResp.baseCardList,
                        cardResp.physicalList,
                        cardResp.jointcardList,
                        cardResp.shopClassMap
                    )
                }
            }, {

            })
    }

    /**
     * Tags every card with itemStyle by source (0 base, 1 private class, 2 physical, 3 joint),
     * which the scroll listener reads later, filters a few products by iaTaste, and builds up to
     * three tabs. Physical cards are only tagged; no tab is made from physicalList here. Titles
     * and fragments are appended together, so their positions match for the TabLayoutMediator.
     */
    private fun initTab(
        cardList: List<CardInfo>?,
        physicalList: List<CardInfo>?,
        jointcardList: List<CardInfo>?,
        shopClassMap: CardShopClassResp?,
    ) {
        val tabTitleList = ArrayList<String>()
        val fragmentList = ArrayList<CardDetailFragment>()
        val topFloatList: ArrayList<CardInfo> = ArrayList()
        val topFloatShopClassList: ArrayList<List<CardInfo>> = ArrayList()
        val simpleList: ArrayList<CardInfo> = ArrayList()
        // Products 21053, 21054 and 21055 are kept only when iaTaste == 0, every other base card
        // is kept. For example, 21054 with iaTaste 1 is dropped while 21060 with iaTaste 1 stays.
        if (!cardList.isNullOrEmpty()) {
            for (item in cardList) {
                item.itemStyle = 0
                if (item.productId == 21053 || item.productId == 21054 || item.productId == 21055) {
                    if (item.iaTaste == 0) {
                        simpleList.add(item)
                    }
                } else {
                    simpleList.add(item)
                }
            }
        }
        //私教课
        if (!(shopClassMap == null)) {
            if (!shopClassMap.tryClass.isNullOrEmpty()) {
                //体验课
                val tryClassList = arrayListOf<CardInfo>()
                shopClassMap.tryClass!!.forEach {
                    // Product 51581 is kept only when iaTaste == 0; other trial classes are always
                    // kept.
                    if (it.productId == 51581) {
                        if (it.iaTaste == 0) {
                            tryClassList.add(it)
                        }
                    } else {
                        tryClassList.add(it)
                    }
                }
                if (tryClassList.size > 0) {
                    tryClassList.forEach {
                        it.itemStyle = 1
                        it.shopClassStyle = 0
                    }
                    val defaultItem = tryClassList.first()
                    topFloatList.addAll(tryClassList)
                    topFloatShopClassList.add(tryClassList)
                }
            }
            if (!shopClassMap.monthClass.isNullOrEmpty()) {
                //包月
                if (shopClassMap.monthClass!!.size > 0) {
                    shopClassMap.monthClass!!.forEach {
                        it.itemStyle = 1
                        it.shopClassStyle = 1
                    }
                    val defaultItem = if (topFloatList.size == 0) {
                        shopClassMap.monthClass!!.first()
                    } else {
                        topFloatList.first()
                    }
                    topFloatList.addAll(shopClassMap.monthClass!!)
                    topFloatShopClassList.add(shopClassMap.monthClass!!)
                }
            }
            if (!shopClassMap.timesClass.isNullOrEmpty()) {
                //次课
                if (shopClassMap.timesClass!!.size > 0) {
                    shopClassMap.timesClass!!.forEach {
                        it.itemStyle = 1
                        it.shopClassStyle = 2
                    }
                    val defaultItem = if (topFloatList.size == 0) {
                        shopClassMap.timesClass!!.first()
                    } else {
                        topFloatList.first()
                    }
                    topFloatList.addAll(shopClassMap.timesClass!!)
                    topFloatShopClassList.add(shopClassMap.timesClass!!)
                }
            }
        }
        if (!physicalList.isNullOrEmpty()) {
            for (item in physicalList) {
                item.itemStyle = 2
            }
        }
        // The horizontal joint strip and topJointcardList are refreshed from this list before any
        // tab is built.
        if (!jointcardList.isNullOrEmpty()) {
            for (item in jointcardList) {
                item.itemStyle = 3
                if (item.productTypeId == 1011) {
                    isHasCoBrand = true
                }
            }
            topJointcardList = jointcardList
            cardJointAdapter.setList(jointcardList)
            // Each card whose productId matches becomes item and starts the joint order flow at
            // once, so the user lands on the order check without touching a tab.
            if (type.equals("jointcardList") && productId > 0) {
                for (item in jointcardList) {
                    if (productId == item.productId) {
                        this.item = item
                        gotoOrderComfirmJointCard(jointcardList)
                    }
                }
            }
        } else {
            // A store without joint cards keeps none of the previous store's in the top list.
            topJointcardList = null
            cardJointAdapter.setList(null)
        }
        // For "shopClassList" the tabs run private class, joint card, base card.
        if (type.equals("shopClassList")) {
            if (topFloatList.isNotEmpty()) {
                tabTitleList.add("私教课")
                val storeJson = GsonUtil.toJson(store)
                val topClassJson = GsonUtil.toJson(topFloatShopClassList)
                val topClassFragment =
                    CardDetailFragment
                        .newInstanceShopClass(1, storeJson, topClassJson, productId)
                // Private-class selections go through initTab_applyPrice, which multiplies the
                // unit price by the chosen count before the price is recalculated.
                topClassFragment.initItem { item1: CardInfo, poductInfo: ProductInfo ->
                    initTab_applyPrice(topClassFragment, item1, poductInfo)
                }
                fragmentList.add(topClassFragment)
            }
            if (!jointcardList.isNullOrEmpty()) {
                tabTitleList.add("联合会员卡")
                val storeJson = GsonUtil.toJson(store)
                val jointcardJson = GsonUtil.toJson(jointcardList)
                val jointFragment = CardDetailFragment.newInstance(3, storeJson, jointcardJson)
                // Records the chosen card and its product info, refreshes the pay view and price
                // through setAgreementText, updates the co-brand bars and resizes the pager to
                // this fragment after a delay.
                jointFragment.initItem { item1: CardInfo, poductInfo: ProductInfo ->
                    this.item = item1
                    productInfo = null
                    productInfo = poductInfo
                    setAgreementText()
                    setCoBrandState()
                    adjustViewPagerHeight(jointFragment)
                }
                // A joint card tapped inside the fragment goes straight to the order flow with the
                // full joint list, so cards of the same brand can be offered alongside it.
                jointFragment.initJointItem {
                    item = it
                    gotoOrderComfirmJointCard(jointcardList)
                }
                // Scrolls the outer NestedScrollView back to the top when the fragment asks for
                // it.
                jointFragment.initJointScrollUp {
                    findViewById<NestedScrollView>(R.id.nv_vip_card)
                        .scrollTo(0, 0)
                }
                fragmentList.add(jointFragment)
            }
            if (simpleList.isNotEmpty()) {
                tabTitleList.add("会员卡")
                val storeJson = GsonUtil.toJson(store)
                val simpleJson = GsonUtil.toJson(simpleList)
                val simpleFragment = CardDetailFragment.newInstance(0, storeJson, simpleJson)
                simpleFragment.initItem { item1: CardInfo, poductInfo: ProductInfo ->
                    this.item = item1
                    productInfo = null
                    productInfo = poductInfo
                    setAgreementText()
                    setCoBrandState()
                    adjustViewPagerHeight(simpleFragment)
                }
                fragmentList.add(simpleFragment)
            }
        } else if (type.equals("jointcardList")) {
            if (!jointcardList.isNullOrEmpty()) {
                tabTitleList.add("联合会员卡")
                val storeJson = GsonUtil.toJson(store)
                val jointcardJson = GsonUtil.toJson(jointcardList)
                val jointFragment = CardDetailFragment.newInstance(3, storeJson, jointcardJson)
                jointFragment.initItem { item1: CardInfo, poductInfo: ProductInfo ->
                    this.item = item1
                    productInfo = null
                    productInfo = poductInfo
                    setAgreementText()
                    setCoBrandState()
                    adjustViewPagerHeight(jointFragment)
                }
                jointFragment.initJointItem {
                    item = it
                    gotoOrderComfirmJointCard(jointcardList)
                }
                jointFragment.initJointScrollUp {
                    findViewById<NestedScrollView>(R.id.nv_vip_card)
                        .scrollTo(0, 0)
                }
                fragmentList.add(jointFragment)
            }
            if (simpleList.isNotEmpty()) {
                tabTitleList.add("会员卡")
                val storeJson = GsonUtil.toJson(store)
                val simpleJson = GsonUtil.toJson(simpleList)
                val simpleFragment = CardDetailFragment.newInstance(0, storeJson, simpleJson)
                simpleFragment.initItem { item1: CardInfo, poductInfo: ProductInfo ->
                    this.item = item1
                    productInfo = null
                    productInfo = poductInfo
                    setAgreementText()
                    setCoBrandState()
                    adjustViewPagerHeight(simpleFragment)
                }
                fragmentList.add(simpleFragment)
            }
            if (topFloatList.isNotEmpty()) {
                tabTitleList.add("私教课")
                val storeJson = GsonUtil.toJson(store)
                val topClassJson = GsonUtil.toJson(topFloatShopClassList)
                val topClassFragment =
                    CardDetailFragment
                        .newInstanceShopClass(1, storeJson, topClassJson, productId)
                topClassFragment.initItem { item1: CardInfo, poductInfo: ProductInfo ->
                    initTab_applyPrice(topClassFragment, item1, poductInfo)
                }
                fragmentList.add(topClassFragment)
            }
        } else {
            if (simpleList.isNotEmpty()) {
                tabTitleList.add("会员卡")
                val storeJson = GsonUtil.toJson(store)
                val simpleJson = GsonUtil.toJson(simpleList)
                val simpleFragment =
                    CardDetailFragment.newInstance(0, storeJson, simpleJson, productId)
                simpleFragment.initItem { item1: CardInfo, poductInfo: ProductInfo ->
                    this.item = item1
                    productInfo = null
                    productInfo = poductInfo
                    setAgreementText()
                    setCoBrandState()
                    adjustViewPagerHeight(simpleFragment)
                }
                fragmentList.add(simpleFragment)
            }
            if (!jointcardList.isNullOrEmpty()) {
                tabTitleList.add("联合会员卡")
                val storeJson = GsonUtil.toJson(store)
                val jointcardJson = GsonUtil.toJson(jointcardList)
                val jointFragment = CardDetailFragment.newInstance(3, storeJson, jointcardJson)
                jointFragment.initItem { item1: CardInfo, poductInfo: ProductInfo ->
                    this.item = item1
                    productInfo = null
                    productInfo = poductInfo
                    setAgreementText()
                    setCoBrandState()
                    adjustViewPagerHeight(jointFragment)
                }
                jointFragment.initJointItem {
                    item = it
                    gotoOrderComfirmJointCard(jointcardList)
                }
                jointFragment.initJointScrollUp {
                    findViewById<NestedScrollView>(R.id.nv_vip_card).scrollTo(0, 0)
                }
                fragmentList.add(jointFragment)
            }
            if (topFloatList.isNotEmpty()) {
                tabTitleList.add("私教课")
                val storeJson = GsonUtil.toJson(store)
                val topClassJson = GsonUtil.toJson(topFloatShopClassList)
                val topClassFragment =
                    CardDetailFragment
                        .newInstanceShopClass(1, storeJson, topClassJson, productId)
                // Applies the same count-times-unit-price rule as initTab_applyPrice, inline.
                topClassFragment.initItem { item1: CardInfo, poductInfo: ProductInfo ->
                    item = item1
                    val price = BigDecimal(poductInfo.advicePrice!!) * BigDecimal(item!!.selectCardNum)
                    item!!.advicePrice = price.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    productInfo = null
                    productInfo = poductInfo
                    setAgreementText()
                    setCoBrandState()
                }
                fragmentList.add(topClassFragment)
            }
        }
        // With no groups at all the pager and tab strip keep whatever they showed before.
        if (fragmentList.isEmpty()) {
            return
        }
        findViewById<ViewPager2>(R.id.vp2_vipCenter)?.init(this, ArrayList<Fragment>(fragmentList))
        findViewById<ViewPager2>(R.id.vp2_vipCenter).adapter
        // -1 is ViewPager2's default offscreen limit. Swiping is turned off, so pages change only
        // through the tab strip.
        findViewById<ViewPager2>(R.id.vp2_vipCenter).offscreenPageLimit = -1
        findViewById<ViewPager2>(R.id.vp2_vipCenter).isUserInputEnabled = false
        // autoRefresh is false and smoothScroll is true; each tab's title is taken from
        // tabTitleList at the same position as its fragment.
        TabLayoutMediator(
            findViewById(R.id.tab_vipCenter),
            findViewById(R.id.vp2_vipCenter),
            false,
            true
        ) { tab, position ->
            tab.text = tabTitleList[position]
        }.attach()
    }

    /**
     * Sets item.advicePrice to the product's unit advicePrice times selectCardNum, rounded half-up
     * to two places: "199.9" × 3 gives "599.70". The unit price is read from poductInfo each time,
     * so repeated callbacks do not compound. advicePrice must be a numeric string; null throws
     * through !!.
     */
    private fun initTab_applyPrice(
        taskClassFragment: CardDetailFragment,
        item1: CardInfo,
        poductInfo: ProductInfo,
    ) {
        item = item1
        val price = BigDecimal(poductInfo.advicePrice!!) * BigDecimal(item!!.selectCardNum)
        item!!.advicePrice = price.setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        productInfo = null
        productInfo = poductInfo
        setAgreementText()
        setCoBrandState()
        adjustViewPagerHeight(taskClassFragment)
    }

    /**
     * A GridLayoutManager with one span and horizontal orientation lays the joint cards out as a
     * single scrolling row.
     */
    private fun initRv() {
        val jointTopfloatRv = findViewById<RecyclerView>(R.id.rv_vipCenter_joinCard_topfloat)
        val gridLayoutManager = GridLayoutManager(mContext, 1)
        gridLayoutManager.orientation = RecyclerView.HORIZONTAL
        jointTopfloatRv.layoutManager = gridLayoutManager
        // A tap logs an analytics event, makes the tapped card the current item and starts the
        // joint order flow with the stored joint list; with no stored list nothing further
        // happens.
        cardJointAdapter.setOnItemClickListener { adapter, view, position ->
            val map = SPUtils.getUMClickMap()
            MobclickAgent.onEventObject(mContext, "card_joint_click", map)
            item = adapter.getItem(position) as CardInfo
            if (topJointcardList != null) {
                gotoOrderComfirmJointCard(topJointcardList!!)
            }
        }
        // Transparent divider with dp_8 and dp_2 dimensions as spacing.
        jointTopfloatRv.addItemDecoration(CommonItemDecoration(
            ContextCompat.getColor(jointTopfloatRv.context, R.color.transparent),
            jointTopfloatRv.resources.getDimension(R.dimen.dp_8).toInt(),
            jointTopfloatRv.resources.getDimension(R.dimen.dp_2).toInt(),
            false, false))
        jointTopfloatRv.adapter = cardJointAdapter
        initVipRightAdapter()
    }

    private fun createTabView(text: String): View {
        val tabItem = LayoutInflater.from(this).inflate(R.layout.layout_vip_tab, null)
        val textView: TextView = tabItem.findViewById(R.id.layout_vip_tab_btn)
        textView.text = text
        return tabItem
    }

    /**
     * Requires a store with shop_flag 1, then asks the server whether the user's info is complete
     * for this product and store. Success or status 60010 continues to gotoJointCardPay, 20002
     * shows the explanatory dialog and any other status shows the server message. The loading
     * dialog is hidden on every outcome; a request error shows nothing else.
     */
    private fun gotoOrderComfirmJointCard(jointcardList: List<CardInfo>) {
        if (store == null || store!!.shop_flag != 1) {
            toastCenter("该门店未正常营业")
            return
        }
        showLoadingDialog()
        // A null item sends a null product id.
        val productId = item?.productId?.toString()
        RetrofitService.getAPIService(ICourseApi::class.java)
            .isCompleteUserInfo(productId, store?.shopId.toString(), SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ resp ->
                hideLoadingDialog()
                if (resp.isSuccess) {
                    gotoJointCardPay(jointcardList)
                } else if (resp.status == 20002) {
                    showCompleteInfoDialog()
                } else if (resp.status == 60010) {
                    gotoJointCardPay(jointcardList)
                } else {
                    toastCenter(resp.messages)
                }
            }, {
                hideLoadingDialog()
            })
    }

    /**
     * Builds the list handed to the joint order screen: the current item first, marked isSelected,
     * then every other card of the same jointcardBrand with a different productId. With item A
     * (brand X) and list [A, B(X), C(Y)] the result is [A, B]. item must be non-null here.
     */
    private fun gotoJointCardPay(jointcardList: List<CardInfo>) {
        if (store == null || store!!.shop_flag != 1) {
            toastCenter("该门店未正常营业")
            return
        }
        val cardList = arrayListOf<CardInfo>()
        item?.isSelected = true
        cardList.add(item!!)
        jointcardList.forEach {
            if (it.jointcardBrand.equals(item?.jointcardBrand)) {
                if (it.productId != item?.productId) {
                    cardList.add(it)
                }
            }
        }
        HHCOrderConfirmJointCardActivity.launch(mContext, store!!, cardList)
    }

    /**
     * Success hands the store to data2Store, which also reloads the cards; a failure or error only
     * shows a toast.
     */
    private fun loadShopInfo(shopId: String?) {
        RetrofitService.getAPIService(ICommonApi::class.java)
            .selectShopDetailById(shopId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess) {
                    data2Store(response.data)
                } else {
                    toastCenter(response.messages)
                }
            }, {
                toastCenter(it.message)
            })
    }

    /**
     * Same status handling as the joint-card check, but success leads to the ordinary order screen
     * via gotoPay. Reached from nextStep, a successful phone binding and loadUserInfo(1).
     */
    private fun isUserInfoComplete() {
        showLoadingDialog()
        val productId = item?.productId?.toString()
        RetrofitService.getAPIService(ICourseApi::class.java)
            .isCompleteUserInfo(productId, store?.shopId.toString(), SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ resp ->
                hideLoadingDialog()
                if (resp.isSuccess) {
                    gotoPay()
                } else if (resp.status == 20002) {
                    showCompleteInfoDialog()
                } else if (resp.status == 60010) {
                    gotoPay()
                } else {
                    toastCenter(resp.messages)
                }
            }, {
                hideLoadingDialog()
            })
    }

    /**
     * The positive callback is empty, so the dialog only informs the user that the gym is open to
     * residents only and the purchase stops here.
     */
    private fun showCompleteInfoDialog() {
        val builder: SpannableString = SpannableString("应全体业主要求，本公益健身房仅对本小区居民开放，请小区业主如实填写相关信息，如需购买星跃会员卡请联系小区物业")
        showConfirmDialog(DialogData().apply {
            msgSpannableStr = builder
            positiveButtonText = "确定"
            negativeButtonText = "取消"
        }, positive = {
        })
    }

    /**
     * Depends on orderInfo and mRouter set in initViews, and on the card and store filled into
     * orderInfo by earlier selections.
     */
    private fun gotoPay() {
        OrderConfirmActivity.launch(mActivity, orderInfo!!, mRouter!!)
    }

    /**
     * orderInfo must be updated before initPriceDetailDialog runs, because that method reads the
     * card and productInfo from orderInfo rather than from item.
     */
    private fun setAgreementText() {
        payViewFixed.setCardInfo(item, mContext)
        orderInfo?.card = item
        orderInfo?.productInfo = productInfo

        initPriceDetailDialog()
    }

    /**
     * productTypeId 1011 hides the co-brand bar, the bottom bar and the fixed pay view; any other
     * card hides only the co-brand bar. Neither branch makes a view visible; the fixed pay view is
     * shown again only by the scroll listener.
     */
    private fun setCoBrandState() {
        if (item != null && item!!.productTypeId == 1011) {
            findViewById<LinearLayout>(R.id.vip_center_bottom_cobrand_ll)
                .visibility = View.GONE
            findViewById<LinearLayout>(R.id.vip_center_bottom_ll)
                .visibility = View.GONE
            findViewById<HHCCardVipPayInfoView>(R.id.payView_fixed)
                .visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.vip_center_bottom_cobrand_ll)
                .visibility = View.GONE
        }
    }

    private fun initListener() {
        // The change-shop button opens SelectNearStoreActivity with TempData.area; the chosen
        // store comes back through onActivityResult.
        findViewById<ImageButton>(R.id.tv_vipCenter_changeShop_new).setOnClickListener {
            SelectNearStoreActivity.launch(
                this,
                TempData.area
            )
        }
        // Bottom pay button. An unchecked agreement blocks payment unless productTypeId is 9002;
        // the message names the agreements that apply: product 21023 gets two, productTypeId 4005
        // gets the private-class ones. Unlike clickPayAction, an unchecked agreement stops here
        // rather than opening the reminder dialog, and passing every check leads straight to
        // nextStep.
        findViewById<Button>(R.id.tv_vipCenter_pay_new).setOnClickListener {
            if (FastClickUtils.isFastClicked()) {
                return@setOnClickListener
            }

            //检查是否同意协议
            if (!isCheckAgree) {
                if (productInfo?.productTypeId != 9002) {
                    if (item?.productId == 21023) {
                        toastCenter("请先阅读并并同意《门店会员服务协议》和《星跃连续包月服务协议》")
                    } else if (productInfo?.productTypeId == 4005) {
                        toastCenter("请先阅读并并同意《私教服务协议》和《私教售后规则》")
                    } else {
                        toastCenter("请先阅读并同意《门店会员服务协议》")
                    }
                    return@setOnClickListener
                }
            }
            // From here each failed check shows one toast and stops; the checks match
            // clickPayAction one for one.
            if (store == null) {
                toastCenter("请先选择门店")
                return@setOnClickListener
            }
            //卡是否正常营业/已售罄
            if (item != null) {
                if (item!!.isSelected) {
                    if (store == null || store!!.shop_flag != 1) {
                        toastCenter("该门店未正常营业")
                        return@setOnClickListener
                    }
                    // productTypeId 1000 needs both a skuId and goodsProperty; the message names
                    // the goods' specification.
                    if (item!!.productTypeId == 1000) {
                        if (item!!.skuId.isNullOrEmpty()) {
                            toastCenter("请选择${item!!.goods?.specificationName}")
                            return@setOnClickListener
                        } else if (item!!.goodsProperty.isNullOrEmpty()) {
                            toastCenter("请选择${item!!.goods?.specificationName}")
                            return@setOnClickListener
                        }
                    }
                    // Counted as sold out only when cardIsShow == 1 and surplusStock is below 1.
                    if (productInfo?.cardIsShow == 1 && (productInfo!!.surplusStock!! < 1)) {
                        toastCenter("已售罄")
                        return@setOnClickListener
                    }
                    // Products with a classId above 0 need a purchase count of at least 1.
                    if (item!!.classId > 0 && item!!.selectCardNum <= 0) {
                        toastCenter("请先添加课程的购买数量")
                        return@setOnClickListener
                    }
                    // orderPrice is parsed as a number and must be above zero.
                    if (item!!.orderPrice!!.toDouble() <= 0f) {
                        toastCenter("请先选择要购买的卡")
                        return@setOnClickListener
                    }

                    // classType 1 with buyNum above 1 is rejected with the one-purchase-only
                    // message.
                    if (productInfo?.classType != null) {
                        if (productInfo?.classType == 1
                            && productInfo?.buyNum != null
                            && productInfo!!.buyNum!! > 1
                        ) {
                            toastCenter("体验课只能购买一次")
                            return@setOnClickListener
                        }
                    }
                    nextStep()
                } else {
                    toastCenter("请先选择会员卡")
                }
            } else {
                toastCenter("请先选择会员卡")
            }
        }
        (findViewById<TabLayout>(R.id.tab_vipCenter)).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            // The custom tab view is created when first needed, then given the selected style and
            // a visible icon. type is set from the title: containing "私教" gives "shopClassList",
            // exactly "联合会员卡" gives "jointcardList", exactly "会员卡" gives "cardList", each with its
            // own analytics event. The exact match keeps the joint tab from also matching "会员卡".
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.hhc_card_vip_tab_item)
                }
                var tvTitle = tab.customView?.findViewById<TextView>(R.id.tv_card_vip_tab_item_title)
                tvTitle?.setTextAppearance(R.style.TabLayoutTextSelected)
                tvTitle?.text = tab.text
                var ivImg = tab.customView?.findViewById<ImageView>(R.id.tv_card_vip_tab_img)
                ivImg?.visibility = View.VISIBLE
                if ((tab.text!!).contains("私教")) {
                    val map = SPUtils.getUMClickMap()
                    MobclickAgent.onEventObject(mContext, "card_chose_shopclass_tab", map)
                    type = "shopClassList"
                }
                if ((tab.text!!) == "联合会员卡") {
                    val map = SPUtils.getUMClickMap()
                    MobclickAgent.onEventObject(mContext, "card_chose_joint_tab", map)
                    type = "jointcardList"
                }
                if ((tab.text!!) == "会员卡") {
                    val map = SPUtils.getUMClickMap()
                    MobclickAgent.onEventObject(mContext, "card_chose_vip_tab", map)
                    type = "cardList"
                }
            }

            // Reverses the selected look: unselected text style and a hidden but space-keeping
            // icon.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.hhc_card_vip_tab_item)
                }
                var tvTitle = tab.customView?.findViewById<TextView>(R.id.tv_card_vip_tab_item_title)
                tvTitle?.setTextAppearance(R.style.TabLayoutTextUnSelected)
                tvTitle?.text = tab.text
                var ivImg = tab.customView?.findViewById<ImageView>(R.id.tv_card_vip_tab_img)
                ivImg?.visibility = View.INVISIBLE
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        // Thresholds are raw scrollY pixels and depend on the current item's itemStyle. Joint
        // cards (3) past 1020 show the pinned joint strip and a solid toolbar with dark text and
        // back icon, otherwise a transparent toolbar. Base cards (0) show the fixed pay view past
        // 2000, private classes (1) past 2400. With no item or another style nothing changes.
        findViewById<NestedScrollView>(R.id.nv_vip_card).setOnScrollChangeListener {
            v: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int,
            ->
            val child: View = v.getChildAt(0)
            if ((scrollY + v.height) >= child.height) {
                println("到达底部，执行你需要的操作")
            }
            if (item != null) {
                if (item!!.itemStyle == 3) {
                    if (scrollY > 1020) {
                        findViewById<LinearLayout>(R.id.ll_joint_card_top).visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_default_toolbar)
                            .setBackgroundResource(R.color.title_color_F3E1C8)
                        findViewById<TextView>(R.id.tv_card_nav_text)
                            .setTextColor(ContextCompat.getColor(mContext,
                                R.color.title_color_24201D))
                        findViewById<ImageView>(R.id.im_card_nav_back)
                            .setImageResource(R.drawable.back_left_black_36dp)
                    } else {
                        findViewById<LinearLayout>(R.id.ll_joint_card_top).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_default_toolbar)
                            .setBackgroundResource(R.color.transparent)
                        findViewById<TextView>(R.id.tv_card_nav_text)
                            .setTextColor(ContextCompat.getColor(mContext, R.color.title_color_DCCDC2))
                        findViewById<ImageView>(R.id.im_card_nav_back)
                            .setImageResource(R.drawable.card_center_back)
                    }
                }
                if (item!!.itemStyle == 0) {
                    if (scrollY > 2000) {
                        findViewById<HHCCardVipPayInfoView>(R.id.payView_fixed).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<HHCCardVipPayInfoView>(R.id.payView_fixed).visibility =
                            View.GONE
                    }
                }
                if (item!!.itemStyle == 1) {
                    if (scrollY > 2400) {
                        findViewById<HHCCardVipPayInfoView>(R.id.payView_fixed).visibility =
                            View.VISIBLE
                    } else {
                        findViewById<HHCCardVipPayInfoView>(R.id.payView_fixed).visibility =
                            View.GONE
                    }
                }
            }
            Log.d("----------height=", scrollY.toString())
        }
        // Opens customer service through ThirdLoginManager.openWeiXinCustomer.
        findViewById<ImageView>(R.id.im_jointcard_customer).setOnClickListener {
            ThirdLoginManager.getInstance(mActivity as Activity).openWeiXinCustomer()
        }
        // The fixed pay view's button and any non-null paySignal value both lead to
        // clickPayAction, so pay requests raised through the view model take the same path.
        payViewFixed.setOnPayClickListener {
            clickPayAction()
        }
        viewModel.paySignal.observe(this, Observer {
            if (it != null) {
                clickPayAction()
            }
        })

        // A checkbox change goes to the view model and the local flag; the selectAgree observer
        // pushes every value back into the pay view, so agreement set elsewhere, such as
        // setAgree(true) in clickPayAction, shows as checked.
        payViewFixed.setOnCheckeClickListener {
            viewModel.setAgree(it)
            isCheckAgree = it
        }
        //选中协议
        viewModel.selectAgree.observe(this, Observer {
            payViewFixed.setCheck(it)
            isCheckAgree = it!!
        })
    }

    /**
     * Runs the same checks as the bottom button, but the agreement is handled last: agreed goes to
     * nextStep, otherwise the store reminder dialog is shown, or agreement is assumed when the
     * server flag turned isNeedCheckAgree off.
     */
    private fun clickPayAction() {
        if (FastClickUtils.isFastClicked()) {
            return
        }
        if (store == null) {
            toastCenter("请先选择门店")
            return
        }
        //卡是否正常营业/已售罄
        if (item != null) {
            if (item!!.isSelected) {
                if (store == null || store!!.shop_flag != 1) {
                    toastCenter("该门店未正常营业")
                    return
                }
                if (item!!.productTypeId == 1000) {
                    if (item!!.skuId.isNullOrEmpty()) {
                        toastCenter("请选择${item!!.goods?.specificationName}")
                        return
                    } else if (item!!.goodsProperty.isNullOrEmpty()) {
                        toastCenter("请选择${item!!.goods?.specificationName}")
                        return
                    }
                }
                if (productInfo?.cardIsShow == 1 && (productInfo!!.surplusStock!! < 1)) {
                    toastCenter("已售罄")
                    return
                }
                if (item!!.classId > 0 && item!!.selectCardNum <= 0) {
                    toastCenter("请先添加课程的购买数量")
                    return
                }
                if (item!!.orderPrice!!.toDouble() <= 0f) {
                    toastCenter("请先选择要购买的卡")
                    return
                }

                if (productInfo?.classType != null) {
                    if (productInfo?.classType == 1
                        && productInfo?.buyNum != null
                        && productInfo!!.buyNum!! > 1
                    ) {
                        toastCenter("体验课只能购买一次")
                        return
                    }
                }
                if (isCheckAgree) {
                    nextStep()
                } else if (isNeedCheckAgree) {
                    // The reminder shows the store name and card. Confirming checks shop_flag
                    // again at that moment, marks agreement through the view model, which also
                    // updates isCheckAgree via the observer, and continues.
                    val changeStoreDialog = HHCVipStoreRemindAlertDialog(mActivity,
                        store?.shopName,
                        item)

                    changeStoreDialog.setOnCompleteListener {
                        if (store == null || store!!.shop_flag != 1) {
                            toastCenter("该门店未正常营业")
                            return@setOnCompleteListener
                        }
                        viewModel.setAgree(true)
                        nextStep()
                    }

                    // Picking another store from the reminder opens the store list instead of
                    // paying.
                    changeStoreDialog.setOnChangeListener {
                        SelectNearStoreActivity.launch(
                            this,
                            TempData.area
                        )
                    }

                    changeStoreDialog.show()
                } else {
                    viewModel.setAgree(true)
                    nextStep()
                }
            } else {
                toastCenter("请先选择会员卡")
            }
        } else {
            toastCenter("请先选择会员卡")
        }
    }

    private fun showNoticeDialog(card: CardInfo) {
        val notice = card.notice
        showConfirmDialog(DialogData().apply {
            message = notice
            positiveButtonText = "确定"
            negativeButtonText = "取消"
        }, positive = {
            nextStep()
        })
    }

    /**
     * A stored phone that is null, empty or shorter than 11 characters (say, 10 digits) opens the
     * bind-phone dialog, whose SMS callback calls getCode and whose bind callback calls
     * checkSmsInfo. Otherwise the flow goes on to isUserInfoComplete.
     */
    private fun nextStep() {
        val phone = SPUtils.getPhone()
        if (phone.isNullOrEmpty() || phone.length < 11) {
            if (bindPhoneDialogFragment == null) {
                bindPhoneDialogFragment = BindPhoneDialogFragment().apply {
                    setSmsCallback {
                        getCode(it.phone.toString())
                    }

                    setBindCallback {
                        checkSmsInfo(it.phone.toString(), it.smsCod.toString())
                    }
                }
            }
            bindPhoneDialogFragment?.show(mActivity as FragmentActivity,
                "bind_phone")
        } else {
            isUserInfoComplete()
        }
    }

    private fun checkFace(): Boolean {
        val result = SPUtils.hasFace()
        if (!result) {
            val dialogFragment = FaceInputDialogFragment().apply {
                setSureCallback {

                }
            }
            dialogFragment.show(mActivity as FragmentActivity, "FaceInputDialogFragment")
        }
        return result
    }

    /**
     * Recomputes the payable amount and the "saved" amount from orderInfo. Activity discount comes
     * first, then the coupon on what remains, then points, with the total reduction capped so at
     * least 0.01 is paid. Every step rounds half-up to two places.
     */
    private fun initPriceDetailDialog() {
        val goodsInfo = orderInfo?.card
        val productInfo = orderInfo?.productInfo
        val couponInfo = productInfo?.couponInfo
        val activityInfo = productInfo?.activityInfo
        var couponMoney = BigDecimal(0)
        var activePrice = BigDecimal(0)
        var payMoney = BigDecimal(0)
        var pointMoney = BigDecimal(0)
        var fullReducePrice = BigDecimal(0)
        // With no card the total is 0 and every discount step is skipped.
        var totalPrice = if (goodsInfo != null) BigDecimal(goodsInfo.orderPrice!!)
            .setScale(2, BigDecimal.ROUND_HALF_UP) else BigDecimal(0)
        if (totalPrice.toDouble() > 0) {
            if (activityInfo != null) {
                // Activity types: 1000 gives nothing off. 1001 takes faceValue as tenths: total
                // 100 with faceValue 8 gives 100 × (1 − 0.8) = 20.00 off. 1002 takes faceValue off
                // only when the total reaches fullMoney. 1003 takes faceValue off unconditionally.
                when (activityInfo.discountsType) {
                    1000 -> activePrice = BigDecimal(0)
                    1001 -> { //折
                        activePrice = totalPrice.multiply(BigDecimal(1 - BigDecimal(activityInfo.faceValue).divide(BigDecimal(10))
                            .setScale(2, BigDecimal.ROUND_HALF_UP).toDouble())).setScale(2, BigDecimal.ROUND_HALF_UP)
                    }
                    1002 -> { //满减
                        if (totalPrice >= BigDecimal(activityInfo.fullMoney!!).setScale(2, BigDecimal.ROUND_HALF_UP)) {
                            activePrice = BigDecimal(activityInfo.faceValue).setScale(2, BigDecimal.ROUND_HALF_UP)
                        }
                    }
                    1003 -> { //减
                        activePrice = BigDecimal(activityInfo.faceValue).setScale(2, BigDecimal.ROUND_HALF_UP)
                    }
                }
            }
            // The full-reduction coupon threshold is compared with the amount after the activity
            // discount, not the total: total 120 minus 30 leaves 90, so a coupon needing 100 gives
            // nothing.
            val couponPrice = (totalPrice - activePrice).setScale(2, BigDecimal.ROUND_HALF_UP)
            if (couponInfo != null) {
                when (couponInfo.couponTypeId) {
                    // Discount coupons apply to the remainder after the activity discount: 90 with
                    // faceValue 9 gives 90 × (1 − 0.9) = 9.00 off.
                    1001 -> {   //折
                        val zheKou = BigDecimal(couponInfo.faceValue).divide(BigDecimal(10)).setScale(2, BigDecimal.ROUND_HALF_UP)
                        couponMoney =
                            (totalPrice - activePrice).multiply(BigDecimal(1 - zheKou.toDouble()))
                                .setScale(2, BigDecimal.ROUND_HALF_UP)
                    }
                    1002 -> {   //满减
                        if (couponPrice.compareTo(BigDecimal(couponInfo.fullMoney!!)
                                .setScale(2, BigDecimal.ROUND_HALF_UP)) >= 0) {
                            couponMoney = BigDecimal(couponInfo.faceValue).setScale(2, BigDecimal.ROUND_HALF_UP)
                        }
                    }
                    1003 -> {   //减
                        couponMoney = BigDecimal(couponInfo.faceValue).setScale(2, BigDecimal.ROUND_HALF_UP)
                    }
                }
            }
            // Points apply only with usablePoint above 0, a user pointsSetting whose ratio is
            // above 0 and pointUseType 0. allP is the points needed for the remainder: 50.00 at
            // ratio 100 needs 5000. When that exceeds usablePoint, say 2000, the deduction is 2000
            // / 100 = 20.00.
            if (productInfo != null && productInfo.usablePoint != null && productInfo.usablePoint!! > 0) {
                val loginUser = UserInfoCache.getInstance().user
                if (loginUser != null && loginUser.pointsSetting != null) {
                    val myPoint = GsonUtil.fromJson<MyPoint>(GsonUtil.toJson(loginUser.pointsSetting),
                        object : TypeToken<MyPoint>() {}.type)
                    if (myPoint.ratio > 0) {

                        if (myPoint.pointUseType == 0) {
                            val allP = (totalPrice - couponMoney - activePrice).multiply(BigDecimal(myPoint.ratio)).setScale(2, BigDecimal.ROUND_HALF_UP)
                            if (allP.toDouble() > productInfo.usablePoint!!) {
                                pointMoney = BigDecimal(productInfo.usablePoint!!).divide(BigDecimal(myPoint.ratio), 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP)
                            } else {
                                pointMoney = BigDecimal(allP.toDouble() - 1).divide(BigDecimal(myPoint.ratio), 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP)
                            }
                        }
                    }
                }
            }
        }
        // Caps the combined reduction one cent below the total: total 50.00 with 60.00 of
        // reductions becomes 49.99 off, paying 0.01.
        fullReducePrice = couponMoney.add(activePrice).add(pointMoney)
        if (fullReducePrice.toDouble() >= totalPrice.toDouble()) {
            fullReducePrice = totalPrice.subtract(BigDecimal(0.01)).setScale(2, BigDecimal.ROUND_HALF_UP)
        }
        payMoney = (totalPrice - (fullReducePrice))
            .setScale(2, BigDecimal.ROUND_HALF_UP)

        // A negative amount falls back to "0.01"; the same text goes to the bottom bar, the fixed
        // pay view and the view model.
        val orderPrice =
            if (payMoney.toDouble() < 0.0) "0.01" else payMoney.toString()
        findViewById<TextView>(R.id.tv_vipCenter_price).text = "￥$orderPrice"

        val price = if (payMoney.toDouble() < 0.0) "0.01" else payMoney.toString()
        payViewFixed.apply {
            setPrice("￥$price")
        }

        viewModel.sendPrice("￥$price")

        // The reference price is advicePrice, replaced by maxPrice when above 0, replaced in turn
        // by the sum of marketPrice over selectSku when any SKU is chosen. When positive, its gap
        // to orderPrice is added to the saving: reference 200, order 150, reductions 20 gives
        // "已优惠￥70.00". The price tag icon follows whether anything was saved.
        var oriPrice: BigDecimal = BigDecimal(0)
        if (goodsInfo?.advicePrice != null) {
            oriPrice = BigDecimal(goodsInfo.advicePrice!!)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
        }
        if (goodsInfo?.maxPrice!! > 0.0) {
            oriPrice = BigDecimal(goodsInfo!!.maxPrice)
                .setScale(2, BigDecimal.ROUND_HALF_UP)
        }
        if (goodsInfo?.selectSku != null && !goodsInfo.selectSku.isNullOrEmpty()) {
            oriPrice = BigDecimal(0)
            goodsInfo.selectSku?.forEach { (key, value) ->
                oriPrice = oriPrice.add(BigDecimal(value.marketPrice))
                    .setScale(2, BigDecimal.ROUND_HALF_UP)
            }
        }
        if (oriPrice.toDouble() > 0.0) {
            fullReducePrice = fullReducePrice.add(oriPrice).subtract(BigDecimal(goodsInfo!!.orderPrice))
                .setScale(2, BigDecimal.ROUND_HALF_UP)
        }
        if (fullReducePrice.toDouble() > 0) {
            findViewById<TextView>(R.id.tv_vipCenter_coupon_price).setVisible()
            findViewById<TextView>(R.id.tv_vipCenter_coupon_price).text = "已优惠￥$fullReducePrice"
            findViewById<ImageView>(R.id.tv_vipCenter_price_tag)
                .setBackgroundResource(R.drawable.vip_price_free_icon)
        } else {
            findViewById<TextView>(R.id.tv_vipCenter_coupon_price).setGone()
            findViewById<ImageView>(R.id.tv_vipCenter_price_tag)
                .setBackgroundResource(R.drawable.vip_price_icon)
        }
        // For productTypeId 1000 with no goodsProperty chosen yet and a minPrice above 0, the bar
        // shows minPrice with the label "起", overriding the amounts set above.
        if (productInfo != null && 1000 == productInfo.productTypeId) {
            if (goodsInfo?.goodsProperty == null) {
                if (goodsInfo?.minPrice != null && goodsInfo?.minPrice!! > 0.0) {
                    findViewById<TextView>(R.id.tv_vipCenter_price).text =
                        "¥" + (goodsInfo?.minPrice?.toString() ?: "null")
                    findViewById<TextView>(R.id.tv_vipCenter_coupon_price).text = "起"
                    findViewById<ImageView>(R.id.tv_vipCenter_price_tag)
                        .setBackgroundResource(R.drawable.vip_price_icon)
                }
            }
        }
        // The listener is set again on every recalculation and captures this goodsInfo. Type 1000
        // must have a spec chosen before the price popup, anchored on the agreement row, opens.
        findViewById<LinearLayout>(R.id.ll_vip_center_order_amt).setOnClickListener {
            if (goodsInfo != null && 1000 == goodsInfo.productTypeId) {
                if (goodsInfo.skuId.isNullOrEmpty()) {
                    toastCenter("请选择${goodsInfo.goods?.specificationName}")
                    return@setOnClickListener
                } else if (goodsInfo.goodsProperty.isNullOrEmpty()) {
                    toastCenter("请选择${goodsInfo.goods?.specificationName}")
                    return@setOnClickListener
                }
            }
            showPriceDetailPopup(findViewById<LinearLayout>(R.id.ll_vipCenter_agree_new))
        }

        // For product 21023 and a user who is not a monthly VIP, the AUTO_PAY config is fetched
        // each time the price is recalculated. The first entry's config_url becomes the dialog
        // message; confirming continues with nextStep and any close clears isShowMonthAlert. A
        // null, empty or failed response or a request error calls nextStep directly.
        item?.let {
            if (it.productId == 21023) {
                if (!SPUtils.isMonthVip()) {
                    RetrofitService.getAPIService(ICommonApi::class.java)
                        .sysConfig("AUTO_PAY")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ data ->
                            if (data == null) {
                                nextStep()
                            } else if (data!!.isSuccess && data!!.data != null && data!!.data!!.size > 0) {
                                val configUrl = data!!.data!![0].config_url
                                val dialogData = DialogData()
                                    .setMessage(configUrl)
                                    .setTag("MonthlyDialogFragment")
                                    .setOnPositiveButtonClickListener {
                                        nextStep()
                                        isShowMonthAlert = false
                                    }
                                    .setOnNegativeButtonClickListener {
                                        isShowMonthAlert = false
                                    }
                                    .setOnDismissListener {
                                        isShowMonthAlert = false
                                    }
                                if (!isShowMonthAlert) {
                                    showMonthDialog(dialogData)
                                }
                            } else {
                                nextStep()
                            }
                        }, {
                            nextStep()
                        })
                }
            }
        }
    }

    /**
     * Shows the monthly dialog at most once per activity instance; after the first time
     * isShouldShowMonth is false and later calls do nothing.
     */
    private fun showMonthDialog(dialogData: DialogData) {
        if (isShouldShowMonth) {
            val fragment = MonthlyDialogFragment()
            fragment.setDialogData(dialogData)
            fragment.show(mActivity as FragmentActivity, "MonthlyDialogFragment")
            isShowMonthAlert = true
            isShouldShowMonth = false
        }
    }

    /**
     * Opens the price breakdown above the anchor, turning the arrow icon 180° over 300 ms on show
     * and back on dismiss. orderInfo must be non-null.
     */
    private fun showPriceDetailPopup(anchor: View) {
        XPopup.Builder(mActivity)
            .atView(anchor)
            .popupPosition(PopupPosition.Top)
            .setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView?) {
                    super.onShow(popupView)
                    findViewById<ImageView>(R.id.iv_vipCenter_arrow)
                        .animate()
                        .rotation(180f)
                        .setDuration(300)
                        .start()
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    findViewById<ImageView>(R.id.iv_vipCenter_arrow)
                        .animate()
                        .rotation(0f)
                        .setDuration(300)
                        .start()
                }
            }).asCustom(VipPriceDetailPopupView(mContext).apply {
                setOrderInfo(this@CardInfoActivity.orderInfo!!)
            }).show()
    }

    /**
     * For request code 101 with RESULT_OK, the preselection and current card are cleared before
     * data2Store, so the new store's cards are loaded without the old choice. A missing "store"
     * extra passes null, which hides the store labels and loads no cards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == RESULT_OK) {
            productId = 0
            item = null
            data2Store(data?.getParcelableExtra("store"))
            toastCenter("已为您切换门店~")
        }
    }

    /**
     * Every change of store goes through here: it updates the header, pay view and view model,
     * writes orderInfo.store and, when the store has a shopId, calls queryProduct, which rebuilds
     * the tabs.
     */
    private fun data2Store(store: Store?) {
        this.store = store
        if (store == null) {
            findViewById<TextView>(R.id.tv_vipCenter_open_new).setInVisible()
            findViewById<TextView>(R.id.tv_vipCenter_shopDistance_new).setInVisible()
        } else {
            findViewById<TextView>(R.id.tv_vipCenter_shopName_new).text = store.shopName
            payViewFixed.apply {
                setName(store.shopName)
            }
            viewModel.sendStoreName(store.shopName)
            findViewById<TextView>(R.id.tv_vipCenter_shopName_new).setVisible()
            // Missing store coordinates count as 0.0; y_postion is passed before x_postion, after
            // TempData's latitude and longitude, and the result is shown through
            // CommonUtils.getDistanceByScale with scale 2.
            val distance = MapLocationManager
                .calculateDistance(TempData.getLatitude(),
                    TempData.getLongitude(),
                    store.y_postion?.toDouble() ?: 0.0,
                    store.x_postion?.toDouble() ?: 0.0)

            val distanceByScale =
                CommonUtils.getDistanceByScale(2, distance)
            // Without location permission or location service the distance shows as "--".
            if (HHCCommonShareManager.getInstance().havePermissionAndLocationService(mContext)) {
                findViewById<TextView>(R.id.tv_vipCenter_shopDistance_new)
                    .text = "距离：${distanceByScale}KM"
            } else {
                findViewById<TextView>(R.id.tv_vipCenter_shopDistance_new)
                    .text = "距离：--KM"
            }
            // A null shop_flag or any value other than 1 marks the store as not operating
            // normally; an operating store that is open hides the label, otherwise a
            // residents-only notice is shown.
            if (store.shop_flag == null || store.shop_flag != 1) {
                findViewById<TextView>(R.id.tv_vipCenter_open_new).setVisible()
                findViewById<TextView>(R.id.tv_vipCenter_open_new).text = "[该门店未正常营业]"
            } else if (store.isOpen()) {
                findViewById<TextView>(R.id.tv_vipCenter_open_new).setInVisible()
            } else {
                findViewById<TextView>(R.id.tv_vipCenter_open_new).setVisible()
                findViewById<TextView>(R.id.tv_vipCenter_open_new).text = "[仅对本小区住户开放]"
            }
        }
        orderInfo?.store = store
        store?.shopId?.let { queryProduct(it) }
    }

    /**
     * Sends the phone number and MD5Util.getMD5Phone(phone) to request a code. Success with data
     * toasts that the SMS was sent; success with null data shows res_empty; a null response,
     * failure or error shows a message.
     */
    fun getCode(phone: String) {
        userApi.getSMSInfo(phone, MD5Util.getMD5Phone(phone))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response == null) {
                    toastCenter("获取不到信息，无返回")
                    return@subscribe
                }
                if (response.isSuccess) {
                    if (response.data == null) {
                        ToastUtils.showToast(R.string.res_empty)
                        return@subscribe
                    } else {
                        toastCenter("短信已发送")
                    }
                } else {
                    toastCenter(response.messages)
                }
            }, {
                toastCenter(ErrorHandle.throwableTransform2BaseError(it!!).message)
            })
    }

    /**
     * Checks whether the phone is already registered. Every outcome except NetCode.SUCCESS hides
     * the loading dialog; SUCCESS hands over to checkSmsInfo, which shows and hides its own.
     */
    open fun checkRegSmsInfo(phone: String, smsCode: String) {
        userApi.checkRegSmsInfo(phone)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ resp ->
                if (resp == null) {
                    hideLoadingDialog()
                    toastCenter(mActivity.getString(R.string.server_response_null))
                    return@subscribe
                }
                when (resp.status) {
                    NetCode.PHONE_REGISTERED -> {
                        hideLoadingDialog()
                        toastCenter("该手机号已被其他账号绑定，需解绑或账号合并。如需帮助请拨打客服热线 400-000-0000”")
                    }
                    NetCode.SUCCESS -> {
                        checkSmsInfo(phone, smsCode)
                    }
                    else -> {
                        hideLoadingDialog()
                        toastCenter(resp.messages)
                    }
                }
            }, {
                hideLoadingDialog()
                toastCenter(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    /**
     * Verifies the SMS code and on success binds the phone; a token failure and other failures
     * only toast.
     */
    private fun checkSmsInfo(phone: String, smsCode: String) {
        showLoadingDialog()
        userApi.checkSmsInfo(phone, smsCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ resp ->
                hideLoadingDialog()
                if (resp == null) {
                    toastCenter(getString(R.string.server_response_null))
                    return@subscribe
                }
                if (resp.isSuccess) {
                    bindPhone(phone)
                } else if (resp.isTokenFailure) {
                    toastCenter("token已失效")
                } else {
                    toastCenter(resp.messages)
                }
            }, {
                hideLoadingDialog()
                toastCenter(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    /**
     * Binds the phone with type "3" and dismisses the bind dialog on any non-null response.
     * SUCCESS stores the phone, so a later nextStep skips binding, and continues to the user-info
     * check; ACCOUNT_MERGE opens AccountMergeActivity with the merge data; CHANGE_BIND asks
     * whether to move the number from its other account.
     */
    private fun bindPhone(phoneNum: String) {
        showLoadingDialog("绑定中")
        userApi.bindWXQQAndPhone(SPUtils.getUserId(), "3", phoneNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                hideLoadingDialog()
                if (response == null) {
                    toastCenter("绑定失败")
                    return@subscribe
                }
                bindPhoneDialogFragment?.dismiss()
                when (response.status) {
                    NetCode.SUCCESS -> {
                        toastCenter("绑定成功")
                        SPUtils.setPhone(phoneNum)
                        isUserInfoComplete()
                    }
                    NetCode.ACCOUNT_MERGE -> {
                        AccountMergeActivity.launch(mContext,
                            response.data as MergeAccount,
                            "3",
                            1)
                    }
                    NetCode.CHANGE_BIND -> {
                        showChangeBindDialog(phoneNum, "3")
                    }
                    else -> {
                        toastCenter(response.messages)
                    }
                }
            }, {
                hideLoadingDialog()
                toastCenter(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    /**
     * openId receives the phone number from bindPhone and type receives "3"; "继续" runs changeBind
     * with them.
     */
    private fun showChangeBindDialog(openId: String, type: String) {
        showConfirmDialog(DialogData().apply {
            tag = "bindQQ"
            message = "该手机号已被其他账号绑定，如果继续，原账号将自动解绑，是否继续？"
            positiveButtonText = "继续"
            negativeButtonText = "我再想想"
        }, positive = {
            changeBind(openId, type)
        })
    }

    /**
     * After a successful rebind, loadUserInfo(1) refreshes the cached user and then resumes the
     * purchase through isUserInfoComplete.
     */
    private fun changeBind(openId: String, s: String) {
        showLoadingDialog()
        userApi.changeBinding(openId, s, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ obj ->
                hideLoadingDialog()
                if (obj == null) {
                    toastCenter("绑定失败")
                    return@subscribe
                }
                if (obj.isSuccess) {
                    toastCenter("绑定成功")
                    loadUserInfo(1)
                } else {
                    toastCenter(obj.messages)
                }
            }, {
                hideLoadingDialog()
                toastCenter(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    /**
     * Fills the horizontal benefits row from ten fixed title and icon pairs, each mapped into an
     * HHCVipCardRightModel, with a spacing of 10 between items.
     */
    private fun initVipRightAdapter() {
        val rv = findViewById<RecyclerView>(R.id.rv_card_right)
        rv.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        rv.adapter = rightAdapter
        rv.addItemDecoration(SpacesItemDecoration(10))
        val dataList = listOf(
            mapOf("title" to "全年无休", "image" to R.drawable.card_right_0),
            mapOf("title" to "器械免费用", "image" to R.drawable.card_right_1),
            mapOf("title" to "海量线上课", "image" to R.drawable.card_right_2),
            mapOf("title" to "免费体测", "image" to R.drawable.card_right_3),
            mapOf("title" to "专属身份标识", "image" to R.drawable.card_right_4),
            mapOf("title" to "专业私教服务", "image" to R.drawable.card_right_5),
            mapOf("title" to "身体评估", "image" to R.drawable.card_right_6),
            mapOf("title" to "一站式健康管理", "image" to R.drawable.card_right_8),
            mapOf("title" to "VIP社群陪伴", "image" to R.drawable.card_right_9),
            mapOf("title" to "更换教练权益", "image" to R.drawable.card_right_10)).map {
            val model = HHCVipCardRightModel()
            model.`name` = it["title"].toString()
            model.`iconResId` = it["image"] as Int
            model
        }
        rightAdapter.setList(dataList)

    }

    /**
     * Reports whole seconds since startTime: 95,400 ms gives 95. startTime is reset right away, so
     * the next pause reports only the time since this one. A failed upload shows the server or
     * error message.
     */
    override fun onPause() {
        super.onPause()
        if (isSaveData) {
            val list = arrayListOf<SaveAdvData>()
            val time = ((System.currentTimeMillis() - startTime) / 1000)
            list.add(SaveAdvData(SPUtils.getUserId(), advId.toString(), 0, time.toInt(), 0))
            val advInfo = SaveAdvInfo(list)
            startTime = System.currentTimeMillis()
            RetrofitService
                .getAPIService(ICommonApi::class.java)
                .saveAppDataForAdv(advInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ data ->
                    if (!data.isSuccess) {
                        toastCenter(data.messages)
                    }
                }, { e ->
                    toastCenter(e.message)
                })
        }
    }

    /**
     * Clearing isSaveData means dwell time is reported only up to the first stop, even if the user
     * comes back to the screen.
     */
    override fun onStop() {
        super.onStop()
        isSaveData = false
        timerManager.stopTimer()
    }

    private fun showVipOpen(anchor: View) {
        XPopup.Builder(mActivity)
            .atView(anchor)
            .popupPosition(PopupPosition.Top)
            .dismissOnTouchOutside(false)
            .setPopupCallback(object : SimpleCallback() {
            })
            .asCustom(OpenVipPopupView(mContext))
            .show()
    }

    override fun attachLayoutRes(): Int = R.layout.activity_vip_center_new

    override fun initInjector() {
    }

    /**
     * Shows a short toast centred on screen; the message is passed as given.
     */
    fun toastCenter(msg: String?) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    /**
     * Reads server dictionary "300003"; a first entry whose dict_value is "1" turns off the
     * agreement requirement in clickPayAction. Any other value, an empty list, a failure or an
     * error leaves the requirement on.
     */
    private fun loadProtocolState() {

        RetrofitService.getAPIService(ICommonApi::class.java)
            .dictValue("300003")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess) {
                    if (response.data.isNullOrEmpty()) {
                        return@subscribe
                    }
                    val legalIsNeedDetect =
                        response.data?.get(0)
                    val dictValue = legalIsNeedDetect?.dict_value
                    if (dictValue == "1") {
                        isNeedCheckAgree = false
                    }
                }
            }, {

            })
    }

    /**
     * Measures after a fixed 1000 ms wait inside lifecycleScope, so the coroutine is cancelled if
     * the activity is destroyed first.
     */
    private fun adjustViewPagerHeight(currentFragment: CardDetailFragment) {
        lifecycleScope.launch {
            delay(1000)
            val fragmentHeight = measureFragmentHeight(currentFragment)
            setViewPagerHeight(fragmentHeight)
        }
    }

    /**
     * Measures the fragment's view at the pager's exact width with unbounded height to get its
     * natural height, with 600 px as the floor: 450 gives 600, 900 gives 900. A fragment whose
     * view does not exist yet also gets 600.
     */
    fun measureFragmentHeight(fragment: CardDetailFragment): Int {
        val fragmentView = fragment.view

        if (fragmentView == null) {
            Log.w("DynamicHeight", "Fragment view为空")
            return 600 // 使用默认高度
        }

        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            findViewById<ViewPager2>(R.id.vp2_vipCenter).width,
            View.MeasureSpec.EXACTLY
        )

        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            0,
            View.MeasureSpec.UNSPECIFIED
        )

        fragmentView.measure(widthMeasureSpec, heightMeasureSpec)
        var height = fragmentView.measuredHeight

        return Math.max(height, 600)
    }

    /**
     * Sets an exact pixel height on the pager, replacing whatever height the layout gave it.
     */
    fun setViewPagerHeight(height: Int) {
        findViewById<ViewPager2>(R.id.vp2_vipCenter).apply {
            layoutParams.height = height
            layoutParams = layoutParams // 触发重新布局
        }
    }
}
