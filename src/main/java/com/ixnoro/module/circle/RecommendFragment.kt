/*
 * Shows a two-column staggered feed of posts under a header that holds a banner, up to two topic
 * cards and a horizontal list of circles. Loading starts in getPost, which asks the presenter for
 * the header data (coterieIndex) and for the first or refreshed page of posts (selectPost). The
 * presenter answers through the ICircleView callbacks, which fill circleAdapter, the banner, the
 * topic cards and findCircleAdapter. Follow, delete and like clicks store the tapped row in pos
 * before calling the presenter, and the matching success callback reads pos to change or remove
 * that row. A full reload also runs after an RxBus "message_update_post" event or when
 * TopicActivity returns RESULT_OK for request 2001.
 */
package com.ixnoro.module.circle

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.framwork.utils.helper.recyleview.divider.StaggeredDividerItemDecoration
import com.ixnoro.R
import com.ixnoro.adapter.circle.CircleAdapter
import com.ixnoro.adapter.circle.FindCircleAdapter
import com.ixnoro.adapter.home.HomeBannerAdapter
import com.ixnoro.api.model.circle.Circle
import com.ixnoro.api.model.circle.CircleHead
import com.ixnoro.api.model.circle.MemberPost
import com.ixnoro.api.model.circle.RecommendMember
import com.ixnoro.api.model.circle.Talk
import com.ixnoro.api.model.home.HomeHeadInfo
import com.ixnoro.ext.goActivity
import com.ixnoro.ext.goActivityForResult
import com.ixnoro.module.H5Activity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.circle.detail.CircleDetailActivity
import com.ixnoro.module.circle.foren.ForenActivity
import com.ixnoro.module.circle.hot.HotActivity
import com.ixnoro.module.circle.list.JoinCircleActivity
import com.ixnoro.module.circle.person.PersonDetailActivity
import com.ixnoro.module.circle.topic.TopicActivity
import com.ixnoro.module.view.circle.ICircleView
import com.ixnoro.presenter.circle.ICirclePresenter
import com.ixnoro.presenter.impl.circle.CirclePresenter
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.widget.SpaceItemDecoration
import com.ixnoro.widget.dialog.CommonDialog
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator
import io.reactivex.disposables.CompositeDisposable

class RecommendFragment : BaseFragment<ICirclePresenter>(), ICircleView<List<MemberPost>> {

    private val TAG = RecommendFragment::class.java.simpleName
    /**
     * Holds the RxBus subscription made in initViews. It is disposed only in onDestroy, so the
     * listener lives for the fragment's whole life, not just for its view.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Feed adapter, internal rather than private, so other code in the module can reach it.
     * headView is added to it as a header, so adapter positions sit headerLayoutCount rows after
     * data indexes.
     */
    internal val circleAdapter: CircleAdapter by lazy { CircleAdapter() }
    private val findCircleAdapter: FindCircleAdapter by lazy { FindCircleAdapter() }
    /**
     * Data index (header not counted) of the post last followed, deleted or liked; -1 means none
     * yet. The success callbacks check it against data.size because a refresh may replace the list
     * between the click and the reply.
     */
    internal var pos = -1

    /**
     * Inflated in initHeadView; this view and the widgets below stay null until onViewCreated has
     * run.
     */
    private var headView: View? = null
    private var banner: Banner<*, *>? = null
    private var moreCircleTv: TextView? = null
    private var findCircleRv: RecyclerView? = null
    /**
     * Footer for the circle list, inflated once and reused; the coterie callbacks attach it when
     * fewer than three circles arrive.
     */
    private var footView: View? = null

    /**
     * topicLl wraps both topic cards; the target fields show the first talk and the plan fields
     * show the second.
     */
    private var topicLl: LinearLayout? = null
    private var targetLl: LinearLayout? = null
    private var targetTv: TextView? = null
    private var targetTitleTv: TextView? = null
    private var targetMoreTv: TextView? = null
    private var targetContentTv: TextView? = null

    private var planLl: LinearLayout? = null
    private var planTv: TextView? = null
    private var planTitleTv: TextView? = null
    private var planMoreTv: TextView? = null
    private var planContentTv: TextView? = null

    /**
     * Talks from the last coterieIndexSuc. The topic cards read entries 0 and 1 from it when
     * clicked, so they always open what was loaded most recently.
     */
    private var talkList: List<Talk>? = null

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_focus
    }

    override fun initInjector() {
        // The presenter reports results back to this fragment through the ICircleView methods
        // below.
        mPresenter = CirclePresenter(null, this)
    }

    override fun initViews(savedInstanceState: Bundle?) {

        // Only the tag "message_update_post" reloads the header and the first page; any other tag
        // is just logged.
        val disposable1 = RxBus.getDefault().register(MessageEvent::class.java) { event ->
            if (event is MessageEvent) {
                val str = event.tag
                LogAppUtil.d(TAG, "tag=" + str)
                if (!TextUtils.isEmpty(str)) {
                    if (str == "message_update_post") {
                        getPost(true)
                    }
                }
            }
        }
        compositeDisposable.add(disposable1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters: initAdapter adds headView as a header with headView!! and sets up
        // findCircleRv from it, and initListener needs the adapters and the header widgets, so
        // initHeadView must run first.
        initHeadView()
        initAdapter()
        initListener()

    }

    /**
     * 添加头部
     */
    private fun initHeadView() {
        // Inflated without a parent, because the adapter attaches it as a header later.
        headView = layoutInflater.inflate(R.layout.header_circle, null)
        banner = headView?.findViewById(R.id.banner)
        moreCircleTv = headView?.findViewById(R.id.more_tv)
        findCircleRv = headView?.findViewById(R.id.find_circle_rv)
        topicLl = headView?.findViewById(R.id.topic_ll)
        targetLl = headView?.findViewById(R.id.target_ll)
        targetTv = headView?.findViewById(R.id.target_name_tv)
        targetTitleTv = headView?.findViewById(R.id.target_tag_title_tv)
        targetMoreTv = headView?.findViewById(R.id.target_more_tv)
        targetContentTv = headView?.findViewById(R.id.target_content_tv)

        planLl = headView?.findViewById(R.id.plan_ll)
        planTv = headView?.findViewById(R.id.plan_name_tv)
        planTitleTv = headView?.findViewById(R.id.plan_tag_title_tv)
        planMoreTv = headView?.findViewById(R.id.plan_more_tv)
        planContentTv = headView?.findViewById(R.id.plan_content_tv)

    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        // The feed gets 15dp padding on every side, two staggered columns and 9dp gaps between
        // cells.
        val pad = resources.getDimension(R.dimen.dp_15).toInt()
        view!!.findViewById<RecyclerView>(R.id.rv).setPadding(pad, pad, pad, pad)
        RecyclerViewHelper.initRecyclerViewSV(mContext, view!!.findViewById<RecyclerView>(R.id.rv), circleAdapter, 2)
        val divider = resources.getDimension(R.dimen.dp_9).toInt()
        view!!.findViewById<RecyclerView>(R.id.rv).addItemDecoration(StaggeredDividerItemDecoration(mContext, 2, divider))
        circleAdapter.isFocus = false
        circleAdapter.addHeaderView(headView!!)

        val divider2 = resources.getDimension(R.dimen.dp_10).toInt()
        RecyclerViewHelper.initRecyclerViewH(mContext, findCircleRv, findCircleAdapter)
        findCircleRv?.addItemDecoration(SpaceItemDecoration(divider2, 0, false))

        // Inflated here but not attached; the coterie callbacks add or remove it.
        footView = layoutInflater.inflate(R.layout.item_find_circle_empty, null)

    }

    /**
     * 初始化点击事件
     */
    private fun initListener() {

        // The send button opens ForenActivity with type 1.
        view!!.findViewById<ImageView>(R.id.send_iv)?.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type", 1)
            goActivity(ForenActivity::class.java, bundle)
        }

        // The first topic card opens HotActivity with the id of talkList[0], or 0 when that id is
        // null. It does nothing until talks have loaded.
        targetLl?.setOnClickListener {
            if (talkList.isNullOrEmpty()) {
                return@setOnClickListener
            }
            val bundle = Bundle()
            bundle.putInt("id", talkList!!.get(0).id ?: 0)
            goActivity(HotActivity::class.java, bundle)
        }

        // The second card acts only when at least two talks are loaded.
        planLl?.setOnClickListener {
            if (talkList.isNullOrEmpty()) {
                return@setOnClickListener
            }
            if (talkList!!.size > 1) {
                val bundle = Bundle()
                bundle.putInt("id", talkList!!.get(1).id ?: 0)
                goActivity(HotActivity::class.java, bundle)
            }
        }

        moreCircleTv?.setOnClickListener {
            goActivity(JoinCircleActivity::class.java)
        }

        // Opens the post with request code 2001, so onActivityResult can reload the feed when the
        // post screen returns RESULT_OK.
        circleAdapter.setOnItemClickListener { adapter, view, position ->
            val post = circleAdapter.getItem(position)
            val bundle = Bundle()
            bundle.putInt("id", post.msgId)
            goActivityForResult(TopicActivity::class.java, bundle, 2001)
        }
        // Load-more asks for the next page with isRefresh false and skips the header request.
        // Replies arrive in loadMoreData, loadNoData or loadMoreFailed.
        circleAdapter.loadMoreModule.setOnLoadMoreListener { mPresenter.selectPost(false, "0", SPUtils.getUserId()) }
        // position is used as a data index for getItem; headerLayoutCount is added only when
        // notifying the adapter.
        circleAdapter.setOnItemChildClickListener { adapter, view, position ->
            val post = circleAdapter.getItem(position)
            when (view.id) {
                // focus_tv has two roles. On the user's own post (userId equals
                // SPUtils.getUserId()) it asks to confirm a delete. On others it follows at once
                // with "1" when isFocus is 0, or sends "0" after confirmation otherwise.
                R.id.focus_tv -> {
                    pos = position
                    if ((post.userId).toString() == SPUtils.getUserId()) {
                        val dialog = CommonDialog(mContext, R.layout.common_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "确定删除吗？")
                        dialog.setOnCenterItemClickListener { v, view ->
                            if (view.id == R.id.tv_Confirm) {
                                mPresenter.deleteComment((post.msgId).toString(), SPUtils.getUserId())
                            }
                        }
                        dialog.show()

                    } else {
                        if (post.isFocus == 0) {
                            mPresenter.addFocus("1", (post.userId).toString(), SPUtils.getUserId())
                        } else {
                            val dialog = CommonDialog(mContext, R.layout.common_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "确定取消吗？")
                            dialog.setOnCenterItemClickListener { v, view ->
                                if (view.id == R.id.tv_Confirm) {
                                    mPresenter.addFocus("0", (post.userId).toString(), SPUtils.getUserId())
                                }
                            }
                            dialog.show()
                        }
                    }
                }
                R.id.head_iv -> {
                    val bundle = Bundle()
                    bundle.putInt("user_id", post.userId)
                    goActivity(PersonDetailActivity::class.java, bundle)
                }
                // Likes or unlikes the post; toFavorCommentSuc flips the local state once the
                // presenter succeeds.
                R.id.fb_tv -> {
                    pos = position
                    mPresenter.toFavorComment((post.msgId).toString(), SPUtils.getUserId())
                }
                else -> {
                }
            }

        }
        // Passes the tapped Circle to the detail screen as the Parcelable "item".
        findCircleAdapter.setOnItemClickListener { adapter, view, position ->
            val circle = findCircleAdapter.getItem(position)
            val bundle = Bundle()
            bundle.putParcelable("item", circle)
            goActivity(CircleDetailActivity::class.java, bundle)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    override fun updateViews(isRefresh: Boolean) {
        // Each full load asks for the header as well as the posts.
        getPost(isRefresh)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 2001 with RESULT_OK reloads; other results are ignored.
        if (requestCode == 2001) {
            if (resultCode == Activity.RESULT_OK) {
                getPost(true)
            }
        }
    }

    private fun getPost(isRefresh: Boolean) {
        // Header and posts are requested together and reply through separate callbacks.
        mPresenter.coterieIndex("1","COTERIE","3")
        mPresenter.selectPost(isRefresh, "0", SPUtils.getUserId())
    }

    override fun loadData(data: List<MemberPost>?) {
        // Replaces the whole feed with the new first page.
        circleAdapter.setList(data)
    }

    override fun loadDataFailure(msg: String?) {
        ToastUtils.showToast(msg)
        // A failed load shows the message and passes null to setList, so no stale posts remain.
        circleAdapter.setList(null)
    }

    /**
     * loadMoreComplete runs even when data is null, so the load-more state is closed after every
     * successful reply.
     */
    override fun loadMoreData(data: List<MemberPost>?) {
        if (data != null) {
            circleAdapter.addData(data)
        }
        circleAdapter.loadMoreModule.loadMoreComplete()

    }

    override fun selectPostEmpty() {
    }

    override fun loadNoData() {
        // Marks the end of paging, so no more load-more requests are made.
        circleAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String?) {
        circleAdapter.loadMoreModule.loadMoreFail()
    }

    /**
     * Follow is per author, so this flips isFocus on every post by the same userId as the post at
     * pos. For example, if rows 0 and 4 are both by user 7 with isFocus 0, following from row 0
     * sets both to 1. It toggles instead of using the value sent, so it relies on the local flags
     * matching what was requested. notifyDataSetChanged then redraws every row.
     */
    override fun addFocusSuc() {
        if (pos >= 0 && pos < circleAdapter.data.size) {
            val post = circleAdapter.getItem(pos)
            for (bean in circleAdapter.data) {
                if (post.userId == bean.userId) {
                    if (bean.isFocus == 0) {
                        bean.isFocus = 1
                    } else {
                        bean.isFocus = 0
                    }
                }
            }
            circleAdapter.notifyDataSetChanged()
        }
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Flips the like on the post at pos and adjusts its count by one. For example, with pos 3, one
     * header, isFavor 0 and favorCount 5, the post becomes isFavor 1 with favorCount 6, and
     * adapter row 4 is redrawn.
     */
    override fun toFavorCommentSuc() {
        if (pos >= 0) {
            if (circleAdapter.data.isNullOrEmpty()) {
                return
            }
            if (pos >= circleAdapter.data.size) {
                return
            }
            val post = circleAdapter.getItem(pos)
            if (post.isFavor == 0) {
                post.isFavor = 1
                post.favorCount = post.favorCount + 1
                circleAdapter.notifyItemChanged(pos + circleAdapter.headerLayoutCount)
            } else {
                post.isFavor = 0
                post.favorCount = post.favorCount - 1
                circleAdapter.notifyItemChanged(pos + circleAdapter.headerLayoutCount)
            }

        }
    }

    override fun toFavorCommentFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun coterieIndexSuc(circleHead: CircleHead) {

        // talkList is stored before the views change, so the topic card clicks read the new talks.
        talkList = circleHead?.talkList
        circleHead?.let {

            // The banner is hidden when there are no activities. Otherwise each reply builds a new
            // HomeBannerAdapter and restarts the banner, with this fragment as its lifecycle
            // observer.
            if (circleHead.coterieActivity.isNullOrEmpty()) {
                banner?.visibility = View.GONE
            } else {
                banner?.visibility = View.VISIBLE
                val bannerAdapter = HomeBannerAdapter().apply { update(circleHead.coterieActivity) }
                banner!!.addBannerLifecycleObserver(this)//添加生命周期观察者
                        .setAdapter(bannerAdapter)
                        .setIndicator(RectangleIndicator(context))
                        .start()
                // Only SysConfig items react. A click opens H5Activity with the item's url plus
                // "?pk=" and the stored "user_id" (default 0) appended; an empty url does nothing.
                bannerAdapter.setOnBannerListener { data, position ->
                    if (data is HomeHeadInfo.SysConfig) {
                        val url = data.component3()
                        val title = data.component4()
                        if (TextUtils.isEmpty(url)) return@setOnBannerListener
                        val intent = Intent(activity, H5Activity::class.java)
                        intent.putExtra("url", url + "?pk=" + SPUtils.get("user_id", 0))
                        intent.putExtra("title_name", title)
                        startActivity(intent)
                    }
                }
            }

            // No talks hides the whole topic area. One talk fills only the first card and hides
            // the second. Two or more fill both cards, and any talks after the second are not
            // shown.
            if (it.talkList.isNullOrEmpty()) {
                topicLl?.visibility = View.GONE
            } else {
                if (circleHead.talkList.size == 1) {
                    topicLl?.visibility = View.VISIBLE
                    val talk = circleHead.talkList.get(0)
                    targetTv?.text = talk.talkName
                    targetContentTv?.text = talk.talkIntroduce
                    targetMoreTv?.text = talk.talkUsers.toString() + "人正在讨论"

                    planLl?.visibility = View.GONE

                } else if (circleHead.talkList.size >= 2) {
                    topicLl?.visibility = View.VISIBLE
                    planLl?.visibility = View.VISIBLE

                    val talk = circleHead.talkList.get(0)
                    targetTv?.text = talk.talkName
                    targetContentTv?.text = talk.talkIntroduce
                    targetMoreTv?.text = talk.talkUsers.toString() + "人正在讨论"

                    val talk2 = circleHead.talkList.get(1)
                    planTv?.text = talk2.talkName
                    planContentTv?.text = talk2.talkIntroduce
                    planMoreTv?.text = talk2.talkUsers.toString() + "人正在讨论"
                }
            }

            // Three or more circles remove the footer. Fewer, including none, first remove any
            // existing footer and then add footView, so it appears once. For example, two circles
            // show as two items followed by the footer.
            if (!it.coterieList.isNullOrEmpty() && circleHead.coterieList.size >= 3) {
                findCircleAdapter.removeAllFooterView()
            } else {
                if (findCircleAdapter.hasFooterLayout()) {
                    findCircleAdapter.removeAllFooterView()
                }
                findCircleAdapter.addFooterView(footView!!)
            }
            findCircleAdapter.setList(circleHead.coterieList)

        }

    }

    override fun coterieIndexFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun selectBigVListSuc(list: List<RecommendMember>) {
        TODO("Not yet implemented")
    }

    override fun selectBigVListFail(msg: String) {
        TODO("Not yet implemented")
    }

    override fun selectCoterieListSuc(list: List<Circle>) {
        // Fewer than three circles, including none, add footView; three or more remove every
        // footer before the list is set.
        if (list.isNullOrEmpty()) {
            findCircleAdapter.addFooterView(footView!!)
        } else {
            if (list.size >= 3) {
                findCircleAdapter.removeAllFooterView()
            } else {
                findCircleAdapter.addFooterView(footView!!)
            }
        }

        findCircleAdapter.setList(list)
    }

    override fun selectCoterieListFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun toDeleteCommentSuc() {
        // The toast shows first. The row at pos is removed only if it is still within the current
        // data.
        ToastUtils.showToast("删除成功")
        if (pos >= 0 && pos < circleAdapter.data.size) {
            circleAdapter.remove(pos)
        }
    }

    override fun toDeleteCommentFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    companion object {

        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance(): RecommendFragment {
            val args = Bundle()
            val fragment = RecommendFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
