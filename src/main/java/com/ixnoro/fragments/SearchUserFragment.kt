/*
 * Searches users by the text carried in a SearchEvent, shows the results as a paged list and lets
 * each row follow or unfollow its user. Each event replaces searchContent and calls refreshList,
 * so loadMoreHelper starts again from the first page and asks loadList for pages through
 * requestBlock. loadList passes each response or error back to the helper through setData. A tap
 * on a row's follow button records that row in position and sends the request through
 * FocusUserPresenter. addFocusSuc then flips the follow flag of the row stored in position and
 * redraws only that row.
 */
package com.ixnoro.fragments

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.SearchUserAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.SearchUser
import com.ixnoro.event.SearchEvent
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.view.circle.IFocusUserView
import com.ixnoro.presenter.impl.circle.FocusUserPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.dialogfragment.DialogData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

/**
 *   用户搜索
 */

class SearchUserFragment : BaseFragment<IBasePresenter>(), IFocusUserView {
    override fun attachLayoutRes() = R.layout.fragment_search_list

    override fun initInjector() {

    }

    override fun isRegistEventBus() = true

    /**
     * Sticky, so a search posted before this fragment registered is still delivered, and every
     * delivery restarts the list from the first page.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun searchEvent(event: SearchEvent) {
        searchContent = event.searchContent
        refreshList()
    }

    private val userAdapter: SearchUserAdapter by lazy { SearchUserAdapter() }
    private val searchApi: IExerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }
    private val loadMoreHelper: QuickAdapterLoadMoreHelper<SearchUser> by lazy {
        QuickAdapterLoadMoreHelper(userAdapter)
    }

    private var searchContent: String = ""
    /**
     * addFocusSuc updates whichever row this holds when the callback arrives, not necessarily the
     * row that sent the request; -1 until the first tap.
     */
    private var position: Int = -1

    override fun initViews(savedInstanceState: Bundle?) {
        initRv()
        initLoadMoreHelper()
    }

    override fun updateViews(isRefresh: Boolean) {}

    private fun initRv() {
        view!!.findViewById<RecyclerView>(R.id.rv_search_product).run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = userAdapter
        }
        userAdapter.apply {
            setEmptyView(EmptyView(mContext))
            setOnItemClickListener { _, _, position ->
                UserCenterActivity.launch(mContext, userAdapter.getItem(position).userId.toString())
            }
            addChildClickViewIds(R.id.tv_recommend_user_focus)
            setOnItemChildClickListener { _, view, position ->
                this@SearchUserFragment.position = position
                when (view.id) {
                    R.id.tv_recommend_user_focus -> addFocus(position)
                }

            }
        }
    }

    private fun addFocus(position: Int) {
        val item = userAdapter.getItem(position)
        // "0" means not followed, so it sends "1" at once. Any other value asks for confirmation
        // before sending "0".
        if (item.isFocus == "0") {
            FocusUserPresenter(this).addFocus("1", item.userId.toString(), SPUtils.getUserId())
        } else {
            showConfirmDialog(DialogData().apply { message = "确定取消关注吗？" }, {
                FocusUserPresenter(this).addFocus("0", item.userId.toString(), SPUtils.getUserId())
            }, {})
        }
    }

    fun refreshList() {
        loadMoreHelper.firstLoad()
    }

    private fun initLoadMoreHelper() {
        // The helper supplies the page number and page size; loadList sends both to the API as
        // strings.
        loadMoreHelper.requestBlock = { page, pageSize ->
            loadList(page, pageSize)
        }
    }

    private fun loadList(currentPage: Int, pageSize: Int) {
        searchApi.searchUsers(currentPage.toString(), pageSize.toString(), searchContent, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    when (it) {

                        // A null response is handled the same way as a failed request:
                        // setData(null).
                        null -> {
                            loadMoreHelper.setData(null)

                        }
                        else -> {
                            // The list is rewrapped with null entries removed and its status
                            // forced to SUCCESS, so every non-null response counts as a success
                            // for the helper.
                            loadMoreHelper.setData(DataResponse<List<SearchUser>>().run {
                                this.data = it.data?.filterNotNull()//原始list可能为空
                                this.status = NetCode.SUCCESS
                                this
                            })
                        }
                    }
                }, {
                    loadMoreHelper.setData(null)
                })
    }

    override fun addFocusSuc() {//关注状态切换成功
        userAdapter.getItem(position).run {
            // Toggles between "0" and "1": abs(0 - 1) = 1 and abs(1 - 1) = 0. A null flag or a
            // non-numeric flag throws.
            isFocus = abs(isFocus!!.toInt() - 1).toString()
            // headerLayoutCount is added because adapter positions count header views. Payload 2
            // requests a partial rebind of the row.
            userAdapter.notifyItemChanged(position + userAdapter.headerLayoutCount, 2)
        }
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    companion object {
        @JvmStatic
        fun getInstance() = SearchUserFragment()
    }

}
