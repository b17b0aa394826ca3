/*
 * Shows one course-package comment as a header above its paged replies, and lets the user reply,
 * praise, follow, delete or report. initData starts the load-more helper, whose request block
 * calls loadCommentReplyList. Each page's detail goes through data2HeaderView, which stores it in
 * commentDetail and redraws the header. Praise, follow, reply and delete results change
 * commentDetail, the passed-in comment's commentNum or the adapter rows in place rather than
 * reloading. Replies and deletes post an event, as does praising the header comment. Requests run
 * on the io scheduler and report back on the main thread; all but the page load are bound to the
 * host activity's lifecycle.
 */
package com.ixnoro.widget.dialogfragment

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.CommentReplyAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.entity.CourseAndArticleComment
import com.ixnoro.entity.CoursePackageComment
import com.ixnoro.entity.OnlineCourseCommentDetail
import com.ixnoro.event.AddPraiseCoursePackageCommentEvent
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

@Suppress("CAST_NEVER_SUCCEEDS")
class CoursePackageCommentReplyDialog(var courseId: String, var comment: CoursePackageComment) : BaseDialogFragment(), IFocusUserView {

    /**
     * The same adapter is wrapped by loadMoreHelper, so pages and local inserts or removals all
     * land in one list.
     */
    private val replyAdapter: CommentReplyAdapter by lazy { CommentReplyAdapter() }
    private val exerciseApi: IExerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    private lateinit var headerView: View
    private lateinit var tvFocus: TextView
    private lateinit var tvPraise: TextView

    /**
     * Assigned whenever an input dialog opens, and dismissed by submitComment on success; a submit
     * can only come from a dialog that was stored here first.
     */
    private lateinit var commentDialog: CommentDialog
    /**
     * Null until the first page returns, then replaced on every data2HeaderView call and toggled
     * in place by praise and follow results.
     */
    private var commentDetail: OnlineCourseCommentDetail? = null

    /**
     * Feeds each loaded page into replyAdapter through setData, with null meaning the load failed.
     */
    private val loadMoreHelper: QuickAdapterLoadMoreHelper<CourseAndArticleComment> by lazy {
        QuickAdapterLoadMoreHelper(replyAdapter)
    }

    /**
     * These view callbacks are left empty, so they change nothing on screen; follow results are
     * handled only in addFocusSuc and addFocusFail.
     */
    override fun tokenFailure() {
    }

    override fun finishRefresh() {
    }

    override fun showNetError() {
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun initView(view: View?) {
        super.initView(view)

        val inflater = LayoutInflater.from(mContext)
        // Inflated without a parent and added as the adapter's header, so adapter rows sit
        // headerLayoutCount places after their data index.
        headerView = inflater.inflate(R.layout.header_course_comment_reply, null)
        tvFocus = headerView.findViewById(R.id.tv_course_reply_focus)
        tvPraise = headerView.findViewById(R.id.tv_course_reply_praiseNum)
        headerView.findViewById<View>(R.id.civ_course_reply_avatar).setOnClickListener {
            UserCenterActivity.launch(mContext, commentDetail?.userId.toString())
        }
        headerView.findViewById<View>(R.id.iv_reply_close).setOnClickListener {
            dismiss()
        }
        tvPraise.setOnClickListener {
            // Passing no entity makes praiseComment target the header comment and toggle
            // commentDetail.
            praiseComment(comment.commentId, isLouzhu = true)
        }
        tvFocus.setOnClickListener {
            focus()
        }

        (replyAdapter as BaseQuickAdapter<CourseAndArticleComment, BaseViewHolder>).addHeaderView(headerView)

        mRootView?.findViewById<RecyclerView>(R.id.rv_comment_reply)?.run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = replyAdapter
        }

        // position indexes replyAdapter.data; praiseComment adds the header count back when it
        // refreshes the row.
        replyAdapter.setOnItemChildClickListener { _, itemView, position ->
            val concreteCommentReply = replyAdapter.data[position]
            when (itemView.id) {
                R.id.ll_comment_reply_root -> {
                    showOperationDialog(concreteCommentReply)
                }
                R.id.tv_reply_item_reply -> {
                    // The input's text becomes the reply prefix plus this reply's nickname;
                    // showReplyDialog's dismiss listener restores the header author's name.
                    getView()!!.findViewById<TextView>(R.id.tv_comment_reply_edit).text = ("回复 " + concreteCommentReply.nickname)
                    showReplyDialog(concreteCommentReply)
                }
                R.id.tv_reply_item_praiseNum -> {
                    //点赞回复
                    praiseComment(comment.commentId, entity = replyAdapter.getItem(position), position = position, isLouzhu = false)
                }
            }
        }

        //输入框评论
        getView()!!.findViewById<TextView>(R.id.tv_comment_reply_edit).setOnClickListener {
            // Tapping the input replies to the header comment itself, so the reply target fields
            // come from commentDetail.
            commentDialog = CommentDialog().apply {
                setOnSubmitListener { content, isPublic ->
                    submitComment(comment.commentId, content, commentDetail?.content.toString(), commentDetail?.userId.toString(), commentDetail?.nickname.toString())
                }
                setReplyUsername(commentDetail?.nickname.toString())
                show(mActivity, "article_comment")
            }
        }
    }


    /**
     * 回复
     */
    private fun showReplyDialog(concreteCommentReply: CourseAndArticleComment) {
        // Replies to a single reply still use the top comment's commentId, but name that reply's
        // content, user and nickname as the target.
        CommentDialog().apply {
            setOnSubmitListener { content, isPublic ->
                submitComment(comment.commentId, content, concreteCommentReply.content, concreteCommentReply.userId, concreteCommentReply.nickname)
            }
            setOnDismissListener {
                this@CoursePackageCommentReplyDialog.getView()!!.findViewById<TextView>(R.id.tv_comment_reply_edit).text = ("回复 " + commentDetail?.nickname)
            }
            setReplyUsername(concreteCommentReply.nickname)
            show(mActivity, "article_comment")
        }.also {
            commentDialog = it
        }
    }


    /**
     * 操作
     */
    private fun showOperationDialog(concreteCommentReply: CourseAndArticleComment) {
        // Authors of a reply get delete and cancel; everyone else gets reply, report and cancel.
        // The click handler matches on the same label strings, so both places must change
        // together.
        val operationDialog = ListDialogFragment()
        operationDialog.updateList(
                if (concreteCommentReply.userId == SPUtils.getUserId()) {
                    arrayListOf(
                            "删除", "取消"
                    )
                } else {
                    arrayListOf(
                            "回复", "举报", "取消"
                    )
                }
        )
        operationDialog.setTitle("选择操作")
        operationDialog.setOnItemClickListener { _, name ->
            when (name) {
                "回复" -> {
                    showReplyDialog(concreteCommentReply)
                }
                "删除" -> {
                    deleteComment(concreteCommentReply)
                }
                "举报" -> {
                    ReportActivity.launch(operationDialog.mContext, concreteCommentReply.commentId, 2)
                }
                else -> {
                }
            }
        }
        operationDialog.show(mActivity, "reply_report_dialog")
    }

    /**
     * The loading dialog is hidden in both callbacks. On success the row is removed and commentNum
     * drops by one, but the header's reply count is only redrawn on the next data2HeaderView call.
     */
    private fun deleteComment(concreteCommentReply: CourseAndArticleComment) {
        (mActivity as BaseActivity<*>).showLoadingDialog()
        exerciseApi.deleteCoursePacketCommentById(concreteCommentReply.commentId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mActivity as BaseActivity<*>).bindToLife())
                .subscribe({
                    (mActivity as BaseActivity<*>).hideLoadingDialog()
                    if (it.isSuccess()) {
                        replyAdapter.remove(concreteCommentReply)
                        comment.commentNum = comment.commentNum - 1
                        DeleteReplyEvent().post()
                        return@subscribe
                    }
                    ToastUtils.showToast(it.messages)
                }, {
                    (mActivity as BaseActivity<*>).hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })

    }

    /**
     * Only an isFocus of exactly 0 follows at once with "1". Any other value, including a missing
     * detail, asks for confirmation first and then sends "0". addFocusSuc flips the local state
     * once the presenter succeeds.
     */
    private fun focus() {
        if (commentDetail?.isFocus == 0) {
            FocusUserPresenter(this).addFocus("1", commentDetail!!.userId.toString(), SPUtils.getUserId())
        } else {
            val dialogData = DialogData()
            dialogData.message = "确定取消关注吗？"
            showConfirmDialog(dialogData, {
                FocusUserPresenter(this).addFocus("0", commentDetail?.userId.toString(), SPUtils.getUserId())
            }) {}
        }
    }

    private fun initLoadMoreHelper() {
        // The helper chooses page and pageSize; firstLoad then triggers the first request through
        // this block.
        loadMoreHelper.setRequestBlock { page, pageSize ->
            loadCommentReplyList(page, pageSize)
        }
        loadMoreHelper.firstLoad()
    }

    /**
     * The same request is sent for praise and unpraise, and the local state is flipped on success.
     * When entity is null the header comment changes, otherwise the given reply row does. For
     * example, isFavor 0 with favorNum 5 becomes isFavor 1 with favorNum 6, and a second tap
     * returns it to 0 and 5.
     */
    private fun praiseComment(commentId: String, position: Int = 0, entity: CourseAndArticleComment? = null, isLouzhu: Boolean) {
        exerciseApi.favorPlanComment(entity?.commentId ?: commentId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mActivity as BaseActivity<*>).bindToLife())
                .subscribe({
                    if (it.isSuccess()) {
                        if (entity == null) {
                            // The detail is flipped first, so the branch below reads the new
                            // isFavor to decide whether to add or subtract.
                            commentDetail?.isFavor = if (commentDetail?.isFavor != 1) 1 else 0
                            commentDetail?.run {
                                if (isFavor == 1) {
                                    favorNum = favorNum!! + 1
                                } else {
                                    favorNum = favorNum!! - 1
                                }
                            }
                            data2HeaderView(commentDetail)
                        } else {
                            entity.isFavor = if (entity.isFavor != 1) 1 else 0
                            if (entity.isFavor == 1) {
                                entity.favorNum = entity.favorNum + 1
                            } else {
                                entity.favorNum = entity.favorNum - 1
                            }
                            // Converts the data index to an adapter row, e.g. reply index 2 with
                            // one header refreshes row 3. The payload 1 lets the adapter rebind
                            // only part of the row.
                            replyAdapter.notifyItemChanged(position + replyAdapter.headerLayoutCount, 1)
                        }
                        if (isLouzhu) {
                            // Only praising the header comment posts this event; praising a reply
                            // does not.
                            AddPraiseCoursePackageCommentEvent().post()
                        }
                        return@subscribe
                    }
                    ToastUtils.showToast(it.messages)
                }, {
                    ToastUtils.showToast(it.message)
                })
    }

    /**
     * 回复评论
     */
    private fun submitComment(commentId: String,
                              content: String?,
                              reContent: String,
                              reUserId: String,
                              reNickName: String) {
        (mActivity as BaseActivity<*>).showLoadingDialog()
        // On success the input dialog closes, commentNum rises by one and the header is redrawn so
        // the count updates. A locally built row is inserted at the top, using the response data
        // as its commentId, so no reload is needed.
        exerciseApi.replyPlanComment(commentId, content.toString(), courseId, reContent, reUserId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mActivity as BaseActivity<*>).bindToLife())
                .subscribe({
                    (mActivity as BaseActivity<*>).hideLoadingDialog()
                    if (it.isSuccess()) {
                        commentDialog.dismiss()
                        ToastUtils.showToast("评论成功")
                        comment.commentNum = comment.commentNum + 1
                        data2HeaderView(commentDetail)
                        replyAdapter.addData(0, getNewReplyData(it.data.toString(), content, reContent, reUserId, reNickName))
                        AddReplyEvent().post()
                        return@subscribe
                    }
                    ToastUtils.showToast(it.messages)
                }, {
                    (mActivity as BaseActivity<*>).hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    /**
     * Builds the new reply from the stored user profile and the current time in yyyy-MM-dd HH:mm,
     * with zero counters and the reply target passed in. It copies the server-side fields the list
     * row needs so it can be shown at once.
     */
    private fun getNewReplyData(commentId: String, content: String?, reContent: String, reUserId: String, reNickName: String): CourseAndArticleComment {
        return CourseAndArticleComment(
                "",
                SPUtils.getAvatar(),
                commentId,
                -1,
                DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"),
                content.toString(),
                courseId,
                0,
                0,
                SPUtils.getNickName(),
                SPUtils.getRole(),
                0,
                SPUtils.getUserId(),
                if (SPUtils.isOnlineVip()) 1 else 0,
                reContent,
                reUserId,
                reNickName,
                "",
                ""
        )
    }

    override fun getLayoutRes() = R.layout.dialog_comment_reply


    /**
     * Takes 90% of the real screen height, e.g. 2000 px gives 1800 px.
     */
    override fun getHeight() = (DisplayUtils.realHeight() * 0.9).toInt()

    override fun initData() {
        super.initData()

        // The first page load starts here, once the data setup begins.
        initLoadMoreHelper()
    }

    private fun loadCommentReplyList(currentPage: Int, pageSize: Int) {
        // This request is not bound to the activity lifecycle. Every page redraws the header from
        // the returned detail and resets louzhuId to the comment author's id.
        exerciseApi.selectPlanCommentDetail(comment.commentId, currentPage.toString(), pageSize.toString(), SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess()) {
                        data2HeaderView(it.data)
                        replyAdapter.louzhuId = it.data.userId.toString()
                        // The reply list is repackaged with a SUCCESS status so the helper's
                        // success path handles it; both failure paths pass null instead.
                        val dataResponse = DataResponse<List<CourseAndArticleComment>>()
                        dataResponse.setData(it.data.recommentList)
                        dataResponse.setStatus(NetCode.SUCCESS)
                        loadMoreHelper.setData(dataResponse)
                        return@subscribe
                    }
                    loadMoreHelper.setData(null)
                }, {
                    loadMoreHelper.setData(null)
                })
    }

    private fun data2HeaderView(data: OnlineCourseCommentDetail?) {
        commentDetail = data
        // Before the first page has brought the detail (a praise, follow or reply answered first)
        // there is nothing to draw; that page draws the header.
        if (data == null) return
        getView()?.findViewById<TextView>(R.id.tv_comment_reply_edit)?.text = ("回复 " + data?.nickname)
        ImageLoader.load(headerView.findViewById<ImageView>(R.id.civ_course_reply_avatar), data?.avatar)

        // The count comes from comment.commentNum, not from the detail, so local reply and delete
        // changes to it show here.
        headerView.findViewById<TextView>(R.id.tv_course_reply_totalReply).text = (comment.commentNum.toString() + "条回复")
        headerView.findViewById<NickNameView>(R.id.nnv_course_reply_nickname).let {
            it.setNickName(data?.nickname)
            it.setIsOnlineVip(data?.vipOnline == 1)
            it.setIsVip(data?.role)
        }

        headerView.findViewById<TextView>(R.id.tv_course_reply_date).text = data?.commentTime
        headerView.findViewById<TextView>(R.id.tv_course_reply_content).text = data?.content
        headerView.findViewById<TextView>(R.id.tv_course_reply_praiseNum).text = (CommonUtils.formatNum(data?.favorNum))
        headerView.findViewById<TextView>(R.id.tv_course_reply_praiseNum).isSelected = (data?.isFavor == 1)
        headerView.findViewById<TextView>(R.id.tv_course_reply_focus).let {
            it.text = if (data?.isFocus == 1) "已关注" else "关注"
            it.isSelected = data?.isFocus == 1
            // The follow button is switched with setInVisible when the comment's author is the
            // current user, since following oneself is not offered.
            if (data?.userId.toString() == SPUtils.getUserId()) {
                it.setInVisible()
            } else {
                it.setVisible()
            }
        }

        headerView.findViewById<AndRatingBar>(R.id.ratingbar_course_reply).let {
            // Maps the score onto five stars, e.g. totalScore 8 gives 8 / 10 * 5 = 4 stars.
            it.rating = data?.totalScore!!.div(10f).times(5)
            it.setIsIndicator(true)
        }

        headerView.findViewById<TextView>(R.id.tv_course_reply_rating).text = (data?.totalScore.toString() + "分")

        headerView.findViewById<PraisedPeopleView>(R.id.ppv_header_course_comment).let {
            // The avatars of users listed in trailUser are passed to the praised-people strip.
            it.addAvatar(data?.trailUser?.map { it.avatar })
        }
    }

    override fun initEvent() {
        super.initEvent()

    }

    override fun addFocusSuc() {
        // Flips the stored follow flag instead of reloading, then redraws the button text and
        // state.
        commentDetail?.isFocus = if (commentDetail?.isFocus != 1) 1 else 0
        data2HeaderView(commentDetail)
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Requests the presenter makes are tied to the host activity's lifecycle, like this dialog's
     * own calls.
     */
    override fun <T : Any?> bindToLife(): LifecycleTransformer<T> {
        return (mActivity as BaseActivity<*>).bindToLife()
    }
}
