/*
 * Shows one article comment as a header above a paged list of its replies, and lets the user
 * reply, like, follow the commenter, delete their own replies or report other replies. initView
 * wires the header and list clicks, and initData starts the paging helper. Each page from
 * selectSportArticleCommentDetail both redraws the header through data2HeaderView and feeds
 * replies into the adapter. commentDetail holds the latest header data, and like and follow
 * results change it in place before the header is redrawn. The shared comment object carries the
 * reply total, which submitComment and deleteComment adjust locally and announce with
 * AddReplyEvent or DeleteReplyEvent.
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
import com.ixnoro.entity.ArticleCommentDetail
import com.ixnoro.entity.CourseAndArticleComment
import com.ixnoro.event.AddPraiseArticleCommentEvent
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
import com.trello.rxlifecycle3.LifecycleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * comment.commentId is the target of every request here, and comment.commentNum is the reply total
 * shown in the header.
 */
class ArticleCommentReplyDialog(
    var articleId: String,
    var comment: CourseAndArticleComment
) :
    BaseDialogFragment(), IFocusUserView {
    private val replyAdapter by lazy { CommentReplyAdapter() }
    /**
     * Assigned only in initView, and data2HeaderView reads it, so initView must run before any
     * page result is handled.
     */
    private lateinit var headerView: View
    private lateinit var tvFocus: TextView
    private lateinit var tvPraise: TextView
    private val exerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }
    /**
     * Wraps the same replyAdapter instance that also holds the header view.
     */
    private val loadMoreHelper by lazy { QuickAdapterLoadMoreHelper(replyAdapter) }
    override fun getLayoutRes() = R.layout.dialog_comment_reply

    /**
     * Null until the first page returns. Until then, toString() on its fields yields the text
     * "null". focus() also takes the unfollow branch, because null == 0 is false.
     */
    private var commentDetail: ArticleCommentDetail? = null

    override fun initView(view: View) {
        super.initView(view)
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_article_comment_reply, null)
        tvFocus = headerView.findViewById(R.id.tv_article_reply_focus)
        tvPraise = headerView.findViewById(R.id.tv_article_reply_praiseNum)

        headerView.findViewById<View>(R.id.civ_article_reply_avatar).setOnClickListener { v: View? ->
            UserCenterActivity.launch(mContext, commentDetail?.userId.toString())
        }
        headerView.findViewById<View>(R.id.iv_reply_close).setOnClickListener { v: View? ->
            dismiss()
        }
        // The header like button passes only the top comment id and no entity, so a success
        // toggles commentDetail rather than a list item.
        tvPraise.setOnClickListener { v: View? ->
            praiseComment(comment.commentId, isLouzhu = true)
        }

        tvFocus.setOnClickListener { v: View? ->
            focus()
        }
        replyAdapter.addHeaderView(headerView)
        mRootView?.findViewById<RecyclerView>(R.id.rv_comment_reply)?.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = replyAdapter
        }

        // i is the data index and does not count the header view.
        replyAdapter.setOnItemChildClickListener { adapter, view1, i ->
            val entity = replyAdapter.data[i]
            when (view1.id) {
                R.id.tv_reply_item_reply -> {
                    // Relabels the bottom edit box with the chosen reply's nickname; the dismiss
                    // listener in showReplyDialog restores the header author's name.
                    this@ArticleCommentReplyDialog.view?.findViewById<TextView>(R.id.tv_comment_reply_edit)!!.apply {
                        this.text = "回复 ${entity.nickname}"
                    }
                    showReplyDialog(entity)
                }
                R.id.tv_reply_item_praiseNum -> {
                    praiseComment(position = i, isLouzhu = false,entity = entity)
                }
                R.id.ll_comment_reply_root -> {
                    showOperationDialog(entity)
                }
            }
        }
        // Tapping the bottom edit box replies to the header comment itself, quoting
        // commentDetail's content and author. The dialog is kept in commentDialog so that a
        // successful submit can dismiss it.
        this@ArticleCommentReplyDialog.view?.findViewById<TextView>(R.id.tv_comment_reply_edit)!!.setOnClickListener{
            CommentDialog().apply {
                this.setOnSubmitListener { content, im_path ->
                    submitComment(
                        articleId,
                        commentId = comment.commentId,
                        content = content,
                        reContent = commentDetail?.content.toString(),
                        toUser = commentDetail?.userId.toString(),
                        toUserName = commentDetail?.nickname.toString()
                    )
                }
            }.let {
                commentDialog = it
                it.replyUsername = commentDetail?.nickname.toString()
                it.show(mActivity, "article_comment")
            }
        }
    }
    /**
     * Holds whichever reply dialog was opened last. submitComment dismisses it on success, so a
     * submit only happens after one of the two openers has assigned it.
     */
    private lateinit var commentDialog:CommentDialog
    /**
     * The reply still belongs to the top comment (comment.commentId), but the quoted content and
     * target user come from the chosen reply.
     */
    private fun showReplyDialog(entity: CourseAndArticleComment) {
        CommentDialog().apply {
            this.setOnSubmitListener { content, im_path ->
                submitComment(articleId,
                    commentId = comment.commentId,
                    content = content,
                    reContent = entity.content,
                    toUser = entity.userId,
                    toUserName = entity.nickname
                )
            }
            this.setOnDismissListener {
                this@ArticleCommentReplyDialog.view?.findViewById<TextView>(R.id.tv_comment_reply_edit)!!.apply {
                    this.text = "回复 ${commentDetail?.nickname}"
                }
            }
        }.let {
            it.replyUsername = entity.nickname
            it.show(mActivity, "article_comment")
            commentDialog = it
        }
    }

    /**
     * The user's own replies get delete and cancel; all other replies get reply, report and
     * cancel. No branch handles cancel, so choosing it runs none of the three actions.
     */
    private fun showOperationDialog(entity: CourseAndArticleComment) {
        ListDialogFragment().run {
            updateList(
                if (entity.userId == SPUtils.getUserId()) arrayListOf(
                    "删除",
                    "取消"
                ) else arrayListOf("回复", "举报", "取消")
            )
            setTitle("选择操作")
            setOnItemClickListener { _, value ->
                when (value) {
                    "删除" -> {
                        deleteComment(entity)
                    }
                    "回复" -> {
                        showReplyDialog(entity)
                    }
                    "举报" -> {
                        ReportActivity.launch(mContext, entity.commentId, 2)
                    }
                }
            }
            show(this@ArticleCommentReplyDialog.mActivity, "reply_report_dialog")
        }
    }

    /**
     * The loading dialog is shown here and hidden in both the success and the error callback. The
     * request is bound to the activity lifecycle through bindToLife.
     */
    private fun deleteComment(entity: CourseAndArticleComment) {
        (mActivity as BaseActivity<*>).showLoadingDialog()
        exerciseApi.deleteArticleCommentById(entity.commentId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                // The reply is removed and the shared count lowered only on success, so a failed
                // delete leaves the list and the count unchanged.
                if (it.isSuccess) {
                    replyAdapter.remove(entity)
                    comment.commentNum -= 1 // 总评论数减一
                    DeleteReplyEvent().post()
                } else {
                    ToastUtils.showToast(it.messages)

                }
            },{
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })

    }

    /**
     * When isFocus is 0, "1" is sent at once. Any other state asks for confirmation first and then
     * sends "0". The result arrives in addFocusSuc or addFocusFail.
     */
    private fun focus() {
        if (commentDetail?.isFocus == 0) {
            FocusUserPresenter(this).addFocus("1", commentDetail?.userId.toString(), SPUtils.getUserId())
        } else {
            showConfirmDialog(
                DialogData().apply {
                    this.message = "确定取消关注吗？"
                },
                {
                    FocusUserPresenter(this@ArticleCommentReplyDialog).addFocus(
                        "0",
                        commentDetail?.userId.toString(),
                        SPUtils.getUserId()
                    )
                },
                {}
            )
        }
    }

    /**
     * 初始化上拉加载更多助手
     */
    private fun initLoadMoreHelper() {
        loadMoreHelper.apply {
            // The helper calls this block with the page number and page size it tracks; firstLoad
            // issues the first request.
            this.setRequestBlock { currentPage, pageSize ->
                loadCommentReplyList(currentPage, pageSize)
            }

            this.firstLoad()
        }
    }

    private fun praiseComment(
        commentId: String = "", position: Int=0, entity: CourseAndArticleComment? = null,
        isLouzhu: Boolean
    ) { // entity = null表示是楼主

        // A given entity wins; without one, the commentId argument is sent, which defaults to
        // empty.
        exerciseApi.favorArticleComment(
            entity?.commentId ?: commentId,
            SPUtils.getUserId()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({ it ->
                if (it.isSuccess) {
                    // Toggles locally instead of reloading. For example, isFavor 0 with favorNum 5
                    // becomes isFavor 1 with favorNum 6, and a second like returns it to 0 and 5.
                    // The row index adds the header count, so data index 2 with one header
                    // refreshes row 3, with payload 1.
                    entity?.let {
                        it.isFavor = if (it.isFavor == 1) 0 else 1
                        it.favorNum = if (it.isFavor == 1) it.favorNum + 1 else it.favorNum - 1
                        replyAdapter.notifyItemChanged(position + replyAdapter.headerLayoutCount, 1)
                    } ?: let {
                        // The same toggle is applied to the header data, and then the whole header
                        // is redrawn from it.
                        commentDetail?.isFavor = if (commentDetail?.isFavor == 1) 0 else 1
                        commentDetail?.favorNum =
                            if (commentDetail?.isFavor == 1) commentDetail?.favorNum!! + 1 else commentDetail?.favorNum!! - 1
                        data2HeaderView(commentDetail)
                    }
                    // isLouzhu is true only from the header button, so only likes on the top
                    // comment post this event.
                    if (isLouzhu)
                        AddPraiseArticleCommentEvent().post() // 点赞了主评论
                } else
                    ToastUtils.showToast(it.messages)
            }) {
                ToastUtils.showToast(it.message)
            }
    }

    /**
     * Both reply paths end here. reContent, toUser and toUserName describe the target and are
     * reused to build the local copy of the new reply.
     */
    private fun submitComment(
        articleId: String,
        commentId: String,
        content: String?,
        reContent: String,
        toUser: String,
        toUserName: String
    ) {
        (mActivity as BaseActivity<*>).showLoadingDialog()
        exerciseApi.replyArticleComment(
            articleId,
            commentId,
            content.toString(),
            reContent,
            toUser,
            SPUtils.getUserId()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                if (it.isSuccess) {
                    commentDialog.dismiss()
                    ToastUtils.showToast("评论成功")
                    // The count is raised and the header redrawn so the total label includes the
                    // new reply. The reply goes to data index 0, directly under the header, and
                    // uses it.data as its comment id.
                    comment.commentNum += 1 // 总评论数+1
                    data2HeaderView(commentDetail) // 刷新头部总评论数
                    replyAdapter.addData(0,getNewReplyData(it.data.toString(), content, reContent, toUser, toUserName))
                    AddReplyEvent().post()

                } else {
                    ToastUtils.showToast(it.messages)
                }
            },{
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Builds the reply from the signed-in user's stored profile instead of refetching it. The time
     * is the current moment formatted as yyyy-MM-dd HH:mm, and likes start at zero.
     */
    private fun getNewReplyData(commentId: String, content: String?, reContent: String, reUserId: String, reNickName: String): CourseAndArticleComment {
        return CourseAndArticleComment(
            articleId = articleId,
            avatar = SPUtils.getAvatar(),
            commentId = commentId,
            commentNum = -1,
            commentTime = DateFormatUtils.long2Str(System.currentTimeMillis(),"yyyy-MM-dd HH:mm"),
            content = content.toString(),
            isFavor = 0,
            favorNum = 0,
            nickname = SPUtils.getNickName(),
            role = SPUtils.getRole(),
            totalScore = 0,
            userId = SPUtils.getUserId(),
            vipOnline = if (SPUtils.isOnlineVip()) 1 else 0,
            reContent = reContent.toString(),
            reUserId = reUserId,
            reUserName = reNickName.toString()
        )
    }

    /**
     * Ninety percent of the real screen height; for example, 2000 px gives 1800.
     */
    override fun getHeight(): Int = (DisplayUtils.realHeight() * 0.9).toInt()

    override fun initData() {
        super.initData()
        initLoadMoreHelper()
    }

    private fun loadCommentReplyList(currentPage: Int, pageSize: Int) {

        // Every page, not only the first, redraws the header and resets louzhuId from the returned
        // detail.
        exerciseApi.selectSportArticleCommentDetail(
            comment.commentId,
            currentPage.toString(),
            pageSize.toString(),
            SPUtils.getUserId()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccess) {
                    data2HeaderView(it.data)
                    replyAdapter.louzhuId = it.data.userId.toString()
                    // The helper expects a list response, so the nested recommentList is wrapped
                    // in a DataResponse marked SUCCESS. Passing null on failure or error hands the
                    // failed page to the helper.
                    loadMoreHelper.setData(DataResponse<List<CourseAndArticleComment>>().apply {
                        this.data = it.data.recommentList
                        this.status = NetCode.SUCCESS
                    })
                } else {
                    loadMoreHelper.setData(null)
                }
            }, {
                loadMoreHelper.setData(null)
            })
    }

    /**
     * Stores the given detail as commentDetail and redraws every header field from it; like and
     * follow results call this again with the changed object. With a null detail, the texts are
     * empty, the like and follow buttons are unselected and the follow label shows "关注".
     */
    private fun data2HeaderView(it: ArticleCommentDetail?) {
        commentDetail = it
        // This runs from network callbacks, so the edit box label is only updated while the
        // dialog's view still exists.
        view?.findViewById<TextView>(R.id.tv_comment_reply_edit)?.apply {
            this.text = "回复 ${commentDetail?.nickname}"
        }
        ImageLoader.load(headerView.findViewById<ImageView>(R.id.civ_article_reply_avatar), it?.avatar)
        headerView.findViewById<TextView>(R.id.tv_article_reply_totalReply).text =
            "${comment.commentNum}条回复"
        headerView.findViewById<NickNameView>(R.id.nnv_article_reply_nickname).apply {
            this.setNickName(it?.nickname)
            this.setIsOnlineVip(it != null && it.vipOnline == 1)
            this.setIsVip(it?.role)
        }
        headerView.findViewById<TextView>(R.id.tv_article_reply_date).text =
            it?.commentTime
        headerView.findViewById<TextView>(R.id.tv_article_reply_content).text = it?.content
        headerView.findViewById<TextView>(R.id.tv_article_reply_praiseNum).text =
            CommonUtils.formatNum(it?.favorNum)
        headerView.findViewById<TextView>(R.id.tv_article_reply_praiseNum).isSelected =
            it != null && it.isFavor == 1
        headerView.findViewById<TextView>(R.id.tv_article_reply_focus).apply {
            this.text = if (it == null || it.isFocus != 1) "关注" else "已关注"
            this.isSelected = it != null && it.isFocus == 1
            // Hides the follow button when the header comment belongs to the signed-in user.
            if (it?.userId.toString() == SPUtils.getUserId())
                this.setInVisible()
            else
                this.setVisible()
        }
        headerView.findViewById<PraisedPeopleView>(R.id.ppv_header_article_comment)
            .addAvatar(it?.trailUser?.map { trailUser -> trailUser.avatar })
    }

    /**
     * These presenter callbacks are no-ops; only bindToLife, addFocusSuc and addFocusFail have an
     * effect.
     */
    override fun showLoading() {}
    override fun hideLoading() {}
    override fun showNetError() {}
    override fun tokenFailure() {}
    /**
     * Ties FocusUserPresenter requests to the hosting activity's lifecycle.
     */
    override fun <T : Any?> bindToLife(): LifecycleTransformer<T> =
        (mActivity as BaseActivity<*>).bindToLife()

    override fun addFocusSuc() { // 关注成功
        // Flips the cached follow flag instead of reloading, then redraws so the follow label and
        // selection switch.
        commentDetail?.isFocus = if (commentDetail?.isFocus == 1) 0 else 1
        data2HeaderView(commentDetail)
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }
    override fun finishRefresh() {

    }
}
