/*
 * Shows the replies under one comment and lets the user like a reply or answer one through a
 * bottom text popup. initInjector reads the ids from the intent's "bundle" extra into requestMap
 * and creates the presenter. initViews wires the list clicks, and updateViews and load-more fetch
 * pages through the presenter, which answers through the view callbacks below. The selected row
 * index pos is shared by the click handlers, the popup listener and toFavorCommentSuc, so it must
 * be set before a like request is sent or the popup is opened.
 */
package com.ixnoro.module.circle.foren

import android.util.ArrayMap
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.circle.TopicReportAdapter
import com.ixnoro.api.model.circle.ReComment
import com.ixnoro.ext.initWhiteClose
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.circle.ITopicReportListView
import com.ixnoro.presenter.circle.IRecommentListPresenter
import com.ixnoro.presenter.impl.circle.ReCommentListPresenter
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.SettingUtil
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.CustomEditTextBottomPopup
import com.ixnoro.widget.SpaceItemDecoration
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

/**
 * Description:楼中楼
 */

class TopicReportActivity : BaseActivity<IRecommentListPresenter>(), ITopicReportListView<List<ReComment>> {

    var customEditTextBottomPopup: CustomEditTextBottomPopup? = null
    var popBottomWnd: BasePopupView? = null
    private val TAG = TopicReportActivity::class.java.simpleName

    private  val adapter:TopicReportAdapter by lazy {
        TopicReportAdapter()
    }
    /**
     * Each id stays 0 when the bundle or its key is missing, because getInt falls back to 0.
     */
    private var msgId:Int? = 0
    private var commentId:Int? = 0
    private var commentNum:Int? = 0

    private val userId_2 by lazy {
        SPUtils.getUserId()
    }

    private val requestMap by lazy {
        ArrayMap<String,String>()
    }

    override fun initInjector() {
        intent?.getBundleExtra("bundle")?.apply {
            commentId = getInt("id",0)
            commentNum = getInt("num",0)
            msgId = getInt("msg_id",0)
        }
        // The map is filled once here and reused by every first-page and load-more request, so
        // commentId 42 is always sent as "42".
        requestMap["comment_id"] = commentId.toString()
        requestMap["userId"] = userId_2
        mPresenter = ReCommentListPresenter(RxBus.getDefault(),this)
    }

    private fun showEditTextBotPop(){
        // The popup and its listener are built only on first use. Later calls just clear and
        // reshow the same popup, and the listener reads pos when the text is sent, so it answers
        // the row clicked most recently.
        if (popBottomWnd==null){
            customEditTextBottomPopup = CustomEditTextBottomPopup(this)
            popBottomWnd = XPopup.Builder(this)
                    .autoOpenSoftInput(true)
                    .asCustom(customEditTextBottomPopup)

            customEditTextBottomPopup?.setOnReCommentListener(object : CustomEditTextBottomPopup.OnReCommentListener {
                override fun onReComment(reComment: String?) {
                    if (reComment.isNullOrEmpty()){
                        ToastUtils.showToast("请先输入内容")
                        return
                    }
                    // With pos at -1 no request is sent, but the popup is still dismissed.
                    if (pos >= 0){
                        val comment = adapter.getItem(pos)
                        mPresenter.toReComment(commentId.toString(), reComment,
                                msgId.toString(), comment.user_id.toString(), userId_2)
                    }
                    customEditTextBottomPopup?.dismiss()
                }
            })
        }
        customEditTextBottomPopup?.setComment("")
        popBottomWnd?.show()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_toolbar_swip_rv_empty
    }
    /**
     * A value of -1 means no row has been chosen yet. A row click, a praise tap or a comment tap
     * sets it.
     */
    private var pos :Int= -1
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, SettingUtil.getWhiteColor(this), 0)

        findViewById<TextView>(R.id.title_tv)?.setText("${commentNum}条评论")
        findViewById<Toolbar>(R.id.toolbar)?.initWhiteClose(""){
            finish()
        }
        // The dp_15 dimension is turned into whole pixels and used for both spacing values.
        val  space = resources.getDimension(R.dimen.dp_15).toInt()
        RecyclerViewHelper.initRecyclerViewV(this, findViewById<RecyclerView>(R.id.rv), adapter)
        findViewById<RecyclerView>(R.id.rv)?.apply {
            addItemDecoration(SpaceItemDecoration(space, space,true))
         }
        adapter.loadMoreModule.setOnLoadMoreListener {
            mPresenter.getMoreData(requestMap)
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            pos = position
            showEditTextBotPop()
        }

        // praiseLL asks the presenter to like that reply by its comment_id. commentLL opens the
        // same reply popup as a row click.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ReComment
            when (view.id) {
                R.id.praiseLL -> {
                    pos = position
                    mPresenter.toFavorComment(item.comment_id.toString(),userId_2)
                }
                R.id.commentLL -> {
                    pos = position
                    showEditTextBotPop()
                }
            }
        }

        adapter.setReUserClick { item, position ->
            LogAppUtil.d(TAG,"userName=${item.reNickname}")
        }
    }

    override fun updateViews(isRefresh: Boolean) {
        mPresenter.getData(isRefresh,requestMap)
    }

    override fun loadData(data: List<ReComment>) {
        adapter.setList(data)
    }

    override fun loadDataFailure(msg: String) {
        ToastUtils.showToast(msg)
        // Passing null empties the list, so stale rows are not left after a failure.
        adapter.setList(null)
    }

    override fun loadMoreData(data: List<ReComment>?) {
        if (data != null){
            adapter.addData(data)
        }
        // Loading is marked complete even when the page is null, so the footer leaves its loading
        // state.
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        // With false, the footer stays visible and shows the end-of-list view.
        adapter.loadMoreModule.loadMoreEnd(false)
    }

    override fun loadMoreFailed(msg: String) {
        ToastUtils.showToast(msg)
        adapter.loadMoreModule.loadMoreFail()
    }

    override fun toFavorCommentSuc() {
        // The count is changed locally only for a reply not yet liked: favor_flag goes from 0 to 1
        // and favorNum from 3 to 4. The adapter position adds the header count, so with one header
        // the data row 2 is refreshed at position 3.
        if (pos >= 0){
            adapter.getItem(pos).let {
                if (it.favor_flag == 0){
                    it.favor_flag = 1
                    it.favorNum = it.favorNum+1
                    adapter.notifyItemChanged(pos + adapter.headerLayoutCount)
                }
            }
        }
    }

    override fun toFavorCommentFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun toReCommentSuc() {
        // A title of "5条评论" becomes "6条评论", and then the list is fetched again through getData
        // with isRefresh false.
        commentNum?.let {
            this.commentNum = this.commentNum!!.plus(1)
            findViewById<TextView>(R.id.title_tv)?.setText("${this.commentNum}条评论")
        }
        mPresenter.getData(false,requestMap)
    }

    override fun toReCommentFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun toDeleteCommentSuc() {
    }

    override fun toDeleteCommentFail(msg: String?) {
    }

    override fun addFocusSuc() {
    }

    override fun addFocusFail(msg: String?) {
    }

    companion object{
        const val EXTAL_COMMENT_ID = "comment_id"
        const val EXTAL_MSG_ID = "msg_id"
    }

}
