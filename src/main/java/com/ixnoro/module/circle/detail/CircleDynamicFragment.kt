/*
 * Shows a member's posts in a paged list and handles the actions a reader can take on each one.
 * Taps on a row's follow, like or menu views start presenter requests, and the view callbacks
 * below then update the adapter. Each kind of request has its own FIFO queue of posts, so a
 * success or failure callback is paired with the oldest request still waiting. Whole-list reloads
 * happen on refresh, on an RxBus "message_update_post" event and when the detail screen returns
 * RESULT_OK.
 */
package com.ixnoro.module.circle.detail

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.circle.PersonDynamicAdapter
import com.ixnoro.api.model.circle.MemberPost
import com.ixnoro.ext.goActivity
import com.ixnoro.ext.goActivityForResult
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.circle.foren.ReportActivity
import com.ixnoro.module.circle.topic.TopicActivity
import com.ixnoro.module.view.circle.ICirclePostListView
import com.ixnoro.presenter.circle.ICircleOperationPresenter
import com.ixnoro.presenter.impl.circle.CirclePostListPresenter
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.SpaceItemDecoration
import com.ixnoro.widget.dialog.BottomCircleDelDialog
import com.ixnoro.widget.dialog.BottomShareDialog
import com.ixnoro.widget.dialog.CommonDialog

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.ArrayDeque

/**
 * description ：社团个人动态
 */
class CircleDynamicFragment : BaseFragment<ICircleOperationPresenter>(), ICirclePostListView<List<MemberPost>> {

    private var type = 0
    private val circleAdapter by lazy { PersonDynamicAdapter() }
    private val TYPE_MINE = 1;
    private val TYPE_OTHER = 2;
    private var coterieId = 0
    private var refining:Int = 0;
    /**
     * Filled once in initInjector and then passed unchanged to every getData and getMoreData call,
     * so every load uses the same coterieId, refining and userId.
     */
    private val requestMap by lazy { ArrayMap<String, String>() }
    /**
     * Ownership is decided by comparing this with circle.userId.toString(). The comparison picks
     * delete or report in the menu and builds the share link.
     */
    private val userId by lazy { SPUtils.getUserId() }
    private var pos = -1;
    /**
     * A tap that sends a request appends its post here, and the matching success or failure
     * callback polls one. Failures poll too, so later responses are still paired with the right
     * post.
     */
    private val pendingFocus = ArrayDeque<MemberPost>()
    private val pendingFavor = ArrayDeque<MemberPost>()
    private val pendingDelete = ArrayDeque<MemberPost>()
    /**
     * Holds the RxBus subscription made in initListener. It is disposed in onDestroy so events
     * stop reaching a destroyed fragment.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    private var delDialog: BottomCircleDelDialog? = null
    private var bottomShareDialog: BottomShareDialog? = null

    companion object {
        /**
         * When coterieId is null the bundle stays empty, and initInjector then falls back to id 0
         * and refining -1.
         */
        fun newInstance(coterieId: Int?,refining: Int): CircleDynamicFragment {
            val args = Bundle()
            if (coterieId != null) {
                args.putInt("id", coterieId)
                args.putInt("refining", refining)
            }
            val fragment = CircleDynamicFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.layout_swip_rv_empty
    }

    override fun initInjector() {
        arguments?.apply {
            coterieId = getInt("id", 0)
            refining = getInt("refining", -1)
        }
        // Example: newInstance(7, 1) gives requestMap entries coterieId "7" and refining "1", plus
        // the stored userId.
        requestMap["coterieId"] = coterieId.toString()
        requestMap["refining"] = refining.toString()
        requestMap["userId"] = userId
        mPresenter = CirclePostListPresenter(null, this)
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAdapter()
        initListener()
    }

    private fun initAdapter() {
        // One dp_15 value is used for every gap that SpaceItemDecoration adds around the rows.
        val space = resources.getDimension(R.dimen.dp_15).toInt()
        RecyclerViewHelper.initRecyclerViewV(mContext, view?.findViewById<RecyclerView>(R.id.rv), circleAdapter)
        view?.findViewById<RecyclerView>(R.id.rv)?.addItemDecoration(SpaceItemDecoration(space, space, true))
        // The empty view shows when setList gets an empty list or null, as loadDataFailure does.
        circleAdapter.setEmptyView(R.layout.empty_circle_comment)
    }

    private fun initListener() {
        type = 1
        circleAdapter.setOnItemChildClickListener { _, view, position ->
            val circle = circleAdapter.getItem(position)
            when (view.id) {
                R.id.show_iv -> {
                    // pos records which row was tapped last. The success callbacks
                    // (addFocusSuc, toFavorCommentSuc, toDeleteCommentSuc) take their post from
                    // the pending queue of the matching request.
                    pos = position
                    showDialog(circle)
                }
                R.id.focus_tv -> {
                    pos = position
                    pendingFocus.add(circle)
                    // The request flips the current state: isFocus 0 sends "1" and any other value
                    // sends "0". The adapter is only updated later, in addFocusSuc.
                    if (circle.isFocus == 0) mPresenter.addFocus("1", circle.userId.toString(), userId)
                    else mPresenter.addFocus("0", circle.userId.toString(), userId)
                }
                R.id.two_iv -> {
                    // The three thumbnail branches differ only in the last argument to
                    // BigPhotoActivity.launch: 0, 1 or 2, by which image was tapped. Nothing
                    // launches when postPic is null.
                    val imageList = arrayListOf<String>()
                    circle.postPic?.apply {
                        imageList.addAll(this)
                        BigPhotoActivity.launch(mContext, imageList, 1)
                    }
                }
                R.id.three_iv -> {
                    val imageList = arrayListOf<String>()
                    circle.postPic?.apply {
                        imageList.addAll(this)
                        BigPhotoActivity.launch(mContext, imageList, 2)
                    }
                }
                R.id.one_iv -> {
                    val imageList = arrayListOf<String>()
                    circle.postPic?.apply {
                        imageList.addAll(this)
                        BigPhotoActivity.launch(mContext, imageList, 0)
                    }
                }
                R.id.zan_tv -> {
                    pos = position
                    pendingFavor.add(circle)
                    mPresenter.toFavorComment(circle.msgId.toString(), userId)
                }
            }
        }

        // Load-more is answered by loadMoreData, loadNoData or loadMoreFailed, which set the
        // module's state.
        circleAdapter.loadMoreModule.setOnLoadMoreListener {
            mPresenter.getMoreData(requestMap)
        }
        circleAdapter.setOnItemClickListener { adapter, view, position ->
            val circle = circleAdapter.getItem(position);
            val args = Bundle()
            args.putInt("id", circle.msgId)
            // Request code 2001 is checked in onActivityResult, which reloads the list when
            // TopicActivity returns RESULT_OK.
            goActivityForResult(TopicActivity::class.java, args, 2001)
        }

        // Only MessageEvent instances with a non-empty tag are handled, and any tag other than the
        // one below is ignored.
        val disposable = RxBus.getDefault().register(MessageEvent::class.java, Consumer<Any> { event ->
            if (event is MessageEvent) {
                val TAG = event.getTAG()
                if (!TextUtils.isEmpty(TAG)) {
                    when (TAG) {
                        // a post was changed elsewhere, reload the list
                        "message_update_post" ->
                            mPresenter.getData(true, requestMap)
                    }
                }
            }
        })
        compositeDisposable.add(disposable)
    }

    private fun showDialog(circle: MemberPost) {
        // The menu's first entry reads as delete on the user's own posts and as report on everyone
        // else's. bd_tv acts on the same check.
        var title ="举报"
        if(circle.userId.toString() == userId){
            title ="删除"
        }
        // Any menu still on screen is closed before a new one replaces the field, so only one
        // stays visible.
        if (delDialog != null && delDialog?.isShowing!!) {
            delDialog?.dismiss()
        }
        delDialog = BottomCircleDelDialog(mContext!!, title, intArrayOf(R.id.bd_tv, R.id.share_tv, R.id.cancel_btn))
        delDialog?.setOnCenterItemClickListener(object : BottomCircleDelDialog.OnCenterItemClickListener {
            override fun OnCenterItemClick(dialog: Dialog, view: View) {
                when (view.id) {
                    R.id.share_tv ->{
                        // The shared link carries the post's msgId and the current userId as query
                        // parameters.
                        val url = "http://share.example/hybrid/postDetails.html?msgId=${circle.msgId}&userId=${userId}"
                        val shareContentWebpage = WeixinShareManager.ShareContentWebpage(getString(R.string.share_title), "帖子详情："+circle.content, url,
                            BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                        bottomShareDialog = BottomShareDialog(mContext!!, shareContentWebpage)
                        bottomShareDialog?.show()
                        delDialog?.dismiss()
                    }
                    R.id.bd_tv ->{
                        //删除
                        if (circle.userId.toString() == userId){
                            val delDialog = CommonDialog(mContext, R.layout.common_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "确定删除吗？")
                            delDialog.setOnCenterItemClickListener(object : CommonDialog.OnCenterItemClickListener {
                                override fun OnCenterItemClick(dialog: CommonDialog, view: View) {
                                    when (view.id) {
                                        R.id.tv_Confirm -> {
                                            // The post is queued only on confirm, so cancelling
                                            // leaves the queue unchanged.
                                            pendingDelete.add(circle)
                                            mPresenter.deleteComment(circle.msgId.toString(), userId)
                                        }
                                    }
                                }

                            })
                            delDialog.show()
                        }else{
                            val args = Bundle()
                            args.putInt("id", circle.msgId)
                            args.putInt("type",1)
                            goActivity(ReportActivity::class.java,args)
                        }
                        // This refers to the field, the bottom menu. The local confirm dialog
                        // above is a different object and stays open.
                        delDialog?.dismiss()
                    }
                }
            }
        })
        delDialog?.show()
    }

    override fun updateViews(isRefresh: Boolean) {
        // Each call sends the same requestMap, and isRefresh tells the presenter whether this is a
        // refresh.
        mPresenter.getData(isRefresh, requestMap)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            mPresenter.getData(true, requestMap)
        }
    }

    override fun loadData(data: List<MemberPost>) {
        // Replaces all rows, and the data list's indices are what the favor and delete callbacks
        // search with indexOf.
        circleAdapter.setList(data)
    }

    override fun loadDataFailure(msg: String) {
        // Passing null clears the list so the empty view shows alongside the toast.
        circleAdapter.setList(null)
        ToastUtils.showToast(msg)
    }

    /**
     * A null page adds nothing, but loadMoreComplete still runs so the load-more footer leaves its
     * loading state.
     */
    override fun loadMoreData(data: List<MemberPost>?) {
        if (data != null) {
            circleAdapter.addData(data)
        }
        circleAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        // Marks the end of paging so the listener stops firing.
        circleAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String) {
        // The load-more state is marked failed, and the toast reports the error.
        circleAdapter.loadMoreModule.loadMoreFail()
        ToastUtils.showToast(msg)
    }

    override fun addFocusSuc() {
        // Every row by the same author is toggled, not just the tapped one, because follow state
        // belongs to the user. For example, with three posts by user 5 shown, all three flip from
        // 0 to 1.
        val circle = pendingFocus.poll()
        if (circle != null) {
            circleAdapter.data.forEach {
                if (circle.userId == it.userId) {
                    if (it.isFocus == 0) {
                        it.isFocus = 1
                    } else {
                        it.isFocus = 0
                    }
                }
            }
            circleAdapter.notifyDataSetChanged()
        }
    }

    override fun addFocusFail(msg: String?) {
        // Discards the oldest queued post so the next success is still paired with its own
        // request.
        pendingFocus.poll()
        ToastUtils.showToast(msg)
    }

    override fun toFavorCommentSuc() {
        val circle = pendingFavor.poll()
        // indexOf finds the post by equality among the current rows. If a reload replaced the rows
        // since the tap, the result can be -1, and then nothing is changed.
        val index = if (circle != null) circleAdapter.data.indexOf(circle) else -1
        if (circle != null && index >= 0) {
            // The stored post is updated in place: 0 becomes 1 with favorCount plus one. Any other
            // value becomes 0 with favorCount minus one, so a count of 4 goes to 5 or to 3.
            if (circle.isFavor == 0) {
                circle.isFavor = 1
                circle.favorCount = circle.favorCount + 1
                // Adapter positions count header views, but index is a data index. The header count
                // is added so the correct row is redrawn. For example, with one header, data index
                // 3 is adapter position 4.
                circleAdapter.notifyItemChanged(index + circleAdapter.headerLayoutCount)
            } else {
                circle.isFavor = 0
                circle.favorCount = circle.favorCount - 1
                circleAdapter.notifyItemChanged(index + circleAdapter.headerLayoutCount)
            }
        }
    }

    override fun toFavorCommentFail(msg: String?) {
        // Polls without changing rows, keeping the queue paired with later responses.
        pendingFavor.poll()
        ToastUtils.showToast(msg)
    }

    override fun toDeleteCommentSuc() {
        val circle = pendingDelete.poll()
        // Nothing is removed and no toast is shown when the queue is empty or the post is no
        // longer in the list.
        val index = if (circle != null) circleAdapter.data.indexOf(circle) else -1
        if (index >= 0) {
            // remove takes a data index, so index is passed without the header offset used by
            // notifyItemChanged.
            circleAdapter.remove(index)
            ToastUtils.showToast("删除成功")
        }
    }

    override fun toDeleteCommentFail(msg: String?) {
        // Keeps pendingDelete aligned after a failed delete, as the other failure callbacks do.
        pendingDelete.poll()
        ToastUtils.showToast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        // Closes a share dialog that is still showing. The bottom menu and the confirm dialog are
        // not dismissed here.
        bottomShareDialog?.dismiss()
    }
}
