/*
 * Shows one course comment and its replies in a dialog. A header view holds the top comment's
 * author, score, text, praise and follow controls, and a RecyclerView below it lists the replies
 * page by page. initData starts the paging helper, and its request block calls
 * loadCommentReplyList. Each page stores the returned detail in commentDetail and redraws the
 * header through data2HeaderView. Praises, follows, replies and deletes go to the exercise API on
 * the io scheduler, then change commentDetail, the adapter list or the passed-in comment's
 * commentNum on the main thread, and some of them post events.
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
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.entity.CourseAndArticleComment
import com.ixnoro.entity.OnlineCourseCommentDetail
import com.ixnoro.event.AddPraiseSingleCourseEvent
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
 * courseId is sent with every new reply. The comment's commentId keys each request, and its
 * commentNum is changed in place when a reply is added or deleted.
 */
class CourseCommentReplyDialog(
    var courseId: String,
    var comment: CourseAndArticleComment
) : BaseDialogFragment(), IFocusUserView {//评论详情弹窗
    private val replyAdapter by lazy {
        CommentReplyAdapter()
    }
    /**
     * Stays null until the first page arrives, so every use goes through safe calls or string
     * templates that turn a missing value into "null".
     */
    private var commentDetail: OnlineCourseCommentDetail? = null
    private val exerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    private lateinit var headerView: View
    /**
     * Assigned when a reply editor is opened, by either the bottom edit bar or showReplyDialog;
     * submitComment dismisses whichever was opened last.
     */
    private lateinit var commentDialog: CommentDialog
    private lateinit var tvFocus: TextView
    private lateinit var tvPraise: TextView

    override fun getLayoutRes() = R.layout.dialog_comment_reply

    override fun initView(view: View) {
        super.initView(view)
        val layoutInflater = LayoutInflater.from(mContext)
        // Inflated with no parent because the adapter attaches it as a header row, not the dialog
        // layout.
        headerView = layoutInflater.inflate(R.layout.header_course_comment_reply, null)
        tvFocus = headerView.findViewById(R.id.tv_course_reply_focus)
        tvPraise = headerView.findViewById(R.id.tv_course_reply_praiseNum)
        headerView.findViewById<View>(R.id.civ_course_reply_avatar).setOnClickListener {
            UserCenterActivity.launch(mContext, "${commentDetail?.userId}")
        }
        headerView.findViewById<View>(R.id.iv_reply_close).setOnClickListener {
            dismiss()
        }
        // A praise from the header targets the top comment, so no entity is passed and isLouzhu is
        // true, which also posts AddPraiseSingleCourseEvent on success.
        tvPraise.setOnClickListener {
            this.praiseComment(
                comment.commentId,
                0,
                null,
                true
            )
        }
        tvFocus.setOnClickListener {
            focus()
        }
        replyAdapter.addHeaderView(headerView)
        mRootView?.findViewById<RecyclerView>(R.id.rv_comment_reply)?.run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = replyAdapter
        }

        replyAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = replyAdapter.data[position]
            when (view.id) {
                R.id.ll_comment_reply_root -> {
                    showOperationDialog(item)
                }
                // Points the bottom edit bar's hint at the reply's author; showReplyDialog's
                // dismiss listener puts it back to the top comment's author.
                R.id.tv_reply_item_reply -> {
                    getView()?.findViewById<TextView>(R.id.tv_comment_reply_edit)!!.text =
                        "回复 ${item.nickname}"
                    showReplyDialog(item)
                }
                // Passing the entity makes praiseComment toggle that row instead of the header.
                R.id.tv_reply_item_praiseNum -> {
                    this.praiseComment(
                        entity = replyAdapter.getItem(position),
                        position = position,
                        isLouzhu = false
                    )

                }
            }
        }
        // Opening the editor from the bottom bar replies to the top comment itself, using the
        // loaded detail's content, user id and nickname.
        getView()?.findViewById<TextView>(R.id.tv_comment_reply_edit)!!.setOnClickListener {
            val dialog = CommentDialog()
            commentDialog = dialog.apply {
                setOnSubmitListener { content, _ ->
                    this@CourseCommentReplyDialog.submitComment(
                        comment.commentId,
                        content,
                        "${commentDetail?.content}",
                        "${commentDetail?.userId}",
                        "${commentDetail?.nickname}"
                    )
                }
                setReplyUsername("${commentDetail?.nickname}")
                this.show(mActivity, "article_comment")
            }
        }
    }

    /**
     * Sends the reply under the top comment's commentId while quoting the chosen reply's text,
     * author id and nickname.
     */
    private fun showReplyDialog(item: CourseAndArticleComment) {
        val dialog = CommentDialog()
        dialog.setOnSubmitListener { content, _ ->
            this@CourseCommentReplyDialog.submitComment(
                comment.commentId,
                content,
                item.content,
                item.userId,
                item.nickname
            )
        }
        dialog.setOnDismissListener {
            getView()?.findViewById<TextView>(R.id.tv_comment_reply_edit)!!.text =
                "回复 ${commentDetail?.nickname}"
        }
        dialog.setReplyUsername(item.nickname)
        dialog.show(mActivity, "article_comment")
        commentDialog = dialog
    }

    private fun showOperationDialog(item: CourseAndArticleComment) {
        val listDialogFragment = ListDialogFragment()
        // The user's own replies offer only delete; replies by others offer reply and report. The
        // click handler matches on these same labels, so a label changed here must be changed
        // there too.
        when (item.userId == SPUtils.getUserId()) {
            true -> {
                listDialogFragment.updateList(arrayListOf("删除", "取消"))
            }
            false -> {
                listDialogFragment.updateList(arrayListOf("回复", "举报", "取消"))
            }
        }
        listDialogFragment.setTitle("选择操作")
        listDialogFragment.setOnItemClickListener { _, s ->
            when (s) {
                "删除" -> deleteComment(item)
                "回复" -> showReplyDialog(item)
                "举报" -> ReportActivity.launch(listDialogFragment.mContext, item.commentId, 2)
            }
        }
        listDialogFragment.show(mActivity, "reply_report_dialog")
    }

    /**
     * On success the reply leaves the adapter, the shared comment's count drops by one and
     * DeleteReplyEvent is posted; on failure the server or error message is toasted.
     */
    private fun deleteComment(item: CourseAndArticleComment) {
        (mActivity as BaseActivity<*>).showLoadingDialog()
        this@CourseCommentReplyDialog.exerciseApi.deleteCourseCommentById(item.commentId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                if (it.isSuccess) {
                    replyAdapter.remove(item)
                    comment.commentNum = comment.commentNum.minus(1)
                    DeleteReplyEvent().post()
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * With the detail loaded and isFocus 0, a follow request ("1") is sent straight away. Any
     * other state, including no detail yet, asks for confirmation first and then sends "0". The
     * presenter receives this dialog as its view, and addFocusSuc updates the header.
     */
    private fun focus() {
        if (commentDetail != null && commentDetail!!.isFocus == 0) {
            FocusUserPresenter(this).addFocus(
                "1",
                "${commentDetail?.userId}",
                SPUtils.getUserId()
            )
        } else {
            showConfirmDialog(DialogData().apply {
                message = "确定取消关注吗？"
            }, {
                FocusUserPresenter(this).addFocus(
                    "0",
                    "${commentDetail?.userId}",
                    SPUtils.getUserId()
                )
            }, {

            })
        }
    }

    /**
     * Lazy, so it is built on the adapter the first time initLoadMoreHelper reaches it.
     */
    private val loadMoreHelper by lazy {
        QuickAdapterLoadMoreHelper<CourseAndArticleComment>(replyAdapter)
    }

    private fun initLoadMoreHelper() {
        // The request block has to be set before firstLoad, because firstLoad pages through it.
        loadMoreHelper.requestBlock = { currentPage, pageSize ->
            this.loadCommentReplyList(currentPage, pageSize)
        }
        loadMoreHelper.firstLoad()
    }

    /**
     * entity wins over commentId when both are given; position is only used for a reply row.
     */
    private fun praiseComment(
        commentId: String = "",
        position: Int = 0,
        entity: CourseAndArticleComment? = null,
        isLouzhu: Boolean
    ) {
        val commentIdNoun = entity?.commentId ?: commentId
        this.exerciseApi.favorComment(commentIdNoun, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe(

                {
                    if (it.isSuccess) {
                        // The flag is toggled first, and the count then follows the new flag. For
                        // example, isFavor 0 with favorNum 5 becomes isFavor 1 and favorNum 6, and
                        // a second tap brings back 0 and 5.
                        if (entity == null) {
                            commentDetail?.run {
                                isFavor = if (isFavor == 1) 0 else 1
                            }
                            commentDetail?.run {
                                favorNum =
                                    if (1 == isFavor) favorNum!! +1 else favorNum!! - 1
                            }
                            data2HeaderView(commentDetail)
                        } else {
                            entity.run {
                                isFavor = if (isFavor == 1) 0 else 1
                            }
                            entity.run {
                                favorNum = if (1 == isFavor) entity.favorNum + 1 else favorNum - 1
                            }
                            // position counts only reply data, so the header rows are added to
                            // reach the adapter row. With one header, reply 2 is row 3. The
                            // payload 1 asks for a partial rebind.
                            replyAdapter.notifyItemChanged(
                                position + replyAdapter.headerLayoutCount,
                                1
                            )
                        }
                        if (isLouzhu) {
                            AddPraiseSingleCourseEvent().post()
                        }
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                },
                {
                    ToastUtils.showToast(it.message)
                }
            )
    }

    private fun submitComment(
        commentId: String,
        content: String?,
        reContent: String,
        reUserId: String,
        reNickName: String
    ) {
        (mActivity as BaseActivity<*>).showLoadingDialog()
        this.exerciseApi.replyComment(
            commentId,
            "$content",
            courseId,
            reContent,
            reUserId,
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                if (it.isSuccess) {
                    // Completion order: the editor closes, the count rises (12 becomes 13, shown
                    // as "13条回复" by data2HeaderView), and the new reply is put first in the list.
                    // The server's returned data serves as its comment id.
                    commentDialog.dismiss()
                    ToastUtils.showToast("评论成功")
                    comment.commentNum = comment.commentNum.plus(1)
                    this@CourseCommentReplyDialog.data2HeaderView(commentDetail)
                    replyAdapter.addData(
                        0,
                        getNewReplyData(it.data!!, content, reContent, reUserId, reNickName)
                    )
                    AddReplyEvent().post()
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Builds the reply row locally from the session's avatar, nickname, role, user id and
     * online-vip flag, stamped with the current time as "yyyy-MM-dd HH:mm", so the list updates
     * without a reload. Arguments are positional and must follow CourseAndArticleComment's
     * constructor order.
     */
    private fun getNewReplyData(
        commentId: String,
        content: String?,
        reContent: String,
        reUserId: String,
        reNickName: String
    ): CourseAndArticleComment {
        val avatar = SPUtils.getAvatar()
        val time = DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
        return CourseAndArticleComment(
            "",
            avatar,
            commentId,
            -1,
            time,
            "$content",
            courseId,
            0,
            0,
            SPUtils.getNickName(),
            SPUtils.getRole(),
            0,
            SPUtils.getUserId(),
            if (SPUtils.isOnlineVip()) 1 else 0,
            "$reContent",
            reUserId,
            "$reNickName",
            "",
            ""
        )
    }

    /**
     * Ninety percent of the real screen height, so 2000 px gives 1800.
     */
    override fun getHeight() = (DisplayUtils.realHeight() * 0.9).toInt()

    override fun initData() {
        super.initData()
        initLoadMoreHelper()
    }

    /**
     * Every page, not just the first, rewrites the header and the adapter's louzhuId from the
     * returned detail. Its recommentList is wrapped in a DataResponse marked SUCCESS for the
     * helper, and a failed status or an error hands the helper null.
     */
    private fun loadCommentReplyList(currentPage: Int, pageSize: Int) {
        this.exerciseApi.selectOnlineCourseCommentDetail(
            comment.commentId, "$currentPage", "$pageSize", SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    data2HeaderView(it.data)
                    replyAdapter.louzhuId = "${it.data.userId}"
                    loadMoreHelper.setData(DataResponse<List<CourseAndArticleComment>>().apply {
                        data = it.data!!.recommentList
                        status = NetCode.SUCCESS
                    })
                    return@subscribe
                }
                loadMoreHelper.setData(null)
            }, {
                loadMoreHelper.setData(null)
            })
    }

    /**
     * commentDetail is replaced before the null check, so a null argument also clears the stored
     * detail.
     */
    private fun data2HeaderView(data: OnlineCourseCommentDetail?) {
        commentDetail = data
        // Before the first page has brought the detail (a praise, follow or reply answered first)
        // there is nothing to draw; that page draws the header.
        if (data == null) return
        // Resets the edit bar hint to the top comment's author every time the header is redrawn.
        getView()?.findViewById<TextView>(R.id.tv_comment_reply_edit)?.text = "回复 ${data?.nickname}"
        ImageLoader.load(
            headerView.findViewById<ImageView>(R.id.civ_course_reply_avatar), data?.avatar
        )
        headerView.findViewById<TextView>(R.id.tv_course_reply_totalReply).text =
            "${comment.commentNum}条回复"
        headerView.findViewById<NickNameView>(R.id.nnv_course_reply_nickname).apply {
            setNickName(data?.nickname)
            setIsOnlineVip(data?.vipOnline == 1)
            setIsVip(data?.role)
        }
        headerView.findViewById<TextView>(R.id.tv_course_reply_date).text = data?.commentTime
        headerView.findViewById<TextView>(R.id.tv_course_reply_content).text = data?.content

        headerView.findViewById<TextView>(R.id.tv_course_reply_praiseNum).text =
            CommonUtils.formatNum(data?.favorNum)
        headerView.findViewById<TextView>(R.id.tv_course_reply_praiseNum).isSelected =
            data?.isFavor == 1
        headerView.findViewById<TextView>(R.id.tv_course_reply_focus).apply {
            text = if (data?.isFocus == 1) "已关注" else "关注"
            isSelected = (data?.isFocus == 1)
            // userId is compared as a string against the session id; for the user's own comment
            // the follow button is hidden with setInVisible.
            if ("${data?.userId}" == SPUtils.getUserId()) {
                setInVisible()
            } else {
                setVisible()
            }
        }
        headerView.findViewById<AndRatingBar>(R.id.ratingbar_course_reply).apply {
            // totalScore is read on a 0–10 scale and mapped onto five stars, so a score of 8 gives
            // 8 / 10 * 5 = 4 stars.
            rating = data?.totalScore!!/ 10.toFloat()*5
            setIsIndicator(true)
        }
        headerView.findViewById<TextView>(R.id.tv_course_reply_rating).apply {
            text = "${data?.totalScore}分"
        }
        headerView.findViewById<PraisedPeopleView>(R.id.ppv_header_course_comment).apply {
            // Shows the avatars of the users listed in trailUser.
            addAvatar(data?.trailUser?.map { it.avatar })
        }
    }

    /**
     * Flips the stored follow flag and redraws, which works for both follow and unfollow because
     * each success means the state changed.
     */
    override fun addFocusSuc() {
        commentDetail?.run {
            isFocus = if (isFocus == 1) 0 else 1
        }
        data2HeaderView(commentDetail)
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Follow requests are bound to the host activity's lifecycle, the same as the other API calls
     * here.
     */
    override fun <T : Any?> bindToLife(): LifecycleTransformer<T> {
        return (mActivity as BaseActivity<*>).bindToLife()
    }

    /**
     * These view callbacks do nothing, so follow requests show no loading or network-error
     * feedback of their own.
     */
    override fun finishRefresh() {

    }

    override fun hideLoading() {

    }

    override fun showLoading() {

    }

    override fun showNetError() {

    }

    override fun tokenFailure() {

    }


}
