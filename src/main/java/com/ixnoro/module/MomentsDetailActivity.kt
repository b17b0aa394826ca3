/*
 * Shows one circle post with a header picked by the post's share and message type, and a paged
 * comment list below it. initViews reads the post id and optional ad flags from the intent, wires
 * the list and toolbar buttons, then fetches the post detail and the first comment page. The
 * detail response builds the header once; later actions redraw only its counters through data2View
 * with isRefreshAllView false. Each server action runs on an RxJava io thread, returns on the main
 * thread, is bound to the activity lifecycle, and on success changes momentsDetail or adapter
 * items in place before redrawing. The position field is shared by the row click handler, reply
 * submission and the EventBus handlers, so those callbacks act on the row clicked last.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import com.ixnoro.R
import com.ixnoro.adapter.MomentsCommentAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.model.circle.FavorMember
import com.ixnoro.api.model.circle.PostDetail
import com.ixnoro.api.model.circle.PostInfo
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.TalkByMsgDTO
import com.ixnoro.event.AddPraiseMomentsCommentEvent
import com.ixnoro.event.AddPraiseMomentsEvent
import com.ixnoro.event.AddReplyEvent
import com.ixnoro.event.DeleteCommentEvent
import com.ixnoro.event.DeleteReplyEvent
import com.ixnoro.ext.createTag
import com.ixnoro.ext.dp2px
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.circle.IFocusUserView
import com.ixnoro.presenter.impl.circle.FocusUserPresenter
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.BrowsingRecordHelper
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.utils.helper.VideoViewHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.FlowLayout
import com.ixnoro.widget.NickNameView
import com.ixnoro.widget.PraisedPeopleView
import com.ixnoro.widget.RatioVideoView
import com.ixnoro.widget.dialogfragment.CommentDialog
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.ixnoro.widget.dialogfragment.MomentsCommentReplyDialog
import com.ixnoro.widget.ninegridview.ImageInfo
import com.ixnoro.widget.ninegridview.NineGridView
import com.ixnoro.widget.ninegridview.NineGridViewClickAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlinx.coroutines.launch

/**
 * desc   : 运动圈 动态详情页
 */

class MomentsDetailActivity : BaseActivity<IBasePresenter>(), IFocusUserView {

    /**
     * Set from the "id" extra in initViews and sent with every request and to the report screen.
     */
    private lateinit var postId: String
    private val commentAdapter by lazy { MomentsCommentAdapter() }
    private val circleApi by lazy { RetrofitService.getAPIService(ICircleApi::class.java) }
    private lateinit var headerView: View
    /**
     * Null until the detail request succeeds; handlers read it through safe calls.
     */
    internal var momentsDetail: PostInfo? = null
    /**
     * Holds whichever comment or reply dialog was opened last, so a successful submit dismisses
     * that one.
     */
    private lateinit var commentDialog: CommentDialog
    /**
     * Adapter data index of the last clicked comment, without the header offset; it stays -1 until
     * a row is clicked. Users add headerLayoutCount to turn it into a RecyclerView position.
     */
    private var position: Int = -1
    /**
     * Pages comment results into commentAdapter; its request block is set in initLoadMoreHelper.
     */
    private val loadMoreHelper by lazy { QuickAdapterLoadMoreHelper<PostDetail>(commentAdapter) }
    /**
     * Keeps the browsing record to one upload per activity instance, even if the detail loads
     * again.
     */
    private var isUploaded = false
    var isAdv = 0  //0 不是广告 1 是广告
    var startTime: Long = 0
    /**
     * Turned on only for ad posts and cleared in onStop with nothing turning it back on, so
     * viewing time is reported from each onPause until the first onStop.
     */
    var isSaveData = false
    var advId = 0
    override fun attachLayoutRes(): Int = R.layout.activity_moments_detail

    override fun initInjector() {
    }

    override fun isRegistEventBus(): Boolean = true

    /**
     * initRv runs before the detail and comment requests so the adapter is attached before data
     * arrives. The header is not built here; it is built once the detail response comes in.
     */
    override fun initViews() {
        // 设置浅色模式
        StatusBarUtil.setLightMode(this)
        // toString on the nullable extra means postId is never null.
        postId = intent.getStringExtra("id").toString()
        // isAdv keeps 0 unless the caller set the extra, and only the value 1 starts ad timing
        // below.
        if (intent.hasExtra("isAdv")) {
            isAdv = intent.getIntExtra("isAdv", 0)
        }
        if (isAdv == 1) {
            isSaveData = true
            // Starts the viewing timer that onPause measures against.
            startTime = System.currentTimeMillis()
            advId = intent.getIntExtra("advId", 0)
        }
        initRv()
        // The bottom edit box opens a top-level comment dialog. Its submit listener ignores the
        // second argument and sends only the text to submitComment.
        findViewById<TextView>(R.id.tv_moments_detail_edit).setOnClickListener {
            CommentDialog().apply {
                commentDialog = this
                setOnSubmitListener { content, i ->
                    submitComment(content)
                }
                // The dialog shows the post author's nickname as the reply target.
                setReplyUsername(momentsDetail?.nickname.toString())
                show(mActivity, "article_comment")
            }
        }
        initListener()
        loadMomentsDetail()
        initLoadMoreHelper()
    }

    private fun initListener() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_moments_detail_collect).setOnClickListener {
            // collect toggles the state on every success, so two quick taps would cancel each
            // other; the fast-click check drops the second tap.
            if (FastClickUtils.isFastClicked()) {
                return@setOnClickListener
            }
            collect()
        }
        findViewById<ImageView>(R.id.iv_moments_detail_share).setOnClickListener {
            // Run in lifecycleScope, so the share work is cancelled when the activity is
            // destroyed.
            lifecycleScope.launch {
                shareMoments()
            }
        }
        findViewById<ImageView>(R.id.iv_moments_detail_more).setOnClickListener {
            ListDialogFragment().apply {
                updateList(arrayListOf("举报", "取消"))
                setTitle("选择操作")
                // Only the report entry acts; "取消" matches no branch. Reports from here pass type
                // 1 for the post, while comment reports in initRv pass type 2.
                setOnItemClickListener { _, currentSelect ->
                    when (currentSelect) {
                        "举报" -> {
                            ReportActivity.launch(mContext, postId, 1)
                        }

                    }
                }
            }.show(this, "report_moments")
        }
    }

    /**
     * Picks the header layout. shareType 0 or 1007 gives the video layout when msgType is 2 and
     * the image-text layout otherwise; 1003, 1002 and 1001 give the article, course package and
     * online course layouts. Any other shareType, including a null post, falls back to image-text.
     * initPlayer runs last because it looks for the video view inside the new header.
     */
    private fun initHeader() {
        val layoutId = when (momentsDetail?.shareType) {
            0, 1007 -> {
                when (momentsDetail?.msgType) {
                    2 -> {  //视频 动态
                        R.layout.header_moments_detail_video
                    }

                    else -> {  //默认图文 动态
                        R.layout.header_moments_detail_image_text
                    }
                }
            }

            1003 -> {  //文章
                R.layout.header_moments_detail_article
            }

            1002 -> {  //课程包
                R.layout.header_moments_detail_course_package
            }

            1001 -> {  //在线课程
                R.layout.header_moments_detail_online_course
            }
            else -> {
                R.layout.header_moments_detail_image_text
            }
        }
        // Inflating with a null root drops the layout's own params, so the header is added to the
        // container with explicit match-parent width and wrap-content height.
        headerView = LayoutInflater.from(mContext).inflate(layoutId, null)
        // Looked up without a null check, unlike the optional views in data2View, so every header
        // layout carries this view.
        headerView.findViewById<View>(R.id.tv_louzhu).setVisible()
        findViewById<FrameLayout>(R.id.fl_moments_detail_content)
            .addView(headerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        initPlayer()
    }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rv_moments_detail).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = commentAdapter
            commentAdapter.setEmptyView(EmptyView(mContext).apply {
                setText("还没人评论，喵~")
            })
        }
        // Stores the clicked index in position first, because the reply dialog and the EventBus
        // handlers refresh that row later.
        commentAdapter.setOnItemChildClickListener { _, view, i ->
            position = i
            val item = commentAdapter.data[i]
            when (view.id) {
                R.id.ll_article_comment_root -> {
                    // Only the comment's own author gets the delete menu when tapping the row.
                    if (item.user_id == SPUtils.getUserId()) {
                        showOperationDialog(item)
                    }
                }
                R.id.iv_article_comment_report -> {
                    ReportActivity.launch(mContext, item.comment_id, 2)
                }
                R.id.tv_article_comment_replyNum -> {
                    // When a comment already has replies, the reply thread dialog opens. With zero
                    // replies, the edit box shows "回复 nickname" and a direct reply dialog opens.
                    if (item.commentNum > 0) {
                        showCommenReplyDialog(item)
                    } else {
                        findViewById<TextView>(R.id.tv_moments_detail_edit).text =
                            "回复 ${item.nickname}"
                        showReplyDialog(item)
                    }
                }
                R.id.tv_article_comment_praiseNum -> {
                    praiseComment(i, commentAdapter.data[i])
                }
            }
        }
    }

    //查看评论回复
    private fun showCommenReplyDialog(comment: PostDetail) {
        // Passes the post id, the comment and the post author's id to the reply thread dialog.
        MomentsCommentReplyDialog(
            momentsDetail?.msgId.toString(), comment, momentsDetail?.userId.toString()
        ).show(mActivity, "comment_reply")
    }

    //加载动态详情
    private fun loadMomentsDetail() {
        // On success the whole view is rendered with isRefreshAllView true and the browse is
        // recorded. Server failures toast the response messages; transport errors toast the
        // throwable message.
        circleApi.msgInfoPre(postId, SPUtils.getUserId()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    data2View(it.data, true)
                    uploadLogistics()
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun uploadLogistics() {
        // After the first successful load, isUploaded blocks any later record calls.
        if (!isUploaded) {
            BrowsingRecordHelper.record(2, postId, momentsDetail?.userId.toString())
            isUploaded = true
        }
    }

    /**
     * Has two modes. With isRefreshAllView true it builds the header and binds author, content,
     * topics, likers, media and share cards. Both modes then update the follow button, the
     * top/private label and the praise and comment counts. The false mode needs headerView from an
     * earlier full call.
     */
    private fun data2View(data: PostInfo?, isRefreshAllView: Boolean) {
        momentsDetail = data
        if (isRefreshAllView) {
            initHeader()
            findViewById<ImageView>(R.id.iv_moments_detail_collect)
                .isSelected = data?.isCollect == 1
            headerView.findViewById<View>(R.id.civ_moments_detail_avatar).setOnClickListener {
                UserCenterActivity.launch(mContext, momentsDetail?.userId.toString())
            }
            headerView.findViewById<TextView>(R.id.tv_moments_detail_praiseNum).setOnClickListener {
                praiseMoments()
            }
            headerView.findViewById<TextView>(R.id.tv_moments_detail_focus).setOnClickListener {
                focus()
            }
            headerView.findViewById<ImageView>(R.id.civ_moments_detail_avatar).setImageData(
                data?.avatar
            )
            headerView.findViewById<NickNameView>(R.id.nnv_moments_detail_nickname).let {
                it.setNickName(data?.nickname)
                it.setIsVipOrYearVip(data?.role, data?.jointCardVip)
                it.setIsOnlineVip(data?.vipOnline == 1)
            }
            headerView.findViewById<TextView>(R.id.tv_moments_detail_date).text =
                data?.create_time
            headerView.findViewById<TextView>(R.id.tv_moments_detail_content).text =
                data?.content
            headerView.findViewById<FlowLayout>(R.id.flowlayout_moments_detail_topicName)
                .let {
                    // A null topic list yields no tags.
                    it.createTag(
                        data?.talkByMsg?.map { dto -> dto.talkName } ?: emptyList(),
                        R.layout.tag_flowlayout_circle_talkname
                    )
                    // The tag index maps back into talkByMsg because the tags were built from that
                    // list in the same order.
                    it.setOnTagClickListener { view, position, parent -> // 如果存在话题 则跳转至  话题详情页
                        data?.talkByMsg?.get(position)?.let { dto: TalkByMsgDTO ->
                            TopicDetailActivity.launch(
                                mContext, dto.talkId.toString()
                            )
                        }
                    }
                }

            headerView.findViewById<PraisedPeopleView>(R.id.ppv_header_article_comment).addAvatar(
                data?.favorUsers?.map { member: FavorMember -> member.avatar }
            )
        }
        headerView.findViewById<TextView>(R.id.tv_moments_detail_focus).let {
            // Only 0 shows "关注"; any other value, null included, shows "已关注", yet the button is
            // selected only for exactly 1.
            it.text = if (data?.isFocus == 0) "关注" else "已关注"
            it.isSelected = data?.isFocus == 1
            // Compares the author id's string form with the stored user id and hides the follow
            // button on the user's own posts.
            if (data?.userId.toString() == SPUtils.getUserId()) { //是自己隐藏关注按钮
                it.setInVisible()
            } else {
                it.setVisible()
            }
        }
        headerView.findViewById<TextView>(R.id.tv_moments_detail_toped).let {
            if (data?.userId.toString() == SPUtils.getUserId()) { //是自己 显示标签
                it.setVisible()
            } else {
                it.setInVisible()
            }
            // Joins the active flags with "·": both set gives "置顶·仅自己可见", one gives that word
            // alone, neither gives empty text.
            val list = arrayListOf<String>()
            if (data?.istop == "1") {
                list.add("置顶")
            }
            if (data?.private == "1") {
                list.add("仅自己可见")
            }
            it.text = TextUtils.join("·", list)
        }
        headerView.findViewById<TextView>(R.id.tv_moments_detail_praiseNum).text =
            CommonUtils.formatNum(data?.favorCount)
        headerView.findViewById<TextView>(R.id.tv_moments_detail_praiseNum).isSelected =
            data?.isFavor == 1
        headerView.findViewById<TextView>(R.id.tv_moments_detail_commentNum).text =
            "全部评论(${CommonUtils.formatNum(data?.commentCount)})"
        // The nine-grid exists only in some layouts, hence the safe call. Each url becomes both
        // thumbnail and big image with a fixed 1080x720 size.
        if (isRefreshAllView && data?.msgType == 1) {
            headerView.findViewById<NineGridView>(R.id.ngv_moments_detail_img)?.let {
                val imageInfo = arrayListOf<ImageInfo>()
                data.postPic?.forEach { url ->
                    imageInfo.add(ImageInfo().apply {
                        thumbnailUrl = url
                        bigImageUrl = url
                        imageViewWidth = 1080
                        imageViewHeight = 720
                    })
                }
                // Single-image sizing follows picType: "2" is 150dp wide at 2:3, "1" is 180dp at
                // 3:2, anything else is a 180dp square. Grids of several images keep the view's
                // defaults.
                if (imageInfo.size == 1) {
                    when (data.picType) {
                        "2" -> {
                            //竖图
                            it.setSingleImageWidth(it.dp2px(150))
                            it.setSingleImageRatio(2.0f / 3.0f)
                        }
                        "1" -> {
                            //横图
                            it.setSingleImageWidth(it.dp2px(180))
                            //宽高比
                            it.setSingleImageRatio(3.0f / 2.0f)
                        }
                        else -> {
                            //方图
                            it.setSingleImageWidth(it.dp2px(180))
                            it.setSingleImageRatio(1.0f)
                        }
                    }
                }
                it.adapter = NineGridViewClickAdapter(it.context, imageInfo)
            }
        }

        if (isRefreshAllView) {
            // videoViewHelper is non-null only when initPlayer found vv_moments_detail in the
            // header. videoType 1 gives 180dp at 3:2, 2 gives 150dp at 2:3, and anything else
            // gives 200dp at 4:3.
            if (data?.msgType == 2) { //视频动态
                if (data.videoType == 1) { //横图
                    (videoViewHelper?.getVideoView() as RatioVideoView?)?.setWidth(mContext.dp2px(180))
                    (videoViewHelper?.getVideoView() as RatioVideoView?)?.setRatio(3.0f / 2.0f)
                } else if (data.videoType == 2) {  //竖图
                    (videoViewHelper?.getVideoView() as RatioVideoView?)?.setWidth(mContext.dp2px(150))
                    (videoViewHelper?.getVideoView() as RatioVideoView?)?.setRatio(2.0f / 3.0f)
                } else { //默认
                    (videoViewHelper?.getVideoView() as RatioVideoView?)?.setWidth(mContext.dp2px(200))
                    (videoViewHelper?.getVideoView() as RatioVideoView?)?.setRatio(4.0f / 3.0f)
                }
                // With no cover image, the video url itself is passed as the cover.
                videoViewHelper?.setVideoCover(if (data.postCover.isNullOrEmpty()) data.postVideo else data.postCover)
                videoViewHelper?.setVideoData(data.postVideo)
                headerView.findViewById<TextView>(R.id.tv_moments_detail_duration)
                    ?.let {
                        // A digits-only value is seconds shown as zero-padded mm:ss. For example,
                        // "125" gives minute 2 and sec 5, so "02:05"; "3700" gives "61:40" because
                        // minutes are not capped. Any other string is shown unchanged.
                        var duration: String? = data.videoTime
                        if (!duration.isNullOrEmpty() && TextUtils.isDigitsOnly(duration)) {
                            val minute = duration.toInt() / 60
                            val sec = duration.toInt() % 60
                            duration = "${if (minute >= 10) minute else "0$minute"}:${if (sec >= 10) sec else "0$sec"}"
                        }
                        it.text = duration
                    }
            }


            // Each lookup below is optional, so only views in the chosen layout get bound. The
            // article, online course and course package rows open their detail screens with
            // shareId.
            headerView.findViewById<ImageView>(R.id.riv_moments_detail_img)?.let {
                it.setImageData(data?.cover)
            }
            headerView.findViewById<TextView>(R.id.tv_moments_detail_articleTitle)?.let {
                it.text = data?.productName
            }
            headerView.findViewById<TextView>(R.id.tv_moments_detail_authorName)?.let {
                it.text = data?.createUser
            }
            headerView.findViewById<View>(R.id.ll_moments_detail_article)?.let {
                it.setOnClickListener {
                    ExerciseArticleDetailActivity.launch(mContext, data?.shareId.toString())
                }
            }
            headerView.findViewById<TextView>(R.id.tv_moments_detail_courseName)?.let {
                it.text = data?.productName
            }
            headerView.findViewById<TextView>(R.id.tv_moments_detail_desc)?.let {
                it.text = "${CommonUtils.formatNum(data?.trainNum)}人练过这门课程，你也快来加入吧~"
            }
            headerView.findViewById<TextView>(R.id.tv_moments_detail_officeTag)?.let {
                it.text = data?.createUser
            }
            headerView.findViewById<View>(R.id.ll_moments_detail_onlinecourse)?.let {
                it.setOnClickListener {
                    OnlineFitnessCourseDetailActivity.launch(mContext, data?.shareId.toString())
                }
            }
            headerView.findViewById<TextView>(R.id.tv_moments_detail_planName)?.let {
                it.text = data?.productName
            }
            headerView.findViewById<TextView>(R.id.tv_moments_detail_packagePublisher)?.let {
                // A null createUser becomes the text "null·课程包" through string concatenation.
                it.text = data?.createUser + "·课程包"
            }
            headerView.findViewById<View>(R.id.ll_moments_detail_coursepackage)?.let {
                it.setOnClickListener {
                    CoursePackageDetailActivity.launch(mContext, data?.shareId.toString())
                }
            }
        }
    }

    /**
     * Stays null for headers that have no video view.
     */
    private var videoViewHelper: VideoViewHelper? = null
    private fun initPlayer() {
        // Attaches the helper to the activity's lifecycle through addLifeCyclerObserver, then
        // initializes the player.
        headerView.findViewById<VideoView<*>>(R.id.vv_moments_detail)?.also {
            videoViewHelper = VideoViewHelper(it)
            videoViewHelper?.addLifeCyclerObserver(this)
            videoViewHelper?.initPlayer()
        }
    }

    //加载评论列表
    private fun loadCommentList(currentPage: Int, pageSize: Int) {
        // Page number and size are sent as strings. Errors pass null to setData rather than
        // showing a toast.
        circleApi.msgInfo(
            currentPage.toString(),
            pageSize.toString(),
            postId,
            SPUtils.getUserId()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLife())
            .subscribe({
                loadMoreHelper.setData(it)
            }, {
                loadMoreHelper.setData(null)
            })
    }

    private fun initLoadMoreHelper() {
        loadMoreHelper.apply {
            // The request block is registered before firstLoad, so the first page and later pages
            // go through loadCommentList.
            setRequestBlock { currentPage, pageSize ->
                loadCommentList(currentPage, pageSize)
            }
            firstLoad()
        }
    }

    //收藏
    private fun collect() {
        // The same call both adds and removes a collect. On success the local flag flips between 0
        // and 1 and the icon's selected state flips with it.
        circleApi.addLikeMessage(postId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    momentsDetail?.isCollect = if (momentsDetail?.isCollect == 1) 0 else 1
                    findViewById<ImageView>(R.id.iv_moments_detail_collect).let {
                        it.isSelected = !it.isSelected
                    }
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    //关注 or 取消关注
    private fun focus() {
        // Following happens at once with "1". Unfollowing asks for confirmation first, then sends
        // "0". The result comes back through addFocusSuc or addFocusFail.
        if (momentsDetail?.isFocus == 0) { //关注
            FocusUserPresenter(this).addFocus(1.toString(), momentsDetail?.userId.toString(), SPUtils.getUserId())
        } else {
            showConfirmDialog(
                DialogData().apply {
                    message = "确定取消关注吗？"
                }, {
                    FocusUserPresenter(this).addFocus(0.toString(), momentsDetail?.userId.toString(), SPUtils.getUserId())
                }, {})
        }
    }

    //评论点赞
    private fun praiseComment(position: Int, item: PostDetail) {
        // The server toggles the like, and the local item follows. For example, favor_flag 0 with
        // favorNum 3 becomes 1 and 4. The row is refreshed with payload 1 at the header-offset
        // position.
        circleApi.toFavorComment(item.comment_id, SPUtils.getUserId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLife()).subscribe({
            if (it.isSuccess) {
                item.favor_flag = if (item.favor_flag == 1) 0 else 1
                item.favorNum = if (item.favor_flag == 1) item.favorNum + 1 else item.favorNum - 1
                commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, 1)
            } else {
                ToastUtils.showToast(it.messages)
            }
        }, {
            ToastUtils.showToast(it.message)
        })
    }

    //点赞
    private fun praiseMoments() {
        circleApi.toFavorCoterieMessage(postId, SPUtils.getUserId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLife()).subscribe({
            if (it.isSuccess) {
                // abs(isFavor - 1) swaps 0 and 1. With isFavor 1 and favorCount 10, the result is
                // 0 and 9.
                momentsDetail?.isFavor = Math.abs(momentsDetail?.isFavor!! - 1)
                momentsDetail?.favorCount =
                    if (momentsDetail?.isFavor == 1) momentsDetail?.favorCount!! + 1 else momentsDetail?.favorCount!! - 1
                // Partial redraw of the counters, then AddPraiseMomentsEvent carries postId to any
                // other subscribers.
                data2View(momentsDetail, false)
                AddPraiseMomentsEvent(postId).post()
            } else {
                ToastUtils.showToast(it.messages)
            }
        }, {
            ToastUtils.showToast(it.message)
        })
    }

    //回复评论
    private fun showReplyDialog(entity: PostDetail) {
        // The dialog captures the comment's id, content and author id, which submitCommentReply
        // sends as the reply target.
        CommentDialog().apply {
            setOnSubmitListener { str, i ->
                submitCommentReply(
                    entity.comment_id, str, entity.content, entity.user_id
                )
            }
            setReplyUsername(entity.nickname)
            show(mActivity, "article_comment")
        }.also {
            commentDialog = it
        }
    }

    private fun showOperationDialog(entity: PostDetail) {
        ListDialogFragment().apply {
            updateList(arrayListOf("删除", "取消"))
            setTitle("选择操作")
            setOnItemClickListener { _, currentSelect ->
                when (currentSelect) {
                    "删除" -> {
                        deleteComment(entity)
                    }
                }
            }
        }.show(mActivity, "reply_report_dialog")
    }

    //删除评论
    private fun deleteComment(entity: PostDetail) {
        // The loading dialog is hidden on both paths. On success the entity object is removed from
        // the adapter and DeleteCommentEvent is posted.
        showLoadingDialog()
        circleApi.deleteComment(entity.comment_id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLife()).subscribe({
            hideLoadingDialog()
            if (it.isSuccess) {
                commentAdapter.remove(entity)
                DeleteCommentEvent().post()
            } else {
                ToastUtils.showToast(it.messages)
            }
        }, {
            hideLoadingDialog()
            ToastUtils.showToast(it.message)
        })
    }

    //发布评论回复
    private fun submitCommentReply(commentId: String?, str: String?, reContent: String?, reUserId: String?) {
        showLoadingDialog()
        // On success the post's comment count goes up by one and the header counters redraw. The
        // reply count of the row at position then goes up, so this relies on position still
        // pointing at the comment that opened the dialog.
        circleApi.toReComment(commentId, str.toString(), postId, reContent, reUserId, SPUtils.getUserId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLife()).subscribe({
            hideLoadingDialog()
            if (it.isSuccess) {
                commentDialog.dismiss()
                ToastUtils.showToast("评论成功")
                momentsDetail?.let { detail ->
                    detail.commentCount = detail.commentCount!! + 1
                    data2View(detail, false)
                }
                val item = commentAdapter.getItem(position)!!
                item.commentNum = item.commentNum + 1
                commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
            } else {
                ToastUtils.showToast(it.messages)
            }
        }, {
            hideLoadingDialog()
            ToastUtils.showToast(it.message)
        })
    }

    //发布评论
    private fun submitComment(content: String) {
        showLoadingDialog()
        // On success the comment count goes up and the header redraws. A local copy of the new
        // comment is put at index 0, using the string returned in it.data.
        circleApi.toCommentMessage(
            content, postId, SPUtils.getUserId(),
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess) {
                    commentDialog.dismiss()
                    ToastUtils.showToast("评论成功")
                    momentsDetail?.let { detail ->
                        detail.commentCount = detail.commentCount!! + 1
                        data2View(detail, false)
                    }
                    commentAdapter.addData(0, getNewCommentData(it.data!!, content))
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Builds a local row from the stored profile, with the current time as "yyyy-MM-dd HH:mm",
     * zero counters and an online-VIP flag of 1 or 0.
     */
    private fun getNewCommentData(data: String, content: String): PostDetail {
        return PostDetail(SPUtils.getAvatar(),
            0,
            data,
            content,
            DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"),
            0,
            0,
            SPUtils.getNickName(),
            SPUtils.getRole(),
            SPUtils.getUserId(),
            if (SPUtils.isOnlineVip()) 1 else 0)
    }

    /**
     * The event carries no row index, so the row at position, the last clicked comment, is
     * redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun deleteReplyEvent(event: DeleteReplyEvent) {
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun addReplyEvent(event: AddReplyEvent) {
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun addPraiseEvent(event: AddPraiseMomentsCommentEvent) {
        // Uses payload 1 like praiseComment, so the praise change gets a partial rebind.
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, 1)
    }

    /**
     * The presenter reports success only, so the follow flag flips locally and the follow button
     * redraws.
     */
    override fun addFocusSuc() {
        momentsDetail?.let {
            it.isFocus = if (it.isFocus == 1) 0 else 1
        }
        data2View(momentsDetail, false)
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun onPause() {
        super.onPause()
        // Sends the whole seconds since startTime. For example, 12 500 ms gives 12. startTime then
        // resets so the next pause reports only the new interval.
        if (isSaveData){
            val advList = arrayListOf<SaveAdvData>()
            val endtime: Int = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            advList.add(SaveAdvData(SPUtils.getUserId(), advId.toString(), 0, endtime, 0))
            val saveAdvInfo = SaveAdvInfo(advList)
            startTime = System.currentTimeMillis()
            RetrofitService.getAPIService(ICommonApi::class.java).saveAppDataForAdv(saveAdvInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (!it.isSuccess) {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                }
                )
        }
    }

    override fun onStop() {
        super.onStop()
        // Ends ad reporting for the rest of this activity's life.
        isSaveData = false
    }


    companion object {
        @JvmStatic
        fun launch(context: Context, msgId: String) {
            Intent(
                context, MomentsDetailActivity::class.java
            ).apply {
                putExtra("id", msgId)
            }.run {
                context.startActivity(this)
            }
        }

        @JvmStatic
        fun launchByNewTask(context: Context, msgId: String) {
            Intent(
                context, MomentsDetailActivity::class.java
            ).apply {
                putExtra("id", msgId)
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.run {
                context.startActivity(this)
            }
        }
    }
}
