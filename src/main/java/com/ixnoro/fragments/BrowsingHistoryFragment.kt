/*
 * Shows the signed-in user's browsing history as a paged, pull-to-refresh list, and lets each
 * entry be opened, liked, shared, or have its author followed or unfollowed. initViews first wires
 * the RecyclerView and its click handlers, then the refresh listener, then the load-more helper.
 * The helper's request block calls loadHistoryList with a page and size, and every response, or
 * null on error, goes back into the helper. Likes and follows change fields on the adapter's own
 * item in place and redraw just that row with a payload, offset by the adapter's header count.
 */
package com.ixnoro.fragments

import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.BaseMultiItemLoadMoreAdapter
import com.ixnoro.adapter.browsinghistory.BrowsingHistoryAdapter
import com.ixnoro.adapter.browsinghistory.BrowsingHistoryAdapterHelper
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.BrowsingHistory
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.CoursePackageDetailActivity
import com.ixnoro.module.ExerciseArticleDetailActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.view.circle.IFocusUserView
import com.ixnoro.presenter.impl.circle.FocusUserPresenter
import com.ixnoro.utils.Constant
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.utils.helper.MultiItemAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment
import com.ixnoro.widget.dialogfragment.DialogData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_recommend.*

class BrowsingHistoryFragment : BaseFragment<IBasePresenter>(), IFocusUserView {
    companion object {
        /**
         * Builds a new fragment with no arguments on each call.
         */
        fun getInstance(): BrowsingHistoryFragment {
            return BrowsingHistoryFragment()
        }
    }

    // Called by FocusUserPresenter when a follow request fails; it shows the presenter's message
    // as a toast.
    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun addFocusSuc() {
    }


    //适配器
    private val historyAdapter: BrowsingHistoryAdapter by lazy { BrowsingHistoryAdapter() }

    //加载更多
    private val loadMoreHelper: MultiItemAdapterLoadMoreHelper<BrowsingHistory> by lazy {
        // The helper pages through historyAdapter, so the adapter is cast to the load-more base
        // type it expects.
        MultiItemAdapterLoadMoreHelper<BrowsingHistory>(
            historyAdapter as BaseMultiItemLoadMoreAdapter<BrowsingHistory>
        )
    }

    //Api
    private val mineApi: IMineApi by lazy {
        RetrofitService.getAPIService(IMineApi::class.java) as IMineApi
    }

    private val circleApi: ICircleApi by lazy {
        RetrofitService.getAPIService(ICircleApi::class.java) as ICircleApi
    }

    // Index of the last tapped item in the data list. It is set by the item click listener.
    private var position = -1

    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_recommend
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initRv()

        //初始化监听器
        initListener()

        initLoadMoreHelper()
    }

    private fun initRv() {
        rv_circle_recommend.layoutManager = LinearLayoutManager(mContext)
        // Needs the fragment to be attached, because mContext!! throws when the context is null.
        historyAdapter.setEmptyView(EmptyView(mContext!!))
        rv_circle_recommend.adapter = historyAdapter
        historyAdapter.setOnItemClickListener { adapter, view, pos ->//item点击
            position = pos
            BrowsingHistoryAdapterHelper.gotoDetail(
                mContext!!, historyAdapter.getItem(pos)
            )
        }
        // Only the views registered here reach the child-click listener below, and each one has
        // its own branch there.
        historyAdapter.addChildClickViewIds(
            R.id.civ_circle_avatar,
            R.id.tv_circle_focus,
            R.id.tv_circle_praiseNum,
            R.id.ll_circle_share,
            R.id.include_share_content
        )
        historyAdapter.setOnItemChildClickListener  { adapter, view, pos ->
            when (view!!.id) {
                R.id.civ_circle_avatar -> {//头像点击
                    UserCenterActivity.launch(
                        mContext,
                        historyAdapter.getItem(pos).userId.toString()
                    )
                }
                R.id.tv_circle_focus -> {//关注点击
                    addFocus(pos)
                }
                R.id.tv_circle_praiseNum -> {//点赞
                    praise(pos)
                }
                R.id.ll_circle_share -> {
                    shareMoments(pos)
                }
                R.id.include_share_content -> {
                    gotoShareContent(pos)
                }
            }
        }
    }

    //跳转到分享的内容详情
    private fun gotoShareContent(position: Int) {
        val item = historyAdapter.getItem(position)
        when (item.itemType) {
            // Shared content of type 4, 5 or 6 opens its matching detail screen by item id. Any
            // other itemType does nothing.
            4 -> ExerciseArticleDetailActivity.launch(mContext, item.id.toString())
            5 -> CoursePackageDetailActivity.launch(mContext, item.id.toString())
            6 -> OnlineFitnessCourseDetailActivity.launch(mContext, item.id.toString())
        }
    }

    //分享朋友圈
    private fun shareMoments(position: Int) {
        val item = historyAdapter.getItem(position)
        // The shared webpage uses the author's nickname as its title, the post content as its
        // text, a moments URL built from userId and msgId, and the launcher icon as its thumbnail.
        val shareContent = WeixinShareManager.ShareContentWebpage(
            item.nickname,
            item.content,
            Constant.AppUrl.getMomentsUrl(item.userId.toString(), item.msgId.toString()),
            BitmapFactory.decodeResource(mContext!!.resources, R.mipmap.ic_launcher)
        )
        val dialog = BottomShareDialogFragment(mActivity, shareContent)
        dialog.setShareMoments(true)
        // The dialog also receives the message id, along with the share content.
        dialog.setMsgId(item.msgId.toString())
        dialog.show()
    }

    //点赞
    private fun praise(position: Int) {
        val item = historyAdapter.getItem(position)
        // The like toggles only after the server reports success, so a failure leaves the row
        // unchanged and shows the server's message instead.
        circleApi.toFavorCoterieMessage(
            item.msgId.toString(),
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    // Example: isFavor 0 with favorCount 7 becomes isFavor 1 with favorCount 8,
                    // and a second successful call brings it back to 0 and 7.
                    item.isFavor = if (item.isFavor == 1) 0 else 1
                    item.favorCount =
                        if (item.isFavor == 1) item.favorCount + 1 else item.favorCount - 1
                    // getItem indexes exclude headers, so headerLayoutCount is added to get the
                    // adapter position. Payload 1 is distinct from the 2 used for follow updates.
                    historyAdapter.notifyItemChanged(
                        position + historyAdapter.headerLayoutCount,
                        1
                    )
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun addFocus(position: Int) {
        val item = historyAdapter.getItem(position)
        // isFocus 0 sends "1" to follow straight away. Any other value asks for confirmation and
        // then sends "0" to unfollow.
        if (item.isFocus == 0) {
            val presenter = FocusUserPresenter(this)
            presenter.addFocus("1", item.userId.toString(), SPUtils.getUserId())
            // The row flips right after the request is issued. It does not wait for addFocusSuc or
            // addFocusFail.
            updateFocusView(position)
        } else {
            mActivity.showConfirmDialog(
                DialogData().apply {
                    message = "确定取消关注吗？"
                },
                positive = {
                    val presenter = FocusUserPresenter(this)
                    presenter.addFocus("0", item.userId.toString(), SPUtils.getUserId())
                    updateFocusView(position)
                }, negative = {}
            )
        }
    }

    private fun updateFocusView(position: Int) {
        val item = historyAdapter.getItem(position)
        // abs(isFocus - 1) swaps 0 and 1. A value of 2 would become 1.
        item.isFocus = Math.abs(item.isFocus - 1)
        historyAdapter.notifyItemChanged(
            position + historyAdapter.headerLayoutCount,
            2
        )
    }

    private fun initLoadMoreHelper() {
        loadMoreHelper.apply {
            // The request block has to be set before firstLoad, because firstLoad needs a way to
            // fetch pages.
            setRequestBlock { currentPage, pageSize ->
                loadHistoryList(currentPage, pageSize)
            }
            // Loads the first page as soon as the views are initialised. refreshList reuses the
            // same call when the user pulls to refresh.
            firstLoad()
        }
    }

    //设置监听器的方法
    private fun initListener() {
        swiperefresh_recommend.setColorSchemeResources(R.color.colorPrimary)
        swiperefresh_recommend.setOnRefreshListener {
            refreshList()
        }
    }

    private fun refreshList() {
        loadMoreHelper.firstLoad()
    }

    private fun loadHistoryList(currentPage: Int, pageSize: Int) {
        // Page number, page size and user id are sent as strings.
        mineApi.selectUserHistory(currentPage.toString(), pageSize.toString(), SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // Both outcomes stop the refresh spinner before the result reaches the helper. An
                // error passes null, so the helper still learns that the request has ended.
                swiperefresh_recommend.isRefreshing = false
                @Suppress("UNCHECKED_CAST") loadMoreHelper.setData(it as com.ixnoro.api.DataResponse<MutableList<BrowsingHistory>>)
            }, {
                swiperefresh_recommend.isRefreshing = false
                loadMoreHelper.setData(null)
            })
    }
}
