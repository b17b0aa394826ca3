/*
 * Shows a paged, pull-to-refresh list of the topics a given user follows, and lets the viewer
 * follow or unfollow each topic from its row. The target user id arrives in the argument bundle
 * built by newInstance and is read first in initViews, because the empty-view text and every
 * request depend on it. QuickAdapterLoadMoreHelper drives paging by calling loadTopicList with a
 * page number and size, and both first display and swipe refresh start through firstLoad. A follow
 * toggle calls addTalk, then either drops the row when viewing one's own list or flips the item's
 * isFocus flag and redraws that row.
 */
package com.ixnoro.fragments

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.FocusTopicAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.circle.Talk
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.TopicDetailActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_focus_topic.*
import kotlin.math.abs

class FocusTopicFragment : BaseFragment<IBasePresenter>() {

    companion object {
        @JvmStatic
        fun newInstance(targetUserId: String): FocusTopicFragment {
            val fragment = FocusTopicFragment()
            val bundle = Bundle().apply { putString("user_id", targetUserId) }
            fragment.arguments = bundle
            return fragment
        }
    }

    private val topicAdapter by lazy { FocusTopicAdapter() }
    /**
     * Wraps the same adapter instance that the RecyclerView shows, so the pages the helper
     * receives land in the visible list.
     */
    private val loadMoreHelper by lazy { QuickAdapterLoadMoreHelper<Talk>(topicAdapter) }
    private lateinit var targetUserId: String
    private val circleApi by lazy { RetrofitService.getAPIService(ICircleApi::class.java) }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_focus_topic
    }

    override fun initInjector() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The !! throws if the fragment was created without a "user_id" argument, so instances
        // must come from newInstance.
        targetUserId = arguments?.getString("user_id")!!

        initListener()
        initRV()
        initLoadMoreHelper()
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    private fun initListener() {
        swiperefresh_focus_topic.setColorSchemeResources(R.color.colorPrimary)
        swiperefresh_focus_topic.setOnRefreshListener {
            refreshCommentList()
        }
    }

    private fun initRV() {
        rv_focus_topic.layoutManager = LinearLayoutManager(mContext)

        val color = ContextCompat.getColor(rv_focus_topic.context, R.color.group_dividing_line)
        val height = rv_focus_topic.resources.getDimension(R.dimen.dp_1).toInt()
        val margin = rv_focus_topic.resources.getDimension(R.dimen.dp_10).toInt()
        rv_focus_topic.addItemDecoration(CommonItemDecoration(color, height, margin, false, false))

        rv_focus_topic.adapter = topicAdapter

        val emptyView = EmptyView(mContext)
        emptyView.setIcon(R.drawable.circle_focus_empty_icon)
        // Picks one of two empty-state texts depending on whether the listed user is the logged-in
        // user.
        if (targetUserId == SPUtils.getUserId()) {
            emptyView.setText("您还未关注任何话题哟，喵~")
        } else {
            emptyView.setText("TA还未关注任何话题哟，喵~")
        }
        topicAdapter.setEmptyView(emptyView)

        topicAdapter.setOnItemClickListener { adapter, view, position ->
            TopicDetailActivity.launch(mContext, topicAdapter.getItem(position).talkId.toString())
        }

        topicAdapter.addChildClickViewIds(R.id.tv_focus_topic_Addfocus)
        topicAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_focus_topic_Addfocus -> {
                    val isFocus = topicAdapter.getItem(position).isFocus
                    // A null flag or any value other than 1 counts as not followed and toggles at
                    // once; only an already followed topic asks for confirmation first.
                    if (isFocus == null || isFocus!!.toInt() != 1) {
                        addAndCancelFocusTopic(position)
                    } else {
                        val data = DialogData()
                        data.message = "确定取消关注吗？"
                        showConfirmDialog(data, {
                            addAndCancelFocusTopic(position)
                        }, {})
                    }
                }
            }
        }
    }

    private fun isMySelf() = targetUserId == SPUtils.getUserId()

    /**
     * The same addTalk call serves both follow and unfollow; the new state is derived locally from
     * the item's previous flag.
     */
    internal fun addAndCancelFocusTopic(position: Int) {
        val item = topicAdapter.getItem(position)

        // Sends the logged-in user's id, not the listed user's, since the viewer is the one
        // following or unfollowing.
        circleApi.addTalk(item.talkId.toString(), SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    if (isMySelf()) {
                        // On one's own list a successful toggle can only be an unfollow, so the
                        // row is removed instead of updated.
                        topicAdapter.removeAt(position)
                    } else {
                        val isFocus = item.isFocus?.toInt() ?: 0
                        // abs(isFocus - 1) flips the flag: 1 gives abs(0) = 0, and 0 or null gives
                        // abs(-1) = 1.
                        item.isFocus = abs(isFocus - 1)
                        // Adapter positions count header rows, so headerLayoutCount is added; the
                        // payload 2 is passed to notifyItemChanged.
                        topicAdapter.notifyItemChanged(position + topicAdapter.headerLayoutCount, 2)
                    }
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * 刷新话题列表
     */
    fun refreshCommentList() {
        // Restarts paging from the first page through the request block set in initLoadMoreHelper.
        loadMoreHelper.firstLoad()
    }

    /**
     * 初始化load more help
     */
    private fun initLoadMoreHelper() {
        // The block must be registered before firstLoad below, which issues the first request
        // through it.
        loadMoreHelper.setRequestBlock { currentPage, pageSize ->
            loadTopicList(currentPage, pageSize)
        }

        loadMoreHelper.firstLoad()
    }

    private fun loadTopicList(currentPage: Int, pageSize: Int) {

        // Page number and size are sent as strings, along with the listed user's id and the
        // logged-in user's id.
        circleApi.favorTalkList(currentPage.toString(),
                pageSize.toString(),
                targetUserId,
                SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(Consumer {
                    // Both result paths stop the refresh spinner; on error the helper is handed
                    // null instead of a page.
                    swiperefresh_focus_topic.isRefreshing = false
                    loadMoreHelper.setData(it)
                }, Consumer {
                    swiperefresh_focus_topic.isRefreshing = false
                    loadMoreHelper.setData(null)
                })

    }

}
