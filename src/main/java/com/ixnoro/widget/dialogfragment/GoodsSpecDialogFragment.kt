/*
 * Lets the user choose values for each specification of a product, resolves them to SKUs fetched
 * from the server, and shows the price after activity, coupon and point discounts. initView parses
 * the product's specification JSON, starts the asynchronous SKU fetch and copies the caller's
 * earlier selections. When the fetch succeeds, initDataList builds one row per specification and
 * preselects default values. Preselection and adapter clicks both go through selectProperty, which
 * updates selectV or selectReal, resolves the matching SKU into selectMap and then calls
 * refreshAmt, which recomputes the price text. The OK button hands the selection maps and the
 * summed price to the registered callback.
 */
package com.ixnoro.widget.dialogfragment

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.adapter.GoodsSpecAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.act.CardInfo
import com.ixnoro.api.model.act.GoodsProperty
import com.ixnoro.api.model.act.MyPoint
import com.ixnoro.api.model.act.ProductInfo
import com.ixnoro.api.model.act.SkuInfo
import com.ixnoro.api.model.my.PropertyInfo
import com.ixnoro.api.model.my.SpecInfo
import com.ixnoro.api.server.IActApi
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.account.UserInfoCache
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

/**
 * initSelectV and initSelectReal map a specification name to a value chosen earlier; they are
 * copied into selectV and selectReal and also read directly by initDataList to pick default
 * values. initMap seeds selectMap.
 */
class GoodsSpecDialogFragment(val productInfo: ProductInfo, val card: CardInfo, val shopName: String?, var initSelectV: Map<String, String>?, var initSelectReal: Map<String, String>?, val initMap: Map<String, SkuInfo>?)
    : BaseDialogFragment() {

    val goodsSpecAdapter by lazy { GoodsSpecAdapter() }

    private val actApi by lazy { RetrofitService.getAPIService(IActApi::class.java) }

    /**
     * Parsed from productInfo.goodsProperty in initView; null if that JSON yields nothing, in
     * which case initDataList builds no rows.
     */
    var goodsProperty: GoodsProperty? = null
    /**
     * SKUs returned by selectSkuListById; empty until the response arrives, so any selectProperty
     * call before then matches nothing.
     */
    var list = ArrayList<SkuInfo>()
    var specList = ArrayList<SpecInfo>()
    var productPrice: BigDecimal? = BigDecimal(0)
    /**
     * SKUs grouped by code. Its size is the number of SKUs the OK button requires in selectMap;
     * while it is null, the OK check always fails.
     */
    var groupSpectMap: Map<String?, List<SkuInfo>>? = null
    var select: MutableMap<String, List<SkuInfo>> = LinkedHashMap()
    /**
     * Selected SKUs keyed by SkuInfo.code; refreshAmt sums their prices.
     */
    var selectMap: MutableMap<String, SkuInfo> = LinkedHashMap()
    /**
     * Specification name to chosen value, for properties with skuStats 2; selectReal holds the
     * same for any other skuStats.
     */
    var selectV: MutableMap<String, String> = LinkedHashMap()
    var selectReal: MutableMap<String, String> = LinkedHashMap()
    /**
     * codePic of the SKU most recently resolved by selectProperty; the product image opens it full
     * screen.
     */
    var picUrl: String? = null

    private var okBlock: ((Map<String, SkuInfo>, Map<String, String>, Map<String, String>, BigDecimal?) -> Unit)? = null

    /**
     * Passing null clears the callback. The OK handler does not dismiss the dialog itself.
     */
    fun setOkCallback(block: ((Map<String, SkuInfo>, Map<String, String>, Map<String, String>, BigDecimal?) -> Unit)?) {
        okBlock = block
    }

    /**
     * Order matters: the fetch starts first, but its result is delivered on the main thread after
     * initView returns, so the selection maps are already replaced by the copies below when
     * initDataList runs.
     */
    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<ImageView>(R.id.iv_goods_spec_close).setOnClickListener {
            dismiss()
        }
        // The JSON is converted to GoodsProperty; a null result leaves goodsProperty null.
        goodsProperty = GsonUtil.fromJson(productInfo.goodsProperty,
                object : TypeToken<GoodsProperty>() {}.type) as GoodsProperty?
        if (null != productInfo.productName) {
            requireView().findViewById<TextView>(R.id.tv_goods_spec_title).text = productInfo.productName
        }
        requireView().findViewById<TextView>(R.id.iv_goods_spec_goodsName).text = goodsProperty?.specificationName
        selectSkuListById(productInfo.productId.toString())

        selectMap.clear()
        // These copies replace the cleared maps with the caller's selections, so selectProperty
        // later writes into the copies. A null map leaves the selection empty.
        selectMap = initMap?.let { LinkedHashMap(it) } ?: LinkedHashMap()
        selectV.clear()
        selectReal.clear()
        selectV = initSelectV?.let { LinkedHashMap(it) } ?: LinkedHashMap()
        selectReal = initSelectReal?.let { LinkedHashMap(it) } ?: LinkedHashMap()
        // refreshAmt runs before any SKUs are loaded, so the first price shown comes from
        // initMap's SKU prices or, if those sum to zero, from card.orderPrice.
        initRv()
        refreshAmt()
        initListener()
    }

    fun initListener() {
        requireView().findViewById<ImageView>(R.id.iv_goods_spec_img).setOnClickListener {
            // An empty selection, or a resolved SKU without codePic, shows a toast instead of
            // opening the viewer.
            if (selectMap.isEmpty()) {
                ToastUtils.showToast("请先选择规格")
                return@setOnClickListener
            }

            if (picUrl.isNullOrEmpty()) {
                ToastUtils.showToast("前当规格没有图片")
                return@setOnClickListener
            }
            BigPhotoActivity.launch(mActivity, arrayListOf(picUrl), 0)

        }
        requireView().findViewById<Button>(R.id.btn_goods_spec_ok).setOnClickListener {
            // Only proceeds when every SKU code group has a selected SKU; before the fetch
            // succeeds groupSpectMap is null and this always fails.
            if (selectMap.isNullOrEmpty() || selectMap.size != groupSpectMap?.size) {
                ToastUtils.showToast("请选择规格")
                return@setOnClickListener
            }

            // The dialog's own map instances are passed, not copies, so later selections made in
            // this dialog change what the receiver holds.
            okBlock?.invoke(selectMap, selectV, selectReal, productPrice)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_goods_spec_layout
    }

    override fun getHeight(): Int {
        // 75% of DisplayUtils.realHeight(), truncated to an int.
        return (DisplayUtils.realHeight() * 0.75).toInt()
    }

    fun initRv() {
        requireView().findViewById<RecyclerView>(R.id.rv_goods_spec).run {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            addItemDecoration(CommonItemDecoration(ContextCompat.getColor(mContext, R.color.transparent), resources.getDimension(R.dimen.dp_5).toInt(), resources.getDimension(R.dimen.dp_5).toInt(), false, false))
            // Each row click resolves the property through selectProperty, which also refreshes
            // the price.
            goodsSpecAdapter.setOnItemClickListener { _, info ->
                selectProperty(info)
            }
            adapter = goodsSpecAdapter
        }
        requireView().findViewById<RecyclerView>(R.id.rv_goods_spec).setHasFixedSize(true)
        goodsSpecAdapter.setEmptyView(R.layout.empty_no_data)
    }

    private fun selectSkuListById(productId: String) {
        actApi.selectSkuListById(productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mActivity as BaseActivity<*>).bindToLife<DataResponse<Any>>())
                .subscribe({ response ->
                    if (response == null) {
                        return@subscribe
                    }
                    if (!response.isSuccess) {
                        return@subscribe
                    }
                    // Converts response.data back to JSON and parses it as a SkuInfo list; the
                    // cast to ArrayList relies on Gson building an ArrayList for a List type.
                    list = GsonUtil.fromJson(GsonUtil.toJson(response.data), object : TypeToken<List<SkuInfo>>() {}.type) as ArrayList<SkuInfo>
                    //设置规格属性
                    if (list.isNotEmpty()) {
                        // Failed or empty responses leave groupSpectMap null, and the error
                        // handler ignores failures.
                        groupSpectMap = list.groupBy { it.code }.toMap()
                        initDataList()
                    }
                }, { })
    }

    /**
     * Rows are grouped by skuStats in first-seen order, because groupBy keeps insertion order. The
     * local groupSpectMap shadows the field of the same name.
     */
    fun initDataList() {
        if (!goodsProperty?.specificationList.isNullOrEmpty()) {
            specList.clear()
            val groupSpectMap = goodsProperty?.specificationList?.groupBy { it.skuStats }
            groupSpectMap?.forEach { entry ->
                if (entry.value.size > 0) {
                    for (i in 0 until entry.value.size) {
                        val la = entry.value[i]
                        val propList = ArrayList<PropertyInfo>()
                        // An empty default map counts as no defaults, the same as null.
                        var defaultV = initSelectV?.takeIf { it.isNotEmpty() }?.get(la.specificationName)
                        var defaultReal = initSelectReal?.takeIf { it.isNotEmpty() }?.get(la.specificationName)
                        for (j in 0 until la.valueArr!!.size) {
                            // With no default for this specification the first value is
                            // preselected; otherwise only a value equal to a default is. Example:
                            // values [Red, Blue] with default Blue gives Red false and Blue true.
                            // The comparison is case-sensitive.
                            var b = if (defaultV == null && defaultReal == null) {
                                j == 0
                            } else {
                                false
                            }
                            if (defaultV.equals(la.valueArr?.get(j), false)) b = true
                            if (defaultReal.equals(la.valueArr?.get(j), false)) b = true
                            // Candidate SKUs are those whose codeName contains the value as a
                            // substring.
                            val cList = list.filter { it.codeName?.contains(la.valueArr!![j]) == true }
                            val info = PropertyInfo(b, la.specificationName, la.valueArr?.get(j), la.id, la.skuStats, true, cList.toMutableList())
                            propList.add(info)
                            if (b) {
                                // Preselected values are resolved immediately, before setList, so
                                // selectMap and the price reflect the defaults.
                                selectProperty(info)
                            }
                        }
                        val info = SpecInfo(la.specificationName, propList, propList.size, la.skuStats, la.id)
                        specList.add(info)

                    }
                }
            }
            goodsSpecAdapter.setList(specList)
        }
    }

    /**
     * Records propertyInfo.title under its specification name, replacing any earlier choice for
     * that specification, then re-resolves SKUs from all current choices and refreshes the price.
     */
    fun selectProperty(propertyInfo: PropertyInfo) {
        if (2 == propertyInfo.skuStats) {
            selectV[propertyInfo.specName.toString()] = propertyInfo.title!!
        } else {
            selectReal[propertyInfo.specName.toString()] = propertyInfo.title!!
        }
        // Each selectV value must match exactly one SKU codeName. In stock (stock > 0) puts that
        // SKU in selectMap; otherwise it is removed and a toast is shown. propertyInfo.isSelected
        // ends up reflecting the last value that matched.
        if (selectV.isNotEmpty()) {
            for (entry in selectV.entries.iterator()) {
                val elist = list.filter { it.codeName == entry.value }
                if (elist.isNotEmpty() && elist.size == 1) {
                    picUrl = elist[0].codePic
                    ImageLoader.load(view?.findViewById<ImageView>(R.id.iv_goods_spec_img), picUrl, R.drawable.default_placeholder)
                    if (null != elist[0].stock && elist[0].stock!! > 0) {
                        selectMap[elist[0].code!!] = elist[0]
                        propertyInfo.isSelected = true
                    } else {
                        selectMap.remove(elist[0].code!!)
                        propertyInfo.isSelected = false
                        ToastUtils.showCenterToast("所选规格暂无库存")
                    }
                }
            }
        }
        // Narrows the SKUs by intersecting codeName matches across all selectReal values. Example:
        // Red and L against SKUs named Red,L and Red,M and Blue,L: Red gives Red,L and Red,M; L
        // gives Red,L and Blue,L; the intersection leaves Red,L.
        if (selectReal.isNotEmpty()) {
            val tempSelect = ArrayList<SkuInfo>()
            for (entry in selectReal.entries.iterator()) {
                val elist = list.filter { it.codeName?.contains(entry.value) == true }
                if (tempSelect.isEmpty()) {
                    tempSelect.addAll(elist)
                    continue
                }
                val tnames = tempSelect.map { it.codeName }
                val enames = elist.map { it.codeName }
                val intersect = tnames.intersect(enames)
                // intersect drops duplicate names; each remaining name maps to the first elist SKU
                // with that name.
                val matched = intersect.map { name -> elist.first { it.codeName == name } }
                tempSelect.clear()
                tempSelect.addAll(matched)
            }
            // Only the first remaining candidate is resolved.
            if (tempSelect.isNotEmpty()) {
                picUrl = tempSelect[0].codePic
                ImageLoader.load(view?.findViewById<ImageView>(R.id.iv_goods_spec_img), picUrl, R.drawable.default_placeholder)
                if (null != tempSelect[0].stock && tempSelect[0].stock!! > 0) {
                    selectMap[tempSelect[0].code!!] = tempSelect[0]
                    propertyInfo.isSelected = true
                    // Returns so that refreshAmt is not called a second time below.
                    refreshAmt()
                    return
                } else {
                    propertyInfo.isSelected = false
                    selectMap.remove(tempSelect[0].code!!)
                    ToastUtils.showCenterToast("所选规格暂无库存")
                }
            }
        }
        refreshAmt()
    }

    fun refreshAmt() {
        // Sums the prices in selectMap, rounding half up to two decimals after each addition; for
        // example 12.50 plus 3.25 gives 15.75. An empty map leaves the price at zero.
        productPrice = BigDecimal(0)
        if (selectMap.size > 0) {
            for (entry in selectMap.entries.iterator()) {
                productPrice = productPrice?.add(BigDecimal(entry.value.price!!))?.setScale(2, BigDecimal.ROUND_HALF_UP)
            }
        }
        initPriceDetail()
    }


    /**
     * Builds the displayed price from salePrice, less activity, coupon and point deductions, and
     * updates the price, discount label and tag image.
     */
    private fun initPriceDetail() {
        val coupons =productInfo.couponInfo;
        val activityInfo =productInfo.activityInfo;

        var salePrice = BigDecimal(0)
        var disCouponAmt = BigDecimal(0)
        var disActAmt = BigDecimal(0)
        var disPoint = BigDecimal(0)
        // 商品原价
        if (card != null) {
            // Prefers the summed SKU price and falls back to card.orderPrice when nothing priced
            // is selected.
            if (productPrice!!.toDouble() > 0) {
                salePrice = productPrice!!
            } else {
                salePrice = BigDecimal(card.orderPrice!!).setScale(2, BigDecimal.ROUND_HALF_UP)
            }
        }
        // All deductions stay zero when salePrice is not positive.
        if (salePrice!!.toDouble() > 0) {
            //活动优惠
            if (activityInfo != null) {
                //折扣类型
                when (activityInfo.discountsType) {
                    1000 -> {
                        disActAmt =  BigDecimal(0)

                    }
                    1001 -> {

                        // faceValue is divided by ten, and the price is multiplied by one minus
                        // that result. Example: faceValue 8 on 100 gives 1 - 0.80 = 0.2, so 20.00
                        // off.
                        disActAmt = salePrice.multiply(BigDecimal(1 - BigDecimal(activityInfo.faceValue).divide(BigDecimal(10)).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble())).setScale(2, BigDecimal.ROUND_HALF_UP)
                    }
                    1002 -> {

                        // A fixed amount taken from faceValue; type 1003 does the same.
                        disActAmt = BigDecimal(activityInfo.faceValue).setScale(2, BigDecimal.ROUND_HALF_UP)
                    }
                    1003 -> {

                        disActAmt =  BigDecimal(activityInfo.faceValue).setScale(2, BigDecimal.ROUND_HALF_UP)
                    }
                }


            }
            //优惠卷
            if (coupons != null) {
                when (coupons.couponTypeId) {

                    1001 -> {

                        // The same ratio, applied to the price left after the activity deduction.
                        // Example: 100 less 20 with faceValue 9 gives 80 × 0.1 = 8.00.
                        disCouponAmt = ((salePrice - disActAmt).multiply(BigDecimal(1 - (BigDecimal(coupons.faceValue).divide(BigDecimal(10)).setScale(2, BigDecimal.ROUND_HALF_UP)).toDouble()))).setScale(2, BigDecimal.ROUND_HALF_UP)
                    }
                    1002 -> {

                        // A fixed amount from faceValue; 1003 does the same.
                        disCouponAmt = coupons.faceValue!!.toBigDecimal().setScale(2, BigDecimal.ROUND_HALF_UP)
                    }
                    1003 -> {

                        disCouponAmt = coupons.faceValue!!.toBigDecimal().setScale(2, BigDecimal.ROUND_HALF_UP)

                    }
                }
            }
            //积分抵扣
            if ((productInfo.usablePoint != null && productInfo.usablePoint!! > 0 )) {
                // A point deduction needs a logged-in user with pointsSetting and a ratio above
                // zero.
                val userInfo = UserInfoCache.getInstance().user
                if (userInfo != null && userInfo.pointsSetting != null) {
                    val point = GsonUtil.fromJson(GsonUtil.toJson(userInfo.pointsSetting), object : TypeToken<MyPoint>() {}.type) as MyPoint
                    if (point.ratio > 0F) {

                        // Only pointUseType 0 produces a point deduction.
                        if(point.pointUseType == 0){

                            // pointPrice is the amount remaining after the coupon and activity
                            // deductions, times ratio. Example: 72 remaining at ratio 100 gives
                            // 7200.
                            val pointPrice=((salePrice - disCouponAmt-disActAmt).multiply(BigDecimal(point.ratio))).setScale(2, BigDecimal.ROUND_HALF_UP)
                            // If pointPrice exceeds usablePoint, the deduction is usablePoint /
                            // ratio (500 points gives 5.00). Otherwise it is (pointPrice - 1) /
                            // ratio, so 7200 gives 71.99.
                            if (pointPrice.toDouble()>productInfo.usablePoint!!){
                                disPoint=BigDecimal(productInfo.usablePoint!!).divide(BigDecimal(point.ratio), 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP)
                            }else{
                                disPoint = BigDecimal(pointPrice.toDouble()-1).divide(BigDecimal(point.ratio), 2, BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_HALF_UP)

                            }

                        }


                    }
                }
            }
        }


        var discountPrice =
            disCouponAmt + disActAmt + disPoint;

        // Caps the total deduction at salePrice minus 0.01. Example: 60 off a 50 price becomes
        // 49.99, leaving 0.01.
        if (discountPrice.toDouble() >= salePrice.toDouble()) {
            discountPrice = (salePrice - BigDecimal(0.01)).setScale(2, BigDecimal.ROUND_HALF_UP)
        }
        val disAmount = (salePrice - discountPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
        var price=disAmount.toString()
        // A negative result is shown as 0.01.
        if(disAmount.toDouble()<0){
            price="0.01"
        }
        requireView().findViewById<TextView>(R.id.tv_goods_spec_price).text= "￥${price}"
        // A positive deduction shows the saved amount and the discounted tag; otherwise the label
        // is hidden and the regular tag is used.
        if(discountPrice.toDouble()>0){
            requireView().findViewById<View>(R.id.tv_goods_spec_coupon_price).setVisible()
            requireView().findViewById<TextView>(R.id.tv_goods_spec_coupon_price).text= "已优惠￥${discountPrice}"
            requireView().findViewById<ImageView>(R.id.tv_goods_spec_price_tag).setBackgroundResource(R.drawable.vip_price_free_icon)
        }else{
            requireView().findViewById<View>(R.id.tv_goods_spec_coupon_price).setGone()
            requireView().findViewById<ImageView>(R.id.tv_goods_spec_price_tag).setBackgroundResource(R.drawable.vip_price_icon)
        }

        // For productTypeId 1000 with no SKU selected and a positive card.minPrice, the price text
        // is replaced by card.minPrice, with a suffix in the label.
        if(productInfo.productTypeId==1000){
            if(selectMap.isEmpty()&&card.minPrice>0){
                requireView().findViewById<TextView>(R.id.tv_goods_spec_price).text= "¥${card.minPrice}"
                requireView().findViewById<TextView>(R.id.tv_goods_spec_coupon_price).text= "起"
                requireView().findViewById<ImageView>(R.id.tv_goods_spec_price_tag).setBackgroundResource(R.drawable.vip_price_icon)
            }
        }



    }
}
