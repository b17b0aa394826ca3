/*
 * Shows a paged list of users for the target user named in the launching intent, and lets the
 * viewer follow or unfollow each one. initInjector fills requestMap from the intent bundle and the
 * stored user id and creates a FansListPresenter; this must run before updateViews or the
 * load-more listener hand requestMap to the presenter. The presenter answers through the
 * ICirclePostListView callbacks, which replace, append to or end the adapter's pages. A follow tap
 * stores the row in pos, and addFocusSuc later flips that row's isFocus and posts a bus event.
 */
package com.ixnoro.module.circle.list

import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.circle.FansAdapter
import com.ixnoro.api.model.circle.CoterieUser
import com.ixnoro.ext.goActivity
import com.ixnoro.ext.initWhiteClose
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.circle.person.PersonDetailActivity
import com.ixnoro.module.view.circle.ICirclePostListView
import com.ixnoro.presenter.circle.ICircleOperationPresenter
import com.ixnoro.presenter.impl.circle.FansListPresenter
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.SpaceItemDecoration
import com.ixnoro.widget.dialog.CommonDialog
import kotlinx.android.synthetic.main.activity_circle_member.*

class FansListActivity : BaseActivity<ICircleOperationPresenter>(), ICirclePostListView<List<CoterieUser>> {
    private val circleAdapter by lazy { FansAdapter() }
    // Stays empty when there is no intent, so the request then carries an empty targetUser.
    private var targetUserId: String = ""
    // One map serves both the first-page and load-more requests, so both see the same targetUser
    // and userId.
    private val requestMap by lazy { ArrayMap<String, String>() }
    // Read once, on first use, from stored preferences; it is also sent as the acting user on
    // every follow change.
    private val userId_2: String by lazy {
        SPUtils.getUserId() }

    override fun initInjector() {
        if (intent != null) {
            val bundle = intent.getBundleExtra("bundle")
            targetUserId = bundle.getString("user_id", "")
        }
        requestMap["targetUser"] = targetUserId
        requestMap["userId"] = userId_2
        this.mPresenter = FansListPresenter(RxBus.getDefault(), this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_circle_member
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        toolbar?.initWhiteClose("") {
            finish()
        }
        title_tv?.text = "粉丝列表"
        initAdapter()
        initListener()
    }

    private fun initAdapter() {
        // The dimension is read in pixels and truncated to an int, then used as the spacing
        // between items.
        val sp5 = resources.getDimension(R.dimen.dp_15).toInt()
        circleAdapter.run {
            RecyclerViewHelper.initRecyclerViewV(this@FansListActivity, rv, circleAdapter)
            rv.addItemDecoration(SpaceItemDecoration(0, sp5, true))
        }
    }

    private fun initListener() {
        circleAdapter.run {
            // Each load-more request passes the same requestMap; the map itself holds no page
            // number.
            loadMoreModule.setOnLoadMoreListener {
                mPresenter.getMoreData(requestMap)
            }
            this?.setOnItemClickListener { adapter, view, position ->
                val focus = circleAdapter.getItem(position)
                val bundle = Bundle()
                bundle.putInt("user_id", focus.userId)
                goActivity(PersonDetailActivity::class.java, bundle)
            }
            setOnItemChildClickListener { adapter, view, position ->
                val item = circleAdapter.getItem(position)
                if (view.id == R.id.tv_follow) {
                    // Stored so addFocusSuc knows which row to flip; a second tap before the reply
                    // arrives overwrites it.
                    pos = position
                    // An isFocus of 0 means not followed, so "1" is sent at once; otherwise a
                    // confirmation dialog appears first and "0" is sent only from it.
                    if (item.isFocus == 0) {
                        mPresenter.addFocus("1", item.userId.toString(), userId_2)
                    } else {
                        val dialog = CommonDialog(this@FansListActivity, R.layout.common_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm),
                            "确定取消吗？")

                        dialog.setOnCenterItemClickListener(object : CommonDialog.OnCenterItemClickListener {
                            override fun OnCenterItemClick(dialog: CommonDialog?, view: View?) {
                                // Cancel, or any other id, sends nothing; pos still holds the row,
                                // but no success callback follows.
                                when (view!!.id) {
                                    R.id.tv_Confirm -> {
                                        mPresenter.addFocus("0", item.userId.toString(), userId_2)
                                    }
                                }
                            }
                        })
                        dialog.show()
                    }
                }
            }
        }
    }

    // A value of -1 means no follow request has been made yet, and addFocusSuc then skips the row
    // update.
    private var pos = -1
    override fun updateViews(isRefresh: Boolean) {
        mPresenter.getData(isRefresh, requestMap)
    }

    // Replaces the whole list, as on a first load or a refresh.
    override fun loadData(data: List<CoterieUser>) {
        circleAdapter.setList(data)
    }

    override fun loadDataFailure(msg: String) {
        // Clears the list on failure rather than keeping rows from an earlier load.
        circleAdapter.setList(null)
        ToastUtils.showToast(msg)
    }

    override fun loadMoreData(data: List<CoterieUser>?) {
        // A null page adds nothing but still completes the current load-more; only loadNoData
        // marks the end.
        data?.run { circleAdapter?.addData(this) }
        circleAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        circleAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String) {
        // Marks the page as failed, so the load-more footer offers a retry.
        circleAdapter.loadMoreModule.loadMoreFail()
        ToastUtils.showToast(msg)
    }

    // The comment callbacks of the shared view interface have no role on this screen.
    override fun toFavorCommentSuc() {}
    override fun toFavorCommentFail(msg: String?) {}
    override fun toDeleteCommentSuc() {}
    override fun toDeleteCommentFail(msg: String?) {}
    override fun addFocusSuc() {
        // Toggles the row locally instead of reloading it: for example, isFocus 0 becomes 1, and
        // only row pos is redrawn.
        if (pos >= 0) {
            circleAdapter?.getItem(pos)?.run {
                if (isFocus == 0) {
                    isFocus = 1
                } else {
                    isFocus = 0
                }
                circleAdapter.notifyItemChanged(pos)
            }
        }
        // Posted after every successful change, even when pos is -1, so listeners for this event
        // can refresh.
        RxBus.getDefault().post(MessageEvent("message_update_favor", null))
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }
}
