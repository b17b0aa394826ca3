/*
 * Shows one top-level comment as a header above a paged list of its replies, and lets the user
 * praise, reply to, delete or report from there. initView inflates the header, wires the adapter
 * and click handlers, and fills the header from the comment passed in; initLoadMoreHelper then
 * pages replies in through loadCommentReplyList. Each network call runs on the io scheduler and
 * returns on the main thread. On success it edits the shared comment or reply objects in place,
 * then redraws the header or the changed row. Event-bus posts tell other screens when replies or
 * praises change.
 */
package com.ixnoro.widget.dialogfragment

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.MomentsCommentReplyAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.circle.PostDetail
import com.ixnoro.api.model.circle.ReComment
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.event.AddPraiseMomentsCommentEvent
import com.ixnoro.event.AddReplyEvent
import com.ixnoro.event.DeleteReplyEvent
import com.ixnoro.ext.setInVisible
import com.ixnoro.module.ReportActivity
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.NickNameView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * msgId is sent as the post id with every new reply. comment is the header comment; its
 * commentNum, favor_flag and favorNum are changed in place as requests succeed. authorId is handed
 * to the adapter next to the header commenter's id.
 */
class MomentsCommentReplyDialog(
    private var msgId: String,
    var comment: PostDetail,
    var authorId: String
) : BaseDialogFragment() {

    private val replyAdapter by lazy { MomentsCommentReplyAdapter() }
    private val circleApi by lazy { RetrofitService.getAPIService(ICircleApi::class.java) }
    /**
     * Pages are requested through requestBlock, which initLoadMoreHelper sets; setData receives
     * each page, or null when a request fails.
     */
    private val loadMoreHelper by lazy { QuickAdapterLoadMoreHelper<ReComment>(replyAdapter) }
    /**
     * Reassigned each time a reply editor opens. submitComment dismisses whichever editor was
     * opened last, and it is only reached from that editor's submit listener, so it is always set
     * by then.
     */
    private lateinit var commentDialog: CommentDialog
    /**
     * Created in initView and read by data2HeaderView, so header refreshes need initView to have
     * run first.
     */
    private lateinit var headerView: View
    private lateinit var tvPraise: TextView

    override fun getLayoutRes() = R.layout.dialog_comment_reply

    override fun getHeight(): Int {
        // Ninety percent of the real screen height, truncated: a 2400 px screen gives 2160.
        return (DisplayUtils.realHeight() * 0.9).toInt()
    }

    override fun initView(view: View) {
        super.initView(view)
        // Inflated without a parent, then added as an adapter header, so it scrolls with the
        // replies and shifts every reply's adapter position by the header count.
        headerView = LayoutInflater.from(mContext)
            .inflate(R.layout.header_article_comment_reply, null)
        tvPraise = headerView.findViewById(R.id.tv_article_reply_praiseNum)
        //事件
        headerView.findViewById<View>(R.id.civ_article_reply_avatar).setOnClickListener {
            UserCenterActivity.launch(mContext, comment.user_id)
        }
        headerView.findViewById<View>(R.id.iv_reply_close).setOnClickListener {
            dismiss()
        }
        tvPraise.setOnClickListener {
            // Praising the header passes its id and no reply object, which sends the success path
            // into the header branch and posts the praise event.
            praiseComment(comment.comment_id, isLouzhu = true)
        }
        //初始化RV
        replyAdapter.addHeaderView(headerView)
        replyAdapter.louzhuId = comment.user_id
        replyAdapter.authorId = authorId
        mRootView?.findViewById<RecyclerView>(R.id.rv_comment_reply)?.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = replyAdapter
        }
        replyAdapter.setOnItemChildClickListener { _, view, position ->
            val comment = replyAdapter.data[position]
            when (view.id) {
                R.id.ll_comment_reply_root -> {
                    //弹出操作对话框
                    showOperationDialog(comment)
                }
                R.id.tv_reply_item_praiseNum -> {
                    //对回复点赞
                    praiseComment("", position, replyAdapter.data[position], false)
                }
                // The input hint shows the tapped reply's nickname while its editor is open; the
                // dismiss listener in showReplyDialog restores the header commenter's name.
                R.id.tv_reply_item_reply -> {
                    //对回复评论
                    this.view?.findViewById<TextView>(R.id.tv_comment_reply_edit)!!.text =
                        "回复 ${comment.nickname}"
                    showReplyDialog(comment)
                }
            }
        }
        //事件
        this.view?.findViewById<TextView>(R.id.tv_comment_reply_edit)!!.setOnClickListener {
            commentDialog = CommentDialog().apply {
                setOnSubmitListener { content, _ ->
                    //提交评论
                    submitComment(
                        msgId,
                        comment.comment_id,
                        content,
                        comment.content,
                        comment.user_id,
                        comment.nickname
                    )
                }
                setReplyUsername(comment.nickname.toString())
                show(this@MomentsCommentReplyDialog.mActivity, "article_comment")
            }
        }
        //初始化头部数据
        data2HeaderView(comment)
    }

    /**
     * 弹出回复dialog
     */
    private fun showReplyDialog(comment: ReComment) {
        // A reply to a reply is still filed under the header comment's id, with the tapped reply's
        // content, user id and nickname as the quoted target. The qualified this reaches the
        // header comment because the parameter shadows it.
        commentDialog = CommentDialog().apply {
            setOnSubmitListener { content, _ ->
                submitComment(
                    msgId,
                    this@MomentsCommentReplyDialog.comment.comment_id,
                    content,
                    comment.content,
                    comment.user_id,
                    comment.nickname
                )
            }
            setOnDismissListener {
                //重置回复
                this@MomentsCommentReplyDialog.view?.findViewById<TextView>(R.id.tv_comment_reply_edit)!!.text =
                    "回复 ${this@MomentsCommentReplyDialog.comment.nickname}"
            }
            setReplyUsername(comment.nickname)
            show(this@MomentsCommentReplyDialog.mActivity, "article_comment")
        }
    }

    /**
     * 弹出回复操作对话框
     * @param comment ReComment
     */
    private fun showOperationDialog(comment: ReComment) {
        val listDialog = ListDialogFragment().apply {
            // The current user's own replies offer delete and cancel; anyone else's offer reply,
            // report and cancel. Cancel matches no branch below, so choosing it starts nothing.
            val list = if (comment.user_id == SPUtils.getUserId()) {
                arrayListOf("删除", "取消")
            } else {
                arrayListOf("回复", "举报", "取消")
            }
            updateList(list)
            setTitle("选择操作")
            setOnItemClickListener { _, text ->
                when (text) {
                    "回复" -> showReplyDialog(comment)

                    "删除" -> deleteComment(comment)

                    "举报" -> {
                        // Passes the reply's id and the fixed type 2 to the report screen.
                        ReportActivity.launch(mContext, comment.comment_id, 2)
                    }
                }
            }
            show(this@MomentsCommentReplyDialog.mActivity, "reply_report_dialog")
        }
    }

    override fun initData() {
        super.initData()
        initLoadMoreHelper()
    }

    /**
     *删除评论
     * @param comment ReComment
     */
    private fun deleteComment(comment: ReComment) {
        (mActivity as BaseActivity<*>).showLoadingDialog()
        // The loading dialog shown above is hidden in both the success and the error callback.
        circleApi.deleteComment(comment.comment_id.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                if (it.isSuccess) {
                    // On success the row is removed, the header comment's reply count drops by one
                    // (5 becomes 4), and DeleteReplyEvent is posted.
                    replyAdapter.remove(comment)
                    this.comment.commentNum -= 1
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
     * 初始化加载更多辅助类
     */
    private fun initLoadMoreHelper() {
        // requestBlock is assigned before firstLoad, so the first request already has a loader to
        // call.
        loadMoreHelper.requestBlock = { currentPage, pageSize ->
            loadCommentReplyList(currentPage, pageSize)
        }
        loadMoreHelper.firstLoad()
    }

    /**
     *点赞
     * @param commentId String comment为null时使用的评论id
     * @param position Int 当回复点赞时需要position局部刷新
     * @param comment ReComment?  不为null时是点赞回复
     * @param isLouzhu Boolean 是不是楼主
     */
    private fun praiseComment(
        commentId: String,
        position: Int = 0,
        comment: ReComment? = null,
        isLouzhu: Boolean
    ) {
        // A reply's own id wins when one is given; otherwise commentId is used, which is why reply
        // praises pass an empty string.
        circleApi.toFavorComment(comment?.comment_id ?: commentId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    if (comment == null) {
                        // The flag flips only after the server reports success, and the count
                        // follows the new flag: flag 0 with 12 praises becomes flag 1 with 13, and
                        // flag 1 with 13 becomes flag 0 with 12.
                        this.comment.favor_flag = if (this.comment.favor_flag == 1) 0 else 1
                        this.comment.favorNum = if (this.comment.favor_flag == 1) {
                            //已点赞
                            this.comment.favorNum + 1
                        } else {
                            this.comment.favorNum - 1
                        }
                        data2HeaderView(this.comment)
                    } else {
                        //回复中点赞
                        comment.favor_flag = if (comment.favor_flag == 1) 0 else 1
                        comment.favorNum = if (comment.favor_flag == 1) {
                            //已点赞
                            comment.favorNum + 1
                        } else {
                            comment.favorNum - 1
                        }
                        // Adding headerLayoutCount turns the data position into an adapter
                        // position; with one header, the first reply is row 1. The payload 1 asks
                        // for a partial rebind of that row.
                        replyAdapter.notifyItemChanged(position + replyAdapter.headerLayoutCount, 1)
                    }
                    // Only the header praise passes true here, so reply praises never post
                    // AddPraiseMomentsCommentEvent.
                    if (isLouzhu) {
                        AddPraiseMomentsCommentEvent().post()
                    }
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * 提交评论请求
     * @param postId String
     * @param content String  原帖评论内容
     * @param reContent String  回复内容
     * @param reUserId String 被回复用户id
     * @param reNickName String 被回复用户昵称
     */
    private fun submitComment(
        postId: String,
        commentId: String,
        reContent: String?,
        content: String,
        reUserId: String,
        reNickName: String
    ) {
        (mActivity as BaseActivity<*>).showLoadingDialog()
        // The typed text (reContent) goes second and the quoted target's content (content) fourth;
        // the current user's id is sent as the replier.
        circleApi.toReComment(
            commentId,
            reContent.toString(),
            postId,
            content,
            reUserId,
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                (mActivity as BaseActivity<*>).hideLoadingDialog()
                if (it.isSuccess) {
                    commentDialog.dismiss()
                    ToastUtils.showToast("评论成功")
                    // The header comment's count rises by one and the header is redrawn. The new
                    // reply goes in at data index 0, so it shows directly under the header rather
                    // than at its paged position.
                    comment.commentNum = comment.commentNum + 1
                    data2HeaderView(comment)
                    //评论成功后将新回复加入到adapter中
                    val newReply =
                        getNewReplyData(it.data.toString(), reContent, content, reUserId, reNickName)
                    replyAdapter.addData(0, newReply)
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
     * 用评论后返回的id和该用户自己的资料组装新评论对象
     */
    private fun getNewReplyData(
        commentId: String,
        reContent: String?,
        content: String,
        reUserId: String,
        reNickName: String
    ): ReComment {
        // Author fields come from the current user's stored profile, and counts and praise start
        // at zero. The time is the local clock as yyyy-MM-dd HH:mm. The arguments swap roles here:
        // the typed text becomes content and the quoted target's text becomes reContent.
        return ReComment(
            SPUtils.getAvatar(),
            commentNum = 0,
            comment_id = commentId,
            content = reContent.toString(),
            create_time = DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"),
            favor_flag = 0,
            favorNum = 0,
            nickname = SPUtils.getNickName(),
            reContent = content,
            reNickname = reNickName,
            re_user_id = reUserId,
            role = SPUtils.getRole(),
            user_id = SPUtils.getUserId(),
            vipOnline = if (SPUtils.isOnlineVip()) 1 else 0
        )
    }

    /**
     * 加载回复
     * @param currentPage Int
     * @param pageSize Int
     */
    private fun loadCommentReplyList(currentPage: Int, pageSize: Int) {
        // Page number and size are sent as strings. Each result goes straight to setData, and a
        // failure passes null instead.
        circleApi.recommentList(
            comment.comment_id,
            currentPage.toString(),
            pageSize.toString(),
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadMoreHelper.setData(it)
            }, {
                loadMoreHelper.setData(null)
            })
    }

    @SuppressLint("SetTextI18n")
    private fun data2HeaderView(data: PostDetail?) {
        // Only these fields use data. The reply total reads the comment field, which matches
        // because every call here passes that same field.
        view?.findViewById<TextView>(R.id.tv_comment_reply_edit)?.text =
            "回复 ${data?.nickname}"
        ImageLoader.load(headerView.findViewById<ImageView>(R.id.civ_article_reply_avatar), data?.avatar)
        headerView.findViewById<TextView>(R.id.tv_article_reply_totalReply).text =
            "${comment.commentNum}条回复"
        headerView.findViewById<NickNameView>(R.id.nnv_article_reply_nickname).apply {
            setNickName(data?.nickname)
            setIsOnlineVip(data?.vipOnline == 1)
            setIsVip(data?.role)
        }
        headerView.findViewById<TextView>(R.id.tv_article_reply_date).text = data?.create_time
        headerView.findViewById<TextView>(R.id.tv_article_reply_content).text = data?.content
        // The non-null assertion holds because every caller passes the comment field, which is
        // non-nullable. isSelected mirrors favor_flag, so the view is selected exactly when the
        // comment is praised.
        headerView.findViewById<TextView>(R.id.tv_article_reply_praiseNum).text =
            CommonUtils.formatNum(data?.favorNum!!)
        headerView.findViewById<TextView>(R.id.tv_article_reply_praiseNum).isSelected =
            data?.favor_flag == 1
        val focus =
            headerView.findViewById<View>(R.id.tv_article_reply_focus)
        // Both trailing header views are passed to setInVisible on every refresh, whatever the
        // data holds.
        focus.setInVisible()
        val privacy = headerView.findViewById<View>(R.id.ppv_header_article_comment)
        privacy.setInVisible()
    }
}
