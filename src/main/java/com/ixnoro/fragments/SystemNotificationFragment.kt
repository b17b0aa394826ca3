/*
 * Shows the signed-in user's system notifications as a paged, swipe-to-delete list, and sends a
 * tapped notification to the screen or web page its type names. Paging goes through
 * QuickAdapterLoadMoreHelper, whose request block calls loadMessageList, and results land in
 * messageAdapter, the one list every handler reads and edits. A tap on an unread item marks it
 * read, both in the adapter and through updateMsg. The tap then fetches the full detail with
 * getMsgDetail and hands it to goDetail, which dispatches on msg_type and, for some types, on
 * extraInfo.minceType. Every network call runs on the io scheduler, delivers on the main thread
 * and is bound to the fragment's lifecycle.
 */
package com.ixnoro.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.ArrayMap
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.my.MessageAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.my.MsgDetail
import com.ixnoro.api.model.my.UserMsgDataItem
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.CardInfoActivity
import com.ixnoro.module.CoachDetailActivity
import com.ixnoro.module.CoursePackageDetailActivity
import com.ixnoro.module.CourseRecordActivity
import com.ixnoro.module.ExerciseArticleDetailActivity
import com.ixnoro.module.FansListActivity
import com.ixnoro.module.H5Activity
import com.ixnoro.module.MessageDetailActivity
import com.ixnoro.module.MomentsDetailActivity
import com.ixnoro.module.MyCouponActivity
import com.ixnoro.module.MyCourseActivity
import com.ixnoro.module.MyIntegralActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.PersonalCoachListActivity
import com.ixnoro.module.SplashActivity
import com.ixnoro.module.aiexercise.HHCAIExercisePlanDetailMainActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.account.UserInfoCache
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.trello.rxlifecycle3.android.FragmentEvent
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * No presenter is used here: initInjector and updateViews are empty, and all loading starts from
 * initViews.
 */
class SystemNotificationFragment : BaseFragment<IBasePresenter>() {

    companion object {
        @JvmStatic
        fun newInstance() = SystemNotificationFragment()
    }

    /**
     * All three are lazy, so the adapter is created on first access and the load-more helper wraps
     * that same adapter instance.
     */
    private val userApi by lazy { RetrofitService.getAPIService(IUserApi::class.java) }
    private val messageAdapter by lazy { MessageAdapter() }
    private val loadMoreHelper by lazy { QuickAdapterLoadMoreHelper(messageAdapter) }

    /**
     * Adapter position of the last tapped unread item; it stays -1 until such a tap sets it, and
     * only the item click listener reads or writes it.
     */
    private var pos = -1

    override fun initInjector() {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_system_message
    }

    /**
     * initRv runs before initLoadMoreHelper, so the adapter is attached to the list and has its
     * empty view before firstLoad is called.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        StatusBarUtil.setLightMode(mActivity)
        initRv()
        initLoadMoreHelper()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun initRv() {
        // requireView throws if this runs before the fragment's view exists, so initRv is only
        // called from initViews.
        val rvSystemMessage = requireView().findViewById<SwipeRecyclerView>(R.id.rv_system_message)
        rvSystemMessage.layoutManager = LinearLayoutManager(mContext)
        // Each row gets exactly one right-side menu item, so the only valid menu index is 0, which
        // the click handler below checks.
        rvSystemMessage.setSwipeMenuCreator { _, rightMenu, _ ->
            val menu = SwipeMenuItem(mContext).apply {
                setBackground(R.color.red_FF5454)
                setText("删除")
                setTextColor(ContextCompat.getColor(mContext, R.color.white))
                setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                // getDimension returns pixels as a float, and toInt truncates it; for example,
                // 79.5 px becomes 79.
                setWidth(rvSystemMessage.resources.getDimension(R.dimen.dp_79).toInt())
            }
            rightMenu.addMenuItem(menu)
        }
        // bridge.position is the index of the tapped menu item within the row, while
        // adapterPosition is the row itself.
        rvSystemMessage.setOnItemMenuClickListener { bridge, adapterPosition ->
            val position = bridge.position
            if (bridge.direction == SwipeRecyclerView.RIGHT_DIRECTION && position == 0) {
                // The guard stops any adapterPosition at or past data.size before getItem below.
                if (adapterPosition >= messageAdapter.data.size) return@setOnItemMenuClickListener
                deleteMsg(messageAdapter.getItem(adapterPosition))
            }
        }
        rvSystemMessage.adapter = messageAdapter
        messageAdapter.setEmptyView(R.layout.empty_no_data)
        // FastClickUtils drops rapid repeat taps, so a double tap does not start two detail
        // requests.
        messageAdapter.setOnItemClickListener { _, _, position ->
            if (FastClickUtils.isFastClicked()) return@setOnItemClickListener
            val item = messageAdapter.getItem(position)
            // Here read_status 0 means unread. The row is set to 1 and redrawn at once, without
            // waiting for updateMsg's reply, so it shows as read even if that call fails.
            if (item.read_status == 0) {
                pos = position
                updateMsg(item.notice_id.toString())
                if (pos >= 0) {
                    item.read_status = 1
                    messageAdapter.notifyItemChanged(pos)
                }
            }
            // The detail request runs for every tap, read or unread, and goDetail chooses the
            // destination only after it returns.
            getMsgDetail(item.notice_id.toString())
        }
    }

    /**
     * The request block is set before firstLoad, so whatever request firstLoad starts, and every
     * later page, goes through loadMessageList with the helper's page number and size.
     */
    private fun initLoadMoreHelper() {
        loadMoreHelper.apply {
            setRequestBlock { currentPage, pageSize ->
                loadMessageList(currentPage, pageSize)
            }
            firstLoad()
        }
    }

    /**
     * The page number and page size are sent as strings, together with the user id stored in
     * SPUtils.
     */
    private fun loadMessageList(currentPage: Int, pageSize: Int) {
        userApi.getUserMsg(
            SPUtils.getUserId(),
            currentPage.toString(),
            pageSize.toString()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // The whole response is passed to the helper unchanged.
                loadMoreHelper.setData(it)
            }, {
                // A failed request is reported to the helper as null rather than skipped.
                loadMoreHelper.setData(null)
            })
    }

    private fun getMsgDetail(msgId: String) {
        userApi.getMsgDetailInfo(msgId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // A server-side failure shows the server's messages text, while a transport error
                // shows the throwable's message.
                if (it.isSuccess) {
                    goDetail(it.data)
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * A null detail opens nothing. An empty or "0" msg_type, "1", and any type not listed below
     * fall back to MessageDetailActivity, which shows notice_context and create_time.
     */
    private fun goDetail(msgDetail: MsgDetail?) {
        if (msgDetail == null) return
        val msgType = msgDetail.msg_type
        if (TextUtils.isEmpty(msgType) || TextUtils.equals(msgType, "0")) {
            MessageDetailActivity.launch(mContext, msgDetail.notice_context, msgDetail.create_time)
        } else if (TextUtils.equals(msgType, "4")) {
            //圈圈周报
            val noticeId = msgDetail.notice_id.toString() + ""
            // Web reports get the user id from SPUtils and the notice id as query parameters; of
            // these three report types, only this one also adds createTime.
            val url = "http://www.fitclub.example/activity/weeklyReport.html" + "?userId=" + SPUtils.getUserId() + "&noticeId=" + noticeId + "&createTime=" + msgDetail.create_time
            H5Activity.goH5(mActivity, url, "")
        } else if (TextUtils.equals(msgType, "5")) {
            //周年
            val noticeId = msgDetail.notice_id.toString() + ""
            // Unlike type 4, this page and the next one receive only userId and noticeId.
            val url = "http://www.fitclub.example/activity/anniversary.html" + "?userId=" + SPUtils.getUserId() + "&noticeId=" + noticeId
            H5Activity.goH5(mActivity, url, "")
        } else if (TextUtils.equals(msgType, "6")) {
            //年度报告
            val noticeId = msgDetail.notice_id.toString() + ""
            val url = "http://www.fitclub.example/activity/annualReport.html" + "?userId=" + SPUtils.getUserId() + "&noticeId=" + noticeId
            H5Activity.goH5(mActivity, url, "")
        } else if (TextUtils.equals(msgType, "30")) {
            //动态详情-分享
            MomentsDetailActivity.launch(mContext, msgDetail.extraInfo.id.toString())
        } else if (TextUtils.equals(msgType, "1")) {
            //系统消息
            MessageDetailActivity.launch(mContext, msgDetail.notice_context, msgDetail.create_time)
        } else if (TextUtils.equals(msgType, "11")) {

            // For type 11, minceType picks a content screen, which is opened with extraInfo.id.
            // "shopClass" and any unknown minceType show the plain message detail.
            if (TextUtils.equals(msgDetail.extraInfo.minceType, "onlineCourse")) {//课程包
                OnlineFitnessCourseDetailActivity.launch(mContext, msgDetail.extraInfo.id.toString())
            } else if (TextUtils.equals(msgDetail.extraInfo.minceType, "message")) {//动态
                MomentsDetailActivity.launch(mContext, msgDetail.extraInfo.id.toString())
            } else if (TextUtils.equals(msgDetail.extraInfo.minceType, "article")) {//文章
                ExerciseArticleDetailActivity.launch(mContext, msgDetail.extraInfo.id.toString())
            } else if (TextUtils.equals(msgDetail.extraInfo.minceType, "plan")) {//训练计划
                CoursePackageDetailActivity.launch(mContext, msgDetail.extraInfo.id.toString())
            } else if (TextUtils.equals(msgDetail.extraInfo.minceType, "shopClass")) {
                MessageDetailActivity.launch(mContext, msgDetail.notice_context, msgDetail.create_time)
            } else {
                MessageDetailActivity.launch(mContext, msgDetail.notice_context, msgDetail.create_time)
            }

        } else if (TextUtils.equals(msgType, "14")) {
            //关注消息
            val userId = SPUtils.getUserId()
            // The fans list opened here is always the current user's own, taken from SPUtils
            // rather than from the message.
            val nickName = SPUtils.getNickName()
            FansListActivity.launch(mContext, userId, nickName)
        } else if (TextUtils.equals(msgType, "15")) {
            //点赞消息 15 文章 || 动态
            MomentsDetailActivity.launch(mContext, msgDetail.extraInfo.id.toString())
        } else if (TextUtils.equals(msgType, "12")) {
            //评论消息
            MomentsDetailActivity.launch(mContext, msgDetail.extraInfo.id.toString())
        } else if (TextUtils.equals(msgType, "18")) {
            // intent is reassigned in several branches, though shopClass and shopClassDetail
            // declare their own local intent. "startApp", or a minceType not listed, opens
            // nothing.
            var intent: Intent
            when (msgDetail.extraInfo.minceType) {
                "buyCard" -> {
                    val shopId = msgDetail.extraInfo.shopId
                    intent = Intent(context, CardInfoActivity::class.java)
                    intent.putExtra("shopId", shopId)
                    // context is non-null only while the fragment is attached, and the !! throws
                    // if this code runs after it detaches.
                    context!!.startActivity(intent)
                }
                "shopClass" -> {
                    // Sends extraInfo.shopId under the "shopId" key, with type 1, to the coach
                    // list.
                    val course_id = msgDetail.extraInfo.shopId
                    val intent = Intent(context, PersonalCoachListActivity::class.java)
                    intent.putExtra("shopId", course_id)
                    intent.putExtra("type", 1)
                    context!!.startActivity(intent)
                }
                "startApp" -> {
                }
                "lottery" -> {
                    // The lottery page takes extraInfo.id as its lotteryId query value, while "h5"
                    // opens extraInfo.linkUrl exactly as given.
                    val h5Url = "https://www.fitclub.example/v5/simple/luckyTurntable.html?lotteryId=" + msgDetail.extraInfo.id
                    H5Activity.goH5(mActivity, h5Url, "")
                }
                "h5" -> {
                    H5Activity.goH5(mActivity, msgDetail.extraInfo.linkUrl, "")
                }
                "shopClassDetail" -> {
                    val course_id = msgDetail.extraInfo.shopId
                    val teacherId = msgDetail.extraInfo.teacherId
                    val intent = Intent(context, CoachDetailActivity::class.java)
                    intent.putExtra("shopId", course_id)
                    intent.putExtra("teacher_id", teacherId)
                    intent.putExtra("type", 1)
                    context!!.startActivity(intent)
                }
                "classRecord" -> {
                    //课程记录
                    val recordId = msgDetail.extraInfo.recordId
                    // This request is bound until the fragment's destroy, so its callbacks do not
                    // run after the fragment is gone.
                    RetrofitService.getAPIService(IUserApi::class.java).selectClassRecordDetail(recordId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe({
                            // Result handling is split between goDetailClassRecord and
                            // goDetailError, and both need msgDetail for their fallback screen.
                            goDetailClassRecord(msgDetail, it)
                        }, {
                            goDetailError(msgDetail, it)
                        })
                }
                "messageList" -> {
                    MessageDetailActivity.launch(mContext, msgDetail.notice_context, msgDetail.create_time)
                }
                "index" -> {
                    intent = Intent(context, SplashActivity::class.java)
                    context!!.startActivity(intent)
                }
                "weekSport" -> {
                    // "weekSport" and "sportRecord" open the same course screen, with index 1.
                    intent = Intent(context, MyCourseActivity::class.java)
                    intent.putExtra("index", 1)
                    context!!.startActivity(intent)
                }
                "sportRecord" -> {
                    intent = Intent(context, MyCourseActivity::class.java)
                    intent.putExtra("index", 1)
                    context!!.startActivity(intent)
                }
                "points" -> {
                    //积分详情页
                    if (UserInfoCache.getInstance().user == null || UserInfoCache.getInstance().user.pointsSetting == null) {
                        // Without a cached user or its points settings, nothing opens. Otherwise
                        // the settings are serialized to JSON and passed to MyIntegralActivity.
                        return
                    }
                    val pointsSetting = UserInfoCache.getInstance().user.pointsSetting
                    val s = GsonUtil.toJson(pointsSetting!!)
                    MyIntegralActivity.launch(mContext, s)
                }
                "coupon" -> {
                    //点击跳当我的卡券页
                    startActivity(Intent(mContext, MyCouponActivity::class.java))
                }
                "AiPlanDetail" -> {
                    // planId is passed under "ai_plan_id". "renewCard" below opens the same card
                    // screen as "buyCard", with extraInfo.shopId.
                    val planId = msgDetail.extraInfo.planId
                    intent = Intent(context, HHCAIExercisePlanDetailMainActivity::class.java)
                    intent.putExtra("ai_plan_id", planId)
                    context!!.startActivity(intent)
                }
                "renewCard" -> {
                    val shopId = msgDetail.extraInfo.shopId
                    intent = Intent(context, CardInfoActivity::class.java)
                    intent.putExtra("shopId", shopId)
                    context!!.startActivity(intent)
                }
            }
        } else {
            // Any msg_type not matched above ends here; for example, "2" shows the plain message
            // detail.
            MessageDetailActivity.launch(mContext, msgDetail.notice_context, msgDetail.create_time)
        }

    }

    /**
     * Opens CourseRecordActivity only when the request succeeded and returned data. A success with
     * null data, or a failed response, falls back to the plain message detail. The cast requires
     * it.data to be Parcelable and throws otherwise.
     */
    private fun goDetailClassRecord(msgDetail: MsgDetail, it: DataResponse<*>) {
        if (it.isSuccess) {
            if (it.data == null) {
                MessageDetailActivity.launch(mContext, msgDetail.notice_context, msgDetail.create_time)
            } else {
                val intent = Intent(context, CourseRecordActivity::class.java)
                intent.putExtra("entity", it.data as Parcelable?)
                context!!.startActivity(intent)
            }
        } else {
            MessageDetailActivity.launch(mContext, msgDetail.notice_context, msgDetail.create_time)
        }
    }

    /**
     * A network error on the class record request is not shown to the user; the plain message
     * detail opens instead.
     */
    private fun goDetailError(msgDetail: MsgDetail, it: Throwable) {
        MessageDetailActivity.launch(mContext, msgDetail.notice_context, msgDetail.create_time)
    }

    /**
     * The delete request keys on the list item's id, while the read update keys on notice_id.
     * deleteFlag "1" marks the message as deleted.
     */
    private fun deleteMsg(msgDetail: UserMsgDataItem) {
        val msgId = msgDetail.id.toString()
        val map = ArrayMap<String, String>()
        map["noticeTextId"] = msgId
        map["deleteFlag"] = "1"
        userApi.updateMessage(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    ToastUtils.showToast("删除成功")
                    // The row leaves the adapter only after the server confirms the delete. A
                    // failed delete keeps the row visible and shows a toast.
                    messageAdapter.remove(msgDetail)
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Sends readStatus "1" for the given notice id. A successful reply changes nothing locally,
     * because the click listener has already updated the row; only a transport error appears, as a
     * toast.
     */
    private fun updateMsg(msgId: String) {
        val map = ArrayMap<String, String>()
        map["noticeTextId"] = msgId
        map["readStatus"] = "1"
        userApi.updateMessage(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                it.isSuccess
            }, {
                ToastUtils.showToast(it.message)
            })

    }

}
