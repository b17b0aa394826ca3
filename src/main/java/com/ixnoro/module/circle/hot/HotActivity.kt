/*
 * Shows a circle topic's detail screen: a collapsing header with the topic's name, introduction
 * and counts, above a two-column staggered list of member posts. initInjector builds the presenter
 * and request parameters from the talk id in the intent bundle. updateViews then asks the
 * presenter for the post list and the topic detail, and the ITalkDetailListView callbacks put the
 * results into the adapter or the header. A tap on a post's favor, follow or delete control stores
 * its position in pos, so the matching success callback can update that item. RxBus message events
 * and a 2001 activity result reload the data.
 */
package com.ixnoro.module.circle.hot

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.framwork.utils.helper.recyleview.divider.StaggeredDividerItemDecoration
import com.google.android.material.appbar.AppBarLayout
import com.ixnoro.R
import com.ixnoro.adapter.circle.CircleAdapter
import com.ixnoro.api.model.circle.MemberPost
import com.ixnoro.api.model.circle.Talk
import com.ixnoro.api.model.circle.TalkDetail
import com.ixnoro.ext.goActivity
import com.ixnoro.ext.goActivityForResult
import com.ixnoro.ext.initTransparentClose
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.circle.foren.ForenActivity
import com.ixnoro.module.circle.person.PersonDetailActivity
import com.ixnoro.module.circle.topic.TopicActivity
import com.ixnoro.module.im.ChatActivity
import com.ixnoro.module.view.circle.ITalkDetailListView
import com.ixnoro.presenter.circle.IHotDetailPresenter
import com.ixnoro.presenter.impl.circle.TalkDetailPresenter
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.dialog.CommonDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import kotlin.math.abs

/**
 * 内容:圈子话题详情
 */

class HotActivity : BaseActivity<IHotDetailPresenter>(),  ITalkDetailListView<List<MemberPost>> {

    /**
     * The header view is attached to this adapter in initAdapter, so header rows come before the
     * post rows in adapter positions.
     */
    private val circleAdapter by lazy { CircleAdapter() }
    private var headView: View? = null
    private var addTv: TextView? = null
    private var hotNameTv: TextView? = null
    /**
     * Stays null until selectTalkDetailSuc runs, and the add_tv, fab_iv and join_tv click handlers
     * do nothing while it is null.
     */
    private var talkDetail: TalkDetail? = null

    override fun initInjector() {
        // The id is read from a nested Bundle under the "bundle" extra. If that bundle or its "id"
        // key is missing, talkId keeps its initial 0.
        val bundle = intent?.getBundleExtra("bundle")
        bundle?.let {
            if (it.containsKey("id"))
                talkId = it.getInt("id", 0)
        }

        // The same requestMap is passed to every getData and getMoreData call, so these two keys
        // are set only here.
        requestMap["talkId"] = talkId?.toString()
        requestMap["userId"] = userId
        mPresenter = TalkDetailPresenter(RxBus.getDefault(), this)
    }

    private var total = 0
    private var alpha = 0f

    override fun initViews() {
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0)
        findViewById<Toolbar>(R.id.toolbar)?.initTransparentClose("") {
            finish() //关闭当前界面
        }

        /**
         * AppBarLayout的监听器
         */
        findViewById<AppBarLayout>(R.id.appBarLayout)?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // With total 300, an offset of 0 is fully expanded and an offset of -300 meets
                // abs(offset) >= total, which is collapsed. Offsets in between keep whatever
                // styling was applied last.
                total = appBarLayout.totalScrollRange
                alpha = (1 - abs((verticalOffset / total).toFloat()))
                if (verticalOffset == 0) {
                    //完全展开状态
                    StatusBarUtil.setDarkMode(this@HotActivity)
                    StatusBarUtil.setTranslucentForCoordinatorLayout(this@HotActivity, 0)
                    findViewById<TextView>(R.id.title_tv).setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
                    findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_left_white_36dp)
                } else if (abs(verticalOffset) >= total) {
                    //折叠状态
                    StatusBarUtil.setLightMode(this@HotActivity)
                    findViewById<TextView>(R.id.title_tv).setTextColor(ContextCompat.getColor(applicationContext, R.color.title))
                    findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_left_black_36dp)
                }
            }
        })

        headView = layoutInflater.inflate(R.layout.head_hot, null)
        addTv = headView?.findViewById(R.id.add_tv)
        hotNameTv = headView?.findViewById(R.id.hot_name_tv)
        addTv?.setOnClickListener {
            if (talkDetail == null) return@setOnClickListener
            // Flag "0" means the user is not yet in the group, and the header label is then "+加入".
            // A tap joins through addGroupMember, skipped when im_group_id is null.
            // addGroupMemberSuc sets the flag to "1", so the next tap opens the chat instead.
            if (talkDetail?.flag == "0") {
                talkDetail?.apply {
                    im_group_id?.let { mPresenter.addGroupMember(it, userId) }
                }
            } else {
                //发起群聊
                val bundle = Bundle()
                // talkDetail is non-null asserted here; a tap before selectTalkDetailSuc has set it
                // returns early above.
                bundle.putString("user_id", talkDetail!!.im_group_id)
                bundle.putString("nickname", talkDetail!!.group_name)
                // The group's im id is sent under the "user_id" key, with chat_type 2 and the
                // group name as the nickname.
                bundle.putInt("chat_type", 2)
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtras(bundle)

                startActivity(intent, bundle)
            }
        }

        initAdapter()
        initListener()
    }

    private fun initAdapter() {
        // The 15dp padding goes on all four sides of the list, and the 9dp margin below is the gap
        // between staggered items.
        val spanPads = resources.getDimension(R.dimen.dp_15).toInt()
        findViewById<RecyclerView>(R.id.rv).setPadding(spanPads, spanPads, spanPads, spanPads)
        // Lays the list out in 2 spans, and the divider decoration is given the same span count of
        // 2.
        RecyclerViewHelper.initRecyclerViewSV(this, findViewById(R.id.rv), circleAdapter, 2)
        val margin = resources.getDimension(R.dimen.dp_9).toInt()
        findViewById<RecyclerView>(R.id.rv).addItemDecoration(StaggeredDividerItemDecoration(this, 2, margin))
        circleAdapter.setEmptyView(R.layout.empty_circle_comment)
        circleAdapter.addHeaderView(headView!!)
        circleAdapter.isFocus = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2001 is the request code used when a post is opened in TopicActivity, so returning with
        // RESULT_OK reloads the list without the refresh flag.
        if (requestCode == 2001 && resultCode == RESULT_OK) {
            //刷新帖子动态
            mPresenter.getData(false, requestMap)
        }
    }

    /**
     * Holds the data index of the post last tapped for favor, follow or delete, and is -1 before
     * any such tap. The success callbacks read it later. It is a data index, not an adapter
     * position, so the header count is added before notifying.
     */
    var pos = -1


    override fun onDestroy() {
        super.onDestroy()
        // Disposes the RxBus subscription that initListener registered.
        compositeDisposable?.dispose()
    }

    private fun initListener() {
        // "message_update_post" reloads the post list and "message_update_hot" reloads the topic
        // detail. Empty tags and any other tag are ignored.
        val disposable = RxBus.getDefault().register(MessageEvent::class.java, Consumer {
            if (it is MessageEvent) {
                val tag = it.tag
                if (!TextUtils.isEmpty(tag)) {
                    when(tag){
                        "message_update_post" ->mPresenter.getData(false, requestMap)
                        "message_update_hot" ->mPresenter.selectTalkDetail(talkId.toString(), userId)
                    }
                }
            }
        })
        compositeDisposable?.add(disposable)
        findViewById<ImageView>(R.id.fab_iv)?.setOnClickListener {
            //到发帖页
            val bundle = Bundle()
            bundle.putInt("type", 3)
            talkDetail?.apply {
                // Builds a Talk from the loaded detail, passing talk_name in two slots and leaving
                // the other fields null. It is handed to ForenActivity with type 3, and nothing
                // happens before the detail has loaded.
                bundle.putParcelable("item", Talk(id, talk_introduce, talk_name, null, talkCount, null, talk_name, null, false))
                this@HotActivity.goActivity(ForenActivity::class.java, bundle)
            }
        }

        findViewById<TextView>(R.id.join_tv)?.setOnClickListener {
            if (talkDetail == null) return@setOnClickListener
            talkDetail?.apply {
                // Only an unjoined topic (isJoin 0) sends addTalk, so taps after joining do
                // nothing. addTalkSuc then sets isJoin to 1 locally.
                if (isJoin == 0) {
                    //加入
                   mPresenter.addTalk(talkDetail?.id.toString(), userId)
                }
            }
        }

        circleAdapter.setOnItemClickListener { _, _, position ->
            val item = circleAdapter.getItem(position)
            val bundle = Bundle()
            bundle.putInt("id", item.msgId)
            // Opens the post with request code 2001, which onActivityResult checks to reload the
            // list.
            goActivityForResult(TopicActivity::class.java, bundle, 2001)
        }

        // Next pages reuse requestMap, and the presenter tracks which page comes next.
        circleAdapter.loadMoreModule.setOnLoadMoreListener {
            //上拉加载
            mPresenter.getMoreData(requestMap)
        }


        circleAdapter.setOnItemChildClickListener { _, view, position ->
            val item = circleAdapter.getItem(position)

            when (view.id) {
                R.id.avatar_iv -> {
                    val bundle = Bundle()
                    bundle.putInt("user_id", item.userId)
                    goActivity(PersonDetailActivity::class.java, bundle)
                }

                R.id.favor_tv -> {
                    pos = position
                    mPresenter.toFavorComment(item.msgId.toString(), SPUtils.getUserId())
                }

                R.id.add_tv -> {
                    //关注
                    pos = position
                    pos = position
                    // On the user's own post this button acts as delete, behind a confirmation
                    // dialog. The ids are compared as strings.
                    if (item.userId.toString() == SPUtils.getUserId()) {
                        //删除
                        val dialog = CommonDialog(this, R.layout.common_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "确定删除吗？")
                        dialog.setOnCenterItemClickListener {
                                _, v ->
                            if (v.id == R.id.tv_Confirm) {
                                //删除
                                mPresenter.deleteComment(item.msgId.toString(), SPUtils.getUserId())
                            }
                        }
                        dialog.show()
                    } else {
                        // Following (isFocus 0) sends addFocus "1" at once, while unfollowing asks
                        // for confirmation first and then sends "0".
                        if (item.isFocus == 0) {
                            /*添加关注*/
                            mPresenter.addFocus("1", item.userId.toString(), SPUtils.getUserId())
                        } else {
                            //取消关注
                            val dialog = CommonDialog(this, R.layout.common_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "确定取消吗？")
                            dialog.setOnCenterItemClickListener {
                                    _, v ->
                                if (v.id == R.id.tv_Confirm) {
                                    /*取消关注*/
                                    mPresenter.addFocus("0", item.userId.toString(), SPUtils.getUserId())
                                }

                            }
                            dialog.show()
                        }
                    }
                }
            }
        }
    }


    /**
     * Rebuilds the header and join button from talkDetail, and is called by both
     * selectTalkDetailSuc and addTalkSuc.
     */
    private fun updateHeaderView() {
        if (talkDetail?.flag == "0") {
            addTv?.text = "+加入"
        } else {
            //聊天
            addTv?.text = "聊天"
        }
        addTv?.setBackgroundResource(R.drawable.hot_focus_yellow_rd_bg)
        // Joins the topic name and group name with a hyphen, so "A" and "B" give "A-B".
        hotNameTv?.text = "${talkDetail?.talk_name}-${talkDetail?.group_name}"

        findViewById<TextView>(R.id.onlookers_count_tv)?.text = talkDetail?.talkCount.toString()
        //0 未加入 1 已加入
        if (talkDetail?.isJoin == 0) {
            //未加入
            findViewById<TextView>(R.id.join_tv)?.text = "参与"
            findViewById<TextView>(R.id.join_tv)?.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
            findViewById<TextView>(R.id.join_tv)?.setBackgroundResource(R.drawable.hot_yellow_rd_bg)
        } else {
            findViewById<TextView>(R.id.join_tv)?.text = "已参与"
            findViewById<TextView>(R.id.join_tv)?.setTextColor(ContextCompat.getColor(applicationContext, R.color.group_empty_hint))
            findViewById<TextView>(R.id.join_tv)?.setBackgroundResource(R.drawable.hot_white_rd_bg)
        }
    }


    private fun initViewPager() {

    }

    /**
     * Sends two separate requests: one fills the post list and the other fills the header through
     * selectTalkDetailSuc.
     */
    override fun updateViews(isRefresh: Boolean) {
        mPresenter.getData(isRefresh, requestMap)
        mPresenter.selectTalkDetail(talkId.toString(), userId)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_hot
    }

    private val requestMap: ArrayMap<String, String> by lazy { ArrayMap<String, String>() }
    private var talkId: Int? = 0
    /**
     * Read once, on first access, and used for every request built in this class. Calls to
     * SPUtils.getUserId() elsewhere read the value again.
     */
    private val userId: String by lazy { SPUtils.getUserId() }


    override fun selectTalkDetailSuc(talkDetail: TalkDetail) {
        this.talkDetail = talkDetail
        findViewById<TextView>(R.id.name_tv)?.text = talkDetail?.talk_name
        findViewById<TextView>(R.id.content_tv)?.text = talkDetail?.talk_introduce
        findViewById<TextView>(R.id.dynamic_count_tv)?.text = talkDetail?.messageCount.toString()
        updateHeaderView()
    }

    override fun selectTalkDetailFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Flips isFocus on every loaded post by the same author, so three posts by one author all
     * change together. The list is then reloaded from the presenter.
     */
    override fun addFocusSuc() {
        if (pos >= 0) {
            val item = circleAdapter.getItem(pos)
            circleAdapter.data.forEach {
                if (item.userId == it.userId) {
                    if (it.isFocus == 0) {
                        it.isFocus = 1
                    } else
                        it.isFocus = 0
                }
            }
            mPresenter.getData(false, requestMap)
        }
    }

    override fun addFocusFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun toFavorCommentSuc() {
        if (pos >= 0) {
            val data = circleAdapter.data
            // Returns early if the list has become empty, or has shrunk below pos, since the tap.
            if (data.isNullOrEmpty() || pos >= circleAdapter.data.size) return
            val memberPost = circleAdapter.getItem(pos)
            if (memberPost.isFavor == 0) {
                memberPost.isFavor = 1
                // The count is changed locally without a reload. With one header and pos 4,
                // notifyItemChanged receives adapter position 5.
                memberPost.favorCount++
                circleAdapter.notifyItemChanged(pos + circleAdapter.headerLayoutCount)
            } else {
                memberPost.isFavor = 0
                memberPost.favorCount--
                circleAdapter.notifyItemChanged(pos + circleAdapter.headerLayoutCount)
            }
        }
    }

    override fun toFavorCommentFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun toDeleteCommentSuc() {
        ToastUtils.showToast("删除成功")
        if (pos >= 0) {
            // Removes the item by its data index. pos is not reset afterwards.
            circleAdapter.remove(pos)
        }
    }

    override fun toDeleteCommentFail(msg: String?) {
        ToastUtils.showToast(msg)
    }


    override fun loadData(data: List<MemberPost>) {
        circleAdapter.setList(data)
    }

    override fun loadDataFailure(msg: String) {
        ToastUtils.showToast(msg)
        // Clearing the list shows the empty_circle_comment view set in initAdapter.
        circleAdapter.setList(null)
    }

    override fun loadMoreData(data: List<MemberPost>?) {
        if (data != null) {
            circleAdapter.addData(data)
        }
        // Marks the load as complete even when data is null, so the footer can ask for more again.
        circleAdapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        // Ends paging, so no further load-more requests are made.
        circleAdapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String) {
        // loadMoreComplete runs before loadMoreFail, so the footer ends in the failure state.
        circleAdapter.loadMoreModule.loadMoreComplete()
        circleAdapter.loadMoreModule.loadMoreFail()
    }

    override fun addTalkSuc() {
        ToastUtils.showToast("加入成功")
        //加入成功
        talkDetail?.apply {
            isJoin = 1
            // Updates the count and join state locally, without a reload, and updateHeaderView
            // shows the new talkCount in onlookers_count_tv.
            talkCount++
            updateHeaderView()
        }
    }

    override fun addTalkFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun addGroupMemberSuc() {
        // Setting the flag to "1" makes the next add_tv tap open the group chat. Only the button
        // is restyled here, not the whole header.
        talkDetail?.flag = "1"
        addTv?.text = "聊天"
        addTv?.setBackgroundResource(R.drawable.hot_focus_yellow_rd_bg)
        ToastUtils.showToast("加入成功")
    }

    override fun addGroupMemberFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Holds the RxBus subscription from initListener until onDestroy disposes it.
     */
    private val compositeDisposable = CompositeDisposable()

}
