/*
 * Shows the detail and purchase panel for one store's card products, in one of four layouts chosen
 * by the type argument. initViews parses the fragment arguments into the store and a card list: a
 * flat list for most types, or grouped lists for the coach type. It then shows or hides sections,
 * wires the matching recycler view, web view and listeners. On every onResume, refreshData picks
 * the selected card and requests its product detail; a successful response fills productInfo, is
 * drawn by setText and the web view helpers, and the changed item goes to the setItem listener.
 * The selected item, productInfo and the quantity field are shared by the click handlers, the text
 * watcher and the EventBus timer handler, and the pay bar follows an activity-scoped view model.
 */
package com.ixnoro.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.adapter.HHCCardShopClassAdapter
import com.ixnoro.adapter.my.CardItemAdapter
import com.ixnoro.adapter.my.HHCCardItemAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.act.CardInfo
import com.ixnoro.api.model.act.GoodsProperty
import com.ixnoro.api.model.act.ProductInfo
import com.ixnoro.api.model.act.SkuInfo
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.IActApi
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.CardCoBrandTimerEvent
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.H5Activity
import com.ixnoro.module.HelpAndFeedbackActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.HHCSharedViewModel
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.HHCCardVipPayInfoView
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.GoodsSpecDialogFragment
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Collections
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * The base class supplies mContext, mActivity and bindToLife. initViews works on the inflated
 * layout through requireView, so it can only run after the view exists.
 */
class CardDetailFragment : BaseFragment<IBasePresenter>() {

    /**
     * Parsed from the "store" argument JSON. queryPoductInfoById sends nothing when its shopId is
     * null, and shopName is handed to the spec dialog.
     */
    private var store: Store? = null

    /**
     * One of the TYPE_ constants, read in initViews. It picks the argument key that holds the
     * list, the visible sections, the recycler view and adapter, and the quantity rules; the
     * literal 1 compared in initListener is TYPE_COATCH.
     */
    private var type: Int = 0

    /**
     * Flat card list for every type except TYPE_COATCH. refreshData reorders it in place and
     * cardTimeEvent flips isTiming on its type-1011 entries.
     */
    private var cardList: List<CardInfo>? = null
    private var cardYearList: List<CardInfo>? = null
    private var cardHalfYearList: List<CardInfo>? = null

    /**
     * Backs rv_vipCenter_new, used for TYPE_SHOP_BASE and TYPE_YOUNG; cardTimeEvent also
     * re-submits cardList to it.
     */
    private val cardAdapter: CardItemAdapter by lazy { CardItemAdapter() }
    /**
     * Backs the horizontal three-row grid of joint cards. Its clicks are forwarded to
     * setJointCardItem without a detail request.
     */
    private val cardJointAdapter:HHCCardItemAdapter by lazy { HHCCardItemAdapter() }
    /**
     * Backs the coach list and receives shopClassMapList as a whole. It is built with mContext and
     * first touched in initRv.
     */
    private val cardShopClassAdapter:HHCCardShopClassAdapter by lazy { HHCCardShopClassAdapter(mContext)}

    /**
     * Lazily created Retrofit service, used only for the product detail request.
     */
    private val actApi by lazy { RetrofitService.getAPIService(IActApi::class.java) }

    /**
     * The card currently selected. It is changed in place (isSelected, orderPrice, selectCardNum,
     * goods, skuId and others), and this same object is what the listeners and the pay view are
     * given. It is null until refreshData or a click sets it.
     */
    private var item: CardInfo? = null

    /**
     * Coach groups: each inner list is one group of CardInfo. It starts empty, is replaced in
     * initViews only for TYPE_COATCH, and refreshData reorders each inner list in place.
     */
    private var shopClassMapList: ArrayList<List<CardInfo>>? = ArrayList()

    /**
     * Last successfully parsed detail response, replaced on each later one and null until the
     * first. The coach quantity limits, the text watcher and cardTimeEvent read it.
     */
    private var productInfo: ProductInfo? = null

    /**
     * Scoped to the host activity, so every caller in that activity that asks for
     * HHCSharedViewModel gets this same instance. It carries the store name, price text and
     * agreement flag shown in payView_inside, and receives the pay and agreement clicks.
     */
    private val viewModel: HHCSharedViewModel by lazy {
        ViewModelProvider(requireActivity()).get(HHCSharedViewModel::class.java)
    }

    /**
     * arguments!! and the !! on getString mean the fragment must come from a companion factory.
     * Every type needs "store", TYPE_COATCH needs "card_shopclass_list" (only newInstanceShopClass
     * puts it) and every other type needs "card_list"; a missing key throws here.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        type = arguments!!.getInt("type")
        store = GsonUtil.fromJson<Store>(arguments!!.getString("store")!!, Store::class.java)
        if(type == TYPE_COATCH){
            val value:String = arguments!!.getString("card_shopclass_list")!!
            // The coach JSON is a list of lists; refreshData later moves the matching product to
            // the front of each inner list.
            shopClassMapList = GsonUtil.fromJson(value, object : TypeToken<List<List<CardInfo>>>() {}.type)
        }else{
            cardList = GsonUtil.fromJson(arguments!!.getString("card_list")!!, object : TypeToken<List<CardInfo>>() {}.type)
        }
        // Toggles the top-level sections per type. TYPE_YOUNG leaves payView_inside and
        // view_bottom_empty at their layout defaults, and both TYPE_COATCH and TYPE_YOUNG show the
        // quantity section ll_vip_center_course.
        when(type){
            TYPE_COATCH -> {
                requireView().findViewById<LinearLayout>(R.id.ll_vip_center_course).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.select_layout_new).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_cobrand_detail).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_vipCenter_shopClass).visibility = View.VISIBLE
                requireView().findViewById<HHCCardVipPayInfoView>(R.id.payView_inside).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_bottom_empty).visibility = View.VISIBLE

            }
            TYPE_YOUNG -> {
                requireView().findViewById<LinearLayout>(R.id.ll_vip_center_course).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.select_layout_new).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_cobrand_detail).visibility = View.VISIBLE
            }
            TYPE_JOINTCARD -> {
                requireView().findViewById<LinearLayout>(R.id.ll_vip_center_course).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.select_layout_new).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_cobrand_detail).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_vipCenter_joinCard_year).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.residueTv_new).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.specialLayout_new).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.im_jointcard_detail_scrollup).visibility = View.VISIBLE
                requireView().findViewById<HHCCardVipPayInfoView>(R.id.payView_inside).visibility = View.GONE
                requireView().findViewById<View>(R.id.view_bottom_empty).visibility = View.GONE
            }
            TYPE_SHOP_BASE -> {
                requireView().findViewById<LinearLayout>(R.id.ll_vip_center_course).visibility =View.GONE
                requireView().findViewById<LinearLayout>(R.id.select_layout_new).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_cobrand_detail).visibility = View.VISIBLE
                requireView().findViewById<HHCCardVipPayInfoView>(R.id.payView_inside).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.view_bottom_empty).visibility = View.VISIBLE
            }
        }

        // Cached for setText, which writes the spec prompt into selectContentTvNew and hides
        // changeContentTvNew each time a type-1000 item is rendered.
        selectContentTvNew = findViewById(R.id.select_content_tv_new)
        changeContentTvNew = findViewById(R.id.select_content_tv_change)
        coBrandContentTvNew = findViewById(R.id.tv_cobrand_detail_2)

        // Depends on type having been parsed above, since the recycler view and adapter are chosen
        // from it.
        initRv()


        // Configures the shared picture web view once. The helper methods later load generated
        // HTML into it, so these settings apply to every product shown there.
        H5Activity.initWebView(requireView().findViewById<WebView>(R.id.webView_pic_new), WebViewClient(), WebChromeClient())
        requireView().findViewById<WebView>(R.id.webView_pic_new).setScrollContainer(false);
        val webSettings = requireView().findViewById<WebView>(R.id.webView_pic_new).settings
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.useWideViewPort = false
        webSettings.loadWithOverviewMode = true

        // Registers LiveData observers against viewLifecycleOwner, which exists only once the view
        // is created, so this call stays at the end of initViews.
        initListener()
    }

    /**
     * Product to preselect, re-read from arguments on every refresh. Factories without a productId
     * leave it at 0, so selection then falls back to the first card unless some card has id 0.
     */
    private var productId = 0
    /**
     * Chooses the selected card and requests its detail on each onResume. item is not cleared
     * first, so when no card matches productId, a selection from an earlier pass or click is kept
     * instead of the first-card fallback.
     */
    fun refreshData(){
        productId = arguments?.getInt("productId")?:0
        if (type == TYPE_COATCH){
            if (!shopClassMapList.isNullOrEmpty()) {
                // In each group, the last entry whose productId matches is swapped to index 0;
                // with no match, index stays 0 and the swap does nothing. Example: group [id 5, id
                // 7, id 9] with productId 9 becomes [9, 7, 5]. item ends as the last match over
                // all groups.
                shopClassMapList!!.forEach{
                    var index = 0
                    it.forEachIndexed {_index,_item ->
                        if(productId == _item.productId){
                            item = _item
                            index = _index
                        }
                    }
                    Collections.swap(it,0,index)
                }
                cardShopClassAdapter.update(shopClassMapList)
                if (item == null) {
                    // Fallback is the first entry of the first group, which is the matched entry
                    // if that group held one.
                    item = shopClassMapList!!.first().first()
                }
                // Inside run, productId and productTypeId resolve to the item's own properties,
                // not the fragment's productId field, so a fallback item is queried by its own id.
                item?.run {
                    queryPoductInfoById(productId , productTypeId, store?.shopId)
                }
                item?.isSelected = true
                cardShopClassAdapter.notifyDataSetChanged()
            }
        }else{
            var index = 0
            cardList?.let {
                // Clears every card's selection flag during the search, so only the card chosen
                // below ends up selected; as in the coach branch, the last match wins.
                it.forEachIndexed { _index, _item ->
                    _item.isSelected = false
                    if(productId == _item.productId){
                        item = _item
                        index = _index
                    }
                }
            }
            if(type == TYPE_JOINTCARD){
                cardJointAdapter.setList(cardList)
                // first() needs a non-empty joint list, whereas the other branch uses firstOrNull
                // and tolerates an empty list.
                if (item == null) {
                    item = cardJointAdapter.data.first()
                }
            }else{
                if (!cardList.isNullOrEmpty()) {
                    // Moves the matched card to the front (no move when none matched) and marks
                    // the front card as recommended. Example: cards [A, B, C] with C's productId
                    // give [C, B, A], and C is recommended.
                    Collections.swap(cardList,0,index)
                    cardList?.get(0)?.isRecommend = true
                }
                cardAdapter.setList(cardList)
                if (item == null) {
                    item = cardAdapter.data.firstOrNull()
                }
            }
            // As in the coach branch, the properties inside apply belong to the item. Type 1011
            // also loads the intro images, and that path neither sets isSelected nor notifies
            // cardAdapter.
            item?.apply {
                when(productTypeId){
                    1011 -> {
                        queryCardYearDetailImageData()
                        //查详情
                        queryPoductInfoById(productId, productTypeId, store?.shopId)
                    }else -> {
                        queryPoductInfoById(productId, productTypeId, store?.shopId)
                        item?.isSelected = true
                        cardAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }


    /**
     * cardTimeEvent below is an EventBus subscriber; this answers true to the base class's
     * registration query.
     */
    override fun isRegistEventBus(): Boolean = true

    override fun onResume() {
        super.onResume()
        // Re-runs selection and a fresh detail request every time the fragment comes back to the
        // foreground.
        refreshData()
    }

    /**
     * Called once per view from initViews, so each item decoration is added once per view.
     */
    private fun initRv() {
        when(type){
            TYPE_JOINTCARD -> {
                requireView().findViewById<RecyclerView>(R.id.rv_vipCenter_joinCard_year).run {
                    // Horizontal orientation with span 3 gives three rows that scroll sideways.
                    layoutManager = GridLayoutManager(mContext, 3).apply {
                        orientation = GridLayoutManager.HORIZONTAL
                    }
                    addItemDecoration(CommonItemDecoration(
                        ContextCompat.getColor(context, R.color.transparent),
                        resources.getDimension(R.dimen.dp_8).toInt(),
                        resources.getDimension(R.dimen.dp_2).toInt(), false, false))
                    adapter = cardJointAdapter

                    // A joint card click logs card_joint_click with the click map, then
                    // card_item_click with the same map after the product fields are added.
                    // orderPrice is the price rounded half-up to two places (12.5 gives "12.50").
                    // The card then goes to setJointCardItem, and no detail request is made.
                    cardJointAdapter.setOnItemClickListener { adapter, _, position ->
                        val umClickMap = SPUtils.getUMClickMap()
                        MobclickAgent.onEventObject(mContext, "card_joint_click", umClickMap)
                        item = adapter.getItem(position) as CardInfo
                        item?.orderPrice = BigDecimal(item!!.price).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                        setJointCardItem?.onSetJointItem(item!!)
                        umClickMap["productId"] = item?.productId.toString()
                        umClickMap["pId"] = item?.productId.toString()
                        umClickMap["name"] = item?.productName
                        MobclickAgent.onEventObject(mContext, "card_item_click", umClickMap)
                    }
                }
            }TYPE_COATCH -> {
                // Coach groups are listed vertically.
                requireView().findViewById<RecyclerView>(R.id.rv_vipCenter_shopClass).run {
                    layoutManager = LinearLayoutManager(mContext)
                    adapter = cardShopClassAdapter
                }
                // Selects every entry, in any group, whose productId equals the clicked one, so a
                // product listed in two groups is highlighted in both. It then makes the clicked
                // entry the item and requests its detail.
                cardShopClassAdapter.setOnShopClassItemClickListenter { clickItem ->
                    shopClassMapList!!.forEach { it.forEach {_item -> if(clickItem.productId == _item.productId) _item.isSelected = true else _item.isSelected = false } }
                    item = clickItem
                    item?.orderPrice = BigDecimal(item!!.price).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                    queryPoductInfoById(item!!.productId,item!!.productTypeId,store?.shopId)
                    cardShopClassAdapter.notifyDataSetChanged()
                    val umClickMap = SPUtils.getUMClickMap()
                    umClickMap["productId"] = item?.productId.toString()
                    umClickMap["pId"] = item?.productId.toString()
                    umClickMap["name"] = item?.productName
                    MobclickAgent.onEventObject(mContext, "card_item_click", umClickMap)
                }
            }else -> {
                requireView().findViewById<RecyclerView>(R.id.rv_vipCenter_new).run {
                    // Span 1 gives shop-base cards a single sideways row; the young type gets
                    // three rows.
                    val i = if(type == TYPE_SHOP_BASE) 1 else 3
                    layoutManager = GridLayoutManager(mContext,i).apply {
                        orientation = GridLayoutManager.HORIZONTAL
                    }
                    addItemDecoration(CommonItemDecoration(
                        ContextCompat.getColor(context, R.color.transparent),
                        resources.getDimension(R.dimen.dp_0).toInt(),
                        resources.getDimension(R.dimen.dp_0).toInt(), false, false))
                    adapter = cardAdapter
                    // Passes the stored VIP expiry value to the adapter and sets empty_no_data as
                    // its empty view.
                    cardAdapter.setData(SPUtils.getVipExpires())
                    cardAdapter.setEmptyView(R.layout.empty_no_data)

                    // Exactly the clicked position is marked selected. orderPrice is set before
                    // the request, and queryPoductInfoById hands item to the pay view right away,
                    // so the pay view gets this price before any response arrives.
                    cardAdapter.setOnItemClickListener { adapter, _, position ->
                        cardAdapter.data.forEachIndexed { index, o ->
                            o.isSelected = index == position
                        }
                        item = adapter.getItem(position) as CardInfo
                        item?.orderPrice = BigDecimal(item!!.price).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                        queryPoductInfoById(productId = item!!.productId, productTypeId = item!!.productTypeId, shopId = store?.shopId)
                        cardAdapter.notifyDataSetChanged()
                        val umClickMap = SPUtils.getUMClickMap()
                        umClickMap["productId"] = item?.productId.toString()
                        umClickMap["pId"] = item?.productId.toString()
                        umClickMap["name"] = item?.productName
                        MobclickAgent.onEventObject(mContext, "card_item_click", umClickMap)
                    }
                }
            }
        }
    }

    /**
     * Pager visibility callback that hides rv_vipCenter_new when this page is not in front. It can
     * arrive before the view exists, hence the safe calls; only this recycler is toggled, not the
     * coach or joint ones.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //isVisibleToUser 当前fragment是否在最前端显示
        if (isVisibleToUser) {
            view?.findViewById<RecyclerView>(R.id.rv_vipCenter_new)?.visibility= View.VISIBLE
        } else {
            view?.findViewById<RecyclerView>(R.id.rv_vipCenter_new)?.visibility = View.GONE
        }
    }

    /**
     * Fetches one card's product detail on the IO thread and handles it on the main thread, bound
     * to the fragment through bindToLife. Nothing is sent when shopId is null, but the pay view is
     * still updated at the end.
     */
    private fun queryPoductInfoById(productId: Int, productTypeId: Int, shopId: String?){
        shopId?.let{
            actApi.queryPoductInfoById(productId, productTypeId, it, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if(it == null){
                        return@subscribe
                    }
                    if(it.isSuccess){
                        // data is serialised and parsed again to turn the generic response payload
                        // into a ProductInfo.
                        productInfo = GsonUtil.fromJson<ProductInfo>(GsonUtil.toJson(it.data), object : TypeToken<ProductInfo>() {}.type)
                        productInfo?.run {
                            // setText runs first and resets the item's quantity and price. The
                            // lines after then overwrite orderPrice with productPrice. For coach
                            // and young types, setting the quantity text below fires the text
                            // watcher, which recomputes orderPrice from the item price and calls
                            // setItem. Example: minNumber 4 and price 50 give field "4" and
                            // orderPrice "200.00".
                            setText(item!!, productInfo!!)
                            item?.orderPrice = BigDecimal(productInfo!!.productPrice!!).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                            when (this@CardDetailFragment.type) {
                                CardDetailFragment.TYPE_COATCH -> {
                                    requireView().findViewById<EditText>(R.id.edt_vip_center_course_num).let{
                                        // A minNumber above 1 becomes the starting quantity;
                                        // anything else starts at 1.
                                        if(this.minNumber != null && this.minNumber!!.toInt() > 1){
                                            it.setText(this.minNumber.toString())
                                        }else{
                                            it.setText("1")
                                        }
                                    }
                                    // run's receiver is the received ProductInfo, so style and
                                    // productName are set on the object that setItem receives
                                    // below.
                                    style = 1
                                    productName = className
                                }
                                CardDetailFragment.TYPE_YOUNG -> {
                                    requireView().findViewById<EditText>(R.id.edt_vip_center_course_num).let{
                                        if(this.minNumber != null && this.minNumber!!.toInt() > 1){
                                            it.setText(this.minNumber.toString())
                                        }else{
                                            it.setText("1")
                                        }
                                    }
                                    productName = className
                                }
                            }

                            // For coach and young types this is the second notification, because
                            // the text watcher already called setItem when the quantity was set
                            // above.
                            setItem?.onSetItem(item!!, productInfo!!)
                        }
                    }
                }, {
                    // A failed request only shows a toast with the error message; item and
                    // productInfo keep their previous values.
                    ToastUtils.showToast("查询卡详情失败：${it.message}")
                })
        }

        // Runs synchronously right after the request is issued, so the pay view gets item as it
        // stands now, before any response changes it.
        requireView().findViewById<HHCCardVipPayInfoView>(R.id.payView_inside).setCardInfo(item,mContext)

    }
    /**
     * Loads intro image URLs from the system config key JOINTCARD_INTRO and shows the first
     * entry's config_url through shopCardYearWebview. An empty or failed response leaves the web
     * view untouched.
     */
    private fun queryCardYearDetailImageData(){
        RetrofitService.getAPIService(ICommonApi::class.java).sysConfig("JOINTCARD_INTRO")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it != null && it.isSuccess && it.data != null && it.data!!.size > 0) {
                    shopCardYearWebview(it.data.first().config_url)
                }
            }, { })
    }

    private fun initListener() {
        //点击减
        requireView().findViewById<ImageView>(R.id.iv_vip_center_course_sub).setOnClickListener {
            var course = requireView().findViewById<EditText>(R.id.edt_vip_center_course_num).text.toString()
            var num = 0
            // An empty field counts as 0.
            if (!TextUtils.isEmpty(course)) {
                num = Integer.parseInt(course)
            }
            // Coach type: at or below the minimum (1 when productInfo or minNumber is missing), a
            // toast names the minimum and the field is reset to it; otherwise one is taken off.
            // With minimum 4, "5" becomes "4" and "4" stays "4". Other types count down to 0, so
            // "1" gives "0".
            if(1 == type){
                if(num <= (productInfo?.minNumber ?: 1)){
                    ToastUtils.showToast("${productInfo?.minNumber ?: 1}节课起售")
                    num = productInfo?.minNumber ?: 1
                }else{
                    num--
                }
            }else{
                if (num > 1) {
                    num--
                }else{
                    num = 0
                }
            }
            // Writing the field fires the text watcher, which updates the item's count and price.
            requireView().findViewById<EditText>(R.id.edt_vip_center_course_num).setText(num.toString())
        }

        //点击加
        requireView().findViewById<ImageView>(R.id.iv_vip_center_course_add).setOnClickListener {
            var course = requireView().findViewById<EditText>(R.id.edt_vip_center_course_num).text.toString()
            var num = 0
            if (!TextUtils.isEmpty(course)) {
                num = Integer.parseInt(course)
            }
            // Coach type: the count is first raised to the minimum, then capped at maxNumber with
            // a toast, or else increased by one. With minimum 4 and maximum 10, "0" gives "5" and
            // "10" stays "10". productInfo and its maxNumber must be present, as both are
            // unwrapped with !!. Other types just add one.
            if(1 == type){
                if(num <= (productInfo?.minNumber ?: 1)){
                    num = productInfo?.minNumber ?: 1
                }
                if(num >= productInfo?.maxNumber!!.toInt()){
                    num = productInfo?.maxNumber!!.toInt()
                    ToastUtils.showToast("一次最多购买${productInfo?.maxNumber!!.toInt()}节课")
                }else{
                    num++
                }
            }else{
                num++
            }
            requireView().findViewById<EditText>(R.id.edt_vip_center_course_num).setText(num.toString())
        }

        requireView().findViewById<EditText>(R.id.edt_vip_center_course_num).run {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    // Empty text and 0 are ignored, so the "0" that setText writes changes
                    // nothing.
                    if(!TextUtils.isEmpty(editable.toString())){
                        val num = Integer.parseInt(editable.toString())
                        if (num > 0) {
                            if (1 == type) {
                                // An out-of-range coach quantity is replaced in the field. The
                                // item is updated when the watcher fires for the replacement.
                                if (productInfo?.minNumber != null && num < productInfo!!.minNumber!!.toInt()) {
                                    ToastUtils.showToast("${productInfo?.minNumber!!.toInt()}节课起售")
                                    requireView().findViewById<EditText>(R.id.edt_vip_center_course_num).setText(productInfo!!.minNumber.toString())
                                    return
                                } else if (num > productInfo!!.maxNumber!!.toInt()) {
                                    ToastUtils.showToast("一次最多购买${productInfo?.maxNumber!!.toInt()}节课")
                                    requireView().findViewById<EditText>(R.id.edt_vip_center_course_num).setText(productInfo!!.maxNumber.toString())
                                    return
                                }
                            }
                            // Order price is count times unit price, half-up to two places: a
                            // count of 3 at price 25 gives "75.00". productInfo!! means this path
                            // needs a loaded detail response.
                            item?.selectCardNum = num
                            item?.orderPrice = BigDecimal(num).multiply(BigDecimal(item!!.price)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
                            setItem?.onSetItem(item!!, productInfo!!)
                        }
                    }


                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }

        // Forwards to the listener set through initJointScrollUp; nothing happens if none was set.
        requireView().findViewById<ImageView>(R.id.im_jointcard_detail_scrollup).setOnClickListener {
            setJointCardScrollUp?.onSetJointScrollUp()
        }

        // Logs to_feed_back before opening the help screen.
        requireView().findViewById<TextView>(R.id.tv_detail_help).setOnClickListener {
            val umClickMap = SPUtils.getUMClickMap()
            MobclickAgent.onEventObject(mContext, "to_feed_back", umClickMap)
            startActivity(Intent(mContext,HelpAndFeedbackActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tv_detail_customer).setOnClickListener {
            callPhone()
        }

        // These observers are tied to viewLifecycleOwner and stop with the view. The check box
        // state shown comes only from selectAgree, while clicks on it go to setAgree, and pay
        // clicks only call sendPay.
        viewModel.storeName.observe(viewLifecycleOwner, {
            requireView().findViewById<HHCCardVipPayInfoView>(R.id.payView_inside).setName(it)
        })
        viewModel.priceStr.observe(viewLifecycleOwner, {
            requireView().findViewById<HHCCardVipPayInfoView>(R.id.payView_inside).setPrice(it)
        })
        requireView().findViewById<HHCCardVipPayInfoView>(R.id.payView_inside).setOnPayClickListener{
            viewModel.sendPay()
        }
        viewModel.selectAgree.observe(viewLifecycleOwner, {
            requireView().findViewById<HHCCardVipPayInfoView>(R.id.payView_inside).setCheck(it)
        })
        requireView().findViewById<HHCCardVipPayInfoView>(R.id.payView_inside).setOnCheckeClickListener{ _isCheck ->
            viewModel.setAgree(_isCheck)
        }
    }

    /**
     * Renders a detail response into the shared sections and resets the item's quantity and price;
     * queryPoductInfoById calls it before applying its own overrides. Which sections appear
     * depends on cardIsShow, the response's and the item's productTypeId, and type.
     */
    private fun setText(item: CardInfo, poductInfo: ProductInfo) {
        when {
            // When cardIsShow is 1, the sold count is saleNum plus setSaleNum, shown over
            // surplusStock: 12, 3 and 85 give "15/85" after the label. Both sale counts must be
            // non-null in that case.
            poductInfo.cardIsShow != null && poductInfo.cardIsShow.toInt() == 1 -> {
                requireView().findViewById<TextView>(R.id.residueTv_new).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.residueTv_new).setText("已售/库存：" + (poductInfo.saleNum!!.toInt() + poductInfo.setSaleNum!!.toInt()) + "/" + poductInfo.surplusStock)
            }
            else -> requireView().findViewById<TextView>(R.id.residueTv_new).visibility = View.GONE
        }

        when {
            // Product types 4007 and 4008 show a duration in whole months, productDays divided by
            // 30 in integer division: 180 gives 6 and 45 gives 1. Exactly 90 days replaces that
            // text with a fixed label; productDays must be non-null here.
            poductInfo.productTypeId != null && (poductInfo.productTypeId.toInt() == 4008 || poductInfo.productTypeId.toInt() == 4007) ->{
                requireView().findViewById<TextView>(R.id.ll_vip_center_course_des).setText("购买时效/" + (poductInfo.productDays!!.toInt()) / 30 + "月")
                if(poductInfo.productDays != null && poductInfo.productDays.toInt() == 90){
                    requireView().findViewById<TextView>(R.id.ll_vip_center_course_des).setText("购买时效/" + "季")
                }
            }
            else -> requireView().findViewById<TextView>(R.id.ll_vip_center_course_des).setText("购买课时")
        }
        // goodsProperty is a JSON string. Its equityName becomes the title, which the type-1000
        // block below overwrites with specificationName.
        if (poductInfo.goodsProperty != null) {
            val goodsProperty = GsonUtil.fromJson<GoodsProperty>(poductInfo.goodsProperty, object : TypeToken<GoodsProperty>() {}.type)
            requireView().findViewById<TextView>(R.id.select_tv_title_new).setText(goodsProperty.equityName)
        }


        // Branches on the item's productTypeId, not the response's. Type 1000 gets the spec
        // selector: earlier choices are cleared from the item and the selection maps, the prompt
        // asks for the specification, and a click opens GoodsSpecDialogFragment with those maps.
        if (item.productTypeId == 1000) {
            requireView().findViewById<LinearLayout>(R.id.select_layout_new).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_cobrand_detail).visibility = View.GONE

            if(poductInfo.goodsProperty != null){
                val goodsProperty = GsonUtil.fromJson<GoodsProperty>(poductInfo.goodsProperty, object : TypeToken<GoodsProperty>() {}.type)
                requireView().findViewById<TextView>(R.id.select_tv_title_new).setText(goodsProperty.specificationName)
                requireView().findViewById<TextView>(R.id.contentTv_title).setText(goodsProperty.equityName)
                requireView().findViewById<TextView>(R.id.contentTv_new).setText(goodsProperty.equityContent)
                item.goods = goodsProperty
                item.selectSku = mapOf()
                // The dialog works on copies of these maps; its OK callback stores the confirmed
                // choices here until the next reset.
                selectMap = mutableMapOf()
                selectV = mutableMapOf()
                selectR = mutableMapOf()
                item.goodsProperty = null
                item.skuId = null
                selectContentTvNew!!.text = "请选择" + goodsProperty.specificationName
                changeContentTvNew?.visibility = View.GONE
                // Each render replaces this click listener, so the dialog opens with the latest
                // product and goods property.
                requireView().findViewById<LinearLayout>(R.id.select_layout_new).setOnClickListener {
                    GoodsSpecDialogFragment(poductInfo, item, store?.shopName, selectV, selectR, selectMap)
                        .apply {
                            setOkCallback { map, v, r, price ->
                                this@CardDetailFragment.requireView().findViewById<TextView>(R.id.contentTv_title).setText(goodsProperty.equityName)
                                // the chosen SKU, its text and price go onto the card (skuId is checked before paying)
                                CardDetailSpecDialogCallback(this, this@CardDetailFragment, item,
                                    kotlin.jvm.internal.Ref.ObjectRef<GoodsProperty>().also { it.element = goodsProperty }, poductInfo)(map, v, r, price)
                            }
                        }.show(mActivity,"goods_property")
                }
            }

        } else if (item.productTypeId != 1011) {
            // Every item type other than 1000 and 1011 first hides the spec, co-brand and notice
            // sections. Type 1011 skips this block and keeps the sections set in initViews.
            requireView().findViewById<LinearLayout>(R.id.select_layout_new).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_cobrand_detail).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.specialLayout_new).visibility = View.GONE
            // Shop-base type: the notice appears as plain text, and the goods property's plate
            // URL, when present, is shown as one image in webView_base_card_detail.
            if (type == TYPE_SHOP_BASE){
                val goodsProperty: GoodsProperty? = GsonUtil.fromJson<GoodsProperty>(poductInfo.goodsProperty, object : TypeToken<GoodsProperty>() {}.type)
                if (poductInfo.notice != null){
                    requireView().findViewById<LinearLayout>(R.id.specialLayout_new).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.contentTv_new).visibility = View.VISIBLE
                    requireView().findViewById<WebView>(R.id.webView_content).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.contentTv_new).setText(poductInfo.notice)
                    requireView().findViewById<TextView>(R.id.contentTv_title).visibility = View.GONE
                }else{
                    requireView().findViewById<LinearLayout>(R.id.specialLayout_new).visibility = View.GONE
                }

                requireView().findViewById<WebView>(R.id.webView_base_card_detail).visibility = View.GONE
                if(!TextUtils.isEmpty(goodsProperty?.plate)){
                    val list = ArrayList<String>()
                    // plate gives a one-element list, so the loop below emits a single img tag.
                    list.add(goodsProperty!!.plate!!)

                    if (list != null && list!!.size > 0) {
                        requireView().findViewById<WebView>(R.id.webView_base_card_detail).visibility = View.VISIBLE
                        val textSet = list!!.size
                        var src = ""
                        if (textSet > 0) {
                            for (i in 0 until textSet) {
                                src += "<img id=\"img" + i + "\" src=\"" + list!!.get(i) + "\"" +
                                        "style=\"max-width:100%;\" " + "contenteditable=\"false\"/>"
                            }
                        }
                        val htmlTemplate =
                            "<html><body><style type=\"text/css\">body{morgin:0px;}</style>$src<body><html>"
                        // Loaded as UTF-8 HTML with a null base URL; the background calls that
                        // follow make the web view transparent.
                        requireView().findViewById<WebView>(R.id.webView_base_card_detail).loadDataWithBaseURL(
                            null, htmlTemplate, "text/html", "utf-8", null)
                        requireView().findViewById<WebView>(R.id.webView_base_card_detail).setBackgroundResource(R.color.transparent)
                        requireView().findViewById<WebView>(R.id.webView_base_card_detail).setBackgroundColor(0)
                        requireView().findViewById<WebView>(R.id.webView_base_card_detail).background.alpha = 150
                    }
                }
            }else if(type == TYPE_COATCH){
                // Coach type: the notice is HTML, wrapped by CommonUtils.getWebTemplate and shown
                // under a fixed heading; without a notice the section stays hidden.
                if (poductInfo.notice != null){
                    requireView().findViewById<LinearLayout>(R.id.specialLayout_new).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.contentTv_title).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.contentTv_title).setText("购课须知：")
                    requireView().findViewById<WebView>(R.id.webView_content).visibility = View.VISIBLE
                    requireView().findViewById<WebView>(R.id.webView_content).loadDataWithBaseURL(
                        null,
                        CommonUtils.getWebTemplate(poductInfo.notice),
                        "text/html",
                        "utf-8",
                        null
                    )
                }else{
                    requireView().findViewById<LinearLayout>(R.id.specialLayout_new).visibility = View.GONE
                }
            }
        }


        // Per-type picture content; TYPE_JOINTCARD has no branch there.
        initWebView(poductInfo)

        // Resets the quantity to 0. Shop-base and joint cards are priced at the unit price rounded
        // to two places. The others get "0" in the field, which the watcher ignores, and a price
        // of 0 × price, i.e. "0.00".
        item.selectCardNum = 0
        if (type == CardDetailFragment.TYPE_SHOP_BASE || CardDetailFragment.TYPE_JOINTCARD == type) {
            item.orderPrice = BigDecimal(item.price).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        }else{
            requireView().findViewById<EditText>(R.id.edt_vip_center_course_num).setText(item.selectCardNum.toString())
            item.orderPrice = BigDecimal(item.selectCardNum).multiply(BigDecimal(item.price)).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        }
    }

    /**
     * Picks the picture renderer by type: coach and young share youngWebview, and joint cards
     * render nothing here.
     */
    fun initWebView(poductInfo: ProductInfo){
        when (type) {
            TYPE_SHOP_BASE -> {
                shopBaseWebview(poductInfo)
            }

            TYPE_YOUNG -> {
                youngWebview(poductInfo)
            }

            TYPE_COATCH -> {
                youngWebview(poductInfo)
            }
        }
    }
    /**
     * Receives the item and product detail after each successful detail response and each accepted
     * quantity change. It is public and can also be set through initItem.
     */
    var setItem: SetItemListener? = null
    private var setJointCardItem: SetJointCardItemListener? = null
    private var setJointCardScrollUp: SetJointCardScrollUpListener? = null

    /**
     * Builds image HTML for the shop-base type from the goods property JSON. The key checks are
     * substring tests on the raw JSON text, after which getString reads the key; goodsPic takes
     * precedence over detailPic.
     */
    fun shopBaseWebview(poductInfo: ProductInfo){
        var list:ArrayList<String>? = null

        val goodsProperty: String? = poductInfo.goodsProperty

        if (goodsProperty != null) {
            var obj = JSONObject(goodsProperty)
            var poductImgUrl: String? = when{
                goodsProperty.contains("goodsPic") -> obj.getString("goodsPic")
                goodsProperty.contains("detailPic") -> obj.getString("detailPic")
                else -> null
            }
            // For product type 1011 with an equity entry, equity replaces the URL and a non-empty
            // detailPic is appended after a comma.
            if(poductInfo.productTypeId != null && poductInfo.productTypeId.toInt() == 1011 && goodsProperty.contains("equity")){
                poductImgUrl = obj.getString("equity")
                if(goodsProperty.contains("detailPic")){
                    val detailUrl = obj.optString("detailPic")?:""
                    if(!TextUtils.isEmpty(detailUrl)) poductImgUrl += "," + detailUrl

                }
            }
            when{
                // A comma-separated value gives one image per part. Example: equity "a.png" and
                // detailPic "b.png,c.png" give three images in that order.
                poductImgUrl != null && poductImgUrl.contains(",") -> list = ArrayList(poductImgUrl.split(","))
                poductImgUrl != null -> list = arrayListOf(poductImgUrl)
            }

        }

        DisplayUtils.width()
        if (list != null && list!!.size > 0) {
            requireView().findViewById<WebView>(R.id.webView_pic_new).visibility = View.VISIBLE
            val textSet = list!!.size
            var src = ""
            var src2 = ""
            if (textSet > 0) {
                for (i in 0 until textSet) {
                    src += "<img id=\"img" + i + "\" src=\"" + list!!.get(i) + "\"" +
                            "style=\"max-width:100%;\" " + "contenteditable=\"false\"/>"

                    src2 += "<p><img src=\"" + list!!.get(i) +
                            "\" style=\"max-width:100%;margin-top: -20px;\" " + "contenteditable=\"false\"/></p>"
                }

            }
            // Only src is loaded, with a null base URL; each URL becomes one img limited to the
            // page width.
            val htmlTemplate =
                "<html><body><style type=\"text/css\">body{morgin:0px;}</style>$src<body><html>"
            requireView().findViewById<WebView>(R.id.webView_pic_new).loadDataWithBaseURL(
                null, htmlTemplate, "text/html", "utf-8", null)
            requireView().findViewById<WebView>(R.id.webView_pic_new).setBackgroundResource(R.color.transparent)
            requireView().findViewById<WebView>(R.id.webView_pic_new).setBackgroundColor(0)
            requireView().findViewById<WebView>(R.id.webView_pic_new).background.alpha = 150
        }
    }

    /**
     * Shows the JOINTCARD_INTRO images. config_url is split on commas, and each URL becomes a
     * paragraph holding one image with a -20px top margin, wrapped by CommonUtils.getWebTemplate.
     */
    fun shopCardYearWebview(config_url: String){
        var list:ArrayList<String>? = null

        when{
            config_url != null && config_url.contains(",") -> list = ArrayList(config_url.split(","))
            else -> list = arrayListOf(config_url)
        }

        DisplayUtils.width()
        if (list != null && list!!.size > 0) {
            requireView().findViewById<WebView>(R.id.webView_pic_new).visibility = View.VISIBLE
            val textSet = list!!.size
            var src = ""
            var src2 = ""
            if (textSet > 0) {
                for (i in 0 until textSet) {
                    src += "<img id=\"img" + i + "\" src=\"" + list!!.get(i) + "\"" +
                            "style=\"max-width:100%;\" " + "contenteditable=\"false\"/>"

                    src2 += "<p><img src=\"" + list!!.get(i) +
                            "\" style=\"max-width:100%;margin-top: -20px;\" " + "contenteditable=\"false\"/></p>"
                }
            }
            val htmlTemplate =
                "<html><body><style type=\"text/css\">body{morgin:0px;}</style>$src<body><html>"
            requireView().findViewById<WebView>(R.id.webView_pic_new).loadDataWithBaseURL(htmlTemplate, CommonUtils.getWebTemplate(src2), "text/html", "utf-8", null)
            requireView().findViewById<WebView>(R.id.webView_pic_new).setBackgroundResource(R.color.transparent)
            requireView().findViewById<WebView>(R.id.webView_pic_new).setBackgroundColor(0)
            requireView().findViewById<WebView>(R.id.webView_pic_new).background.alpha = 150
        }
    }

    /**
     * Shows details as HTML when productDec contains "http", or else productDec as plain text in
     * the notice section. productDec must be non-null, and details too on the HTML path.
     */
    fun coatchWebview(poductInfo: ProductInfo){
        if(poductInfo.productDec!!.contains("http") || (poductInfo.productDec != null && poductInfo.productDec!!.contains("http"))){
            requireView().findViewById<WebView>(R.id.webView_pic_new).visibility = View.VISIBLE
            val htmlTemplate =
                "<html><body><style type=\"text/css\">body{morgin:0px;}</style>${poductInfo.details!!}<body><html>"
            requireView().findViewById<WebView>(R.id.webView_pic_new).loadData(htmlTemplate, "text/html", null)
        }else{
            requireView().findViewById<WebView>(R.id.webView_pic_new).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.specialLayout_new).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.contentTv_title).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.contentTv_new).setText(poductInfo.productDec)
        }
    }

    /**
     * Used for the coach and young types. When both productDec and productPic are null, the
     * picture view is hidden.
     */
    fun youngWebview(poductInfo: ProductInfo){
        if(poductInfo.productDec == null && poductInfo.productPic == null){
            requireView().findViewById<WebView>(R.id.webView_pic_new).visibility = View.GONE
            return
        }

        // Either field containing "http" selects the web view, but the page body always comes from
        // productDec (empty when null). Otherwise productDec is shown as plain text in the notice
        // section.
        if(poductInfo.productDec?.contains("http") == true || (poductInfo.productPic != null && poductInfo.productPic!!.contains("http"))){
            requireView().findViewById<WebView>(R.id.webView_pic_new).visibility = View.VISIBLE
            val htmlTemplate =
                "<html><body><style type=\"text/css\">body{morgin:0px;}</style>${poductInfo.productDec ?: ""}<body><html>"
            requireView().findViewById<WebView>(R.id.webView_pic_new).loadDataWithBaseURL(
                null,
                htmlTemplate,
                "text/html",
                "utf-8",
                null
            )
            requireView().findViewById<WebView>(R.id.webView_pic_new).setBackgroundResource(R.color.transparent)
            requireView().findViewById<WebView>(R.id.webView_pic_new).setBackgroundColor(0)
            requireView().findViewById<WebView>(R.id.webView_pic_new).background.alpha = 150
        }else{
            requireView().findViewById<WebView>(R.id.webView_pic_new).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.specialLayout_new).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.contentTv_title).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.contentTv_new).setText(poductInfo.productDec)
        }


    }

    /**
     * Listener setters; each keeps only the latest listener.
     */
    fun initItem(setItemListener: SetItemListener) {
        this.setItem = setItemListener
    }
    fun initJointItem(setItemListener: SetJointCardItemListener) {
        this.setJointCardItem = setItemListener
    }
    fun initJointScrollUp(setScrollUpListener: SetJointCardScrollUpListener) {
        this.setJointCardScrollUp = setScrollUpListener
    }

    /**
     * Declared as fun interfaces so Kotlin callers can pass a lambda.
     */
    fun interface SetItemListener {
        fun onSetItem(item: CardInfo, poductInfo: ProductInfo)
    }
    fun interface SetJointCardItemListener {
        fun onSetJointItem(item: CardInfo)
    }
    fun interface SetJointCardScrollUpListener {
        fun onSetJointScrollUp()
    }

    /**
     * Short toast centred on the screen.
     */
    fun toastCenter(msg: String) {
        var toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
    /**
     * Lists each stored contact's config_url; with no stored data, the dialog opens with an empty
     * list. Picking an entry asks for confirmation before dialling.
     */
    private fun callPhone() {
        val contactList = mutableListOf<String>()
        val phoneData = SPUtils.getPhoneData()
        phoneData?.forEach {
            contactList.add(it.config_url)
        }
        val dialogFragment = ListDialogFragment().apply {
            updateList(contactList)
            setTitle("选择操作")
            setOnItemClickListener { _, s ->
                showContactUsDialog(s)
            }
        }
        dialogFragment.show(mActivity, "call_phone")
    }
    /**
     * The picked entry appears in the message and is passed unchanged to CommonUtils.callPhone on
     * confirm.
     */
    private fun showContactUsDialog(phone: String) {
        DialogData().run {
            setMessage("是否联系客服\n$phone")
            setTag("contact_kefu")
            showConfirmDialog(this, {
                CommonUtils.callPhone(phone,mContext)
            })
        }
    }
    companion object{

        /**
         * Without productId, refreshData reads 0 and falls back to the first card unless one has
         * id 0. Neither card_list factory suits TYPE_COATCH, which reads card_shopclass_list
         * instead.
         */
        @JvmStatic
        fun newInstance(type:Int,store:String,cardList:String): CardDetailFragment {
            return CardDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    putString("store", store)
                    putString("card_list", cardList)
                }
            }
        }
        fun newInstance(type:Int,store:String,cardList:String, productId: Int): CardDetailFragment {
            return CardDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    putString("store", store)
                    putString("card_list", cardList)
                    putInt("productId", productId)
                }
            }
        }

        /**
         * The only factory that supplies TYPE_COATCH's key; shopClassMapList here is the
         * list-of-lists JSON.
         */
        fun newInstanceShopClass(type: Int, store: String, shopClassMapList: String, productId: Int): CardDetailFragment{
            return CardDetailFragment().apply {
                arguments = Bundle().apply {
                    putInt("type",type)
                    putString("store",store)
                    putString("card_shopclass_list",shopClassMapList)
                    putInt("productId",productId)
                }
            }
        }
        /**
         * Type codes stored under "type". initListener compares against the literal 1, so
         * TYPE_COATCH must stay 1.
         */
        const val TYPE_SHOP_BASE = 0
        const val TYPE_COATCH = 1
        const val TYPE_YOUNG = 2
        const val TYPE_JOINTCARD = 3


    }

    /**
     * Handles the co-brand countdown delivered through EventBus on the main thread. time is split
     * into minutes mod 60, seconds and tenths: 125340 ms gives 2, 5 and 3, formatted as "02:05:3".
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun cardTimeEvent(event: CardCoBrandTimerEvent) {
        val time = event.time
        val isCounting = event.isCounting
        // 换算
        val minute: Long = time / 1000 / 60 % 60
        val second: Long = time / 1000 % 60
        val milli: Long = time % 1000 / 100
        var text: String = String.format("%02d:%02d:%01d", minute, second, milli)
        var originText: String = requireView().findViewById<TextView>(R.id.tv_cobrand_detail_2).text.toString()
        // When counting stops, the co-brand label takes productName from a type-1011 product's
        // goods property, and every type-1011 card loses its timing flag. The list is re-submitted
        // to cardAdapter so the rows redraw.
        if (!isCounting) {
            if (null != productInfo && productInfo!!.productTypeId == 1011) {
                val obj = JSONObject(productInfo!!.goodsProperty)
                if(productInfo!!.goodsProperty!!.contains("productName")){
                    originText = obj.optString("productName")?:""
                    requireView().findViewById<TextView>(R.id.tv_cobrand_detail_2).text = originText
                }
            }
            if (cardList != null) {
                cardList!!.forEach {
                    if (it.productTypeId == 1011) {
                        it.isTiming = false
                    }
                }
                cardAdapter.setList(cardList)
            }
        } else {
            // The switch into the counting state happens once: isBeginCounting is set here and not
            // cleared in this class, so later counting events skip this block. It uses
            // reProductName and sets the timing flag on type-1011 cards.
            if (!isBeginCounting) {
                isBeginCounting = true
                if (null != productInfo && productInfo!!.productTypeId == 1011) {
                    val obj = JSONObject(productInfo!!.goodsProperty)
                    if(productInfo!!.goodsProperty!!.contains("reProductName")){
                        originText = obj.optString("reProductName")?:""
                        requireView().findViewById<TextView>(R.id.tv_cobrand_detail_2).text = originText
                    }
                }
                if (cardList != null) {
                    cardList!!.forEach {
                        if (it.productTypeId == 1011) {
                            it.isTiming = true
                        }
                    }
                    cardAdapter.setList(cardList)
                }
            }
        }
    }
    /**
     * Spec selection state handed to GoodsSpecDialogFragment; setText replaces all three with
     * empty maps on every type-1000 render.
     */
    var selectMap = mutableMapOf<String,SkuInfo>()
    var selectV  = mutableMapOf<String,String>()
    var selectR  = mutableMapOf<String,String>()
    /**
     * Set in initViews from the layout.
     */
    var selectContentTvNew:TextView? = null
    var changeContentTvNew:TextView? = null

    private var coBrandContentTvNew:TextView? = null

    /**
     * Guards the one-time switch into the counting state in cardTimeEvent.
     */
    private var isBeginCounting = false
    /**
     * One layout for every type; type only toggles its sections.
     */
    override fun attachLayoutRes(): Int = R.layout.fragment_vip_center
    override fun initInjector() {
    }

    override fun updateViews(isRefresh: Boolean) {
    }
}
