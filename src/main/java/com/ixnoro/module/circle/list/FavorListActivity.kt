/*
 * Shows a paged list of users for the target user named in the launching intent, and lets the
 * viewer toggle following each one with a single tap. It matches FansListActivity but uses a
 * FocusListPresenter and sends unfollow requests without asking for confirmation. initInjector
 * fills requestMap and creates the presenter before any load. The presenter answers through the
 * list-view callbacks, which replace, append to or end the adapter's pages. The tapped row index
 * is kept in pos so that addFocusSuc can flip that row's isFocus once the presenter reports
 * success.
 */
package com.ixnoro.module.circle.list

import android.os.Bundle
import android.util.ArrayMap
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
import com.ixnoro.presenter.impl.circle.FocusListPresenter
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.SpaceItemDecoration
import kotlinx.android.synthetic.main.activity_circle_member.*

class FavorListActivity: BaseActivity<ICircleOperationPresenter>(), ICirclePostListView<List<CoterieUser>> {
    private val circleAdapter: FansAdapter by lazy {
        FansAdapter()
    }

    // Stays empty when there is no intent, so the request then carries an empty targetUser.
    private var targetUserId: String = ""
    // Shared by the first-page and load-more requests, so both carry the same targetUser and
    // userId.
    private val requestMap by lazy {
        ArrayMap<String, String>()
    }
    // Read once from stored preferences; it is sent as the acting user in both list and follow
    // requests.
    private val userId_2 : String by lazy { SPUtils.getUserId() }

    override fun initInjector() {
        if (intent != null) {
            /**  获取相应的数据 */
            val bundle =intent.getBundleExtra("bundle")
            targetUserId = bundle.getString("user_id", "")
        }
        requestMap["targetUser"] = targetUserId
        requestMap["userId"] = userId_2
        this.mPresenter = FocusListPresenter(RxBus.getDefault(), this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_circle_member
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        toolbar?.initWhiteClose("") {
            finish()
        }
        title_tv?.text = "关注列表"
        initAdapter()
        initListener()
    }

    private fun initAdapter() {
        // Pixel size, truncated to an int, used as the vertical gap between items.
        val sp5 = resources.getDimension(R.dimen.dp_15).toInt()
        circleAdapter.run {
            RecyclerViewHelper.initRecyclerViewV(this@FavorListActivity, rv, circleAdapter)
            rv.addItemDecoration(SpaceItemDecoration(0, sp5, true))
        }
    }

    private fun initListener() {
        circleAdapter.run {
            // Each load-more request reuses requestMap unchanged; the map carries no page number.
            loadMoreModule.setOnLoadMoreListener {
                mPresenter.getMoreData(requestMap)
            }
            this?.setOnItemClickListener { adapter, view, position ->
                val focus = circleAdapter.getItem(position)
                val bundle = Bundle()
                // Passes the tapped row's numeric userId to the person detail screen.
                bundle.putInt("user_id", focus.userId)
                goActivity(PersonDetailActivity::class.java, bundle)
            }
            setOnItemChildClickListener { adapter, view, position ->
                val item = circleAdapter.getItem(position)
                if (view.id == R.id.tv_follow) {
                    // Remembered for addFocusSuc; a second tap before the reply arrives replaces
                    // it.
                    pos = position
                    // "1" follows a user whose isFocus is 0; any other value sends "0" at once.
                    if (item.isFocus == 0) {
                        mPresenter.addFocus("1", item.userId.toString(), userId_2)
                    } else {
                        mPresenter.addFocus("0", item.userId.toString(), userId_2)
                    }

                }
            }
        }
    }

    // A value of -1 means no follow request yet, so addFocusSuc skips the row update.
    private var pos = -1
    override fun updateViews(isRefresh: Boolean) {
        mPresenter.getData(isRefresh, requestMap)
    }

    // Replaces all rows, as on a first load or a refresh.
    override fun loadData(data: List<CoterieUser>) {
        circleAdapter.setList(data)
    }

    override fun loadDataFailure(msg: String) {
        // Empties the list so rows from an earlier load are not shown after a failure.
        circleAdapter.setList(null)
        ToastUtils.showToast(msg)
    }

    override fun loadMoreData(data: List<CoterieUser>?) {
        // A null page still completes the load-more, so the footer can ask again.
        data?.run { circleAdapter?.addData(this) }
        circleAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        circleAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String) {
        // The page is marked failed, so the footer offers a retry.
        circleAdapter.loadMoreModule.loadMoreFail()
        ToastUtils.showToast(msg)
    }

    // The comment callbacks of the shared view interface do nothing here.
    override fun toFavorCommentSuc() {}
    override fun toFavorCommentFail(msg: String?) {}
    override fun toDeleteCommentSuc() {}
    override fun toDeleteCommentFail(msg: String?) {}
    override fun addFocusSuc() {
        // Flips only the remembered row, for example 1 to 0 after an unfollow, and redraws just
        // that item.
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
        // Sent after each successful toggle, even with no remembered row, so listeners for this
        // event can refresh.
        RxBus.getDefault().post(MessageEvent("message_update_favor", null))
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }
}
