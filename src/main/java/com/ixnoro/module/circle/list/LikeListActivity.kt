/*
 * Shows the members who liked one message in a paged list, and lets the viewer follow or unfollow
 * each of them. initInjector reads the message id from the intent's "bundle" extra and puts it in
 * requestMap with the stored user id; updateViews and the load-more listener pass that map to the
 * LikeListPresenter. The presenter answers through the view callbacks: loadData replaces the list,
 * loadMoreData appends a page, and loadNoData or loadMoreFailed update the footer. A follow-button
 * tap stores its row in pos before calling addFocus, and addFocusSuc uses that index to flip the
 * row's follow flag once the request succeeds.
 */
package com.ixnoro.module.circle.list

import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.circle.LikeAdapter
import com.ixnoro.api.model.circle.FavorMember
import com.ixnoro.ext.goActivity
import com.ixnoro.ext.initWhiteClose
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.circle.person.PersonDetailActivity
import com.ixnoro.module.view.circle.ICirclePostListView
import com.ixnoro.presenter.circle.ICircleOperationPresenter
import com.ixnoro.presenter.impl.circle.LikeListPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.SpaceItemDecoration
import com.ixnoro.widget.dialog.CommonDialog
import kotlinx.android.synthetic.main.activity_circle_member.*

class LikeListActivity : BaseActivity<ICircleOperationPresenter>(),
    ICirclePostListView<List<FavorMember>> {

    private val circleAdapter by lazy { LikeAdapter() }

    private var msgId = ""

    // Holds msgId and userId; the same map goes to the first-page request and to every load-more
    // request.
    private val requestMap by lazy {
        ArrayMap<String, String>()
    }

    private val userId by lazy {
        SPUtils.getUserId()
    }

    // Fills requestMap, which every request reads, so it has to run before updateViews or any
    // load-more call.
    override fun initInjector() {
        intent?.apply {
            msgId = getBundleExtra("bundle")?.getString("id", "")!!
        }
        requestMap["msgId"] = msgId

        requestMap["userId"] = userId

        mPresenter = LikeListPresenter(
            RxBus.getDefault(),
            this
        )
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        toolbar?.initWhiteClose("") {
            finish()
        }
        title_tv?.text = "点赞列表"

        initAdapter()
        initListener()
    }

    private fun initAdapter() {
        val dividerLine = resources.getDimension(R.dimen.dp_15).toInt()
        RecyclerViewHelper.initRecyclerViewV(this, rv, circleAdapter)
        rv.addItemDecoration(SpaceItemDecoration(0,dividerLine,true))
    }

    private fun initListener() {

        // Fires when the list scrolls to its end; the answer arrives in loadMoreData, loadNoData
        // or loadMoreFailed.
        circleAdapter.loadMoreModule.setOnLoadMoreListener {
            mPresenter.getMoreData(requestMap)
        }

        // Opens the profile of the member in the tapped row, passing their readuser_id under
        // "user_id".
        circleAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = circleAdapter.getItem(position)
            val bundle = Bundle()
            bundle.putInt("user_id", item.readuser_id)
            goActivity(PersonDetailActivity::class.java, bundle)

        }

        circleAdapter.setOnItemChildClickListener { adapter, view, position ->

            val item = circleAdapter.getItem(position)
            when (view.id) {
                R.id.item_like_iv -> {

                    // Stored so that addFocusSuc knows which row to flip when the reply arrives.
                    pos = position

                    // isFocus 0 means the member is not followed. A follow goes straight to the
                    // server with "1", while an unfollow sends "0" only after the dialog is
                    // confirmed.
                    if (item.isFocus == 0) {
                        mPresenter.addFocus("1", item.readuser_id.toString(), userId)

                    } else {
                        val commonDialog = CommonDialog(
                            this@LikeListActivity,
                            R.layout.common_dialog,
                            intArrayOf(
                                R.id.tv_cancel,
                                R.id.tv_Confirm
                            ),
                            "确定取消吗？"
                        )

                        commonDialog.setOnCenterItemClickListener(object :
                            CommonDialog.OnCenterItemClickListener {

                            override fun OnCenterItemClick(
                                dialog: CommonDialog,
                                view: View
                            ) {

                                // Any other button sends nothing, so the row keeps its current
                                // flag.
                                if (view.id == R.id.tv_Confirm) {
                                    mPresenter.addFocus(
                                        "0",
                                        item.readuser_id.toString(),
                                        userId
                                    )
                                }
                            }
                        })
                        commonDialog.show()
                    }
                }
            }

        }
    }

    override fun updateViews(isRefresh: Boolean) {
        mPresenter.getData(isRefresh, requestMap)
    }

    override fun loadData(data: List<FavorMember>?) {
        circleAdapter.setList(data)
    }

    override fun loadDataFailure(msg: String?) {
        circleAdapter.setList(null)
        ToastUtils.showToast(msg)
    }

    // A null page adds nothing but still completes the load, so the footer can trigger the next
    // page.
    override fun loadMoreData(data: List<FavorMember>?) {
        data?.apply {
            circleAdapter.addData(data)
        }
        circleAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        circleAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String?) {
        // Marks the failure, so the footer offers a retry.
        circleAdapter.loadMoreModule.loadMoreFail()
        ToastUtils.showToast(msg)
    }

    override fun toFavorCommentSuc() {

    }

    override fun toFavorCommentFail(msg: String?) {
    }

    override fun toDeleteCommentSuc() {

    }

    override fun toDeleteCommentFail(msg: String?) {
    }

    // Row index of the last follow tap; while it is still -1, addFocusSuc does nothing.
    var pos = -1
    // Flips the local flag instead of reloading the list. For example, row 3 with isFocus 0 sent
    // "1", so on success it becomes 1 and only row 3 is redrawn.
    override fun addFocusSuc() {
        if (pos >= 0) {
            val item = circleAdapter.getItem(pos)
            if (item.isFocus == 0) {
                item.isFocus = 1
            } else {
                item.isFocus = 0
            }
            circleAdapter.notifyItemChanged(pos)
        }
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun attachLayoutRes() = R.layout.activity_circle_member

}
