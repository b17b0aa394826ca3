/*
 * Shows a paged list of the users that the target user follows, and on the user's own page lets
 * them change who may see that list. Rows come from circleApi.favorList through
 * QuickAdapterLoadMoreHelper, and pull-to-refresh restarts loading through the same helper. A
 * privacy choice updates the label at once, then sends it to the server, and savedPrivacyText
 * restores the label if the call fails. A follow-button tap stores the row index in position, and
 * FocusUserPresenter reports back through addFocusSuc or addFocusFail, which edit that row.
 */
package com.ixnoro.fragments

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.RecommendUserAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.circle.RecommendMember
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.UpdatePrivacySettingEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.UserCenterActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.view.circle.IFocusUserView
import com.ixnoro.presenter.impl.circle.FocusUserPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.account.UserInfoCache
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_focus_user.*
import okhttp3.FormBody
import kotlin.math.abs

/**
 * 关注的用户列表
 * 修改隐私设置
 */
class FocusUserFragment : BaseFragment<IBasePresenter>(), IFocusUserView {

    private val userAdapter: RecommendUserAdapter by lazy { RecommendUserAdapter() }
    /**
     * Built lazily on top of userAdapter, so the adapter is created first.
     */
    private val loadMoreHelper: QuickAdapterLoadMoreHelper<RecommendMember> by lazy { QuickAdapterLoadMoreHelper<RecommendMember>(userAdapter) }
    private val circleApi: ICircleApi by lazy { RetrofitService.getAPIService(ICircleApi::class.java) }
    
    /**
     * Set from the "user_id" argument in initViews. isMySelf, the empty-view text and every list
     * request read it, so it must be set before initRv and initLoadMoreHelper run.
     */
    private lateinit var targetUserId: String // 目标用户id

    /**
     * Index of the row whose follow button was tapped last, or -1 before any tap. addFocusSuc uses
     * it later to find the row to change.
     */
    private var position: Int = -1

    /**
     * Updated only after the server accepts a change, so it always holds the last accepted label
     * for rolling back.
     */
    private var savedPrivacyText: CharSequence = "" // 服务器已保存的隐私设置文案

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_focus_user
    }

    override fun initInjector() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The !! throws if the fragment was built without this argument; newInstance always
        // supplies it.
        targetUserId = arguments?.getString("user_id")!!
        //只有自己主页才可以修改设置
        if (isMySelf()) {
            ll_focus_privateSetting.setVisible()
        } else {
            ll_focus_privateSetting.setGone()
        }
        initRv()
        initLoadMoreHelper()
        initListener()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun isMySelf() = targetUserId==SPUtils.getUserId()

    private fun initListener() {
        //隐私设置赋值
        tv_focusUser_private.text = when (UserInfoCache.getInstance().userPrivacySetting?.focusShow) {
            0 -> "公开可见"
            1 -> "仅自己可见"
            2 -> "我关注的人可见"
            3 -> "我的粉丝可见"
            else -> ""
        }
        savedPrivacyText = tv_focusUser_private.text
        tv_focusUser_private.setOnClickListener { view ->
            val listDialogFragment = ListDialogFragment()
            // Labels are listed in code order 0 to 3, plus a cancel entry that changes neither the
            // label nor the setting.
            listDialogFragment.updateList(arrayListOf("公开可见", "仅自己可见", "我关注的人可见", "我的粉丝可见", "取消"))
            listDialogFragment.setTitle("选择操作")
            listDialogFragment.setOnItemClickListener { position, data ->
                if (data != "取消") tv_focusUser_private.text = data
                when (data) {
                    "仅自己可见" -> updatePrivateSetting(1)
                    "我关注的人可见" -> updatePrivateSetting(2)
                    "我的粉丝可见" -> updatePrivateSetting(3)
                    "公开可见" -> updatePrivateSetting(0)
                }
            }
            listDialogFragment.show(mActivity, "fans_private")
        }
        //下拉刷新
        swiperefresh_focus_user.setColorSchemeResources(R.color.colorPrimary)
        swiperefresh_focus_user.setOnRefreshListener {
            // Reloads from the first page through the request block set in initLoadMoreHelper.
            refreshFansList()
        }
    }

    /** 更改设置 */
    private fun updatePrivateSetting(type: Int) {
        // The form always carries the logged-in user's id, not targetUserId. The privacy row is
        // only shown on the user's own page.
        val build = FormBody.Builder()
        build.add("focusShow", type.toString())
        build.add("userId", SPUtils.getUserId())
        RetrofitService.getAPIService(IMineApi::class.java)
                .updateUserPrivacy(build.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        // The event is posted only on a success result; otherwise the label is
                        // restored and the user is told.
                        savedPrivacyText = tv_focusUser_private.text
                        UpdatePrivacySettingEvent().post()
                    } else {
                        // A non-success response and a network error (below) both restore the last
                        // accepted label.
                        tv_focusUser_private.text = savedPrivacyText
                        ToastUtils.showToast("设置失败")
                    }
                }, {
                    tv_focusUser_private.text = savedPrivacyText
                    ToastUtils.showToast("设置失败")
                })
    }

    private fun refreshFansList(){
        loadMoreHelper!!.firstLoad()
    }

    private fun initRv() {
        rv_focus_user.run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = userAdapter
        }
        //空视图
        val emptyView = EmptyView(mContext)
        emptyView.setIcon(R.drawable.circle_focus_empty_icon)
        // Same test as isMySelf, used to pick first-person or third-person wording.
        if (targetUserId == SPUtils.getUserId()) {
            emptyView.setText("您还未关注任何人哟，喵~")
        } else {
            emptyView.setText("TA还未关注任何人哟，喵~")
        }
        userAdapter.setEmptyView(emptyView)
        //item点击
        userAdapter.setOnItemClickListener { _, _, position ->
            UserCenterActivity.launch(mContext!!, userAdapter!!.getItem(position)!!.userId.toString())
        }
        //关注点击
        userAdapter.addChildClickViewIds(R.id.tv_recommend_user_focus)
        // position is stored before any dialog opens, so the asynchronous addFocusSuc callback
        // still knows which row was tapped.
        userAdapter.setOnItemChildClickListener { _, view, position ->
            this.position = position
            if (view.id == R.id.tv_recommend_user_focus) {
                // isFocus 1 means already followed. Unfollowing ("0") asks for confirmation first,
                // while following ("1") is sent at once.
                if (userAdapter!!.getItem(position)!!.isFocus == 1) {
                    val dialogData = DialogData()
                    dialogData.setMessage("确定取消关注吗？")
                    showConfirmDialog(dialogData,
                            {
                                FocusUserPresenter(this@FocusUserFragment).addFocus("0",
                                        userAdapter!!.getItem(position)!!.userId.toString(),
                                        SPUtils.getUserId())
                            },
                            { })
                } else {
                    FocusUserPresenter(this@FocusUserFragment).addFocus("1",
                            userAdapter!!.getItem(position)!!.userId.toString(),
                            SPUtils.getUserId())
                }
            }
        }
    }

    private fun initLoadMoreHelper() {
        // The helper supplies the page number and size for each request it makes.
        loadMoreHelper.setRequestBlock { currentPage, pageSize ->
            loadFocusList(currentPage,pageSize)
        }
        loadMoreHelper.firstLoad()
    }

    private fun loadFocusList(currentPage: Int,pageSize: Int) {
        // Asks for targetUserId's follow list as seen by the logged-in user, whose id is sent as
        // the last argument.
        circleApi.favorList(currentPage.toString(), pageSize.toString(), targetUserId, SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    swiperefresh_focus_user!!.isRefreshing = false
                    // Each request ends by handing the helper a result, or null on error (below),
                    // and also stops the refresh spinner.
                    loadMoreHelper!!.setData(it)
                }, {
                    swiperefresh_focus_user!!.isRefreshing = false
                    loadMoreHelper!!.setData(null)
                })
    }

    override fun addFocusSuc() {
        if (isMySelf()) {
            // On the user's own list, a user they no longer follow does not belong, so the row is
            // removed. On someone else's list the row stays and isFocus flips: abs(1-1)=0,
            // abs(0-1)=1.
            userAdapter.removeAt(position)
        } else {
            userAdapter.getItem(position)!!.isFocus = abs(userAdapter.getItem(position)!!.isFocus - 1)
            // The adapter position is offset by the header count, so with one header, row 3 is
            // refreshed at position 4, with payload 2.
            userAdapter.notifyItemChanged(position + userAdapter.headerLayoutCount, 2)
        }
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    companion object{
        /**
         * Puts targetUserId under "user_id", the key initViews reads.
         */
        @JvmStatic fun newInstance(targetUserId: String): FocusUserFragment {
            val fragment = FocusUserFragment()
            fragment.arguments = Bundle().apply {
                putString("user_id",targetUserId)
            }
            return fragment
        }
    }

}
