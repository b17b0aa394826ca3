/*
 * Shows shop course search results in a paged list, filtered by search text, area and store. A
 * sticky SearchEvent supplies the text and reloads from the first page. The load-more helper calls
 * loadList with a page and size. loadList queries IExerciseApi on an IO thread and hands the
 * results, or null, back to the helper on the main thread. Picking an area resets the store
 * filter, reloads the list and asks SelectStorePresenter for that area's shops. Those shops land
 * in shopList through getShopsByAreaIdSuccess, and the store popup is built from that list.
 */
package com.ixnoro.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.SearchOfflineCourseAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.PopupSelect
import com.ixnoro.entity.SearchShopCourse
import com.ixnoro.event.SearchEvent
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.view.home.ISelectStoreView
import com.ixnoro.presenter.impl.home.SelectStorePresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.TempData
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.CityAreaPicker
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.xpopup.SelectPopupView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.SimpleCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchShopCourseFragment : BaseFragment<IBasePresenter>(), ISelectStoreView {

    companion object {
        @JvmStatic
        fun getInstance() = SearchShopCourseFragment()
    }

    private val courseAdapter: SearchOfflineCourseAdapter by lazy {
        SearchOfflineCourseAdapter()
    }

    private val selectStorePopup: SelectPopupView by lazy {
        // Created on first use, when the store row is first tapped. The same instance is reused,
        // so its list and select listener are replaced each time it is shown.
        SelectPopupView(mContext!!)
    }

    private val searchApi: IExerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    private val loadMoreHelper by lazy {
        // Owns the paging state for courseAdapter and turns each request into calls to the request
        // block set in initLoadMoreHelper.
        QuickAdapterLoadMoreHelper<SearchShopCourse>(courseAdapter)
    }


    /**
     * These three filters start empty and are sent unchanged with every page request.
     */
    private var searchContent = ""
    private var shopId = ""
    private var areaId = ""
    /**
     * Starts empty and is filled only by getShopsByAreaIdSuccess, so the store popup has no
     * entries until an area has been picked.
     */
    private var shopList: MutableList<Store> = mutableListOf()

    /**
     * Sticky, so an event posted before this fragment subscribes is still delivered when it
     * subscribes. It is handled on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun searchEvent(event: SearchEvent) {
        searchContent = event.searchContent
        refreshList()
    }



    override fun isRegistEventBus() = true

    override fun initInjector() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        initRv()
        initListener()
        initLoadMoreHelper()
    }

    private fun initRv() {
        val rv_search_product = requireView().findViewById<RecyclerView>(R.id.rv_search_product)

        rv_search_product.run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = courseAdapter
            //设置空占位图
            courseAdapter.setEmptyView(EmptyView(mContext))
        }
    }

    /**
     * Restarts paging from the first page using the current searchContent, shopId and areaId.
     */
    fun refreshList() = loadMoreHelper.firstLoad()

    private fun initLoadMoreHelper() = loadMoreHelper.apply {
        // The helper supplies the page number and page size for each request.
        setRequestBlock { currentPage, pageSize ->
            loadList(currentPage, pageSize)
        }
    }

    private fun loadList(currentPage: Int, pageSize: Int) =
        searchApi.searchShopClass(
            currentPage.toString(), pageSize.toString(),
            searchContent, shopId, areaId, SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // A non-null response is rewrapped with status forced to SUCCESS and null entries
                // dropped. For example, data [a, null, b] becomes [a, b], and null data stays
                // null.
                if (it != null) {
                    loadMoreHelper.setData(
                        DataResponse<List<SearchShopCourse>>().apply {
                            data = it.data?.filterNotNull()
                            status = NetCode.SUCCESS
                        })
                } else loadMoreHelper.setData(null)
            }, {
                // A request error is reported to the helper the same way as a null response.
                loadMoreHelper.setData(null)
            })


    private fun initListener() {
        // If the view is null here, no click listener is attached.
        view?.findViewById<LinearLayout>(R.id.ll_search_offlineCourse_city)?.setOnClickListener {
            showSelectCityPopup()
        }

        view?.findViewById<LinearLayout>(R.id.ll_search_offlineCourse_store)?.setOnClickListener {
            showSelectStorePopup(it)
        }
    }

    private fun showSelectCityPopup() {
        CityAreaPicker(mContext!!).apply {
            setSelectListener { city, area ->
                requireView().findViewById<TextView>(R.id.tv_searchShopCourse_cityTitle).text =
                    city.cityName.plus(area.areaName)
                // Any store chosen under the previous area is cleared, and the course list is
                // refreshed with the new area right away.
                areaId = area.areaId.toString()
                shopId = ""
                requireView().findViewById<TextView>(R.id.tv_searchShopCourse_storeTitle).text = "门店"
                refreshList()
                // The list is refreshed before the area's shops arrive. The area level goes to the
                // presenter along with the cached coordinates.
                loadShopData(area.areaId.toString(), area.level.toString())
            }
        }
    }

    private fun loadShopData(areaId: String, level: String) {
        // A new presenter is created for each call, and its results return through this fragment's
        // ISelectStoreView callbacks.
        SelectStorePresenter(this).shopsByAreaId(
            areaId,
            level,
            TempData.getLatitude(),
            TempData.getLongitude(),
            ""
        )
    }

    private fun showSelectStorePopup(v: View) {
        XPopup.Builder(context).atView(v)
            .popupPosition(PopupPosition.Bottom)
            .setPopupCallback(object : SimpleCallback() {
                override fun onShow(popupView: BasePopupView?) {
                    super.onShow(popupView)
                    // The indicator turns to 180 degrees while the popup is open and back to 0 on
                    // dismiss, over 300 ms each way.
                    requireView().findViewById<ImageView>(R.id.iv_search_offlineCourse_store_indicator)
                        .animate().rotation(180F).setDuration(300).start()
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    requireView().findViewById<ImageView>(R.id.iv_search_offlineCourse_store_indicator)
                        .animate().rotation(0F).setDuration(300).start()
                }
            }).asCustom(selectStorePopup.apply {
                // The entries are rebuilt from shopList on every show, with none marked selected.
                // A null shop name shows as the text "null".
                setList(shopList.map {
                    PopupSelect(it.shopName.toString(), false)
                })
                setSelectListener { pos, content ->
                    requireView().findViewById<TextView>(R.id.tv_searchShopCourse_storeTitle).text =
                        content
                    // pos indexes shopList directly, because the entries were mapped from it in
                    // the same order.
                    shopId = shopList[pos].shopId.toString()
                    refreshList()
                }
            }).show()
    }

    override fun attachLayoutRes() = R.layout.fragment_search_offline_course

    /**
     * Area results are not used by this screen.
     */
    override fun getAreasByAreaIdSuccess(list: MutableList<Area>) {

    }

    override fun getAreasByAreaIdFailure(msg: String?) {

    }

    override fun getShopsByAreaIdSuccess(list: MutableList<Store>) {
        // Clearing before adding means the list holds only the most recently loaded area's stores.
        shopList.clear()
        shopList.addAll(list)
    }

    /**
     * On failure shopList keeps whatever stores it held before.
     */
    override fun getShopsByAreaIdFailure(msg: String?) {

    }

    override fun updateViews(isRefresh: Boolean) {

    }


}
