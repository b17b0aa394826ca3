/*
 * Shows a two-part list of training partners: those at the current store, and those at other
 * stores, which can be sorted and filtered by sex. The current store comes from TempData when the
 * screen opens, or, when type is 1, from a detail request by shopId that must finish before either
 * list loads. The same-store list is fetched in one request. The other-store list pages through
 * QuickAdapterLoadMoreHelper, which calls loadOtherPartnerList for each page and restarts from
 * page one whenever a filter changes. A store result delivered to onActivityResult replaces the
 * store and reloads both lists, and two config requests set the top banner and cache a cover URL.
 */
package com.ixnoro.module.partner

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixnoro.R
import com.ixnoro.adapter.partner.HHCPartnerAdapter
import com.ixnoro.adapter.partner.HHCPartnerOtherAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.advertisement.AdvData
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.IPartnerApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCPartnerModel
import com.ixnoro.module.SelectNearStoreActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.utils.picselector.SpacesItemDecoration
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.popup.ListPopup

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.hhc_activity_partner_list.*

class HHCPartnerListActivity: BaseActivity<IBasePresenter>() {

    // Current store; its shopId and coordinates feed both list requests, and it is replaced by
    // loadShopInfo and by onActivityResult.
    private var store: Store? = null;
    // When this is 1, initViews fetches the store by shopId before loading any list; any other
    // value uses the store already taken from TempData.
    private var type = 0;
    private val partnerAdapter by lazy {
        HHCPartnerAdapter()
    }
    private val partnerOtherAdapter by lazy {
        HHCPartnerOtherAdapter()
    }
    // Wraps partnerOtherAdapter; its request block is only set in initLoadMoreHelper, so firstLoad
    // relies on that having run first.
    private val loadMoreHelper by lazy {
        QuickAdapterLoadMoreHelper<HHCPartnerModel>(partnerOtherAdapter)
    }
    // Sent to the other-store request as text: 0 for the first sort option, 1 for the second.
    private var sortWay = 0;
    // 2 means no sex filter and is sent as an empty string; the popup maps index 1 to 1 and index
    // 2 to 0.
    private var sexSortWay = 2;

    val partnerApi: IPartnerApi by lazy{
        RetrofitService.getAPIService(IPartnerApi::class.java)
    }

    private var shopId = "";
    // Accumulates other-store partners across pages; page 1 clears it before adding.
    var arrayOther = ArrayList<HHCPartnerModel>()

    override fun initViews() {
        tv_default_toolbar_title.text = "陪练搭子";
        iv_default_toolbar_right.setImageResource(R.drawable.svg_partner_share_black);
        store = TempData.getStore();
        if (store != null){
            tv_partner_shopvasTitle.text = store?.shopName;
        }

        rv_partner_shopvas.layoutManager = LinearLayoutManager(mContext);
        rv_partner_shopvas.adapter = partnerAdapter;
        rv_partner_shopvas.addItemDecoration(SpacesItemDecoration(10));
        partnerAdapter.setEmptyView(EmptyView(mContext));

        rv_other_partner_shopvas.layoutManager = LinearLayoutManager(mContext);
        rv_other_partner_shopvas.adapter = partnerOtherAdapter;
        rv_other_partner_shopvas.addItemDecoration(SpacesItemDecoration(10));
        partnerOtherAdapter.setEmptyView(R.layout.empty_no_data)
        // Both list loads read store, so in the type 1 path they are started from loadShopInfo's
        // success callback rather than here.
        if (type == 1){
            loadShopInfo(shopId)
        }else{
            loadPartnerList();
            initLoadMoreHelper();
        }
        loadTopImage()
        requestPartnerCourseCover()
        initListener();
    }
    private fun initListener(){
        iv_default_toolbar_back.setOnClickListener {
            finish();
        }
        // Shares a fixed mini-program page path and title; nothing from the current store is
        // included.
        iv_default_toolbar_right.setOnClickListener {
            //微信分享
            WeixinShareManager.getInstance(mContext).shareWeXinToMiniProgram("YOUR_MINI_PROGRAM_ID",
                    "/pages/PartnerList/PartnerList",
                "陪练搭子",
                "示例健身陪练","");
        }
        // The arrow turns to 180° when the popup opens, and the popup's dismiss listener turns it
        // back to 0°.
        ll_other_partner_filter_sortOrder.setOnClickListener {
            val anim = iv_other_partner_filter_indicator_sortOrder.animate();
            anim.rotation(180f).setDuration(300).start()
            showStoreTypePopup(it);
        }
        ll_other_partner_sex_sortOrder.setOnClickListener {
            val anim = iv_other_partner_sex_indicator_sortOrder.animate();
            anim.rotation(180f).setDuration(300).start()
            showSexTypePopup(it)
        }
        tv_partner_shopVAS.setOnClickListener {
            SelectNearStoreActivity.launch(this,TempData.getArea());
        }
        // Both adapters open the same detail screen, passing the tapped model as JSON under
        // "partner_list_model".
        partnerAdapter.setOnItemClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as HHCPartnerModel;
            var intent = Intent(mContext, HHCPartnerListDetailActivity::class.java);
            intent.putExtra("partner_list_model",GsonUtil.toJson(model));
            mContext.startActivity(intent);
        }
        partnerOtherAdapter.setOnItemClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as HHCPartnerModel;
            var intent = Intent(mContext, HHCPartnerListDetailActivity::class.java);
            intent.putExtra("partner_list_model",GsonUtil.toJson(model));
            mContext.startActivity(intent);
        }
    }
    private fun showStoreTypePopup(popupView: View){
        val mAttachView = ListPopup(mContext);
        mAttachView.setBackgroundColor(Color.TRANSPARENT);
        mAttachView.setPopupGravity(Gravity.BOTTOM);
        // Only positions 0 and 1 change sortWay; the label update and reload below run for any
        // position.
        mAttachView.setOnItemClickListener{ position,name ->
            when(position) {
                0 -> {
                    sortWay = 0;
                }
                1 -> {
                    sortWay = 1;
                }
            }
            tv_other_partner_filter_sortOrder.setText(name);
            // Restarts paging from the first page so the new sort applies to the whole list.
            loadMoreHelper.firstLoad();
        };
        mAttachView.setOnDismissListener {
            val anim = iv_other_partner_filter_indicator_sortOrder.animate();
            anim.rotation(0f).setDuration(300).start()
        }
        mAttachView.updateList(arrayListOf("距离优先", "评分排序"));
        mAttachView.showPopupWindow(popupView);
    }
    private fun showSexTypePopup(popupView: View){
        val mAttachView = ListPopup(mContext);
        mAttachView.setBackgroundColor(Color.TRANSPARENT);
        mAttachView.setPopupGravity(Gravity.BOTTOM);
        // For example, picking "限男性" (index 1) sets sexSortWay to 1, which is sent as "1"; picking
        // "不限性别" (index 0) sets 2, which is sent as "".
        mAttachView.setOnItemClickListener{ position,name ->
            when(position) {
                0 -> {
                    sexSortWay = 2;
                }
                1 -> {
                    sexSortWay = 1;
                }
                2 -> {
                    sexSortWay = 0;
                }
            }
            tv_other_partner_sexr_sortOrder.setText(name);
            loadMoreHelper.firstLoad();
        };
        mAttachView.setOnDismissListener {
            val anim = iv_other_partner_sex_indicator_sortOrder.animate();
            anim.rotation(0f).setDuration(300).start()
        }
        mAttachView.updateList(arrayListOf("不限性别", "限男性","限女性"));
        mAttachView.showPopupWindow(popupView);
    }
    // Registers the per-page request and then loads the first page; it is called only once store
    // is known.
    private fun initLoadMoreHelper(){
        loadMoreHelper.run {
            setRequestBlock { currentPage, pageSize->
                loadOtherPartnerList(currentPage,pageSize)
            }
            firstLoad()
        }
    }
    /**
     * 顶部图片
     */
    private fun loadTopImage() {
        // Fetches the banner config and shows only the first entry's config_url; errors are
        // swallowed by the empty error consumer.
        RetrofitService.getAPIService(ICommonApi::class.java).sysConfig("PARTNER_LIST_PIC")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : Consumer<DataResponse<List<AdvData>>> {
                    @Throws(Exception::class)
                    override fun accept(advDataRespBody: DataResponse<List<AdvData>>) {
                        // A failed response, a null data field or an empty list leaves the image
                        // unchanged.
                        if (advDataRespBody != null && advDataRespBody.isSuccess && advDataRespBody!!.data != null) {
                            if (advDataRespBody!!.data.size > 0) {
                                val data = advDataRespBody!!.data[0]
                                ImageLoader.load(im_partner_list_top, data.config_url)
                            }
                        }
                    }
                },
                Consumer<Throwable> { }
            )
    }
    // On success the fetched store replaces the current one and both lists start loading; on
    // failure only a toast is shown, so neither list is requested.
    private fun loadShopInfo(shopId: String){
        RetrofitService.getAPIService(ICommonApi::class.java).selectShopDetailById(shopId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess){
                    store = it.data;
                    loadPartnerList();
                    initLoadMoreHelper();
                }else{
                    ToastUtils.showToast(it.messages);
                }
            },
                {
                    ToastUtils.showToast(it.message);
                })
    }
    private fun loadPartnerList(){
        // The title is overwritten only when a non-empty shop name is present, keeping any earlier
        // title otherwise.
        if(!store?.shopName.isNullOrEmpty()){
            tv_partner_shopvasTitle.text = store?.shopName;
        }
        // Requests page "1" with size "100" in one call; this list does not page.
        partnerApi.selectPartnerListByShop(store?.shopId.toString(),"1","100")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess){
                    // Every item from this request is flagged isNear before being handed to
                    // partnerAdapter.
                    val list = it.data as MutableList<HHCPartnerModel>
                    list.forEach {
                        it.isNear = true;
                    }
                    partnerAdapter.setList(list)
                }else{
                    // A failed response and a request error both clear the list, which shows the
                    // EmptyView set in initViews.
                    partnerAdapter.setList(null)
                }
            },
                {
                    partnerAdapter.setList(null)
                })
    }
    private fun loadOtherPartnerList(currentPage: Int, pageSize: Int){
        showLoadingDialog()
        // Arguments in order: page, page size, sex filter (empty when unrestricted), store id,
        // sort mode, then the store's x and y positions.
        partnerApi.selectOtherShopPartnerList(currentPage.toString(),pageSize.toString(),
            if (sexSortWay==2) "" else sexSortWay.toString(),
            store?.shopId.toString(),sortWay.toString(),store?.x_postion.toString(),store?.y_postion.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess){
                    // The helper receives the whole response first; arrayOther is then kept in
                    // step with it.
                    loadMoreHelper.setData(it);
                    if (currentPage==1){
                        arrayOther.clear()
                    }
                    arrayOther.addAll(it.data)
                    // Stops load-more when the first page comes back short: with pageSize 10 and 7
                    // items, 7 < 1*10, so no further page is requested. Later pages are left to
                    // setData.
                    if (currentPage==1 && arrayOther.size < currentPage*pageSize){
                        loadMoreHelper.endLoadMore()
                    }
                }
            },
                {
                    hideLoadingDialog()
                    // A request error passes null to the helper; a failed response on success does
                    // not call setData.
                    loadMoreHelper.setData(null);
                })
    }
    // Stores the first PARTNER_PRO_PIC entry's config_url in SPUtils for later use; errors go to
    // the empty trailing lambda.
    private fun requestPartnerCourseCover() {
        RetrofitService.getAPIService(ICommonApi::class.java).sysConfig("PARTNER_PRO_PIC")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { advDataRespBody ->
                    if (advDataRespBody != null && advDataRespBody.isSuccess && advDataRespBody!!.data != null) {
                        if (advDataRespBody!!.data.size > 0) {
                            val advData = advDataRespBody!!.data[0]
                            SPUtils.setPartnerCover(advData.config_url)
                        }
                    }
                }
            ) {}
    }
    override fun updateViews(isRefresh: Boolean) {

    }

    override fun initInjector() {

    }

    // Layout inflated by BaseActivity; the synthetic view references above come from it.
    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_partner_list;
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 101 with RESULT_OK must carry a "store" parcelable; it replaces the store,
        // retitles the screen and reloads both lists from the first page.
        if (requestCode==101 && resultCode == Activity.RESULT_OK){
            store = data?.getParcelableExtra("store");
            tv_partner_shopvasTitle.text = store?.shopName;
            loadPartnerList();
            loadMoreHelper.firstLoad();
        }
    }
}
