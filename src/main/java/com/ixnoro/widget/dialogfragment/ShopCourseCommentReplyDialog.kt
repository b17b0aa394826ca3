/*
 * Shows one course-package comment in a tall dialog: its detail at the top, then its paged
 * replies, with praise, follow, reply, delete and report actions. initView inflates a header view
 * and hands it to the reply adapter, and initData starts paging through loadMoreHelper. Every page
 * request refetches the full detail. data2HeaderView redraws the header from that detail and keeps
 * it in commentDetail, which the praise, follow and reply paths later read and change in place.
 * Each action calls ICourseApi on the io scheduler and handles the answer on the main thread. On
 * success it updates local objects, redraws the header or the changed row, and may post an event.
 */
package com.ixnoro.widget.dialogfragment

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.CommentReplyAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.entity.CoachCommentDetail
import com.ixnoro.entity.CourseAndArticleComment
import com.ixnoro.entity.CoursePackageComment
import com.ixnoro.event.AddPraiseShopCourseCommentEvent
import com.ixnoro.event.AddReplyEvent
import com.ixnoro.event.DeleteReplyEvent
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.ReportActivity
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.circle.IFocusUserView
import com.ixnoro.presenter.impl.circle.FocusUserPresenter
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.NickNameView
import com.ixnoro.widget.PraisedPeopleView
import com.ixnoro.widget.ratingbar.AndRatingBar
import com.trello.rxlifecycle3.LifecycleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * teacherId is used as the teacher for new replies when it is not empty. comment is the caller's
 * own object, and its commentNum is raised and lowered in place as replies are added or deleted.
 */
class ShopCourseCommentReplyDialog(
    var teacherId: String = "",
    var comment: CoursePackageComment = CoursePackageComment(commentNum = 0, favorNum = 0, isFavor = 0, role = 0, totalScore = 0, vipOnline = 0)
) : BaseDialogFragment(),
    IFocusUserView {


    private val coureApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    private val replyAdapter by lazy { CommentReplyAdapter() }
    /**
     * Set up in initView before the adapter gets it; data2HeaderView writes every header field
     * into this view.
     */
    private lateinit var headerView: View
    private lateinit var tvFocus: TextView
    private lateinit var tvPraise: TextView
    /**
     * Stays null until the first page answers. The follow check, the top-comment reply fields and
     * the header drawing all read it.
     */
    private var commentDetail: CoachCommentDetail? = null
    /**
     * Holds the last opened compose dialog so that a successful submitComment can dismiss it.
     */
    private var commentDialog: CommentDialog? = null

    private val loadMoreHelper by lazy { QuickAdapterLoadMoreHelper(replyAdapter) }

    override fun getLayoutRes(): Int = R.layout.dialog_comment_reply

    /**
     * Takes 90% of the real screen height, so a 2000 px screen gives an 1800 px dialog.
     */
    override fun getHeight(): Int {
        return (DisplayUtils.realHeight() * 0.9).toInt()
    }

    override fun initView(view: View) {
        super.initView(view)
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_course_comment_reply, null)
        tvFocus = headerView.findViewById(R.id.tv_course_reply_focus)
        tvPraise = headerView.findViewById(R.id.tv_course_reply_praiseNum)

        headerView.findViewById<View>(R.id.civ_course_reply_avatar).setOnClickListener {
            UserCenterActivity.launch(mContext!!, commentDetail?.userId.toString());
        }

        headerView.findViewById<View>(R.id.iv_reply_close).setOnClickListener {
            dismiss()
        }

        // The top comment is praised with no entity, so its id comes from comment.commentId and
        // the header is redrawn on success.
        tvPraise.setOnClickListener {
            //            最顶层评论
            praiseComment(comment.commentId, isLouzhu = true)
        }

        tvFocus.setOnClickListener {
            focus()
        }
        replyAdapter.addHeaderView(headerView)
        // Seeded from the constructor comment; each loaded page overwrites both ids with the
        // fetched detail's ids.
        replyAdapter.louzhuId = comment.userId
        replyAdapter.coachId = comment.teacherId
        mRootView?.findViewById<RecyclerView>(R.id.rv_comment_reply)?.let {
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = replyAdapter
        }
        // position indexes replyAdapter.data, which excludes the header. The local comment shadows
        // the class field inside this lambda.
        replyAdapter.setOnItemChildClickListener { adapter, view, position ->
            val comment = replyAdapter.data[position]
            when (view.id) {
                R.id.ll_comment_reply_root -> {
                    showOperationDialog(comment)
                }
                R.id.tv_reply_item_reply -> {
                    // Points the input bar at this reply's author; the dismiss listener in
                    // showReplyDialog points it back at the top comment's author.
                    this@ShopCourseCommentReplyDialog.view!!.findViewById<TextView>(R.id.tv_comment_reply_edit).text = "回复 ${comment.nickname}"
                    showReplyDialog(comment)
                }
                R.id.tv_reply_item_praiseNum -> {
                    // The position is passed so that praiseComment can refresh just this row once
                    // the header offset is added.
                    praiseComment("",position, replyAdapter.getItem(position), isLouzhu = false)
                }
            }
        }
        // Tapping the input bar replies to the top comment, quoting the loaded detail's content,
        // user id and nickname as strings.
        this.view!!.findViewById<TextView>(R.id.tv_comment_reply_edit).setOnClickListener {
            commentDialog = CommentDialog().apply {
                setOnSubmitListener { contact, image ->
                    submitComment(comment.commentId, contact, "${commentDetail?.content}", "${commentDetail?.userId}", "${commentDetail?.nickname}")
                }
            }
            commentDialog!!.setReplyUsername("${commentDetail?.nickname}")
            commentDialog!!.show(mActivity, "article_comment")
        }
    }

    /**
     * Replies to a reply: the new reply stays under the top comment id but quotes this entry's
     * content, user id and nickname.
     */
    private fun showReplyDialog(entity: CourseAndArticleComment) {
        commentDialog = CommentDialog().apply {
            setOnSubmitListener { contact, image ->
                submitComment(comment.commentId, contact, entity.content, entity.userId, entity.nickname)
            }
            setOnDismissListener {
                this@ShopCourseCommentReplyDialog.view!!.findViewById<TextView>(R.id.tv_comment_reply_edit).text = "回复 ${commentDetail?.nickname}"
            }
        }
        commentDialog!!.setReplyUsername(entity.nickname)
        commentDialog!!.show(mActivity, "article_comment")
    }

    private fun showOperationDialog(entity: CourseAndArticleComment) {
        ListDialogFragment().apply {
            // A reply by the current user offers delete and cancel, and any other reply offers
            // reply, report and cancel. The click is dispatched on the entry text, and cancel
            // matches no branch, so it does nothing.
            updateList(if (entity.userId == SPUtils.getUserId()) arrayListOf("删除", "取消") else arrayListOf("回复", "举报", "取消"))
            setTitle("选择操作")
            setOnItemClickListener { position, text ->
                when (text) {
                    "删除" -> {
                        deleteComment(entity)
                    }
                    "回复" -> {
                        showReplyDialog(entity)
                    }
                    "举报" -> {
                        // Opens the report screen for this reply with the kind value 2.
                        ReportActivity.launch(mContext!!, entity.commentId, 2)
                    }
                }
            }
            show(this@ShopCourseCommentReplyDialog.mActivity, "reply_report_dialog")
        }
    }

    /**
     * The loading dialog is shown before the call and hidden on both success and error. On success
     * the row is removed, the shared comment count drops by one and a DeleteReplyEvent is posted.
     */
    private fun deleteComment(entity: CourseAndArticleComment) {
        (mActivity!! as BaseActivity<*>).showLoadingDialog()
        coureApi.deleteTeacherComment(entity.commentId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                (mActivity!! as BaseActivity<*>).hideLoadingDialog()
                if (it.isSuccess) {
                    replyAdapter.remove(entity)
                    comment.commentNum -= 1
                    DeleteReplyEvent().post()
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                (mActivity!! as BaseActivity<*>).hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun focus() {
        // Follows straight away when isFocus is 0; any other value, including a detail that has
        // not loaded yet, takes the confirm-then-unfollow path with "0".
        if (commentDetail?.isFocus == 0) {
            FocusUserPresenter(this).addFocus("1", "${commentDetail?.userId}", SPUtils.getUserId())
        } else {
            val dialogData = DialogData()
            dialogData.message = "确定取消关注吗？"
            showConfirmDialog(dialogData, {
                FocusUserPresenter(this).addFocus("0", "${commentDetail?.userId}", SPUtils.getUserId())
            }, {})
        }
    }

    private fun initLoadMoreHelper() {
        // The helper calls back with a page index and size, and each call goes to
        // loadCommentReplyList; firstLoad then asks for the first page.
        loadMoreHelper.setRequestBlock { pageIndex: Int, pageSize: Int -> loadCommentReplyList(pageIndex, pageSize) }
        loadMoreHelper.firstLoad()
    }

    private fun praiseComment(commentId: String, position: Int = 0, entity: CourseAndArticleComment? = null, isLouzhu: Boolean) {
        // Uses the reply's own id when an entity is given, otherwise the commentId argument; the
        // row buttons pass an empty commentId together with an entity.
        coureApi.favorTeacherComment(entity?.commentId ?: commentId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    // The state changes only after the server confirms. For example, isFavor 0
                    // with favorNum 5 becomes isFavor 1 with favorNum 6, and a second praise
                    // brings it back to 0 and 5.
                    if (entity == null) {
                        commentDetail?.let {
                            it.isFavor = if (it.isFavor == 1) 0 else 1
                            it.favorNum = if (it.isFavor == 1) {
                                ++it.favorNum
                            } else {
                                --it.favorNum
                            }
                        }
                        data2HeaderView(commentDetail)
                    } else {
                        entity.isFavor = if (entity.isFavor == 1) 0 else 1
                        entity.favorNum = if (entity.isFavor == 1) ++entity.favorNum else --entity.favorNum
                        // The payload 1 asks for a partial row update. The row is shifted by the
                        // header count, so data position 2 with one header refreshes adapter
                        // position 3.
                        replyAdapter.notifyItemChanged(position + replyAdapter.headerLayoutCount, 1)
                    }
                    // Only a praise on the top comment posts an event to the rest of the app.
                    if (isLouzhu) {
                        AddPraiseShopCourseCommentEvent().post()
                    }
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun submitComment(commentId: String, content: String?, reContent: String, reUserId: String, reNickName: String) {
        (mActivity!! as BaseActivity<*>).showLoadingDialog()
        // The teacher id falls back to the loaded detail's teacherId when the constructor gave
        // none.
        coureApi.replyTeacherComment(
            commentId, "$content", reContent,
            reUserId, if (teacherId.isEmpty()) "${commentDetail?.teacherId}" else teacherId,
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                (mActivity!! as BaseActivity<*>).hideLoadingDialog()
                if (it.isSuccess) {
                    commentDialog!!.dismiss()
                    ToastUtils.showToast("评论成功")
                    // The shared count is raised before the header redraw so that the reply total
                    // shows the new number.
                    comment.commentNum += 1
                    data2HeaderView(commentDetail)
                    // The server's data is used as the new reply's id. The locally built reply
                    // goes in at data index 0, just under the header, with no refetch.
                    replyAdapter.addData(0, getNewReplyData(it.data.toString(), content, reContent, reUserId, reNickName))
                    AddReplyEvent().post()
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                (mActivity!! as BaseActivity<*>).hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Builds a reply row from the stored current-user values in SPUtils. It is stamped with the
     * current time as "yyyy-MM-dd HH:mm", starts with zero praise, and records who and what it
     * answers.
     */
    private fun getNewReplyData(commentId: String, content: String?, reContent: String, reUserId: String, reNickName: String): CourseAndArticleComment {
        return CourseAndArticleComment(
            "", SPUtils.getAvatar(), commentId, -1, DateFormatUtils.long2Str(
                System.currentTimeMillis(), "yyyy-MM-dd HH:mm"
            ),
            "$content", "", 0, 0, SPUtils.getNickName(), SPUtils.getRole(), 0, SPUtils.getUserId(),
            if (SPUtils.isOnlineVip()) 1 else 0, "$reContent", reUserId, "$reNickName", "", ""
        )
    }

    override fun initData() {
        super.initData()
        // Made again by the system (no-argument constructor), it has no comment: the page's row
        // whose counts it changes in place is gone, so it closes.
        if (comment.commentId.isEmpty()) {
            dismiss()
            return
        }
        initLoadMoreHelper()
    }

    private fun loadCommentReplyList(currentPage: Int, pageSize: Int) {
        // Each page fetches the whole comment detail. Its replies sit in recommentList, and the
        // header is redrawn on every page.
        coureApi.selectTeahcerCommentDetail(comment.commentId, "$currentPage", "$pageSize", SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it!!.isSuccess) {
                        val detail = it.data
                        data2HeaderView(detail)
                        replyAdapter.louzhuId = "${detail.userId}"
                        replyAdapter.coachId = "${detail.teacherId}"
                        // The reply list is rewrapped as a successful DataResponse, because the
                        // helper takes that type and the call returns the detail type.
                        val data = DataResponse<List<CourseAndArticleComment>>()
                        data.data = detail.recommentList
                        data.status = NetCode.SUCCESS
                        loadMoreHelper.setData(data)
                    } else {
                        // A response without success tells the helper the page failed, as an
                        // error does.
                        loadMoreHelper.setData(null)
                    }
                },
                {
                    loadMoreHelper.setData(null)
                }
            )
    }

    private fun data2HeaderView(data: CoachCommentDetail?) {
        // It is stored before the null check, so a null argument also clears commentDetail.
        commentDetail = data
        // Before the first page has brought the detail (a praise, follow or reply answered first)
        // there is nothing to draw; that page draws the header.
        if (data == null) return
        // Resets the input bar to reply to the top comment's author.
        view?.findViewById<TextView>(R.id.tv_comment_reply_edit)?.text = "回复 ${data?.nickname}"
        ImageLoader.load(headerView.findViewById<ImageView>(R.id.civ_course_reply_avatar), data?.avatar)
        // The reply count comes from the shared constructor comment, not from the fetched detail,
        // so local adds and deletes show here.
        headerView.findViewById<TextView>(R.id.tv_course_reply_totalReply).text = "${comment.commentNum}条回复"
        headerView.findViewById<NickNameView>(R.id.nnv_course_reply_nickname).let {
            it.setNickName(data?.nickname)
            it.setIsOnlineVip(data?.vipOnline == 1)
            it.setIsVip(data?.role)
        }
        headerView.findViewById<TextView>(R.id.tv_course_reply_date).text = data?.commentTime
        headerView.findViewById<TextView>(R.id.tv_course_reply_content).text = data?.content
        headerView.findViewById<TextView>(R.id.tv_course_reply_praiseNum).text = CommonUtils.formatNum(data?.favorNum)
        headerView.findViewById<TextView>(R.id.tv_course_reply_praiseNum).isSelected = data?.isFavor == 1
        headerView.findViewById<TextView>(R.id.tv_course_reply_focus).let {
            it.text = if (data?.isFocus == 1) "已关注" else "关注"
            it.isSelected = data?.isFocus == 1
            // The follow button is switched with setInVisible for the current user's own comment
            // and setVisible for anyone else's.
            if ("${data?.userId}" == SPUtils.getUserId()) {
                it.setInVisible()
            } else {
                it.setVisible()
            }
        }
        headerView.findViewById<AndRatingBar>(R.id.ratingbar_course_reply).let {
            // totalScore is treated as a score out of 10 and mapped onto a five-star bar, so a
            // score of 8 shows 4 stars.
            it.setRating(data!!.totalScore / 10F * 5)
            it.setIsIndicator(true)
        }
        // The raw score is shown as text next to the stars.
        headerView.findViewById<TextView>(R.id.tv_course_reply_rating).text = "${data?.totalScore}分"
        headerView.findViewById<PraisedPeopleView>(R.id.ppv_header_course_comment).setInVisible()//点赞头像的
    }

    /**
     * The IFocusUserView loading, refresh and network-error callbacks have no effect in this
     * dialog.
     */
    override fun showLoading() {

    }


    override fun hideLoading() {

    }

    override fun finishRefresh() {

    }

    override fun showNetError() {

    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Requests are bound to the host activity's lifecycle through RxLifecycle, so mActivity must
     * be a BaseActivity when a request starts.
     */
    override fun <T : Any?> bindToLife(): LifecycleTransformer<T> {
        return (mActivity as BaseActivity<*>).bindToLife()
    }

    override fun tokenFailure() {}
    /**
     * The follow state is flipped locally and the header is redrawn. For example, isFocus 0
     * becomes 1, and the button then shows the followed text and is selected.
     */
    override fun addFocusSuc() {
        commentDetail?.let {
            it.isFocus = if (it.isFocus == 1) 0 else 1
        }
        data2HeaderView(commentDetail)
    }

}
