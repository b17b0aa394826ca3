/*
 * Shows a feed of posts from followed users, with a list of recommended users when the server
 * reports that none are followed. MomentsHelper pages the feed through loadMomentsList, which
 * calls circleApi.selectPost on the io scheduler and hands each response back to the helper on the
 * main thread. A tap on a recommended user's follow button goes through addFocus to a
 * FocusUserPresenter, whose success callback flips that user's stored flag using the shared
 * position field. Swipe-to-refresh calls momentsHelper.refresh, and an event-bus tab reselect
 * scrolls the feed to the top.
 */
package com.ixnoro.fragments

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.RecommendUserAdapter
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.ReSelectFindTabEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.SearchActivity
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.view.circle.IFocusUserView
import com.ixnoro.presenter.impl.circle.FocusUserPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.MomentsHelper
import com.ixnoro.widget.dialogfragment.DialogData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_focus.*
import kotlin.math.abs
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The base fragment is typed with IBasePresenter, while follow actions use a FocusUserPresenter
 * created per tap, with this fragment as its IFocusUserView receiving addFocusSuc or addFocusFail.
 */
class FocusFragment : BaseFragment<IBasePresenter>(), IFocusUserView {


    companion object {
        fun newInstance(): FocusFragment {
            val args = Bundle()
            val fragment =
                FocusFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_focus

    override fun initInjector() {

    }

    private val circleApi by lazy { RetrofitService.getAPIService(ICircleApi::class.java) }
    private lateinit var momentsHelper: MomentsHelper

    override fun isRegistEventBus(): Boolean = true

    /**
     * Runs on the main thread and scrolls only while this fragment is visible, so a tab reselect
     * moves just the feed being shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun reSelectFindTabEvent(event: ReSelectFindTabEvent) {
        if (isSupportVisible) {
            rv_circle_focus.smoothScrollToPosition(0)
        }
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        tv_circle_search.text = "输入搜索的内容"
        // initMomentsRv must run before initListener, since the refresh listener calls into the
        // lateinit momentsHelper.
        initMomentsRv()
        initUserRv()
        initListener()
    }

    private fun initMomentsRv() {
        // The helper pulls pages through loadMomentsList and receives each result through setData.
        momentsHelper = MomentsHelper(mBaseActivity, this, rv_circle_focus).apply {
            setLoadDataCallback { pageIndex, pageSize -> loadMomentsList(pageIndex, pageSize) }
            setConsecutiveScrollerLayout(cls_focus)
            whereFrom("1")
            init()
            firstLoad()
        }
    }

    private val userAdapter by lazy { RecommendUserAdapter() }
    private fun initUserRv() {
        rv_circle_focus_recommend.layoutManager = LinearLayoutManager(mContext)
        rv_circle_focus_recommend.adapter = userAdapter
        userAdapter.apply {
            addHeaderView(LayoutInflater.from(mContext).inflate(R.layout.header_recommend_user, null, false))
            setOnItemClickListener { _, _, position -> UserCenterActivity.launch(mContext, userAdapter.getItem(position).user_id.toString()) }
            addChildClickViewIds(R.id.tv_recommend_user_focus)
            setOnItemChildClickListener { _, view, position ->
                this@FocusFragment.position = position
                when (view.id) {
                    R.id.tv_recommend_user_focus -> addFocus(position)
                }
            }
        }
    }

    private fun loadMomentsList(pageIndex: Int, pageSize: Int) {
        val userId = SPUtils.getUserId()
        circleApi.selectPost(pageIndex.toString(), pageSize.toString(), focus = "1", userId = userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // NO_FOCUS_USER shows the recommended list and its divider, and any other status
                // hides them. The response is passed to the helper in both cases, or null on
                // error, and the refresh spinner is stopped either way.
                if (it.status == NetCode.NO_FOCUS_USER) {           //没有关注的用户时显示推荐用户
                    loadRecommendUserList()
                    space_focus_divider.setVisible()
                    rv_circle_focus_recommend.setVisible()
                    loadRecommendUserList()
                } else {
                    space_focus_divider.setGone()
                    rv_circle_focus_recommend.setGone()
                }
                momentsHelper.setData(it)
                swiperefresh_focus.isRefreshing = false
            }, {
                momentsHelper.setData(null)
                swiperefresh_focus.isRefreshing = false
            })
    }

    private fun loadRecommendUserList() {
        val userId = SPUtils.getUserId()
        circleApi.selectRecommend(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                userAdapter.setList(it.data)
            }, {
                userAdapter.setList(null)
            })
    }

    /**
     * Stays -1 until a follow button is tapped.
     */
    private var position: Int = -1

    /**
     * 关注或者取消关注用户
     */
    private fun addFocus(position: Int) {
        val user = userAdapter.getItem(position)
        val isFocus = user.isFocus
        val focusUserId = user.user_id
        // An isFocus of 0 sends operateType "1" at once. Any other value first asks for
        // confirmation and sends operateType "0" only if the user confirms.
        if (isFocus == 0) {    //当前没关注从而关注此用户
            FocusUserPresenter(this).let {
                it.addFocus(operateType = "1", focusUserId = focusUserId.toString(), userId = SPUtils.getUserId())
            }
        } else {                   //当前用户已关注从而取消关注用户
            DialogData().apply {
                message = "确定取消关注吗？"
            }.let {
                showConfirmDialog(it, {
                    FocusUserPresenter(this).addFocus(operateType = "0", focusUserId = focusUserId.toString(), userId = SPUtils.getUserId())
                }, {})
            }
        }
    }

    private fun initListener() {
        tv_circle_search.setOnClickListener { SearchActivity.launch(mContext) }
        swiperefresh_focus.setColorSchemeResources(R.color.colorPrimary)
        swiperefresh_focus.setOnRefreshListener { refreshFocusList() }
    }

    private fun refreshFocusList() {
        momentsHelper.refresh()
    }

    override fun addFocusSuc() {
        val user = userAdapter.getItem(position)
        //关注成功后 状态改变
        user.isFocus = abs(user.isFocus - 1)
        // The item index leaves out the header added in initUserRv, so headerLayoutCount is added
        // to reach the row. With one header, item 0 is row 1.
        userAdapter.notifyItemChanged(position + userAdapter.headerLayoutCount, 2)
    }

    override fun addFocusFail(msg: String?) {
        // On failure isFocus stays unchanged and only the message is shown.
        ToastUtils.showToast(msg)
    }
}
