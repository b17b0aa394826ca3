/*
 * Builds a post feed on a RecyclerView and drives one shared, muted inline video player inside it.
 * It wires up the adapter, a paging helper, item and child click handling (detail, profile, action
 * menu, praise, share, follow, full-screen viewer), EventBus updates and the host lifecycle. All
 * feed items share a single RatioVideoView, which is moved into the video container of whichever
 * item should play. mCurPos and mLastPos track which item is playing, and `position` holds the
 * last clicked item, which the event handlers and follow callbacks read later. Call the
 * configuration setters before init(), because initRv reads them, and call the data methods only
 * after init(), because the adapter and paging helper are lateinit.
 */
package com.ixnoro.utils.helper

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewManager
import com.ixnoro.R
import com.ixnoro.adapter.BaseMultiItemLoadMoreAdapter
import com.ixnoro.adapter.MomentsAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.MemberPost
import com.ixnoro.event.AddPraiseMomentsEvent
import com.ixnoro.event.ShareSuccessEvent
import com.ixnoro.ext.dp2px
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.CoursePackageDetailActivity
import com.ixnoro.module.ExerciseArticleDetailActivity
import com.ixnoro.module.HHCNewVideoViewerActivity
import com.ixnoro.module.MomentsDetailActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.ReportActivity
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.view.circle.IFocusUserView
import com.ixnoro.presenter.impl.circle.FocusUserPresenter
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.LogUtils
import com.ixnoro.utils.NetworkUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.ViewUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.RatioVideoView
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.trello.rxlifecycle3.LifecycleTransformer
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Objects

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * At least one of mActivity or mFragment must be non-null; rv is the list this helper takes over
 * completely (layout manager, adapter and listeners).
 */
class MomentsHelper(private var mActivity: BaseActivity<IBasePresenter>? = null,
                    private var mFragment: BaseFragment<IBasePresenter>? = null,
                    private val rv: RecyclerView) :
        IFocusUserView, LifecycleObserver {

    /**
     * The API service is created on first use, so only the action menu, praise and delete calls
     * pay for it.
     */
    private val circleApi by lazy {
        RetrofitService.getAPIService(ICircleApi::class.java)
    }
    /**
     * Data index of the item most recently clicked, or -1 before any click; the EventBus handlers
     * and addFocusSuc apply their changes to this item.
     */
    private var position = -1
    /**
     * The only player instance; startPlay detaches it and re-adds it to each item's container, so
     * at most one item shows a video at a time.
     */
    private var mVideoView: RatioVideoView? = null
    /**
     * The container the player was last added to; the state listener toggles the cover and play
     * button inside it.
     */
    private var mCurrentVideoContainer: ViewGroup? = null
    private var videoViewHelper: VideoViewHelper? = null
    /**
     * Assigned in initRv; getAdapter and the event handlers throw
     * UninitializedPropertyAccessException if used before init().
     */
    private lateinit var circleAdapter: MomentsAdapter
    /**
     * Uses the activity when one was given, otherwise the fragment's host activity.
     */
    private val mContext: Context = if (mActivity != null) mActivity!! else mFragment!!.mActivity

    //是否上报曝光
    private var isExposure = false

    //来自我的界面或者其他人的界面
    private var fromUserCenter = false
    private var consecutiveScrollerLayout: ConsecutiveScrollerLayout? = null

    //来源：0：圈子，1：话题聚合，2：吧另相关，3：吧另分类，4：我喜欢的
    private var whereFrom = "0"

    //播放的view的位置,第一个item的index=0
    private var mCurPos = -1

    //上次播放的view的位置,第一个item的index=0
    private var mLastPos = -1

    /**
     * If both hosts are null, the initializer of mContext above already fails on the fragment
     * dereference, before this check runs.
     */
    init {
        if (mActivity == null) Objects.requireNonNull(mFragment, "mActivity和mFragment至少有一个不为null")
        // When only a fragment is given, its host activity is cast and stored, so the later uses
        // of mActivity (coroutine scope, Rx binding, dialogs, orientation) have a host.
        if (mActivity == null) mActivity = mFragment!!.mActivity as BaseActivity<IBasePresenter>
    }

    fun whereFrom(whereFrom: String) {
        this.whereFrom = whereFrom
    }

    fun isExposure(isExposure: Boolean) {
        this.isExposure = isExposure
    }

    fun fromUserCenter(fromUserCenter: Boolean) {
        this.fromUserCenter = fromUserCenter
    }

    fun setConsecutiveScrollerLayout(view: ConsecutiveScrollerLayout) {
        this.consecutiveScrollerLayout = view
    }

    /**
     * Order matters: the lifecycle observer and player come first, initRv creates circleAdapter,
     * and initLoadMoreHelper needs that adapter.
     */
    fun init() {
        // Observes the fragment's lifecycle when a fragment was supplied, so pause, resume and
        // destroy follow the fragment rather than the activity.
        addLifeCyclerObserver(mFragment ?: mActivity!!)
        initVideoView()
        initRv()
        initLoadMoreHelper()
        registerEventBus()
    }

    private fun addLifeCyclerObserver(lifeCycleListener: LifecycleOwner) {
        lifeCycleListener.lifecycle.addObserver(this)
    }

    private fun initVideoView() {
        mVideoView = RatioVideoView(mContext)
        // The player's visibility is switched through alpha instead of removing views, so the item
        // layout keeps its size while the cover is swapped for the video.
        mVideoView!!.addOnStateChangeListener(object : VideoView.OnStateChangeListener {
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    VideoView.STATE_IDLE -> {
                        mCurrentVideoContainer?.findViewById<View>(R.id.riv_circle_cover)?.alpha = 1f
                        mCurrentVideoContainer?.findViewById<View>(R.id.iv_circle_playBtn)?.alpha = 1f
                        mVideoView?.alpha = 0f
                    }
                    // Once preparing starts, the cover and play button are hidden and the video
                    // surface is shown.
                    VideoView.STATE_PREPARING -> {
                        mCurrentVideoContainer?.findViewById<View>(R.id.riv_circle_cover)?.alpha = 0f
                        mCurrentVideoContainer?.findViewById<View>(R.id.iv_circle_playBtn)?.alpha = 0f
                        mVideoView?.alpha = 1f
                    }
                    // On completion the player is removed from its container, so the cover shows
                    // again and the item can start fresh on the next auto-play pass.
                    VideoView.STATE_PLAYBACK_COMPLETED -> {
                        mCurrentVideoContainer?.findViewById<View>(R.id.riv_circle_cover)?.alpha = 1f
                        mCurrentVideoContainer?.findViewById<View>(R.id.iv_circle_playBtn)?.alpha = 1f
                        ViewUtils.removeViewFormParent(mVideoView)
                        // mLastPos is written only here, so resume() calls the player's resume
                        // only after some video has completed at least once.
                        mLastPos = mCurPos
                        mCurPos = -1
                    }
                }
            }

            override fun onPlayerStateChanged(playerState: Int) {}
        })
        // The helper observes the same lifecycle owner as this class, then removes its prepare,
        // control, gesture, completion and error components so the inline player shows bare video.
        videoViewHelper = VideoViewHelper(mVideoView!! as VideoView<AbstractPlayer>)
        videoViewHelper?.let { avh ->
            avh.addLifeCyclerObserver(mFragment ?: mActivity!!)
            avh.initPlayer()
            avh.controller.removeControlComponent(avh.prepareView)
            avh.controller.removeControlComponent(avh.vodControlView)
            avh.controller.removeControlComponent(avh.gestureView)
            avh.controller.removeControlComponent(avh.completeView)
            avh.controller.removeControlComponent(avh.errorView)
            // Turns off the controller's normal-mode, gesture and position-change flags; a tap on
            // the container is handled by the item child click listener instead.
            avh.controller.setEnableInNormal(false)
            avh.controller.setGestureEnabled(false)
            avh.controller.setCanChangePosition(false)
        }
    }

    private fun initRv() {
        rv.layoutManager = LinearLayoutManager(mContext)
        // The adapter receives the exposure, user-center and source values as they are at this
        // point; setting them after init() has no effect on it.
        circleAdapter = MomentsAdapter(isExposure, fromUserCenter, whereFrom)
        rv.adapter = circleAdapter

        rv.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {

            }

            // When an item leaves the window while its container still holds the shared player at
            // index 0 (where startPlay puts it), playback is released; full-screen playback is
            // left running.
            override fun onChildViewDetachedFromWindow(view: View) {
                val videoContainer = view.findViewById<ViewGroup>(R.id.fl_video_container) ?: return
                val childView = videoContainer.getChildAt(0)
                if (childView != null && childView === mVideoView && !mVideoView!!.isFullScreen) {
                    releaseVideoView()
                }
            }
        })

        // Auto-play is checked only when a scroll settles, not on every scroll frame.
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                    recyclerView: RecyclerView,
                    newState: Int
            ) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo(recyclerView)
                }
            }
        })
        // When the list is nested in a ConsecutiveScrollerLayout, an idle state of that outer
        // layout also triggers the auto-play check.
        consecutiveScrollerLayout?.setOnVerticalScrollChangeListener { _, _, _, scrollState ->
            if (scrollState == ConsecutiveScrollerLayout.SCROLL_STATE_IDLE) {
                autoPlayVideo(rv)
            }
        }
        // Exposure uploads on scroll are registered only if isExposure was set before init().
        if (isExposure) {
            rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        MomentsExposureHelper.getInstance().uploadClickMessage()
                    }
                }
            })
        }

        circleAdapter.setEmptyView(EmptyView(mContext))
        // The click position is a data index; calls that notify the adapter add headerLayoutCount
        // to it.
        circleAdapter.setOnItemClickListener { _, _, position ->
            this.position = position
            val msgItem = circleAdapter.getItem(position)
            // Items with a negative msgId do nothing on click.
            if (circleAdapter.getItem(position).msgId < 0) {
                return@setOnItemClickListener
            }
            val mapClick = SPUtils.getUMClickMap()
            // The "click_top" analytics event is sent only for pinned items, and the pin flag
            // depends on the source: istop when whereFrom is "2", talkTop when it is "3".
            if (whereFrom == "2") {//吧另相关点进来的动态
                if (msgItem.istop == 1) {
                    MobclickAgent.onEventObject(
                            mContext,
                            "click_top",
                            mapClick
                    )
                }

            } else if (whereFrom == "3") {
                if (msgItem.talkTop == 1) {
                    MobclickAgent.onEventObject(
                            mContext,
                            "click_top",
                            mapClick
                    )
                }
            }
            MomentsDetailActivity.launch(
                    mContext,
                    circleAdapter.getItem(position).msgId.toString()
            )
        }
        // Only the views whose ids are listed here reach the item child click listener below.
        val shareId = intArrayOf(
                R.id.civ_circle_avatar,
                R.id.tv_circle_focus,
                R.id.iv_circle_moreOperation,
                R.id.tv_circle_praiseNum,
                R.id.ll_circle_share,
                R.id.include_share_content,
                R.id.fl_video_container
        )
        circleAdapter.addChildClickViewIds(*shareId)
        circleAdapter.setOnItemChildClickListener { _, view, position ->
            this.position = position
            when (view.id) {
                //头像
                R.id.civ_circle_avatar -> {
                    UserCenterActivity.launch(mContext, circleAdapter.getItem(position).userId.toString())
                    // A profile opened from another profile finishes the current one, so profile
                    // screens do not pile up.
                    if (mContext is UserCenterActivity) {
                        //我的界面跳转他人的主页，结束我的页面,杜绝页面堆叠
                        mContext.finish()
                    }
                }
                //三个点
                R.id.iv_circle_moreOperation -> {
                    this.report(position)
                }
                //点赞
                R.id.tv_circle_praiseNum -> {
                    this.praise(position)
                }
                //分享
                R.id.ll_circle_share -> {
                    this.shareMoments(position)
                }
                R.id.include_share_content -> {
                    this.gotoShareContent(position)
                }
                //关注
                R.id.tv_circle_focus -> {
                    this.addFocus(position)
                }
                // The inline player is released before the full-screen viewer starts, so the two
                // never play at once.
                R.id.fl_video_container -> {
                    releaseVideoView()
                    val postResp = circleAdapter.getItem(position)
                    HHCNewVideoViewerActivity.launch(mContext, postResp.postVideo, postResp.cover)
                }
                else -> {}
            }
        }

    }

    /**
     * Applies a praise change made elsewhere to the last clicked item, but only when the event's
     * msgId matches it.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun addMomentsPraiseEvent(event: AddPraiseMomentsEvent) {
        if (position < 0) return
        val item = circleAdapter.getItem(position)
        if (event.msgId == item.msgId.toString()) {
            // abs(isFavor - 1) flips the flag: 0 becomes 1 and 1 becomes 0. For example, isFavor 0
            // with favorCount 5 becomes isFavor 1 with favorCount 6.
            item.isFavor = Math.abs(item.isFavor - 1)
            if (item.isFavor == 1) {
                item.favorCount++
            } else {
                item.favorCount--
            }
            // Passes payload 1 so the adapter can do a partial update of that row.
            circleAdapter.notifyItemChanged(position + circleAdapter.headerLayoutCount, 1)
        }
    }

    /**
     * EventBus throws if the same subscriber registers twice, so registration happens only when it
     * is not already registered.
     */
    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        pauseVideo()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // A value of -1 means no video has completed yet, so there is nothing to resume.
        if (mLastPos == -1) return
        startPlay(mLastPos, true)
    }

    /**
     * Releases the player and unregisters from EventBus when the owner is destroyed, so events
     * stop reaching a dead list.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        releaseVideoView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * 开始播放
     *
     * @param position 列表位置
     */
    private fun startPlay(position: Int, isResume: Boolean) {
        // The resume path ignores position and only resumes whatever the shared player holds.
        if (isResume) {
            mVideoView?.resume()
        } else {
            // The position here is a layout position that includes headers, as passed by
            // autoPlayVideo; asking for the item already playing does nothing.
            if (mCurPos == position) return
            if (mCurPos != -1) {
                // Releasing resets mCurPos to -1 before the player moves to another item.
                releaseVideoView()
            }
            val postResp = circleAdapter.getItem(position - circleAdapter.headerLayoutCount)
            // If the item is not laid out, the method returns before the player is detached, so
            // any current container keeps it.
            val itemView = rv.layoutManager?.findViewByPosition(position) ?: return
            ViewUtils.removeViewFormParent(mVideoView)
            // Width and ratio depend on videoType: 1 gives 180dp and 1.5, 2 gives 150dp and
            // 0.6666667, and null or any other value gives 200dp and 1.3333334.
            if (postResp.videoType != null && postResp.videoType == 1) {
                mVideoView?.setWidth(mContext.dp2px(180))
                mVideoView?.setRatio(1.5f)
            } else if (postResp.videoType != null && postResp.videoType == 2) {
                mVideoView?.setWidth(mContext.dp2px(150))
                mVideoView?.setRatio(0.6666667f)
            } else {
                mVideoView?.setWidth(mContext.dp2px(200))
                mVideoView?.setRatio(1.3333334f)
            }
            mCurrentVideoContainer = itemView.findViewById(R.id.fl_video_container)
            // Index 0 is where onChildViewDetachedFromWindow looks for the player.
            mCurrentVideoContainer?.addView(mVideoView, 0)
            itemView.findViewById<View>(R.id.riv_circle_cover)
                    .setOnClickListener {
                        HHCNewVideoViewerActivity.launch(mContext, postResp.postVideo, postResp.cover)
                    }
            // Registers the player with the library's VideoViewManager under the "list_video" tag.
            VideoViewManager.instance().add(mVideoView, "list_video")
            videoViewHelper?.setVideoData(postResp.postVideo)
            // Inline playback is always muted.
            mVideoView?.setMute(true)
            mCurPos = position
        }
    }

    /**
     * Adds one to the forward count of the last clicked item when the event's msgId matches;
     * payload 3 refreshes only that part of the row.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun shareSuccessEvent(event: ShareSuccessEvent) {
        if (position < 0) return
        val item = circleAdapter.getItem(position)
        if (item.msgId.toString() == event.msgId) {
            item.forwardCount++
            circleAdapter.notifyItemChanged(position + circleAdapter.headerLayoutCount, 3)
        }
    }

    /**
     * Called by the paging helper with the page and page size to load; while it is null, load
     * requests do nothing.
     */
    private var loadDataBlock: ((page: Int, pageSize: Int) -> Unit)? = null

    fun setLoadDataCallback(block: ((page: Int, pageSize: Int) -> Unit)?) {
        this.loadDataBlock = block
    }

    fun refresh() {
        loadMoreHelper.firstLoad()
    }

    /**
     * A null or empty list is passed on as null. Otherwise the list is wrapped in a DataResponse
     * marked SUCCESS, so the paging helper treats it like a successful page.
     */
    fun setList(list: MutableList<MemberPost>?) {
        if (list.isNullOrEmpty()) {
            loadMoreHelper.setData(null)
        } else {
            val dataResponse = DataResponse<MutableList<MemberPost>>()
            dataResponse.status = NetCode.SUCCESS
            dataResponse.data = list
            loadMoreHelper.setData(dataResponse)
        }
    }

    fun setData(data: DataResponse<out List<MemberPost>>?) {
        loadMoreHelper.setData(data)
        // Exposure is uploaded only after the first page, 500 ms after it is applied, by posting
        // to the list's message queue.
        if (loadMoreHelper.currentPage == 1) {
            if (isExposure) {
                rv.postDelayed({
                    LogUtils.i("刷新完毕，开始上报")
                    MomentsExposureHelper.getInstance().uploadClickMessage()
                }, 500)
            }
        }
    }

    fun getAdapter() = circleAdapter

    /**
     * Starts the first completely visible video post, scanning from the top.
     */
    private fun autoPlayVideo(recyclerView: RecyclerView?) {
        if (recyclerView == null) return
        // Network and settings both gate auto-play: mobile data needs the 4G setting, and Wi-Fi
        // needs the Wi-Fi setting.
        if (((NetworkUtils.isMobileData() &&
                        SPUtils.enableAutoPlayWhen4G())
                        || (NetworkUtils.isWifiAvailable() &&
                        SPUtils.enableAutoPlayWhenWifi()))
        ) {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                val linearLayoutManager = layoutManager
                if (linearLayoutManager.orientation == RecyclerView.VERTICAL) {
                    // If no item is completely visible, both values are RecyclerView.NO_POSITION
                    // (-1), so the loop runs once with -1, skips it as a header, and ends.
                    val first = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                    val last = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                    // For example, with one header and layout positions 0 to 3 visible, position 0
                    // is skipped, and position 2 maps to data item 1; if that item has msgType 2,
                    // startPlay(2, false) runs and the scan stops.
                    for (i in first..last) {
                        if (i < circleAdapter.headerLayoutCount) continue
                        if (i >= circleAdapter.data.size) break
                        val postResp = circleAdapter.getItem(i - circleAdapter.headerLayoutCount)
                        if (postResp.msgType == 2) {
                            startPlay(i, false)
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the player to an idle, non-full-screen state and clears mCurPos, so the next
     * startPlay is not skipped as a repeat.
     */
    private fun releaseVideoView() {
        mVideoView?.release()
        if (mVideoView?.isFullScreen == true) {
            mVideoView?.stopFullScreen()
        }
        // Any orientation other than portrait is reset to unspecified, undoing what full-screen
        // playback may have requested.
        if (mActivity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mActivity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        mCurPos = -1
    }

    private fun pauseVideo() {
        mVideoView?.pause()
    }

    /**
     * shareType 1001, 1002 and 1003 each open a different detail screen using shareId; any other
     * value does nothing.
     */
    private fun gotoShareContent(position: Int) {
        val postResp = circleAdapter.getItem(position)
        when (postResp.shareType) {
            1001 ->
                OnlineFitnessCourseDetailActivity.launch(mContext, postResp.shareId)

            1002 ->
                CoursePackageDetailActivity.launch(mContext, postResp.shareId)

            1003 ->
                ExerciseArticleDetailActivity.launch(mContext, postResp.shareId)
        }
    }

    /**
     * The avatar bitmap is fetched on the IO dispatcher inside the activity's lifecycleScope, then
     * the share dialog is built on the main thread with the post's content (or a fixed fallback
     * title when empty), the author's nickname and the post URL.
     */
    private fun shareMoments(position: Int) {
        val item = circleAdapter.getItem(position)
        mActivity?.lifecycleScope?.launch {
            val bit = withContext(Dispatchers.IO) { CommonUtils.getBitmapFromUrl(item.avatar) }
            val shareWebPage = WeixinShareManager.ShareContentWebpage(
                    if (item.content.isNullOrEmpty()) "嘿哈猫健身生活" else item.content.toString(),
                    "来自${item.nickname}的动态分享",
                    Constant.AppUrl.getMomentsUrl(item.userId.toString(), item.msgId.toString()),
                    bit
            )
            val bottomShareDialogFragment = BottomShareDialogFragment(mActivity, shareWebPage)
            bottomShareDialogFragment.setShareMoments(true)
            bottomShareDialogFragment.setMsgId(item.msgId.toString())
            bottomShareDialogFragment.show()
        }
    }


    /**
     * Own posts, where userId equals the stored user id, get pin or unpin, private or public,
     * delete and cancel; other posts get report and cancel. The pin and privacy labels reflect the
     * current userTop and isPrivate values.
     */
    private fun report(position: Int) {
        val item = circleAdapter.getItem(position)
        val data = if (item.userId.toString() == SPUtils.getUserId()) {
            arrayListOf(
                    if (item.userTop == 1) "取消置顶" else "置顶",
                    if (item.isPrivate == 1) "设置公开" else "仅自己可见",
                    "删除",
                    "取消")
        } else {
            arrayListOf(
                    "举报",
                    "取消")
        }

        ListDialogFragment().apply {
            updateList(data)
            setTitle("选择操作")
            // Actions are chosen by matching the label text, so these strings must stay identical
            // to the ones in the list above; cancel matches no branch.
            setOnItemClickListener { _, s ->
                when (s) {
                    "举报" -> {
                        ReportActivity.launch(mContext, item.msgId.toString(), 1)
                    }
                    "删除" -> {
                        deleteMoments(position)
                    }
                    "置顶", "取消置顶" -> {
                        setMomentsToped(position)
                    }
                    "仅自己可见", "设置公开" -> {
                        setMomentsPrivate(position)
                    }
                }
            }
            show(mActivity, "report_moments")
        }
    }

    /**
     * On success the feed reloads from the first page instead of updating the item in place.
     * Errors show the server message or the throwable's message, and the subscription is bound to
     * the activity's lifecycle.
     */
    private fun setMomentsToped(position: Int) {
        val item = circleAdapter.getItem(position)
        circleApi.updatePostTop(item.msgId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity?.bindToLife())
                .subscribe({
                    if (it.isSuccess()) {
                        ToastUtils.showToast("操作成功")
                        firstLoad()
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
    }

    /**
     * On success only a toast is shown; the item's isPrivate is not changed locally, so the menu
     * label updates only after the data reloads.
     */
    private fun setMomentsPrivate(position: Int) {
        val item = circleAdapter.getItem(position)
        circleApi.updatePostPrivate(item.msgId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity?.bindToLife())
                .subscribe({
                    if (it.isSuccess()) {
                        ToastUtils.showToast("设置成功")
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
    }

    /**
     * The row to remove uses the position captured when the menu opened.
     */
    private fun deleteMoments(position: Int) {
        val item = circleAdapter.getItem(position)
        circleApi.deletePost(item.msgId.toString(), SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity?.bindToLife())
                .subscribe({
                    if (it.isSuccess()) {
                        ToastUtils.showToast("删除成功")
                        circleAdapter.removeAt(position)
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
    }

    /**
     * The server is called first, and the flag and count are flipped only after a successful
     * response, in the same way addMomentsPraiseEvent does it.
     */
    private fun praise(position: Int) {
        val item = circleAdapter.getItem(position)
        circleApi.toFavorCoterieMessage(item.msgId.toString(), SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity?.bindToLife())
                .subscribe({
                    if (it.isSuccess()) {
                        item.isFavor = if (item.isFavor == 1) 0 else 1
                        item.favorCount = if (item.isFavor == 1) item.favorCount + 1 else item.favorCount - 1
                        circleAdapter.notifyItemChanged(position + circleAdapter.headerLayoutCount, 1)
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
    }


    /**
     * isFocus 0 sends a follow request with "1". Otherwise unfollowing with "0" requires
     * confirmation first. The result comes back through addFocusSuc or addFocusFail, because this
     * helper is the presenter's view.
     */
    private fun addFocus(position: Int) {
        val item = circleAdapter.getItem(position)
        if (item.isFocus == 0) {
            val presenter = FocusUserPresenter(this)
            presenter.addFocus("1", item.userId.toString(), SPUtils.getUserId())
        } else {
            mActivity?.run {
                val dialogData = DialogData()
                dialogData.setMessage("确定取消关注吗？")
                showConfirmDialog(dialogData, {
                    val presenter = FocusUserPresenter(this@MomentsHelper)
                    presenter.addFocus("0", item.userId.toString(), SPUtils.getUserId())
                }, {})
            }

        }
    }


    /**
     * Assigned in initLoadMoreHelper; refresh, setList, setData and firstLoad throw if called
     * before init().
     */
    private lateinit var loadMoreHelper: MultiItemAdapterLoadMoreHelper<MemberPost>

    override fun finishRefresh() {
    }

    /**
     * Uses the last clicked position, not the request's user, and flips isFocus with the same
     * abs(x - 1) toggle; payload 2 refreshes the follow part of the row.
     */
    override fun addFocusSuc() {
        val item = circleAdapter.getItem(position)
        item.isFocus = Math.abs(item.isFocus - 1)
        circleAdapter.notifyItemChanged(position + circleAdapter.headerLayoutCount, 2)
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun addFocusFail(msg: String?) {

        ToastUtils.showToast(msg)
    }

    override fun tokenFailure() {
        ToastUtils.showToast("token failure")
    }

    override fun showNetError() {
        ToastUtils.showToast("net error")
    }

    /**
     * Delegates to the host activity, which init guarantees is present.
     */
    override fun <T : Any?> bindToLife(): LifecycleTransformer<T> {
        return mActivity!!.bindToLife()
    }

    fun initLoadMoreHelper() {
        loadMoreHelper = MultiItemAdapterLoadMoreHelper(circleAdapter as BaseMultiItemLoadMoreAdapter<MemberPost>)
        // The block reads loadDataBlock at call time, so setLoadDataCallback can be called before
        // or after init().
        loadMoreHelper.setRequestBlock { page, pageSize -> loadDataBlock?.invoke(page, pageSize) }
    }

    fun firstLoad() {

        loadMoreHelper.firstLoad()
    }

}
