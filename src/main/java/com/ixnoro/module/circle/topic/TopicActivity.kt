/*
 * Shows one post's detail screen: a collapsing app bar whose toolbar styling follows the scroll, a
 * header view with author, text, pictures, circle and likers, and a paged comment list below. The
 * post id comes from the launch bundle or a deep-link query and is stored in requestMap with the
 * current user id. Both are passed to a PostDetailPresenter, whose callbacks (msgInfoPreSuc,
 * loadData, toLikeSuc and the rest) write results back into postInfo, the adapters and the header
 * views. The pos field records which comment a reply or like targets, so it must be set before the
 * shared comment popup opens or a like request is sent. Actions that change the post (follow,
 * like, delete) set refreshFlag, so finish reports RESULT_OK to the caller.
 */
package com.ixnoro.module.circle.topic

import android.app.Activity
import android.app.Dialog
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.rxbus.RxBus
import com.framwork.utils.ImageLoader
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.google.android.material.appbar.AppBarLayout
import com.ixnoro.R
import com.ixnoro.adapter.circle.TopicCommentAdapter
import com.ixnoro.adapter.circle.TopicLikeAdapter
import com.ixnoro.adapter.circle.indicator.NumIndicator
import com.ixnoro.adapter.home.TopicBannerAdapter
import com.ixnoro.api.model.circle.Circle
import com.ixnoro.api.model.circle.FavorMember
import com.ixnoro.api.model.circle.FavorUser
import com.ixnoro.api.model.circle.PostDetail
import com.ixnoro.api.model.circle.PostInfo
import com.ixnoro.api.model.circle.ReToComment
import com.ixnoro.ext.goActivity
import com.ixnoro.ext.initTransparentClose
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.circle.detail.CircleDetailActivity
import com.ixnoro.module.circle.foren.ReportActivity
import com.ixnoro.module.circle.foren.TopicReportActivity
import com.ixnoro.module.circle.list.LikeListActivity
import com.ixnoro.module.circle.person.PersonDetailActivity
import com.ixnoro.module.view.circle.ITopicDetailView
import com.ixnoro.presenter.circle.ITopicDetailPresenter
import com.ixnoro.presenter.impl.circle.PostDetailPresenter
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.CustomEditTextBottomPopup
import com.ixnoro.widget.KeyboardStatusDetector
import com.ixnoro.widget.SpaceItemDecoration
import com.ixnoro.widget.dialog.BottomCircleDelDialog
import com.ixnoro.widget.dialog.BottomShareDialog
import com.ixnoro.widget.dialog.CommonDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.makeramen.roundedimageview.RoundedImageView
import com.youth.banner.config.IndicatorConfig

import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_topic.*
import kotlin.math.abs

class TopicActivity : BaseActivity<ITopicDetailPresenter>(), ITopicDetailView<List<PostDetail>> {
    /**
     * Comment list adapter. initAdapter attaches headView as its header, so its RecyclerView rows
     * are shifted by headerLayoutCount, while pos is kept as a data index.
     */
    private val adapter: TopicCommentAdapter by lazy { TopicCommentAdapter() }
    /**
     * Horizontal list of users who liked the post, filled by both updateHeaderData and
     * getFavorUsersSuc.
     */
    private val topicLikeAdapter: TopicLikeAdapter by lazy { TopicLikeAdapter() }
    /**
     * Inflated in initHeadView, which must run before initAdapter adds it as the comment list
     * header, since the field is lateinit.
     */
    private lateinit var headView: View
    /**
     * Empty-state view added as the adapter footer while the comment list is empty or failed to
     * load.
     */
    private var footView: View? = null
    private var headIv: CircleImageView? = null
    private var addIv: ImageView? = null
    private var bottomShareDialog: BottomShareDialog? = null
    private var nameTv: TextView? = null
    private var timeTv: TextView? = null
    private var contentTv: TextView? = null
    private var circleTitleTv: TextView? = null
    private var favorCountTv: TextView? = null
    private var circleNameTv: TextView? = null
    private var circleHeadIv: RoundedImageView? = null
    private var likeRv: RecyclerView? = null
    private var moreIv: ImageView? = null
    private var favorMoreIv: ImageView? = null
    private var circleRl: RelativeLayout? = null
    private var alpha = 0f
    /**
     * Last AppBarLayout scroll range seen by the offset listener.
     */
    private var total = 0
    /**
     * Post id. It stays 0 when neither the bundle nor the deep link supplies a usable value, and
     * it is sent as a string in every presenter call.
     */
    private var msgId: Int? = 0
    private val userId: String by lazy { SPUtils.getUserId() }
    /**
     * Paging parameters (msgId, userId), filled once in initInjector and passed unchanged to both
     * getData and getMoreData.
     */
    private val requestMap: ArrayMap<String, String> by lazy { ArrayMap<String, String>() }
    /**
     * Target of the next comment action: -1 means none chosen, -2 means a comment on the post
     * itself, and 0 or more is a data index into adapter.
     */
    private var pos = -1
    /**
     * Set true after a successful follow, like or delete, so finish returns RESULT_OK.
     */
    private var refreshFlag: Boolean? = false

    /**
     * 评论编辑框
     */
    var customEditTextBottomPopup: CustomEditTextBottomPopup? = null
    private var contentEt: EditText? = null
    private var reCommentTv: TextView? = null
    /**
     * Created by initCommentPop; showCommentPop builds it on first use.
     */
    var popWnd: PopupWindow? = null
    /**
     * A single XPopup wrapper around customEditTextBottomPopup, built lazily and shared by both
     * showEditTextBotPop overloads.
     */
    var popBottomWnd: BasePopupView? = null

    //底部删除/举报弹窗
    internal var delDialog: BottomCircleDelDialog? = null
    /**
     * Latest post header data from msgInfoPreSuc. It is null until the first response arrives,
     * which several click handlers check before acting.
     */
    internal var postInfo: PostInfo? = null

    //键盘监听
    private var keyboardStatusDetector: KeyboardStatusDetector? = null
    /**
     * Reads the post id from two sources in turn: the bundle's id key, then the deep link's msgId
     * query parameter, so a parseable link value wins. Example: bundle id 5 with msgId=12 in the
     * link gives 12; a link value of abc throws in toInt, is caught, and leaves 5.
     */
    override fun initInjector() {
        intent?.let { intent ->
            intent.getBundleExtra("bundle")?.let {
                if (it.containsKey("id")) {
                    msgId = it.getInt("id", 0)
                }
            }
            intent.data?.let {
                val id = it.getQueryParameter("msgId")
                if (!TextUtils.isEmpty(id)) {
                    try {
                        msgId = id!!.toInt()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        }
        // The map is filled only after both sources are read, so it carries the final id.
        requestMap["msgId"] = msgId.toString()
        requestMap["userId"] = userId
        // The presenter gets this activity as its view and answers through the ITopicDetailView
        // callbacks further down.
        mPresenter = PostDetailPresenter(RxBus.getDefault(), this)
    }

    override fun initViews() {
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0)
        initToolBar(toolbar, true, "")
        toolbar?.initTransparentClose("") {
            finish()
        }
        appBarLayout?.let {
            // Restyles the toolbar as the header collapses. Pull-to-refresh is allowed only at
            // verticalOffset 0 (fully expanded), because the offset is negative while the bar is
            // scrolled up.
            it.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    mSwipeRefresh?.let { mSwipeRefresh ->
                        mSwipeRefresh.isEnabled = verticalOffset >= 0
                    }
                    total = appBarLayout!!.totalScrollRange
                    // A zero scroll range means the header cannot collapse, so the collapsed
                    // dark-on-light style is applied at once and the rest is skipped, which also
                    // avoids dividing by total below.
                    if (total <= 0) {
                        StatusBarUtil.setLightMode(this@TopicActivity)
                        title_tv?.setTextColor(ContextCompat.getColor(applicationContext, R.color.title))
                        toolbar?.setNavigationIcon(R.drawable.back_left_black_36dp)
                        more_iv?.setImageResource(R.mipmap.topic_operation_icon)
                        share_iv?.setImageResource(R.mipmap.share)
                        return
                    }
                    alpha = (1 - abs(verticalOffset / total)).toFloat()
                    // Only the two ends change styling: offset 0 gives dark status bar mode and
                    // white icons, and an offset reaching -total gives light mode and dark icons.
                    // Offsets in between keep the last style; with total 300, -150 changes nothing
                    // and -300 switches to dark icons.
                    if (verticalOffset == 0) {
                        StatusBarUtil.setDarkMode(this@TopicActivity)
                        StatusBarUtil.setTranslucentForCoordinatorLayout(this@TopicActivity, 0)
                        title_tv?.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
                        toolbar?.setNavigationIcon(R.drawable.back_left_white_36dp)
                        more_iv?.setImageResource(R.mipmap.topic_operation_white_icon)
                        share_iv?.setImageResource(R.mipmap.share_white)
                    } else if (abs(verticalOffset) >= total) {
                        StatusBarUtil.setLightMode(this@TopicActivity)
                        title_tv?.setTextColor(ContextCompat.getColor(applicationContext, R.color.title))
                        toolbar?.setNavigationIcon(R.drawable.back_left_black_36dp)
                        more_iv?.setImageResource(R.mipmap.topic_operation_icon)
                        share_iv?.setImageResource(R.mipmap.share)
                    }
                    mSwipeRefresh?.let { mSwipeRefresh ->
                        mSwipeRefresh.isEnabled = verticalOffset >= 0
                    }
                }
            })
        }
        initHeadView()
        initAdapter()
        more_iv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Owners get a delete action and everyone else a report action. The ids are
                // compared as text, and a null postInfo turns into the string null, which selects
                // report.
                val title = if (postInfo?.userId.toString() == userId) {
                    "删除"
                } else {
                    "举报"
                }
                // The dialog is built once; later clicks only update its label through setDesc.
                // The item handler checks ownership again at click time rather than trusting the
                // label.
                if (delDialog == null) {
                    delDialog = BottomCircleDelDialog(this@TopicActivity, title, intArrayOf(R.id.bd_tv, R.id.share_tv, R.id.cancel_btn))
                    delDialog?.setOnCenterItemClickListener(object : BottomCircleDelDialog.OnCenterItemClickListener {
                        override fun OnCenterItemClick(dialog: Dialog, view: View?) {
                            when (view?.id) {
                                R.id.bd_tv -> {
                                    // The owner path asks for confirmation before calling
                                    // deleteComment with the post id; toDeleteCommentSuc then
                                    // closes this screen.
                                    if (postInfo?.userId.toString() == userId) {
                                        val dialog = CommonDialog(this@TopicActivity, R.layout.common_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "确定删除吗？")
                                        dialog.setOnCenterItemClickListener(object : CommonDialog.OnCenterItemClickListener {
                                            override fun OnCenterItemClick(dialog: CommonDialog, view: View?) {
                                                when (view?.id) {
                                                    R.id.tv_Confirm -> {
                                                        mPresenter.deleteComment(postInfo?.msgId.toString(), userId)
                                                    }
                                                }
                                            }
                                        })
                                        dialog.show()
                                    } else {
                                        if (postInfo == null) {
                                            ToastUtils.showToast("帖子ID为空")
                                        } else {
                                            // Opens the report screen for this post id, with type
                                            // 1.
                                            val bundle = Bundle()
                                            bundle.putInt("id", postInfo!!.msgId)
                                            bundle.putInt("type", 1)
                                            goActivity(ReportActivity::class.java, bundle)
                                        }
                                    }
                                    delDialog?.dismiss()
                                }
                                R.id.share_tv -> {
                                    delDialog?.dismiss()
                                }
                                else -> {

                                }
                            }
                        }
                    })
                } else {
                    delDialog!!.setDesc(title)
                }
                delDialog?.show()
                //隐藏分享入口
                delDialog?.findViewById<LinearLayout>(R.id.share_layout)?.visibility = View.GONE
            }
        })
        share_iv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The share page is addressed by the post id and the current user id, and the post
                // content supplies the description text.
                val msgUrl = "http://share.example/hybrid/postDetails.html?msgId=" + postInfo?.msgId + "&userId=" + userId
                val title = getString(R.string.share_title)//分享
                val content = "帖子详情：" + postInfo?.content
                val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                val webpage = WeixinShareManager.ShareContentWebpage(title, content, msgUrl, bitmap)
                // A new share dialog is made on every click, and onDestroy cancels only the latest
                // one.
                bottomShareDialog = BottomShareDialog(this@TopicActivity, webpage)
                bottomShareDialog?.show()
            }
        })
        // Both the comment icon and the input field start a comment on the post itself, marked by
        // pos -2.
        circle_info_iv?.setOnClickListener {
            pos = -2
            showEditTextBotPop()
        }
        comment_et?.setOnClickListener {
            pos = -2
            showEditTextBotPop()
        }
        circle_hot_iv?.setOnClickListener {
            // Toggles the like on the post; toFavorCommentSuc then flips isFavor and the count
            // locally.
            mPresenter.toFavorComment(postInfo?.msgId.toString(), userId)
        }
    }

    /**
     * Caches the header view references and wires their clicks. Every handler reads postInfo at
     * click time, so each acts on whatever header data arrived last.
     */
    private fun initHeadView() {
        headView = layoutInflater.inflate(R.layout.header_topic, null)
        headIv = headView?.findViewById(R.id.head_iv)
        nameTv = headView.findViewById(R.id.name_tv)
        timeTv = headView.findViewById(R.id.time_tv)
        contentTv = headView.findViewById(R.id.circle_content_tv)
        addIv = headView.findViewById(R.id.add_iv)
        circleTitleTv = headView.findViewById(R.id.circle_title_tv)
        favorCountTv = headView.findViewById(R.id.like_count_tv)
        likeRv = headView.findViewById(R.id.like_rv)
        favorMoreIv = headView.findViewById(R.id.more_iv)
        moreIv = headView.findViewById(R.id.show_iv)
        circleRl = headView.findViewById(R.id.circle_rl)
        circleHeadIv = headView.findViewById(R.id.circle_head_iv)
        circleNameTv = headView?.findViewById(R.id.circle_name_tv)
        headIv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // userId is a string here. Null, non-numeric and "0" are all rejected, so the
                // later !! and toInt are reached only with a nonzero number.
                if (postInfo?.userId == null || (postInfo?.userId?.toIntOrNull() ?: 0) == 0) {
                    ToastUtils.showToast("userId为空")
                    return
                }
                val bundle = Bundle()
                bundle.putInt("user_id", postInfo!!.userId.toInt())
                goActivity(PersonDetailActivity::class.java, bundle)
            }
        })
        addIv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A missing postInfo, or any isFocus other than 0, counts as already followed:
                // after confirmation addFocus is sent with "0". isFocus 0 sends "1" straight away.
                if (postInfo == null || postInfo?.isFocus != 0) {
                    val dialog = CommonDialog(this@TopicActivity, R.layout.common_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "确定取消吗？")
                    dialog.setOnCenterItemClickListener(object : CommonDialog.OnCenterItemClickListener {
                        override fun OnCenterItemClick(dialog: CommonDialog, view: View?) {
                            when (view?.id) {
                                R.id.tv_Confirm -> {
                                    mPresenter.addFocus("0", postInfo?.userId.toString(), userId)
                                }
                                else -> {

                                }
                            }
                        }
                    })
                    dialog.show()
                } else {
                    mPresenter.addFocus("1", postInfo?.userId.toString(), userId)
                }
            }
        })
        circleRl?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (postInfo == null) {
                    return
                }
                val bundle = Bundle()
                // Builds a Circle parcel from the post's circle fields; the fields the post does
                // not provide are filled with empty strings, zeros and null.
                bundle.putParcelable("item", Circle(postInfo!!.coterie_id.toInt(), "", postInfo!!.coterieName, postInfo!!.coteriePic, 0, 0, "", postInfo!!.nickname, postInfo!!.userId.toIntOrNull() ?: 0, null))
                goActivity(CircleDetailActivity::class.java, bundle)
            }
        })
        moreIv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                // Opens the full liker list, keyed by the post id as a string.
                bundle.putString("id", postInfo?.msgId.toString())
                goActivity(LikeListActivity::class.java, bundle)
            }
        })
        favorMoreIv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

            }
        })
    }

    /**
     * Renders postInfo into the header and the bottom bar. It is called from msgInfoPreSuc, so
     * every post info refresh repaints all of this.
     */
    private fun updateHeaderData() {
        ImageLoader.load(this, postInfo?.avatar, headIv)
        nameTv?.text = postInfo?.nickname
        timeTv?.text = postInfo?.create_time
        contentTv?.text = postInfo?.content
        // The topic label is shown only when the first talkByMsg entry has a non-empty name.
        if (postInfo?.talkByMsg?.firstOrNull()?.talkName.isNullOrEmpty()) {
            circleTitleTv?.visibility = View.GONE
        } else {
            circleTitleTv?.visibility = View.VISIBLE
        }
        circleTitleTv?.text = postInfo?.talkByMsg?.firstOrNull()?.talkName
        circleNameTv?.text = ""
        // Matches addIv's click rule: only a loaded post with isFocus 0 shows the not-followed
        // icon. The button is hidden on the user's own posts.
        if (postInfo != null && postInfo?.isFocus == 0) {
            addIv?.setImageResource(R.mipmap.circle_gz_icon)
        } else {
            addIv?.setImageResource(R.mipmap.circle_gzd_icon)
        }
        if (postInfo?.userId.toString() == userId) {
            addIv?.visibility = View.GONE
        } else {
            addIv?.visibility = View.VISIBLE
        }
        // The like icon shows as not liked only for a loaded post with isFavor 0, the same test
        // toFavorCommentSuc uses.
        if (postInfo != null && postInfo?.isFavor == 0) {
            circle_hot_iv?.setImageResource(R.mipmap.like)
        } else {
            circle_hot_iv?.setImageResource(R.mipmap.circle_zz_big_icon)
        }
        circle_post_hot_count_tv?.text = postInfo?.favorCount.toString()
        circle_post_count_tv?.text = postInfo?.commentCount.toString()
        if (postInfo?.coterie_id.isNullOrEmpty()) {
            circleRl?.visibility = View.GONE
        } else {
            circleRl?.visibility = View.VISIBLE
            ImageLoader.load(this@TopicActivity, postInfo?.coteriePic, circleHeadIv)
            circleNameTv?.text = postInfo?.coterieName
        }
        //初始化头部点赞用户列表
        topicLikeAdapter.setList(postInfo?.favorUsers)
        favorCountTv?.text = postInfo?.favorCount.toString() + "个用户点赞"
        // The see-all arrow appears from 8 likes up: favorCount 7 hides it and 8 shows it.
        // getFavorUsersSuc applies the same threshold to favorUsersNum.
        if (postInfo != null && postInfo!!.favorCount >= 8) {
            moreIv?.visibility = View.VISIBLE
        } else {
            moreIv?.visibility = View.GONE
        }
        //图片
        if (postInfo?.postPic.isNullOrEmpty()) {
            banner?.visibility = View.GONE
        } else {
            banner?.visibility = View.VISIBLE
            // A new banner adapter is created on every header refresh.
            val bannerAdapter = TopicBannerAdapter(postInfo?.postPic)
            banner?.addBannerLifecycleObserver(this)?.setAdapter(bannerAdapter)?.setIndicator(NumIndicator(this))?.setIndicatorGravity(IndicatorConfig.Direction.RIGHT)?.start()
            //监听
            bannerAdapter.setOnBannerListener { data, position -> BigPhotoActivity.launch(this, postInfo?.postPic as ArrayList<String>?, 0) }
        }
    }

    /**
     * Pads the content view by the height the window cannot show, rechecked on every global layout
     * pass.
     */
    private fun initDecorViewPadding() {
        val decorView = window.decorView
        val contentView = findViewById<View>(android.R.id.content)
        decorView.viewTreeObserver.addOnGlobalLayoutListener(getGlobalLayoutListener(decorView, contentView))
    }

    private fun getGlobalLayoutListener(decorView: View, contentView: View): ViewTreeObserver.OnGlobalLayoutListener {
        return ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            // r will be populated with the coordinates of your view that area still visible.
            decorView.getWindowVisibleDisplayFrame(r)
            // The hidden height is the screen height minus the bottom of the visible frame. A
            // 2400-pixel screen whose visible frame ends at 1500 gets 900 pixels of bottom
            // padding; a difference of 0 clears it.
            val heightDiff =
                decorView.context.resources.displayMetrics.heightPixels - r.bottom

            // 被遮挡的高度作为内容区域的底部内边距
            if (heightDiff != 0) {
                // Padding is set only when it changes, since setPadding inside a layout listener
                // would trigger yet another layout pass.
                if (contentView.paddingBottom != heightDiff) {
                    contentView.setPadding(0, 0, 0, heightDiff)
                }
            } else {
                if (contentView.paddingBottom != 0) {
                    contentView.setPadding(0, 0, 0, 0)
                }
            }
        }
    }

    /**
     * Sets up the vertical comment list with headView as its header and the horizontal liker list
     * inside that header. Taps are routed to the reply popup, like requests, profiles and the
     * nested-reply screen.
     */
    private fun initAdapter() {
        val dp15 = resources.getDimension(R.dimen.dp_15).toInt()
        RecyclerViewHelper.initRecyclerViewV(this, rv, adapter)
        rv.addItemDecoration(SpaceItemDecoration(dp15, 0, false))
        layoutInflater.let {
            footView = it.inflate(R.layout.empty_circle_comment, null)
        }
        // Adding the header shifts comment rows by headerLayoutCount, which toLikeSuc adds back
        // when it notifies a change.
        adapter.addHeaderView(headView!!)
        //初始化头部点赞布局
        val dp10 = resources.getDimension(R.dimen.dp_10).toInt()
        RecyclerViewHelper.initRecyclerViewH(this, likeRv, topicLikeAdapter)
        likeRv?.addItemDecoration(SpaceItemDecoration(dp10, dp10, false))
        // Opens the profile of the tapped liker, using its readuser_id.
        topicLikeAdapter.setOnItemClickListener { adapter, view, position ->
            val favorMember = topicLikeAdapter.getItem(position)
            val bundle = Bundle()
            bundle.putInt("user_id", favorMember.readuser_id)
            goActivity(PersonDetailActivity::class.java, bundle)
        }
        // Tapping a comment row starts a reply to that comment's author.
        adapter.setOnItemClickListener { adapter, view, position ->
            pos = position
            showEditTextBotPop()
        }
        // Requests the next page with the same requestMap; results come back through loadMoreData,
        // loadNoData or loadMoreFailed.
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                mPresenter.getMoreData(requestMap)
            }

        })
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val bean: PostDetail = adapter.getItem(position) as PostDetail
                when (view.id) {
                    // pos is saved so toLikeSuc can update this row once the presenter answers.
                    R.id.circle_like_iv -> {
                        pos = position
                        val commentId = bean.comment_id
                        val favorFlag = bean.favor_flag
                        mPresenter.toLike(commentId.toString(), userId)
                    }
                    R.id.circle_comment_iv, R.id.circle_content_tv -> {
                        pos = position
                        showEditTextBotPop()
                    }
                    // Replies to the first nested reply shown under the comment; an empty list
                    // does nothing.
                    R.id.content_1_tv -> { //回复
                        if (bean.list.isNullOrEmpty()) {
                            return
                        }
                        pos = position
                        val reCommentUser = bean.list[0]
                        showEditTextBotPop(reCommentUser)
                    }
                    R.id.content_2_tv -> { //回复
                        if (bean.list.isNullOrEmpty()) {
                            return
                        }
                        // The second nested reply needs at least two entries; with only one, the
                        // tap does nothing.
                        if (bean.list.size <= 1) {
                            return
                        }
                        pos = position
                        val reCommentUser = bean.list[1]
                        showEditTextBotPop(reCommentUser)
                    }
                    R.id.head_iv -> {
                        val bundle = Bundle()
                        bundle.putInt("user_id",bean.user_id.toIntOrNull() ?: 0)
                        goActivity(PersonDetailActivity::class.java, bundle)
                    }
                    // Opens the nested-reply screen with the comment id (0 if not numeric), its
                    // reply count and, once loaded, the post id.
                    R.id.more_comment_tv -> {
                        val bundle = Bundle()
                        bundle.putInt("id", bean.comment_id.toIntOrNull() ?: 0)
                        bundle.putInt("num", bean.commentNum)
                        postInfo?.let {
                            bundle.putInt("msg_id", it.msgId)
                        }
                        goActivity(TopicReportActivity::class.java, bundle)
                    }
                }
            }
        })
    }

    /**
     * Replies to a nested reply: the target user is reComment's author, and the parent is the
     * comment at pos, which the caller must set first.
     */
    private fun showEditTextBotPop(reComment: ReToComment?) { //回复评论
        if (popBottomWnd == null) {
            customEditTextBottomPopup = CustomEditTextBottomPopup(this)
            popBottomWnd = XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(customEditTextBottomPopup)
        }
        // The listener is replaced on every call, so whichever overload opened the popup last
        // decides where the text goes.
        customEditTextBottomPopup?.setOnReCommentListener(object : CustomEditTextBottomPopup.OnReCommentListener {
            override fun onReComment(comment: String?) {
                LogAppUtil.d(TAG, "comment=" + comment)
                // Empty or null text shows a prompt and leaves the popup open.
                if (comment.isNullOrEmpty()) {
                    ToastUtils.showToast("请先输入内容")
                    return
                }
                val bean: PostDetail = adapter.getItem(pos)
                mPresenter.toReComment(bean.comment_id.toString(), comment, msgId.toString(), reComment?.user_id.toString(), userId)
                customEditTextBottomPopup?.dismiss()
            }
        })
        // Clears any earlier draft before showing.
        customEditTextBottomPopup?.setComment("")
        popBottomWnd?.show()
    }

    /**
     * Opens the comment popup. The target is chosen from pos when the text is sent, not when the
     * popup opens.
     */
    private fun showEditTextBotPop() {
        if (popBottomWnd == null) {
            customEditTextBottomPopup = CustomEditTextBottomPopup(this)
            popBottomWnd = XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .asCustom(customEditTextBottomPopup)
        }
        customEditTextBottomPopup?.setOnReCommentListener(object : CustomEditTextBottomPopup.OnReCommentListener {
            override fun onReComment(comment: String?) {
                LogAppUtil.d(TAG, "comment=" + comment)
                if (comment.isNullOrEmpty()) {
                    ToastUtils.showToast("请先输入内容")
                    return
                }
                // pos -2 posts a new top-level comment, and 0 or more replies to that comment's
                // author. The initial -1 sends nothing but still closes the popup.
                if (pos == -2) {
                    mPresenter.toReCommentMessage(comment, msgId.toString(), userId)
                } else if (pos >= 0) {
                    val bean: PostDetail? = adapter.getItem(pos)
                    mPresenter.toReComment(bean?.comment_id.toString(), comment, msgId.toString(), bean?.user_id.toString(), userId)
                }
                customEditTextBottomPopup?.dismiss()
            }
        })
        customEditTextBottomPopup?.setComment("")
        popBottomWnd?.show()
    }

    /**
     * Shows the plain PopupWindow at the bottom of the window. The second softInputMode assignment
     * replaces the first, leaving keyboard-visible plus adjust-resize.
     */
    private fun showCommentPop() {
        if (popWnd == null) {
            initCommentPop()
        }
        popWnd!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popWnd!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popWnd!!.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popWnd!!.showAtLocation(this.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Builds a full-width popup from layout_comment_pop and caches its input field and reply-label
     * views.
     */
    private fun initCommentPop() {
        val contentView = LayoutInflater.from(this).inflate(R.layout.layout_comment_pop, null)
        popWnd = PopupWindow(this)
        popWnd!!.contentView = contentView
        popWnd!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        popWnd!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentEt = contentView.findViewById(R.id.content_et)
        reCommentTv = contentView.findViewById(R.id.re_comment_tv)
    }

    /**
     * Tells the caller to reload only when refreshFlag was set by a follow, like or delete.
     */
    override fun finish() {
        if (refreshFlag == true) {
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }

    /**
     * Dismisses the bottom popup if it is showing and cancels the share dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (popBottomWnd != null) {
            if (popBottomWnd!!.isShow) {
                popBottomWnd!!.dismiss()
            }
        }
        bottomShareDialog?.let {
            it.cancel()
        }
    }

    /**
     * Each refresh requests the post info and the first page of comments together; their callbacks
     * fill the header and the list separately.
     */
    override fun updateViews(isRefresh: Boolean) {
        mPresenter.msgInfoPre(msgId.toString(), userId)
        mPresenter.getData(isRefresh, requestMap)
    }

    /**
     * Replaces the liker list and count from a dedicated favor-users response. Null data clears
     * the list and hides the arrow.
     */
    override fun getFavorUsersSuc(data: FavorUser?) {
        topicLikeAdapter.setList(data?.favorUsers)
        favorCountTv?.text = data?.favorUsersNum.toString() + "个用户点赞"
        if (data != null && data!!.favorUsersNum >= 8) {
            moreIv?.visibility = View.VISIBLE
        } else {
            moreIv?.visibility = View.GONE
        }
    }

    /**
     * On failure the liker list is cleared and the see-all arrow is hidden.
     */
    override fun getFavorUsersFail(msg: String?) {
        topicLikeAdapter.setList(null)
        moreIv?.visibility = View.GONE
        ToastUtils.showToast(msg)
    }


    /**
     * After a reply is sent, both the comment list and the header counts are reloaded.
     */
    override fun toReCommentSuc() {
        ToastUtils.showToast("发送成功")
        mPresenter?.getData(false, requestMap)
        mPresenter.msgInfoPre(msgId.toString(), userId)
    }

    override fun toReCommentFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Flips the like on the comment at pos locally instead of reloading: favor_flag 0 with
     * favorNum 4 becomes 1 and 5, and unliking never takes the count below 0. The notify call adds
     * headerLayoutCount because pos is a data index.
     */
    override fun toLikeSuc() {
        if (pos >= 0) {
            val bean = adapter.getItem(pos)
            if (bean is PostDetail) {   //点赞评论
                if (bean.favor_flag == 0) { //点赞
                    bean.favor_flag = 1
                    bean.favorNum++
                    adapter.notifyItemChanged(pos + adapter.headerLayoutCount)
                } else {//取消点赞
                    bean.favor_flag = 0
                    if (bean.favorNum > 0) {
                        bean.favorNum--
                    }
                    adapter.notifyItemChanged(pos + adapter.headerLayoutCount)
                }
            }
        }
    }

    override fun toLikeFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Empty or null data shows footView as the empty state, and non-empty data removes it; each
     * branch checks first, so no second footer is added.
     */
    override fun loadData(data: List<PostDetail>?) {
        adapter.setList(data)
        if (data.isNullOrEmpty()) {
            if (!adapter.hasFooterLayout()) {
                adapter.addFooterView(footView!!)
            }
        } else {
            if (adapter.hasFooterLayout()) {
                adapter.removeAllFooterView()
            }
        }
    }

    /**
     * A failed first load clears the list and shows the empty footer.
     */
    override fun loadDataFailure(msg: String?) {
        ToastUtils.showToast(msg)
        adapter.setList(null)
        if (!adapter.hasFooterLayout()) {
            adapter.addFooterView(footView!!)
        }
    }

    /**
     * No further pages, so load-more is marked as ended.
     */
    override fun loadNoData() {
        adapter.loadMoreModule.loadMoreEnd()
    }

    /**
     * A null page still ends the loading state.
     */
    override fun loadMoreData(data: List<PostDetail>?) {
        data?.let {
            adapter.addData(it)
        }
        adapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * Completes the loading state, then marks it as failed.
     */
    override fun loadMoreFailed(msg: String?) {
        ToastUtils.showToast(msg)
        adapter.loadMoreModule.loadMoreComplete()
        adapter.loadMoreModule.loadMoreFail()
    }

    /**
     * Flips the local follow state and icon. A missing postInfo takes the else branch and just
     * shows the not-followed icon.
     */
    override fun addFocusSuc() {
        refreshFlag = true
        if (postInfo != null && postInfo?.isFocus == 0) {
            postInfo?.isFocus = 1
            addIv?.setImageResource(R.mipmap.circle_gzd_icon)
        } else {
            postInfo?.isFocus = 0
            addIv?.setImageResource(R.mipmap.circle_gz_icon)
        }
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Toggles the post like locally by one and then refetches the post info; isFavor 0 with count
     * 9 becomes 1 and 10.
     */
    override fun toFavorCommentSuc() {
        if (postInfo != null) {
            if (postInfo?.isFavor == 0) {
                postInfo?.isFavor = 1
                postInfo?.favorCount = postInfo?.favorCount?.plus(1)!!
                circle_hot_iv?.setImageResource(R.mipmap.circle_zz_big_icon)
            } else {
                postInfo?.isFavor = 0
                postInfo?.favorCount = postInfo?.favorCount?.minus(1)!!
                circle_hot_iv?.setImageResource(R.mipmap.like)
            }
            mPresenter.msgInfoPre(msgId.toString(), userId)
        }
        // The count text is written even when postInfo is null.
        circle_post_hot_count_tv?.text = postInfo?.favorCount.toString()
        refreshFlag = true
    }

    override fun toFavorCommentFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Deleting the post closes this screen, and refreshFlag makes finish return RESULT_OK.
     */
    override fun toDeleteCommentSuc() {
        refreshFlag = true
        ToastUtils.showToast("删除成功")
        finish()
    }

    override fun toDeleteCommentFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun toCommentMessageSuc() {
        ToastUtils.showToast("发送成功")
        mPresenter?.getData(false, requestMap)
        mPresenter.msgInfoPre(msgId.toString(), userId)
    }

    override fun toReCommentMessageFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Stores the post header data and repaints the header from it.
     */
    override fun msgInfoPreSuc(postInfo: PostInfo) {
        this.postInfo = postInfo
        updateHeaderData()
    }

    override fun msgInfoPreFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Log tag used by the comment popup listeners.
     */
    private val TAG = TopicActivity::class.java.simpleName

    override fun attachLayoutRes(): Int {
        return R.layout.activity_topic
    }
}
