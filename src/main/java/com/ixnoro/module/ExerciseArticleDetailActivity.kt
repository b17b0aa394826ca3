/*
 * Shows one exercise article with its rich-text body, like and dislike counts, author follow
 * state, a paged comment list and up to three related articles, and lets the user react to,
 * collect, share, report and comment on it. Each server call runs on the IO scheduler, returns to
 * the main thread and is bound to the activity lifecycle. Every change to the article ends in
 * data2View, which rewrites the header and counters from articleDetail. Comment actions share the
 * `position` field, set by the last row tap, which later event handlers and reply callbacks read
 * back. When opened from an ad, the time spent on screen is reported to the server on pause.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.ArticleCommentAdapter
import com.ixnoro.adapter.RecommendArticleAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.ArticleDetail
import com.ixnoro.entity.CourseAndArticleComment
import com.ixnoro.event.AddPraiseArticleCommentEvent
import com.ixnoro.event.AddReplyEvent
import com.ixnoro.event.DeleteReplyEvent
import com.ixnoro.ext.reduceHtmlTag
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.circle.IFocusUserView
import com.ixnoro.presenter.impl.circle.FocusUserPresenter
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.utils.helper.BrowsingRecordHelper
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.dialogfragment.ArticleCommentReplyDialog
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment
import com.ixnoro.widget.dialogfragment.CommentDialog
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_exercise_article_detail.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExerciseArticleDetailActivity : BaseActivity<IBasePresenter>(), IFocusUserView {

    /**
     * Set to 1 only when the launching intent carries an "isAdv" extra with that value; it turns
     * on ad time reporting in initViews.
     */
    var isAdv = 0
    /**
     * While true, onPause posts viewing time; onStop clears it, so reporting ends after the first
     * stop.
     */
    var isSaveData: Boolean = false
    /**
     * Start of the current timing interval in milliseconds; onPause resets it after each report,
     * so intervals never overlap.
     */
    var startTime: Long = 0
    var advId: Int = 0


    private val articleAdapter by lazy { RecommendArticleAdapter() }
    private val exerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }
    private val commentAdapter by lazy { ArticleCommentAdapter() }
    private lateinit var articleId: String
    private val loadMoreHelper by lazy { QuickAdapterLoadMoreHelper(commentAdapter) }
    private var commentDialog: CommentDialog? = null
    /**
     * Adapter data index of the comment row tapped last, before header rows are added; -1 until
     * the first tap.
     */
    private var position = -1

    /**
     * Latest detail from the server, changed in place by collect, follow and comment count updates
     * and then passed back to data2View.
     */
    var articleDetail: ArticleDetail? = null

    override fun initInjector() {
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_exercise_article_detail
    }


    companion object {

        @JvmStatic
        fun launch(context: Context, articleId: String) {
            val intent = Intent(context, ExerciseArticleDetailActivity::class.java)
            intent.putExtra("article_id", articleId)
            context.startActivity(intent)
        }
    }


    /**
     * Relies on `position` still pointing at the comment whose praise changed; abs(isFavor - 1)
     * flips 0 to 1 and 1 to 0, and favorNum moves the same way, so 4 likes with isFavor 0 become 5
     * with isFavor 1.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun addPraiseEvent(event: AddPraiseArticleCommentEvent) {
        val item = commentAdapter.getItem(position)
        item.isFavor = abs(item.isFavor - 1)
        if (item.isFavor == 1) {
            item.favorNum = item.favorNum + 1
        } else {
            item.favorNum = item.favorNum - 1
        }
        // Header rows come before the data rows in the RecyclerView, so headerLayoutCount is
        // added; the payload 1 asks for a partial rebind instead of a full one.
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, 1)
    }


    /**
     * 删除评论评论
     */
    private fun deleteCommentEvent() {
        // Called after the entity has already been removed from the adapter, then lowers the total
        // by one and refreshes only the counters, not the WebView.
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
        articleDetail?.run {
            totalComment = totalComment - 1
            data2View(articleDetail, false)
        }
    }

    /**
     * 删除回复评论
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun deleteReplyEvent(event: DeleteReplyEvent) {
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
        articleDetail?.run {
            totalComment = totalComment - 1
            data2View(articleDetail, false)
        }
    }

    /**
     * 添加回复评论
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun addReplyEvent(event: AddReplyEvent) {
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
        articleDetail?.run {
            // Also called directly after a successful comment or reply, not only from the event
            // bus, so each successful post adds exactly one to the shown total.
            totalComment = totalComment + 1
            data2View(articleDetail, false)
        }
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.fitStatusBarPadding(ll_articleDetail_root)
        // The non-null assertion throws if the activity is started without "article_id"; the
        // companion launch always sets it.
        articleId = intent.getStringExtra("article_id")!!
        intent?.let {
            if (it.hasExtra("isAdv")) {
                isAdv = it.getIntExtra("isAdv", 0)
            }
        }
        // The ad id and the start time are only read for ad launches; otherwise onPause never
        // reports.
        if (isAdv == 1) {
            isSaveData = true
            startTime = System.currentTimeMillis();
            advId = intent.getIntExtra("advId", 0)
        }
        // Adapters and listeners are attached before any request starts, so responses always find
        // their views ready.
        initRecommendArticleRv()
        initRv()
        initListener()
        // true builds the whole header and the WebView; later reloads pass false and only update
        // counters and button states.
        loadArticleDetail(articleId, true)
        loadRelativeArticleList()
        // firstLoad runs the request block, which calls loadCommentList with the helper's page
        // number and page size.
        initLoadMoreHelper()
    }

    //评论回复本地添加评论
    private fun addNewComment(comment: CourseAndArticleComment) {
        // Inserts at index 0, so a new comment appears first without reloading the list.
        commentAdapter.addData(0, comment)
    }

    private fun initLoadMoreHelper() {
        loadMoreHelper.setRequestBlock { i, i1 ->
            loadCommentList(i, i1)
        }
        loadMoreHelper.firstLoad()
    }

    /**
     * 加载评论列表
     */
    private fun loadCommentList(currentPage: Int, pageSize: Int) {
        // Page and size are sent as strings; on failure the helper gets null so it can finish its
        // loading state.
        exerciseApi.selectSportArticleComment(articleId, currentPage.toString(), pageSize.toString(), SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    loadMoreHelper.setData(it)
                }, {
                    loadMoreHelper.setData(null)
                })
    }

    private fun initRv() {
        rv_course_comment.layoutManager = LinearLayoutManager(mContext)
        rv_course_comment.adapter = commentAdapter
        commentAdapter.setEmptyView(EmptyView(mContext).apply { setText("还没人评论，喵~") })
        // The tapped index is saved to `position` before branching, because praise events and
        // reply callbacks read it later.
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            this.position = position
            val comment = commentAdapter.data[position]
            when (view.id) {
                //评论点赞
                R.id.tv_article_comment_praiseNum -> praiseComment(position, commentAdapter.data[position])
                //评论回复数
                R.id.tv_article_comment_replyNum -> {
                    // A comment that already has replies opens the reply list dialog; one with
                    // none opens a plain input dialog to reply directly.
                    if (comment.commentNum > 0) {
                        showCommenReplyDialog(comment)
                    } else {
                        showReplyDialog(comment)
                    }
                }
                //回复操作dialog
                R.id.ll_article_comment_root -> {
                    // Only the author of the comment gets the operations dialog when tapping the
                    // row.
                    if (comment.userId == SPUtils.getUserId()) {
                        showOperationDialog(comment)
                    }
                }

                //举报回复评论
                R.id.iv_article_comment_report -> ReportActivity.launch(mContext, comment.commentId, 2)
            }
        }
    }


    /**
     * 显示回复的dialog
     */
    private fun showReplyDialog(entity: CourseAndArticleComment) {
        // The dialog is kept in commentDialog so that submitReply can dismiss it once the server
        // accepts the reply.
        val dialog = CommentDialog()
        dialog.setOnSubmitListener { comment, complain ->
            submitReply(articleId, entity.commentId, comment, entity.content, entity.userId, entity.nickname)
        }
        dialog.setReplyUsername(entity.nickname)
        dialog.show(mActivity, "article_comment")
        commentDialog = dialog
    }


    /**
     * 显示操作的dialog
     */
    private fun showOperationDialog(entity: CourseAndArticleComment) {
        val fragment = ListDialogFragment()
        // Own comments offer delete and cancel; anyone else's offer reply, report and cancel. The
        // listener matches on the same label strings, so a renamed label would stop working.
        val list = if (entity.userId == SPUtils.getUserId()) {
            arrayListOf("删除", "取消")
        } else {
            arrayListOf("回复", "举报", "取消")
        }
        fragment.updateList(list)
        fragment.setTitle("选择操作")
        fragment.setOnItemClickListener { position, content ->
            when (content) {
                "回复" -> showReplyDialog(entity)
                "删除" -> deleteComment(entity)
                "举报" -> ReportActivity.launch(mContext, entity.commentId, 2)
            }
        }
        fragment.show(mActivity, "reply_report_dialog")
    }

    /**
     * 删除评论
     */
    private fun deleteComment(entity: CourseAndArticleComment) {
        // The loading dialog is hidden in both the success and the error path.
        showLoadingDialog()
        exerciseApi.deleteArticleCommentById(entity.commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mActivity as BaseActivity<*>).bindToLife())
                .subscribe({
                    hideLoadingDialog()
                    if (it.isSuccess) {
                        // The row is removed before deleteCommentEvent runs, so the total drops by
                        // one only after the list already matches.
                        commentAdapter.remove(entity)
                        deleteCommentEvent()
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })

    }

    //评论点赞
    private fun praiseComment(position: Int, entity: CourseAndArticleComment) {
        // The server toggles the like; local state is flipped only after a success. For example 7
        // likes with isFavor 1 become 6 with isFavor 0.
        exerciseApi.favorArticleComment(entity.commentId.toString(), SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mActivity as BaseActivity<*>).bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        entity.isFavor = if (entity.isFavor == 1) 0 else 1;
                        entity.favorNum = if (entity.isFavor == 1) entity.favorNum + 1 else entity.favorNum - 1

                        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, 1)
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
    }

    /**
     * The reply text becomes "null" through toString if content is null; the parent comment's text
     * and user id go along with the reply.
     */
    private fun submitReply(articleId: String, commentId: String, content: String?, reContent: String, reUserId: String, reNickName: String) {
        showLoadingDialog()
        exerciseApi.replyArticleComment(articleId, commentId, content.toString(), reContent, reUserId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mActivity as BaseActivity<*>).bindToLife())
                .subscribe({
                    hideLoadingDialog()
                    if (it.isSuccess) {
                        commentDialog?.dismiss()
                        ToastUtils.showToast("评论成功")
                        // Uses the shared `position` field, not an argument, so the reply count
                        // rises on the last tapped comment; for example 2 replies become 3.
                        commentAdapter.run {
                            val item = getItem(position)
                            item.commentNum += 1
                            notifyItemChanged(position + headerLayoutCount)
                        }
                        addReplyEvent(AddReplyEvent())
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    /**
     * 回复评论的dialog
     */
    private fun showCommenReplyDialog(comment: CourseAndArticleComment) {
        ArticleCommentReplyDialog(articleId, comment).show(mActivity, "comment_reply")
    }

    /**
     * Tapping a related article opens a new instance of this activity and finishes the current
     * one, so going back skips the old article.
     */
    private fun initRecommendArticleRv() {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_articleDetail_recommendArticle)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = articleAdapter
        articleAdapter.setOnItemClickListener { adapter, view, position ->
            launch(mContext, articleAdapter.getItem(position).articleId.toString())
            finish()
        }
    }

    private fun initListener() {
        // Once the author block's bottom edge scrolls to 0 or above the top of the screen, the
        // author name, avatar and follow button show in the title bar instead. The follow button
        // stays hidden for the user's own article.
        csl_article_detail.setOnVerticalScrollChangeListener { _, _, _, _ ->
            val rect = Rect()
            ll_articleDetail_authorInfo.getGlobalVisibleRect(rect)
            if (rect.bottom <= 0) {
                tv_article_detail_authorNameTitle.visibility = View.VISIBLE
                if (!isMySelf()) {
                    tv_article_detail_focusTitle.visibility = View.VISIBLE
                }
                civ_article_detail_authorTitle.visibility = View.VISIBLE
            } else {
                tv_article_detail_authorNameTitle.visibility = View.INVISIBLE
                tv_article_detail_focusTitle.visibility = View.INVISIBLE
                civ_article_detail_authorTitle.visibility = View.INVISIBLE
            }
        }
        iv_back.setOnClickListener { finish() }
        iv_article_detail_collect.setOnClickListener {
            if (FastClickUtils.isFastClicked()) return@setOnClickListener
            collectArticle()
        }
        iv_article_detail_share.setOnClickListener {
            // The cover bitmap is downloaded on the IO dispatcher inside lifecycleScope, so the
            // work stops if the activity is destroyed; the dialog opens on the main thread
            // afterwards.
            lifecycleScope.launch {
                val bitmap = withContext(Dispatchers.IO) {
                    CommonUtils.getBitmapFromUrl(articleDetail?.cover)
                }
                val content = articleDetail?.content ?: ""
                // HTML tags are stripped and the summary is cut to 40 characters: a 120-character
                // body gives its first 40, a 25-character body is kept whole.
                val last = if (content.reduceHtmlTag().length >= 40) {
                    content.reduceHtmlTag().subSequence(0, 40)
                } else {
                    content.reduceHtmlTag()
                }
                val shareContent = WeixinShareManager.ShareContentWebpage(articleDetail?.title,
                    last.toString(),
                    Constant.AppUrl.getShareArticleUrl(articleDetail?.articleId.toString()),
                    bitmap)
                val dialog = BottomShareDialogFragment(mActivity, shareContent)
                val shareApp = BottomShareDialogFragment.AppShareContent()
                shareApp.articleDetail = articleDetail
                shareApp.shareType = 1003
                dialog.setAppShareContent(shareApp)

                // Records a share in the browsing history only when the content is passed to
                // moments.
                dialog.setOnTransfer2MomentsCallback {
                    BrowsingRecordHelper.shareCourseAndArticleRecord("1",
                        articleDetail?.articleId.toString(), articleDetail?.createUser.toString())
                }
                dialog.show()
            }
        }
        iv_article_detail_more.setOnClickListener {
            val fragment = ListDialogFragment()
            fragment.updateList(arrayListOf("举报", "取消"))
            fragment.setTitle("选择操作")
            fragment.setOnItemClickListener { _, content ->
                when (content) {
                    "举报" -> ReportActivity.launch(mContext, articleId, 4)
                }
            }
            // Reports the article itself with type 4, while comment reports use type 2.
            fragment.show(this, "report_article")
        }
        tv_article_detail_focus.setOnClickListener {
            if (FastClickUtils.isFastClicked()) return@setOnClickListener
            focus()
        }
        tv_article_detail_focusTitle.setOnClickListener {
            if (FastClickUtils.isFastClicked()) return@setOnClickListener
            focus()
        }
        tv_article_detail_commentNum.setOnClickListener {
            if (FastClickUtils.isFastClicked()) return@setOnClickListener
            // Scrolls the scroll view so the comment section heading comes into view.
            csl_article_detail.scrollToChild(tv_articleDetail_comment)
        }
        iv_article_detail_praise.setOnClickListener {
            praiseArticle()
        }
        tv_article_detail_useful.setOnClickListener {
            praiseArticle()
        }
        iv_article_detail_dispraise.setOnClickListener {
            hateArticle()
        }
        tv_article_detail_useness.setOnClickListener {
            hateArticle()
        }
        tv_article_detail_comment.setOnClickListener {
            if (FastClickUtils.isFastClicked()) return@setOnClickListener
            val dialog = CommentDialog()
            dialog.setOnSubmitListener { s, _ ->
                submitComment(s)
            }
            dialog.show(mActivity, "article_comment")
            commentDialog = dialog
        }
        civ_article_detail_author.setOnClickListener {
            UserCenterActivity.launch(mContext, articleDetail?.createUser.toString())
        }
        civ_article_detail_authorTitle.setOnClickListener {
            UserCenterActivity.launch(mContext, articleDetail?.createUser.toString())
        }
    }

    /**
     * 文章点踩
     */
    private fun hateArticle() {
        // userFavor 1 means "useful" is chosen and 2 means "useless". Tapping useless sends 2 from
        // 0 or 1 and sends 0 from 2, which clears the vote; an unknown or null state sends 0.
        val userFavor = when (articleDetail?.userFavor) {
            1, 0 -> 2
            2 -> 0
            else -> 0
        }
        praiseArticle(userFavor)
    }

    /**
     * 文章点赞
     */
    private fun praiseArticle() {
        // The mirror of hateArticle: from 0 or 2 it sends 1, from 1 it sends 0; for example a user
        // who chose useless (2) and taps useful sends 1.
        val userFavor = when (articleDetail?.userFavor) {
            1 -> 0
            2, 0 -> 1
            else -> 0
        }
        praiseArticle(userFavor)
    }

    /**
     * 刷新文章详情
     */
    private fun refreshData() {
        // Reloads with isRefreshAllView false, so the WebView and the title are not rebuilt after
        // a vote.
        loadArticleDetail(articleId, false)
    }

    private fun praiseArticle(operationType: Int) {
        // The server returns no new counts here, so a success reloads the whole detail to show
        // both counts and the chosen state.
        exerciseApi.addFavorSportArticle(articleId, operationType.toString(), SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        refreshData()
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
    }

    private fun collectArticle() {
        exerciseApi.addLikeSportArticle(articleId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        articleDetail?.let {
                            // abs(isCollect - 1) flips 0 and 1 locally after the server confirms,
                            // without a reload.
                            it.isCollect = abs(it.isCollect - 1)
                            data2View(articleDetail, false)

                        }
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
    }

    private fun submitComment(content: String?) {
        showLoadingDialog()
        // The "0" is sent with every top-level comment; the server's data field in the reply is
        // used as the new comment's id.
        exerciseApi.userCommentArticle(articleId, content.toString(), "0", SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    hideLoadingDialog()
                    if (it.isSuccess) {
                        commentDialog?.dismiss()
                        ToastUtils.showToast("评论成功")
                        // Raises the shown total by one before the new row is inserted at the top
                        // of the list.
                        addReplyEvent(AddReplyEvent())
                        //本地构造评论对象，添加到列表首项
                        addNewComment(getNewReplyData(it.data.toString(), content, "", "", ""))
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    //获取新评论
    private fun getNewReplyData(
            commentId: String,
            content: String?,
            reContent: String?,
            reUserId: String,
            reNickName: String?
    ): CourseAndArticleComment {
        // Builds the new comment from the locally stored profile, so it can be shown without
        // waiting for a reload; counters start at 0 and the time uses the "yyyy-MM-dd HH:mm"
        // pattern.
        val avatar = SPUtils.getAvatar()
        val createTime = DateFormatUtils.long2Str(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")
        val nickname = SPUtils.getNickName()
        val role = SPUtils.getRole()
        val userId = SPUtils.getUserId()
        // The stored VIP flag is turned into 1 or 0 for the entity.
        val isOnlineVip = if (SPUtils.isOnlineVip()) 1 else 0
        return CourseAndArticleComment(
                articleId,
                avatar,
                commentId,
                -1,
                createTime,
                content.toString(),
                "",
                0,
                0,
                nickname,
                role,
                0,
                userId,
                isOnlineVip,
                reContent.toString(),
                reUserId,
                reNickName.toString(),
                "",
                ""
        )
    }

    private fun focus() {
        // Following needs no confirmation; unfollowing (any isFocus other than 0) asks first and
        // sends "0". The result arrives in addFocusSuc or addFocusFail.
        if (articleDetail?.isFocus == 0) {
            FocusUserPresenter(this).addFocus("1", articleDetail?.createUser.toString(), SPUtils.getUserId())
        } else {
            showConfirmDialog(DialogData().apply { message = "确定取消关注吗？" }, {
                FocusUserPresenter(this).addFocus("0", articleDetail?.createUser.toString(), SPUtils.getUserId())
            }, {})
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun loadArticleDetail(articleId: String, isRefreshAllView: Boolean) {
        exerciseApi.selectArticleDetail(SPUtils.getUserId(), articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    // Failed or unsuccessful loads are ignored, so the screen keeps what it
                    // already shows.
                    if (it.isSuccess) {
                        data2View(it.data, isRefreshAllView)
                        uploadLogistics()
                    }
                }, {})
    }

    //上传浏览记录
    private var isUploaded = false
    /**
     * The isUploaded flag makes the browsing record run only after the first successful load, not
     * after each vote refresh.
     */
    private fun uploadLogistics() {
        if (!isUploaded) {
            BrowsingRecordHelper.record(1, articleId, articleDetail?.createUser.toString())
            isUploaded = true
        }
    }

    private fun data2View(data: ArticleDetail?, isRefreshAllView: Boolean) {
        articleDetail = data
        // Every field is read through a safe call, so a null detail leaves buttons unselected and
        // counters formatted from null.
        iv_article_detail_collect.isSelected = data?.isCollect == 1
        tv_article_detail_focus.let {
            it.text = if (data?.isFocus == 1) "已关注" else "关注"
            it.isSelected = data?.isFocus == 1
            // createUser is compared as a string with the stored user id, so the author never sees
            // a follow button on their own article.
            if (data?.createUser.toString() == SPUtils.getUserId()) {
                it.setInVisible()
            } else {
                it.setVisible()
            }
        }
        tv_article_detail_focusTitle.let {
            it.text = if (data?.isFocus == 1) "已关注" else "关注"
            it.isSelected = data?.isFocus == 1
        }
        tv_article_detail_useful.text = "有用(" + CommonUtils.formatNum(data?.favorNum) + ")"
        tv_article_detail_useful.isSelected = data?.userFavor == 1
        iv_article_detail_praise.isSelected = data?.userFavor == 1
        tv_article_detail_useness.text = "无用(" + CommonUtils.formatNum(data?.uselessNum) + ")"
        tv_article_detail_useness.isSelected = data?.userFavor == 2
        iv_article_detail_dispraise.isSelected = data?.userFavor == 2
        tv_article_detail_commentNum.text = CommonUtils.formatNum(data?.totalComment)
        tv_articleDetail_comment.text = "评论(" + CommonUtils.formatNum(data?.totalComment) + ")"
        // The static parts (source, statement, title, author, date, body) are set only on the full
        // refresh, which keeps the WebView from reloading after every vote or comment.
        if (isRefreshAllView) {
            // An empty or null reprint source shows the article as original and hides the reprint
            // statement.
            tv_article_detail_reship_where.text = if (data?.reprint.isNullOrEmpty()) "原创" else "转载自" + data?.reprint
            tv_article_detail_reship_statement.text = "转载声明--" + data?.statement
            tv_article_detail_reship_statement.visibility = if (data?.reprint.isNullOrEmpty()) View.GONE else View.VISIBLE
            tv_article_detail_title.text = data?.title
            ImageLoader.load(civ_article_detail_author, data?.avatar)
            ImageLoader.load(civ_article_detail_authorTitle, data?.avatar)
            tv_article_detail_authorName.text = data?.nickname
            tv_article_detail_authorNameTitle.text = data?.nickname
            tv_article_detail_publish_date.text = data?.createTime
            initWebView(data?.content)
        }
    }

    private fun initWebView(richData: String?) {
        // The WebView is set up again on each full refresh, then the body is wrapped in the app's
        // HTML template and loaded with no base URL.
        H5Activity.initWebView(webview_exercise_article, WebViewClient(), WebChromeClient())
        try {
            webview_exercise_article.loadDataWithBaseURL(null, CommonUtils.getWebTemplate(richData), "text/html", "utf-8", null)
        } catch (e: IOException) {
        }
    }

    private fun loadRelativeArticleList() {
        // Requests page "1" with size "3"; any failure clears the related list.
        exerciseApi.similarArticle(articleId, "1", "3")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        articleAdapter.setList(it.data as MutableList<Nothing>?)
                    } else {
                        articleAdapter.setList(null)
                    }
                }, {
                    articleAdapter.setList(null)
                })
    }

    private fun isMySelf(): Boolean {
        return articleDetail?.createUser.toString() == SPUtils.getUserId()
    }

    override fun release() {
        super.release()
        // The WebView is released after the base class cleanup.
        H5Activity.releaseWebView(webview_exercise_article)
    }

    override fun addFocusSuc() {
        // Flips isFocus between 0 and 1 after the server confirms and refreshes both follow
        // buttons.
        articleDetail?.isFocus = abs(articleDetail!!.isFocus - 1)
        data2View(articleDetail, false)
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun onPause() {
        super.onPause()
        if (isSaveData) {
            val list = ArrayList<SaveAdvData>()
            // Elapsed time is cut to whole seconds, so 12,750 ms is reported as 12.
            var timeSys = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            list.add(SaveAdvData(SPUtils.getUserId(), advId.toString(), 0, timeSys, 0))
            var info = SaveAdvInfo(list);
            // Resetting startTime here means a later pause only reports the time since this one.
            startTime = System.currentTimeMillis();
            RetrofitService.getAPIService(ICommonApi::class.java).saveAppDataForAdv(info)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({
                        if (!it.isSuccess) {
                            ToastUtils.showToast(it.messages)
                        }
                    }, {
                        ToastUtils.showToast(it.message)

                    })

        }

    }

    override fun onStop() {
        super.onStop()
        // onPause runs before onStop, so the pause just before the first stop is still reported;
        // later pauses are not.
        isSaveData = false
    }
}
