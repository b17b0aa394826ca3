/*
 * Shows a scrollable list of a circle's members and lets the viewer follow or unfollow each one.
 * initInjector reads the circle id from the launching intent and builds one request map, which the
 * presenter reuses for the first page, refreshes and paged loading. The presenter reports back
 * through the view callbacks here, which fill, append to or end the adapter's list. A follow tap
 * stores the row position in pos, and addFocusSuc later reads that position to flip the follow
 * flag and redraw the list.
 */
package com.ixnoro.module.circle.list

import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.circle.CircleMemberAdapter
import com.ixnoro.api.model.circle.Circle
import com.ixnoro.api.model.circle.CoterieUser
import com.ixnoro.ext.goActivity
import com.ixnoro.ext.initWhiteClose
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.circle.person.PersonDetailActivity
import com.ixnoro.module.view.circle.ICirclePostListView
import com.ixnoro.presenter.circle.ICircleOperationPresenter
import com.ixnoro.presenter.impl.circle.CircleMemberListPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.SpaceItemDecoration
import com.ixnoro.widget.dialog.CommonDialog

class CircleMemberActivity : BaseActivity<ICircleOperationPresenter>(), ICirclePostListView<List<CoterieUser>> {

    private var circle: Circle? = null
    internal val circleAdapter: CircleMemberAdapter by lazy { CircleMemberAdapter() }
    private var circleId = ""
    /**
     * Holds the same two keys, coterieId and userId, for both getData and getMoreData, so paging
     * always targets the circle chosen at launch.
     */
    private val requestMap: ArrayMap<String, String> by lazy { ArrayMap() }
    internal val userId by lazy { SPUtils.getUserId() }
    /**
     * Stays -1 until a follow button is tapped. addFocusSuc skips its update while it is still
     * negative.
     */
    internal var pos = -1
    override fun initInjector() {
        intent?.apply {
            // circleId must be set here before the map is filled below, or coterieId would be
            // stored as an empty value.
            circleId = getBundleExtra("bundle").getString("id", "")
        }

        requestMap.put("coterieId", circleId)
        requestMap.put("userId", userId)
        mPresenter = CircleMemberListPresenter(RxBus.getDefault(), this)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<Toolbar>(R.id.toolbar)?.initWhiteClose("") {
            finish()
        }
        findViewById<TextView>(R.id.title_tv)?.text = "圈子成员"
        initAdapter()
        initListener()
    }

    private fun initAdapter() {
        // Converts the dp_15 dimension to whole pixels for the spacing between rows.
        val mDefaultSpace = resources.getDimension(R.dimen.dp_15).toInt()
        RecyclerViewHelper.initRecyclerViewV(this, findViewById<RecyclerView>(R.id.rv), this.circleAdapter)
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(SpaceItemDecoration(0, mDefaultSpace, true))
    }

    /**
     * 初始化事件
     */
    private fun initListener() {
        // Fires when the list scrolls to its footer. The presenter answers through loadMoreData,
        // loadNoData or loadMoreFailed.
        this.circleAdapter.loadMoreModule.setOnLoadMoreListener {
            mPresenter.getMoreData(requestMap)
        }
        circleAdapter?.setOnItemClickListener { _, _, position ->
            val item: CoterieUser = circleAdapter.getItem(position)
            Bundle().run {
                // Passes the tapped member's id to the detail screen under the key "user_id".
                putInt("user_id", item.coterieUserId!!)
                goActivity(PersonDetailActivity::class.java, this)
            }

        }

        circleAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item: CoterieUser = circleAdapter.getItem(position)
            when (view.id) {
                //关注
                R.id.tv_add -> {
                    pos = position
                    // A flag of 0 means not followed, so "1" is sent at once to follow. Any other
                    // value needs confirmation before "0" is sent to unfollow.
                    if (item.isFocus == 0)
                        mPresenter.addFocus("1", item.coterieUserId.toString(), userId)
                    else {
                        val commonDialog = CommonDialog(
                            this,
                            R.layout.common_dialog,
                            intArrayOf(
                                R.id.tv_cancel,
                                R.id.tv_Confirm
                            ),
                            "确定取消吗？"
                        )
                        commonDialog.setOnCenterItemClickListener(object :
                            CommonDialog.OnCenterItemClickListener {
                            override fun OnCenterItemClick(dialog: CommonDialog, view: View) {
                                // Only the confirm button sends the request, and the cancel button
                                // triggers no presenter call from this listener.
                                when (view.id) {
                                    R.id.tv_Confirm -> mPresenter.addFocus(
                                        "0",
                                        item.coterieUserId.toString(),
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
        // Passes the refresh flag on with the shared request map, so a refresh asks for the same
        // circle as the first load.
        mPresenter.getData(isRefresh, requestMap)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_circle_member
    }

    override fun loadData(data: List<CoterieUser>) {
        this.circleAdapter.setList(data)
    }

    override fun loadDataFailure(msg: String) {
        // Clears any rows left from an earlier load before the error message is shown.
        this.circleAdapter.setList(null)
        ToastUtils.showToast(msg)
    }

    override fun loadMoreData(data: List<CoterieUser>?) {
        // The footer is marked complete below even when data is null, so a later scroll can
        // request another page.
        data?.apply { this@CircleMemberActivity.circleAdapter.addData(data) }
        this.circleAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        // Ends paging, so the load-more listener no longer requests further pages.
        this.circleAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String) {
        // loadMoreFail moves the footer from its loading state to the failed state.
        this.circleAdapter.loadMoreModule.loadMoreFail()
        ToastUtils.showToast(msg)
    }

    override fun addFocusSuc() {
        //关注成功
        if (pos >= 0) {
            // Every row with the same member id is toggled, not only the row at pos. For example,
            // if pos 3 holds member 42 with a flag of 0, each row for member 42 changes to 1.
            val item = circleAdapter.getItem(pos)
            this.circleAdapter.data.forEach {
                if (item.coterieUserId == it.coterieUserId) {
                    if (it.isFocus == 0)
                        it.isFocus = 1
                    else
                        it.isFocus = 0
                }
            }
            // The whole list is redrawn because more than one row may have changed.
            this.circleAdapter.notifyDataSetChanged()
        }
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun toFavorCommentSuc() {
        TODO("Not yet implemented")
    }

    override fun toFavorCommentFail(msg: String?) {
        TODO("Not yet implemented")
    }

    override fun toDeleteCommentSuc() {
        TODO("Not yet implemented")
    }

    override fun toDeleteCommentFail(msg: String?) {
        TODO("Not yet implemented")
    }

}
