/*
 * Shows a user's profile page with that user's posts and joined circles, and picks the own-page or
 * other-user layout by comparing the target id from the launching intent with the stored user id.
 * initInjector reads the target id and fills requestMap, initViews wires the collapsing toolbar,
 * header, lists and click handlers, and updateViews asks the presenter for the profile, the first
 * page of posts and the circle strip. Presenter results come back through the IPersonDetailView
 * callbacks, which fill the header, both adapters and the follow button. Row actions store the
 * tapped row in pos, and the matching success callback reads it to update or remove that row.
 */
package com.ixnoro.module.circle.person

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.framwork.rxbus.RxBus
import com.framwork.utils.ImageLoader
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.google.android.material.appbar.AppBarLayout
import com.ixnoro.R
import com.ixnoro.adapter.circle.FindCircleAdapter
import com.ixnoro.adapter.circle.PersonDynamicAdapter
import com.ixnoro.api.model.circle.Circle
import com.ixnoro.api.model.circle.HomePageInfo
import com.ixnoro.api.model.circle.MemberPost
import com.ixnoro.ext.goActivity
import com.ixnoro.ext.goActivityForResult
import com.ixnoro.ext.initTransparentClose
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.circle.detail.CircleDetailActivity
import com.ixnoro.module.circle.list.CircleListActivity
import com.ixnoro.module.circle.list.FansListActivity
import com.ixnoro.module.circle.list.FavorListActivity
import com.ixnoro.module.circle.topic.TopicActivity
import com.ixnoro.module.im.ChatActivity
import com.ixnoro.module.my.personalInformation.PersonalInformationActivity
import com.ixnoro.module.view.circle.IPersonDetailView
import com.ixnoro.presenter.circle.IPersonDetailPresenter
import com.ixnoro.presenter.impl.circle.PersonDetailPresenter
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.SpaceItemDecoration
import com.ixnoro.widget.dialog.BottomCircleDelDialog
import com.ixnoro.widget.dialog.BottomShareDialog
import com.ixnoro.widget.dialog.CommonDialog
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.circle.foren.ReportActivity

import io.bugtags.ui.view.rounded.CircleImageView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * 个人主页：他人圈子/我的圈子 顶部根据type区分，他人可点关注按钮，前往im聊天，自己可编辑资料；
 * item点击跳到帖子详情，
 * show_iv点击可弹出弹窗：他人的帖子点举报则跳到举报页，
 * 自己的帖子可删除，点分享则弹出微信分享窗口
 */
class PersonDetailActivity : BaseActivity<IPersonDetailPresenter>(), IPersonDetailView<List<MemberPost>> {
    /**
     * Request code for opening a post from the list; an OK result reloads the post list in
     * onActivityResult.
     */
    private val REQ_CODE = 2001
    /**
     * Request code for the profile editor; an OK result reloads only the header profile.
     */
    private val REQ_CODE_INFO = 2002
    /**
     * Vertical post list; the header view is added to it, so its adapter positions are shifted by
     * headerLayoutCount relative to data indexes.
     */
    private val circleAdapter by lazy {
        PersonDynamicAdapter()
    }

    /**
     * Horizontal strip of circles the target has joined, placed inside the header view.
     */
    private val findCircleAdapter: FindCircleAdapter by lazy {
        FindCircleAdapter()
    }

    private var headView: View? = null
    private var moreCircleTv: TextView? = null
    private var findCircleRv: RecyclerView? = null
    /**
     * Both this and total are rewritten on every app bar offset change.
     */
    private var alpha: Float = 0.0f
    private var total = 0
    private var titleTv: TextView? = null
    private var emptyView: View? = null
    private var emptyCircleView: View? = null
    /**
     * Query shared by getData and getMoreData. It is filled once in initInjector with targetUser
     * and userId, so it must be filled before any page request.
     */
    private val requestMap: ArrayMap<String, String> by lazy {
        ArrayMap<String, String>()
    }
    /**
     * 1 means the page belongs to the signed-in user and 2 means another user. It stays 2 when the
     * intent carries no bundle.
     */
    private var typeInt: Int? = 2
    /**
     * Read from SPUtils on first access, which happens in initInjector, and kept for the
     * activity's lifetime.
     */
    private val userId: String by lazy {
        SPUtils.getUserId()
    }

    /**
     * Stays 0 when the intent has no bundle or no user_id, and is then sent to every request as
     * "0".
     */
    private var targetUserId: Int? = 0
    /**
     * Index of the post row last tapped for favor or delete. -1 means none, and the success
     * callbacks ignore it in that case.
     */
    private var pos: Int = -1
    /**
     * Latest profile from homePageInfoSuc, or null until the first reply. The follow button, chat
     * nickname and addFocusSuc all read it.
     */
    private var homePageInfo: HomePageInfo? = null
    /**
     * Kept in a field so onDestroy can dismiss an open share dialog.
     */
    private var bottomShareDialog: BottomShareDialog? = null
    /**
     * Holds the bus subscription made in initListener until onDestroy disposes it.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun initInjector() {
        intent?.let {
            // The caller must put user_id as an Int inside a nested Bundle named "bundle". A
            // top-level extra is not read.
            val bundle = it.getBundleExtra("bundle")
            bundle?.let {
                targetUserId = it.getInt("user_id", 0)
                // Ids are compared as strings, for example user_id 15 with stored userId "15"
                // gives 1, the own page, and any other pair gives 2.
                typeInt = if (targetUserId.toString() == userId) 1 else 2
            }
        }
        mPresenter = PersonDetailPresenter(null, this)
        // Stored as text, so a missing id becomes "0" here too.
        requestMap["targetUser"] = targetUserId.toString();
        requestMap["userId"] = userId;
    }

    override fun initViews() {
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0)
        findViewById<Toolbar>(R.id.toolbar)?.initTransparentClose("") { finish() }
        // While fully expanded, verticalOffset is 0. It grows more negative as the bar collapses,
        // down to minus totalScrollRange.
        findViewById<AppBarLayout>(R.id.appBarLayout)?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            mSwipeRefresh?.let {
                // Pull-to-refresh works only at offset 0, so a downward drag while the bar is
                // collapsed scrolls the bar instead of refreshing.
                it.isEnabled = verticalOffset >= 0
            }
            total = appBarLayout.totalScrollRange

            alpha = 1 - Math.abs((verticalOffset / total)).toFloat()
            // Only the two ends restyle the bar. With a range of 300, offset 0 gives light icons
            // and a hidden title, -300 gives dark icons and the visible title, and -150 keeps
            // whichever style was set last.
            if (verticalOffset == 0) {//这里表示 在顶部了 并且是完全显示的
                StatusBarUtil.setDarkMode(this)
                StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0)
                findViewById<TextView>(R.id.title_tv).setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.white
                    )
                )
                findViewById<Toolbar>(R.id.toolbar)
                    .setNavigationIcon(R.drawable.back_left_white_36dp)
                findViewById<TextView>(R.id.title_tv)?.visibility = View.GONE
            } else if (Math.abs(verticalOffset) >= total) {
                findViewById<TextView>(R.id.title_tv)?.visibility = View.VISIBLE
                StatusBarUtil.setLightMode(this)
                findViewById<TextView>(R.id.title_tv).setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.title
                    )
                )
                findViewById<Toolbar>(R.id.toolbar)
                    .setNavigationIcon(R.drawable.back_left_black_36dp)
            }
        })
        initHeadView()
        initAdapter()
        initListener()
    }

    private fun initHeadView() {
        // Inflated without a parent because the post adapter attaches it as a list header.
        headView = layoutInflater.inflate(R.layout.header_persion_detail, null)
        moreCircleTv = headView?.findViewById(R.id.more_tv)
        findCircleRv = headView?.findViewById(R.id.find_circle_rv)
        titleTv = headView?.findViewById(R.id.circle_title_tv)

        // edit_info_tv and bottom_rl live in the activity layout, not in the header.
        // homePageInfoSuc sets them again from a fresh id comparison.
        if (typeInt != null && typeInt == 1) {
            findViewById<RelativeLayout>(R.id.bottom_rl)?.visibility = View.GONE
            findViewById<TextView>(R.id.edit_info_tv)?.visibility = View.VISIBLE
            titleTv?.text = "我的圈子"
        } else {
            findViewById<TextView>(R.id.edit_info_tv)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.bottom_rl)?.visibility = View.VISIBLE
            titleTv?.text = "他的圈子"
        }
        findViewById<TextView>(R.id.edit_info_tv)?.setOnClickListener {
            goActivityForResult(PersonalInformationActivity::class.java, REQ_CODE_INFO)
        }
        findViewById<TextView>(R.id.add_focus_iv)?.setOnClickListener {
            // Before the profile arrives homePageInfo is null, so a tap takes the
            // confirm-then-unfollow branch. "1" asks to follow and "0" to unfollow, and the result
            // reaches addFocusSuc.
            if (homePageInfo !== null && homePageInfo?.isFocus == 0) {
                mPresenter.addFocus("1", targetUserId.toString(), userId)
            } else {
                var dialog = CommonDialog(
                    this,
                    R.layout.common_dialog,
                    intArrayOf(R.id.tv_cancel, R.id.tv_Confirm),
                    "确定取消吗？"
                );
                // Only the confirm button sends the unfollow. Cancel sends nothing.
                dialog.setOnCenterItemClickListener { builder, v ->
                    if (v.id == R.id.tv_Confirm) {
                        mPresenter.addFocus("0", targetUserId.toString(), userId)
                    }
                }
                dialog.show()
            }
        }
    }

    private fun initAdapter() {
        // 15dp spacing for the vertical post list. The same variable is reused below for the
        // strip's 10dp spacing.
        var padding = resources.getDimension(R.dimen.dp_15).toInt()
        RecyclerViewHelper.initRecyclerViewV(this, findViewById(R.id.rv), circleAdapter)
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(
            SpaceItemDecoration(
                padding,
                padding,
                true
            )
        )
        // From here on, list positions include the header, which is why toFavorCommentSuc adds
        // headerLayoutCount before notifying.
        headView?.let { circleAdapter.addHeaderView(it) }
        circleAdapter?.type = 1
        emptyView = layoutInflater.inflate(R.layout.empty_circle_comment, null)
        emptyView?.findViewById<TextView>(R.id.empty_text_tv)?.text = "此人很懒，没有留下任何帖子"

        padding = resources.getDimension(R.dimen.dp_10).toInt()
        RecyclerViewHelper.initRecyclerViewH(this, findCircleRv, findCircleAdapter)
        findCircleRv?.addItemDecoration(
            SpaceItemDecoration(
                padding,
                0,
                false
            )
        )
        // Inflated just above, so the !! on the next line cannot fail.
        emptyCircleView = layoutInflater.inflate(R.layout.empty_my_circle, null)
        emptyCircleView?.findViewById<TextView>(R.id.empty_text_tv)?.text = "还没有加入任何圈子~"
        findCircleAdapter.setEmptyView(emptyCircleView!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returning OK from a post page reloads the posts with isRefresh false. Returning OK from
        // the profile editor reloads only the header.
        if (requestCode == REQ_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.getData(false, requestMap)
            }
        }
        if (requestCode == REQ_CODE_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.homePageInfo(targetUserId.toString(), userId)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        // Any bus MessageEvent tagged "message_update_favor" refetches the header profile, so
        // counts changed on other screens show up here.
        var disposable = RxBus.getDefault().register(
            MessageEvent::class.java, Consumer<Any> { s ->
                if (s is MessageEvent) {
                    var tag: String? = s.getTAG()

                    if (!TextUtils.isEmpty(tag)
                        && tag == "message_update_favor"
                    ) {
                        mPresenter.homePageInfo(targetUserId.toString(), userId)
                    }
                }
            })
        // The subscription must be added here so onDestroy can dispose it.
        compositeDisposable?.let {
            it.add(disposable)
        }
        findViewById<LinearLayout>(R.id.chat_ll)?.setOnClickListener {
            // The nickname is null if the profile has not loaded yet.
            val intent2 = Intent(this, ChatActivity::class.java)
            intent2.putExtra("user_id", targetUserId.toString())
            intent2.putExtra("nickname", homePageInfo?.nickname)
            startActivity(intent2)
        }
        findViewById<TextView>(R.id.fans_count_title_tv)?.let {
            it.setOnClickListener {
                // These list screens receive user_id as a String, while this activity itself reads
                // it as an Int.
                var bundle = Bundle()
                bundle.putString("user_id", targetUserId.toString())
                goActivity(FansListActivity::class.java, bundle)

            }
        }
        findViewById<TextView>(R.id.onlookers_count_title_tv)?.let {
            it.setOnClickListener {
                var bundle = Bundle()
                bundle.putString("user_id", targetUserId.toString())
                goActivity(FavorListActivity::class.java, bundle)

            }
        }

        moreCircleTv?.let {
            it.setOnClickListener {
                var bundle = Bundle()
                bundle.putString("user_id", targetUserId.toString())
                goActivity(CircleListActivity::class.java, bundle)
            }
        }
        // The presenter answers with loadMoreData, loadNoData or loadMoreFailed, and each of these
        // updates the load-more footer state.
        circleAdapter.loadMoreModule.setOnLoadMoreListener {
            mPresenter.getMoreData(requestMap);
        }
        circleAdapter.setOnItemClickListener { adapter, view, position ->
            val item = circleAdapter.getItem(position)
            val bundle = Bundle()
            bundle.putInt("id", item.msgId)
            // Started for result with REQ_CODE so an OK return refreshes the list.
            goActivityForResult(TopicActivity::class.java, bundle, REQ_CODE)
        }
        circleAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = circleAdapter.getItem(position)
            when (view.id) {
                // Each picture view opens the full postPic list at its own index: 0, 1 or 2. A
                // null postPic gives an empty list.
                R.id.one_iv -> {
                    val list = ArrayList<String>()
                    item.postPic?.let {
                        list.addAll(it)
                    }
                    BigPhotoActivity.launch(this, list, 0)

                }
                R.id.two_iv -> {
                    val list = ArrayList<String>()
                    item.postPic?.let {
                        list.addAll(it)
                    }
                    BigPhotoActivity.launch(this, list, 1)
                }
                R.id.three_iv -> {
                    val list = ArrayList<String>()
                    item.postPic?.let {
                        list.addAll(it)
                    }
                    BigPhotoActivity.launch(this, list, 2)
                }
                R.id.favor_iv -> {
                    // Stored before the request so toFavorCommentSuc knows which row to toggle. A
                    // later tap on another row overwrites it.
                    pos = position
                    mPresenter.toFavorComment(
                        item.msgId.toString(),
                        userId
                    )

                }
                R.id.add_focus_iv -> {
                    // A row follow targets the post author's id, not the page owner. The request
                    // flips the row's current isFocus.
                    if (item.isFocus == 0) {
                        mPresenter.addFocus(
                            "1",
                            item.userId.toString(),
                            userId
                        )
                    } else {
                        mPresenter.addFocus(
                            "0",
                            item.userId.toString(),
                            userId
                        )
                    }

                }

                R.id.show_iv -> {
                    // On another user's page the sheet's first action is labeled for reporting,
                    // and only that action is handled here.
                    if (typeInt == null || typeInt != 1) {
                        var delDialog =
                            BottomCircleDelDialog(
                                this, "举报", intArrayOf(
                                    R.id.bd_tv,
                                    R.id.share_tv,
                                    R.id.cancel_btn
                                )
                            )
                        delDialog.setOnCenterItemClickListener { builder, v ->
                            if (v.id == R.id.bd_tv) {
                                val bundle2 = Bundle()
                                bundle2.putInt("id", item.msgId)
                                // The report screen receives the post id with type 1.
                                bundle2.putInt("type", 1)
                                goActivity(ReportActivity::class.java, bundle2)
                                builder?.dismiss()
                            }
                        }
                        delDialog.show()

                    } else {
                        // On the own page the first action deletes after a confirmation, and share
                        // builds a webpage share for the post.
                        var delDialog =
                            BottomCircleDelDialog(
                                this, "删除", intArrayOf(
                                    R.id.bd_tv,
                                    R.id.share_tv,
                                    R.id.cancel_btn
                                )
                            )
                        delDialog.setOnCenterItemClickListener { builder, v ->
                            when (v.id) {
                                R.id.bd_tv -> {
                                    // Stored here so toDeleteCommentSuc removes the right row once
                                    // the server confirms.
                                    pos = position
                                    var dialog = CommonDialog(
                                        this,
                                        R.layout.common_dialog,
                                        intArrayOf(R.id.tv_cancel, R.id.tv_Confirm),
                                        "确定删除吗？"
                                    );
                                    dialog.setOnCenterItemClickListener { builder, v ->
                                        if (v.id == R.id.tv_Confirm) {
                                            mPresenter.deleteComment(
                                                item.msgId.toString(),
                                                userId
                                            )
                                        }
                                    }
                                    // The sheet closes before the confirm dialog shows. Cancelling
                                    // that dialog sends nothing.
                                    builder?.dismiss()
                                    dialog.show()
                                }
                                R.id.share_tv -> {
                                    // The share link carries the post id and the viewer's userId
                                    // as query parameters.
                                    val url = "http://app-share.example/hybrid/postDetails.html?msgId=" + item.msgId.toString()+ "&userId=" +  userId
                                    val title = getString(R.string.share_title)
                                    val desc = "帖子详情：" + item.content
                                    // The launcher icon is decoded as the share thumbnail.
                                    val thumb = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)

                                    val content = WeixinShareManager.ShareContentWebpage(title, desc, url, thumb)
                                    bottomShareDialog = BottomShareDialog(this, content)
                                    bottomShareDialog?.show()
                                    builder?.dismiss()
                                }
                            }

                        }
                        delDialog.show()

                    }

                }
            }
        }
        findCircleAdapter.setOnItemClickListener { adapter, view, position ->
            val item = findCircleAdapter.getItem(position)
            val bundle = Bundle()
            // The whole Circle item is passed as a Parcelable under "item".
            bundle.putParcelable("item", item)
            goActivity(CircleDetailActivity::class.java, bundle)

        }
    }

    /**
     * The three requests are sent one after another without waiting. Each answers through its own
     * callback, so they may finish in any order.
     */
    override fun updateViews(isRefresh: Boolean) {
        mPresenter.homePageInfo(targetUserId.toString(), userId)
        mPresenter.getData(
            isRefresh,
            requestMap
        )
        mPresenter.selectCoterieList("1", "1", "3", targetUserId.toString())
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable?.let {
            it.dispose()
        }
        bottomShareDialog?.dismiss()
    }

    override fun homePageInfoSuc(data: HomePageInfo?) {
        homePageInfo = data
        // Only sex "1" gets the male images. Any other value, or a null profile, gets the female
        // ones.
        if (data?.sex == "1") {
            ImageLoader.load(
                this,
                R.mipmap.circle_person_icon,
                findViewById<ImageView>(R.id.bg_iv)
            )
            findViewById<ImageView>(R.id.circle_man_iv)
                ?.setImageResource(R.mipmap.circle_man_icon)
        } else {
            ImageLoader.load(
                this,
                R.mipmap.circle_woman_person_icon,
                findViewById<ImageView>(R.id.bg_iv)
            )
            findViewById<ImageView>(R.id.circle_man_iv)
                ?.setImageResource(R.mipmap.circle_woman_icon)
        }
        findViewById<TextView>(R.id.name_tv)?.text = data?.nickname
        // The own-page check is repeated with the same string comparison as in initInjector.
        if (userId == targetUserId.toString()) {
            findViewById<RelativeLayout>(R.id.bottom_rl)?.visibility = View.GONE
            findViewById<TextView>(R.id.edit_info_tv)?.visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.bottom_rl)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.edit_info_tv)?.visibility = View.GONE
            // A null profile falls into the followed branch.
            if (data != null && data.isFocus == 0) {
                findViewById<TextView>(R.id.add_focus_iv)?.text = "关注"
                findViewById<TextView>(R.id.add_focus_iv)
                    ?.setBackgroundResource(R.drawable.hot_focus_yellow_rd_bg)
            } else {
                findViewById<TextView>(R.id.add_focus_iv)?.text = "已关注"
                findViewById<TextView>(R.id.add_focus_iv)
                    ?.setBackgroundResource(R.drawable.hot_focus_gray_rd_bg)
            }
        }

        findViewById<TextView>(R.id.height_tv)?.text = "${data?.hight}cm/${data?.weight}kg"
        ImageLoader.load(
            this,
            data?.avatar,
            findViewById<CircleImageView>(R.id.head_iv)
        )

        // The three counters are filled from fansCount, focusCount and favorCount, in that order.
        findViewById<TextView>(R.id.dynamic_count_tv)?.text = data?.fansCount.toString()
        findViewById<TextView>(R.id.onlookers_count_tv)?.text = data?.focusCount.toString()
        findViewById<TextView>(R.id.praise_count_tv)?.text = data?.favorCount.toString()
        findViewById<TextView>(R.id.title_tv)?.text = data?.nickname
    }

    override fun homePageInfoFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun toLikeSuc() {
    }

    override fun toLikeFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun loadData(data: List<MemberPost>?) {
        // Replaces the whole list. It is used for the first page and for refreshes.
        circleAdapter.setList(data)
    }

    override fun loadDataFailure(msg: String?) {
        // A failed first load clears the list instead of keeping old rows.
        circleAdapter.setList(null)
        ToastUtils.showToast(msg)
    }

    override fun loadMoreData(data: List<MemberPost>?) {
        // A null page still completes the footer, so the footer is released even with no new rows.
        data?.let {
            circleAdapter.addData(it)
        }
        circleAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        // Marks the end so no more load-more requests fire.
        circleAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String?) {
        circleAdapter.loadMoreModule.loadMoreFail()
        ToastUtils.showToast(msg)
    }

    override fun addFocusSuc() {
        // The state is flipped locally so the button updates at once, and then the profile is
        // fetched again for the real counts. The !! below runs only when homePageInfo is not null. Post-row
        // follow taps also land here and flip the header, since addFocusSuc does not know which
        // target it was for.
        if (homePageInfo !== null && homePageInfo?.isFocus == 0) {
            homePageInfo?.let { it.isFocus = 1 }
            homePageInfo!!.focusCount++
            findViewById<TextView>(R.id.add_focus_iv)?.text = "已关注"
            findViewById<TextView>(R.id.add_focus_iv)
                ?.setBackgroundResource(R.drawable.hot_focus_gray_rd_bg)
        } else {
            homePageInfo?.let { it.isFocus = 0 }
            if (homePageInfo !== null && homePageInfo!!.focusCount > 0) {
                homePageInfo!!.focusCount--
            }
            findViewById<TextView>(R.id.add_focus_iv)?.text = "关注"
            findViewById<TextView>(R.id.add_focus_iv)
                ?.setBackgroundResource(R.drawable.hot_focus_yellow_rd_bg)
        }
        mPresenter.homePageInfo(targetUserId.toString(), userId)
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun toFavorCommentSuc() {
        // Toggles the stored row locally. For example, favor 0 with count 4 becomes 1 with count
        // 5, and the reverse gives 0 and 3. pos is a data index, so one header makes pos 2 notify
        // adapter position 3.
        if (pos >= 0) {
            val item = circleAdapter.getItem(pos)
            if (item.isFavor == 0) {
                item.isFavor = 1
                item.favorCount += 1
                circleAdapter.notifyItemChanged(pos + circleAdapter.headerLayoutCount)
            } else {
                item.isFavor = 0
                item.favorCount -= 1
                circleAdapter.notifyItemChanged(pos + circleAdapter.headerLayoutCount)
            }
            // The profile is refetched because the header favor total may have changed.
            mPresenter.homePageInfo(targetUserId.toString(), userId)
        }
    }

    override fun toFavorCommentFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun toDeleteCommentSuc() {
        if (pos >= 0) {
            // remove takes the data index, so no header offset is added here.
            circleAdapter.remove(pos)
            ToastUtils.showToast("删除成功")
        }
    }

    override fun toDeleteCommentFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun selectCoterieListSuc(data: List<Circle>?) {
        // Passing null or an empty list shows the "no circles" empty view set in initAdapter.
        findCircleAdapter.setList(data)
    }

    override fun selectCoterieListFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_person_detail
    }

    companion object {
        const val EXT_TYPE: String = "type"
        /**
         * These match the values typeInt takes: 1 for the own page and 2 for another user's page.
         */
        const val TYPE_ME: Int = 1
        const val TYPE_OTHER: Int = 2
    }
}
