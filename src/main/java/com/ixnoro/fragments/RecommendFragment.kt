/*
 * Shows a paged list of member posts, loaded either from the recommend endpoint or, when opened
 * with ENTRANCE_SEARCH, from the search endpoint using the last search text. MomentsHelper drives
 * paging: its load callback passes page and size back here, the chosen loader fetches on an io
 * thread, and the result returns through momentsHelper.setData on the main thread. EventBus events
 * re-run a search, scroll to the top when the tab is reselected, or insert a newly added post at
 * the head of the list.
 */
package com.ixnoro.fragments

import android.os.Bundle
import com.ixnoro.R
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.MemberPost
import com.ixnoro.event.AddPostEvent
import com.ixnoro.event.ReSelectFindTabEvent
import com.ixnoro.event.SearchEvent
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.helper.MomentsHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_recommend.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendFragment : BaseFragment<IBasePresenter>() {
    /**
     * Only ENTRANCE_SEARCH changes behaviour in this fragment; any other value, including the
     * other constants, takes the recommend path.
     */
    companion object {
        /**入口*/
        const val ENTRANCE_FINDFRAGMENT = 1
        const val ENTRANCE_USER_CENTER = 3
        const val ENTRANCE_SEARCH = 4

        fun getInstance(
            entrance: Int = ENTRANCE_FINDFRAGMENT
        ): RecommendFragment {
            val bundle = Bundle()
            // The key must match the one read back in initViews.
            bundle.putInt("moments_entrance", entrance)
            val fragment = RecommendFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private val circleApi: ICircleApi by lazy { RetrofitService.getAPIService(ICircleApi::class.java) }
    private val searchApi: IExerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }
    private var entrance: Int = ENTRANCE_FINDFRAGMENT
    private lateinit var momentsHelper: MomentsHelper
    private var searchContent = ""

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_recommend
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    @Subscribe(
        sticky = true,
        threadMode = ThreadMode.MAIN
    )
    fun searchEvent(event: SearchEvent) {
        // As a sticky subscriber this also receives the last posted search on registration; if
        // that happens before initViews sets entrance, the default non-search value makes it
        // ignored.
        if (entrance == ENTRANCE_SEARCH) {
            searchContent = event.searchContent
            refreshList()
        }
    }

    //重复点击
    @Subscribe(
        sticky = false,
        threadMode = ThreadMode.MAIN
    )
    fun reSelectFindTabEvent(event: ReSelectFindTabEvent) {
        // Only the visible instance scrolls, so hidden copies of this feed keep their position.
        if (isSupportVisible) {
            rv_circle_recommend.smoothScrollToPosition(0)
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun addPostEvent(event: AddPostEvent) {
        // Every instance inserts the post at the top, whatever its entrance.
        momentsHelper.getAdapter().addData(0, event.post)
    }

    override fun initInjector() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Throws if the fragment was made without arguments; a missing key yields 0, which is
        // treated like a non-search entrance.
        entrance = arguments?.getInt("moments_entrance")!!
        initRv()
        initListener()
        // Search mode waits for a SearchEvent to supply the text instead of loading at once.
        if (entrance != ENTRANCE_SEARCH) {
            momentsHelper.firstLoad()
        }
    }


    private fun initRv() {
        momentsHelper = MomentsHelper(mBaseActivity, this, rv_circle_recommend).apply {
            // entrance is read on every load, so the endpoint follows the value set in initViews.
            setLoadDataCallback { currentPage, pageSize ->
                if (entrance == ENTRANCE_SEARCH) {
                    loadSearchList(currentPage, pageSize)
                } else {
                    loadRecommendList(currentPage, pageSize)
                }
            }
            isExposure(true)
            whereFrom("2")
            init()
        }
    }

    private fun initListener() {
        // Pull-to-refresh is off in search mode, where new results come only from search events.
        if (entrance == ENTRANCE_SEARCH) {
            swiperefresh_recommend.isEnabled = false
        } else {
            swiperefresh_recommend.isEnabled = true
            swiperefresh_recommend.setColorSchemeResources(R.color.colorPrimary)
            swiperefresh_recommend.setOnRefreshListener {
                refreshList()
            }
        }
    }

    /**
     * 刷新数据
     */
    private fun refreshList() {
        momentsHelper.refresh()
    }

    /**
     * 推荐列表
     * @param currentPage 第几页
     * @param pageSize 每页大小
     */
    private fun loadRecommendList(currentPage: Int, pageSize: Int) {
        // Both result paths hide this dialog and stop the refresh spinner; on error the helper
        // gets null.
        showLoadingDialog()
        circleApi.selectPost(
            currentPage.toString(),
            pageSize.toString(),
            "0",
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                hideLoadingDialog()
                swiperefresh_recommend.isRefreshing = false
                momentsHelper.setData(response)
            }) { e ->
                hideLoadingDialog()
                swiperefresh_recommend.isRefreshing = false
                momentsHelper.setData(null)
            }
    }

    private fun loadSearchList(currentPage: Int, pageSize: Int) {
        searchApi.searchMsg(
            currentPage.toString(),
            pageSize.toString(),
            searchContent,
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response != null) {
                    val data = response.getData()
                    // drop null entries before handing the list to the helper
                    val jsonList: List<Any>? = data
                    // The response is rewrapped with its status forced to NetCode.SUCCESS; the
                    // cast below only changes the static type, since generic element types are not
                    // checked at runtime.
                    val findPopularData = DataResponse<List<Any>>()
                    findPopularData.setData(jsonList?.filterNotNull())
                    findPopularData.setStatus(NetCode.SUCCESS)
                    momentsHelper.setData(findPopularData as DataResponse<List<MemberPost>>)
                } else {
                    // A null response is passed on as null, the same as the error path.
                    momentsHelper.setData(null)
                }
                swiperefresh_recommend.isRefreshing = false
            }) { e ->
                momentsHelper.setData(null)
                swiperefresh_recommend.isRefreshing = false
            }
    }

    override fun updateViews(isRefresh: Boolean) {
    }
}
