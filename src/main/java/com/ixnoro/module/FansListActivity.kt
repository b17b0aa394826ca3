/*
 * Shows a paged list of one user's fans, chosen by the "user_id" extra. When that user is the
 * signed-in user, it also lets them choose who may see the list. A load-more helper fetches each
 * page through a request block that calls the fans API and hands the result, or null on error,
 * back to the helper. Pull-to-refresh starts again from the first page. Tapping a row's focus
 * button stores the row index and asks a presenter to follow or unfollow; the presenter's success
 * callback then flips that row's flag. The privacy picker changes the label at once and puts the
 * old text back if the server call fails.
 */
package com.ixnoro.module

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity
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
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.circle.IFocusUserView
import com.ixnoro.presenter.impl.circle.FocusUserPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.account.UserInfoCache
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ListDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_fans_list.*

import okhttp3.FormBody

import kotlin.math.abs

class FansListActivity : BaseActivity<IBasePresenter>(), IFocusUserView {

    companion object {

        /**
         * The extra keys must match the ones initViews reads. With the default empty nickname, a
         * list for another user is titled with no name before "的粉丝".
         */
        @JvmStatic
        fun launch(context: Context, targetUserId: String, targerNickName: String = "") {
            context.startActivity(Intent(context, FansListActivity::class.java).apply {
                putExtra("user_id", targetUserId)
                putExtra("nickname", targerNickName)
            })
        }

        /**
         * 所有人可见
         */
        const val TYPE_ALL = 0

        /**
         * 仅自己可见
         */
        const val TYPE_ONLY_MYSEFT = 1

        /**
         * 我关注的人可见
         */
        const val TYPE_ONLY_MY_FOCUS = 2

        /**
         *我的粉丝可见
         */
        const val TYPE_ONLY_MY_FANS = 3
    }


    private lateinit var targetUserId: String
    /**
     * Index of the row whose focus button was tapped last, -1 until then. addFocusSuc reads it
     * when the presenter answers, so a second tap before that answer moves the update to the newer
     * row.
     */
    private var position = -1
    /**
     * The label text from before the latest picker choice, kept so a failed request can put it
     * back.
     */
    private var previousPrivacyText: CharSequence = ""
    private val fansAdapter: RecommendUserAdapter by lazy {
        RecommendUserAdapter()
    }
    /**
     * The helper wraps fansAdapter, so creating it also creates the adapter first.
     */
    private val loadMoreHelper: QuickAdapterLoadMoreHelper<RecommendMember> by lazy {
        QuickAdapterLoadMoreHelper<RecommendMember>(fansAdapter)
    }
    private val circleApi: ICircleApi by lazy {
        RetrofitService.getAPIService(ICircleApi::class.java)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_fans_list
    }

    override fun initInjector() {
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        // The !! throws if the activity starts without "user_id". It must run first, because
        // isMySelf, initRv and the list request all read targetUserId.
        targetUserId = intent.getStringExtra("user_id")!!
        val targetUserNickName = intent.getStringExtra("nickname")
        tv_default_toolbar_title.text = "粉丝"
        tv_default_toolbar_title.text = if (isMySelf()) {
            "我的粉丝"
        } else {
            "${targetUserNickName}的粉丝"
        }
        // The privacy-setting row is shown only on the signed-in user's own fans list.
        if (isMySelf()) {
            ll_fans_privateSetting.setVisible()
        } else {
            ll_fans_privateSetting.setGone()
        }
        // initRv attaches the adapter before initLoadMoreHelper starts the first load.
        initRv()
        initLoadMoreHelper()
        initListener()
    }

    private fun isMySelf(): Boolean {
        // Compares the shown user with the stored signed-in user id.
        return targetUserId == SPUtils.getUserId()
    }

    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener { finish() }
        // Maps the cached fansShow value to its label. A missing privacy setting or an unknown
        // value gives an empty label.
        tv_fansList_private.text = when (UserInfoCache.getInstance().userPrivacySetting?.fansShow) {
            TYPE_ALL -> {
                //所有人可见
                "公开可见"
            }
            TYPE_ONLY_MYSEFT -> {
                //仅自己可见
                "仅自己可见"
            }
            TYPE_ONLY_MY_FOCUS -> {
                //我关注的人可见
                "我关注的人可见"
            }
            TYPE_ONLY_MY_FANS -> {
                //我的粉丝可见
                "我的粉丝可见"
            }
            else -> {
                ""
            }
        }
        tv_fansList_private.setOnClickListener {
            ListDialogFragment().run {
                // The first four items follow the TYPE_ constants in order, 0 to 3, and the when
                // below matches them by their exact text.
                updateList(arrayListOf("公开可见", "仅自己可见", "我关注的人可见", "我的粉丝可见", "取消"))
                setTitle("选择操作")
                setOnItemClickListener(){_, str ->
                    previousPrivacyText = this@FansListActivity.tv_fansList_private.text
                    this@FansListActivity.tv_fansList_private.text = str
                    when (str) {
                        "公开可见" -> {
                            //所有人可见
                            updatePrivateSetting(TYPE_ALL)
                        }
                        "仅自己可见" -> {
                            //仅自己可见
                            updatePrivateSetting(TYPE_ONLY_MYSEFT)
                        }
                        "我关注的人可见" -> {
                            //我关注的人可见
                            updatePrivateSetting(TYPE_ONLY_MY_FOCUS)
                        }
                        "我的粉丝可见" -> {
                            //我的粉丝可见
                            updatePrivateSetting(TYPE_ONLY_MY_FANS)
                        }
                    }
                }
                show(mActivity as FragmentActivity, "fans_private")
            }
        }
        swiperefresh_fans_list.setColorSchemeResources(R.color.colorPrimary)
        // A refresh reloads from the first page through the helper; loadFansList then stops the
        // spinner.
        swiperefresh_fans_list.setOnRefreshListener {
            refreshFansList()
        }
    }

    /**
     * 更改隐私设置
     */
    private fun updatePrivateSetting(type: Int) {
        // The form sends the chosen type as fansShow, along with the signed-in user's id.
        val builder = FormBody.Builder()
        builder.add("fansShow", type.toString())
        builder.add("userId", SPUtils.getUserId())
        val mineApi = RetrofitService.getAPIService(IMineApi::class.java)
        mineApi.updateUserPrivacy(builder.build())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // The event is posted only on success. Errors and unsuccessful replies restore the
                // previous label and show a message.
                if (it.isSuccess) {
                    // The change is posted as an event for other listeners; this screen's label
                    // already shows the new choice.
                    UpdatePrivacySettingEvent().post()
                } else {
                    restorePrivacyLabel()
                }
            },{
                restorePrivacyLabel()
            })
    }

    /**
     * Both failure paths use this: the server replied unsuccessfully, or the request raised an
     * error.
     */
    private fun restorePrivacyLabel() {
        tv_fansList_private.text = previousPrivacyText
        ToastUtils.showToast("设置失败，请稍后重试")
    }

    /**
     * 刷新粉丝
     */
    private fun refreshFansList() {
        loadMoreHelper.firstLoad()
    }

    private fun initRv() {
        rv_fans_list.apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = fansAdapter
            fansAdapter.run {
                setEmptyView(EmptyView(mContext).apply {
                    setIcon(R.drawable.circle_focus_empty_icon)
                    // The same check as isMySelf picks the empty-list text for your own list or
                    // someone else's.
                    if (targetUserId == SPUtils.getUserId()) {
                        setText("您还没有粉丝哟，喵~")
                    } else {
                        setText("TA还没有粉丝哟，喵~")
                    }
                })
            }
            fansAdapter.setOnItemClickListener{_, _, pos ->
                UserCenterActivity.launch(mContext, fansAdapter.getItem(pos).userId.toString())
            }
            fansAdapter.addChildClickViewIds(R.id.tv_recommend_user_focus)
            // The row index is stored before focus runs, so addFocusSuc can find which row to
            // update.
            fansAdapter.setOnItemChildClickListener{_, view, pos ->
                position = pos
                when (view.id) {
                    R.id.tv_recommend_user_focus -> {
                        focus(pos)
                    }
                }
            }
        }
    }

    private fun focus(pos: Int) {
        val focusUser = fansAdapter.getItem(pos)
        // An isFocus of 0 means the user is not followed yet, so it sends "1" with no prompt. Any
        // other value, including a null item, asks for confirmation and then sends "0".
        if (focusUser?.isFocus == 0) {
            // Each call creates a new presenter with this activity as its view, so the result
            // comes back through addFocusSuc or addFocusFail.
            FocusUserPresenter(this).addFocus("1", focusUser?.userId.toString(), SPUtils.getUserId())
        } else {
            showConfirmDialog(DialogData().apply {
                message = "确定取消关注吗？"
            }, {
                FocusUserPresenter(this).addFocus("0", focusUser?.userId.toString(), SPUtils.getUserId())
            }, {
            })
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }


    private fun initLoadMoreHelper() {
        loadMoreHelper.run {
            // The helper calls this block with the page number and size. loadFansList must answer
            // every call with setData.
            setRequestBlock(){pageNumber, pageSize ->
                loadFansList(pageNumber, pageSize)
            }
            // The first page loads as soon as the views are set up.
            firstLoad()
        }
    }

    @SuppressLint("CheckResult")
    private fun loadFansList(currentPage: Int, pageSize: Int) {
        circleApi.fansList(currentPage.toString(), pageSize.toString(), targetUserId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // Both outcomes stop the refresh spinner. Passing null to setData tells the helper
                // the request failed.
                swiperefresh_fans_list.isRefreshing = false
                loadMoreHelper.setData(it)
            },{
                swiperefresh_fans_list.isRefreshing = false
                loadMoreHelper.setData(null)
            })
    }

    override fun addFocusSuc() {
        fansAdapter.getItem(position)?.run {
            // abs(isFocus - 1) switches 0 and 1: 0 gives 1, 1 gives 0. Any other value, for
            // example 2, becomes 1.
            isFocus = abs(isFocus - 1)
        }
        // The adapter position adds the header count to the data index, and the payload 2 is
        // passed with the change.
        fansAdapter.notifyItemChanged(position + fansAdapter.headerLayoutCount, 2)
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }
}
