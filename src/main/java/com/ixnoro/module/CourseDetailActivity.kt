/*
 * Shows one course product's detail page: a cover, prices, a rich-text description, purchase notes
 * and a paged list of student comments under a score summary header. initInjector reads shopId and
 * productId first. initViews then wires the toolbar, tabs and listeners, and starts three
 * independent requests: the score summary, the course detail and the first comment page. The
 * scroll listener and the three tab click views share isSelect2Scroll, so programmatic scrolling
 * does not fight tab syncing. The field position, set on each comment click, is the row that later
 * reply, praise and event handlers update.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.ixnoro.R
import com.ixnoro.adapter.CourseDetailPackageCommentAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.CoachScoreDetail
import com.ixnoro.entity.CoursePackageComment
import com.ixnoro.entity.PersonalCourseDetail
import com.ixnoro.event.AddPraiseShopCourseCommentEvent
import com.ixnoro.event.AddReplyEvent
import com.ixnoro.event.DeleteReplyEvent
import com.ixnoro.ext.setImageData
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.im.ChatActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.KTUtils
import com.ixnoro.utils.LogUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment
import com.ixnoro.widget.dialogfragment.CommentDialog
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.ixnoro.widget.dialogfragment.ShopCourseCommentReplyDialog
import com.ixnoro.widget.ratingbar.AndRatingBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CourseDetailActivity : BaseActivity<IBasePresenter>() {

    /**
     * The intent built here carries no extras, so productId stays empty and shopId comes from the
     * fallbacks in initInjector.
     */
    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, CourseDetailActivity::class.java))
        }
    }

    /**
     * An intent extra of 1 turns on the read-time report that onPause sends.
     */
    var isAdv: Int = 0
    var advId: Int = 0

    /**
     * Assigned in showReplyDialog and dismissed in submitReply. A submit can only come from the
     * dialog after it is shown, so the field is set by then.
     */
    private lateinit var commentDialog: CommentDialog

    /**
     * The score summary header added to the comment list. data2HeaderView writes into it, so
     * initCommentRv must inflate it before loadScoreDetail's result arrives.
     */
    private lateinit var headerView: View

    /**
     * Set in initViews only for ad launches. onStop clears it, so after the page has been stopped
     * no later onPause reports again.
     */
    var isSaveData = false
    /**
     * True while a tab click is driving a scroll. The scroll listener then leaves the tabs alone
     * until the user drags.
     */
    private var isSelect2Scroll: Boolean = false
    /**
     * Null until loadCourseDetail succeeds. The buy button, the cover preview and data2View all
     * read it.
     */
    private var personalCourseDetail: PersonalCourseDetail? = null
    /**
     * Kept so updateCommentNum can adjust the comment count shown in the section title.
     */
    private var scoreDetail: CoachScoreDetail? = null

    /**
     * Start of the current read-time span. It is reset after each report in onPause.
     */
    var startTime: Long = 0

    private val commentAdapter by lazy { CourseDetailPackageCommentAdapter() }

    private val courseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    private val commonApi by lazy { RetrofitService.getAPIService(ICommonApi::class.java) }

    /**
     * Drives paging of the comment adapter. initLoadMoreHelper gives it the request block that
     * calls loadCommentList.
     */
    private val loadMoreHelper by lazy { QuickAdapterLoadMoreHelper<CoursePackageComment>(commentAdapter) }

    /**
     * Data index (header excluded) of the last comment row whose child view was clicked, or -1
     * before any click. Notifications add headerLayoutCount to reach the adapter position.
     */
    private var position = -1

    /**
     * An empty string until initInjector fills it. The share request and the course detail request
     * both send it.
     */
    private var shopId: String = ""
    var productId = ""

    /**
     * 距离最顶部100dp时，切换tabTitle
     */
    private val DISTANCE = DisplayUtils.dp2px(100f)

    /**
     * 点赞事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun addPraiseEvent(event: AddPraiseShopCourseCommentEvent) {
        // Works on the row from the last click, not on any item carried by the event.
        val item = commentAdapter.getItem(position) as CoursePackageComment
        // abs(isFavor - 1) flips the flag between 0 and 1. For example, 0 becomes 1 and 1 becomes
        // 0.
        item?.isFavor = abs(item?.isFavor!! - 1)
        if (item.isFavor === 1)
            // The like count follows the new flag: if isFavor is now 1 and favorNum was 5, it
            // becomes 6; flipping back to 0 gives 4.
            item.favorNum = (item?.favorNum!!.plus(1))
        else
            item.favorNum = (item?.favorNum!!.minus(1))
        // The payload 1 asks the adapter for a partial bind of that row instead of a full rebind.
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, 1)
    }

    /**
     * 删除回复事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun deleteReplyEvent(event: DeleteReplyEvent) {
        // A rebind without a payload, so the whole row redraws with its current reply data.
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
    }

    /**
     * 添加回复事件
     * 通知adapter刷新指定item
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun addReplyEvent(event: AddReplyEvent) {
        // Same full-row refresh as deleteReplyEvent, at the last clicked position.
        commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
    }

    /**
     * 获取Intent数据
     */
    override fun initInjector() {
        // Shop members take the saved "shopId", defaulting to the current store's id. Other users
        // take the intent extra, falling back to the store's id. If there is no store, toString on
        // the null gives the text "null".
        if (SPUtils.isShopVip()) shopId =
            SPUtils.get("shopId", TempData.getStore()?.shopId.toString()) as String
        else {
            if (intent.hasExtra("shopId"))
                shopId = intent.getStringExtra("shopId")!!
            else {
                if (SPUtils.isShopVip()) {
                    shopId = SPUtils.get("shopId", "") as String
                } else {
                    shopId = TempData.getStore()?.shopId.toString()
                }
            }
        }
        // With no "productId" extra, productId stays empty and every product request sends an
        // empty id.
        if (intent.hasExtra("productId")) productId = intent.getStringExtra("productId")!!
    }

    override fun attachLayoutRes() = R.layout.activity_course_detail

    /**
     * The order matters: toolbar and ad state first, then tabs, listeners and the comment list.
     * The requests run last, because their callbacks write into views and the header set up above.
     */
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))
        findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(Color.TRANSPARENT)
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setImageResource(R.drawable.back_left_black_36dp)
        findViewById<TextView>(R.id.tv_default_toolbar_title).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "课程详情"
        // post runs after layout, so measuredHeight is the real toolbar height. Sticky children
        // then stop below the toolbar instead of under it.
        findViewById<LinearLayout>(R.id.ll_default_toolbar).post {
            //设置粘性偏移量
            findViewById<ConsecutiveScrollerLayout>(R.id.csl_course_detail).setStickyOffset(
                findViewById<LinearLayout>(R.id.ll_default_toolbar).measuredHeight
            )
        }

        findViewById<ImageView>(R.id.iv_default_toolbar_right).setImageResource(R.drawable.svg_share_black)

        // Ad tracking only starts when the extra equals 1. Any other value, or no extra, leaves
        // isSaveData false.
        if (intent.hasExtra("isAdv")) {
            isAdv = intent.getIntExtra("isAdv", 0)
        }
        if (isAdv == 1) {
            isSaveData = true
            startTime = System.currentTimeMillis()
            advId = intent.getIntExtra("advId", 0)
        }
        findViewById<ImageView>(R.id.iv_default_toolbar_right).setOnClickListener {
            // Share tapped: the shop detail is fetched first because its data is part of the share
            // link. On success a coroutine decodes the launcher icon off the main thread for the
            // share thumbnail and then opens the share sheet.
            RetrofitService.getAPIService(ICommonApi::class.java).selectShopDetailById(shopId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        //启动协程
                        lifecycleScope.launch {
                            val bitmap = withContext(Dispatchers.IO) {
                                BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                            }
                            var title: String
                            var desc: String
                            var path: String
                            // The product id "51226" gets its own title and description; every
                            // other id gets the second pair.
                            if (productId == "51226") {
                                title = "嘿哈猫私教课"
                                desc = "99元爆款私教课，人人都能实现的私教自由"
                            } else {
                                title = "嘿哈猫私教课体验课"
                                desc = "仅需2.5元，开启专属私教服务"
                            }

                            // The link is built from productId plus the shop data returned by the
                            // request above.
                            path = Constant.AppUrl.getSharecourseDetailUrl(productId, it.data)
                            val shareContentLink = WeixinShareManager.ShareContentWebpage(title, desc, path, bitmap)
                            BottomShareDialogFragment(mActivity, shareContentLink).show()
                        }

                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
        }

        initTab()
        initListener()
        initCommentRv()
        initLoadMoreHelper()
        loadScoreDetail()
        loadCourseDetail()
    }

    /**
     * 网络请求,requestData
     */
    private fun loadCourseDetail() {
        // Fetches the course for productId within shopId. Errors are swallowed, so the page keeps
        // its layout defaults and the buy button stays inert.
        courseApi.classInfoByProductId(productId, shopId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    personalCourseDetail = it.data
                    findViewById<TextView>(R.id.tv_courseDetailActivity_originAmount).apply {
                        // Assigning flags replaces all existing paint flags with strike-through
                        // plus anti-aliasing.
                        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                        // A null price falls back to the Double 0.00, which concatenates as "0.0".
                        // For example, a null advicePrice shows "原价：¥0.0".
                        text = "原价：¥" + (personalCourseDetail?.advicePrice ?: 0.00)
                    }
                    findViewById<TextView>(R.id.tv_courseDetailActivity_discountAmount).text =
                        "¥" + (personalCourseDetail?.productPrice ?: 0.00)
                    // data2View runs only after personalCourseDetail is stored, since it reads
                    // that field.
                    data2View()
                    initClassWebView(it.data.details)
                }
            }, {
            })
    }

    private fun initTab() {
        // The tab order fixes the indexes 0, 1 and 2 that the scroll listener and the three click
        // views use for the detail, notes and comment sections.
        val tabs = arrayListOf("课程详情", "购课须知", "学员评价")
        for (i in tabs.indices) {
            findViewById<TabLayout>(R.id.tab_course_detail).addTab(
                findViewById<TabLayout>(R.id.tab_course_detail).newTab().setText(tabs[i])
            )
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_courseDetailActivity_buyAndAppoint).setOnClickListener {
            // personalCourseDetail is null until loadCourseDetail succeeds; until then the tap does
            // nothing.
            val detail = personalCourseDetail ?: return@setOnClickListener
            ConfirmPayActivity.launch(this, detail, productId)
        }

        findViewById<TextView>(R.id.tv_courseDetailActivity_consult).setOnClickListener {
            // Consult tapped: the "ASK_REPLY" config is read. Its first entry's first component is
            // parsed as JSON holding the chat target's name, userId and url.
            RetrofitService.getAPIService(ICommonApi::class.java).sysConfig("ASK_REPLY")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ jsonStringArrEntity ->
                    if (jsonStringArrEntity != null && jsonStringArrEntity.isSuccess && jsonStringArrEntity.data != null) {
                        if (jsonStringArrEntity.data!!.size > 0) {
                            val jsonStr = jsonStringArrEntity.data!![0].component1()
                            val name = jsonStringArrEntity.data!![0].web_name
                            val jsonObject = JsonParser().parse(jsonStr).asJsonObject
                            /*
                            * 先给当前用户发送单独的消息，然后打开聊天页面
                            * */
                            val api = RetrofitService.getAPIService(ICommonApi::class.java)
                            val senderId = SPUtils.getUserId()
                            // The chat page opens once the single message request ends, also when
                            // it fails.
                            api.sendSingleMsg("ASK_REPLY", "","",senderId).subscribeOn(Schedulers.io())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.subscribe({ ChatActivity.launch(mContext, jsonObject["name"].asString, jsonObject["userId"].asString,jsonObject["url"].asString) },
                                    { ChatActivity.launch(mContext, jsonObject["name"].asString, jsonObject["userId"].asString,jsonObject["url"].asString) })
                            // Returning here skips the toast below, which only runs when the
                            // response fails or has no entries.
                            return@subscribe
                        }
                    }
                    ToastUtils.showToast(jsonStringArrEntity.messages)
                }, { t -> ToastUtils.showToast(t.message) })
        }
        findViewById<ImageView>(R.id.iv_courseDetail_cover).setOnClickListener {
            // preview course cover pic
            BigPhotoActivity.launch(mActivity, arrayListOf(personalCourseDetail?.productPic), 0)
        }
        // Each scroll event does three things: it switches the toolbar style past the cover, sets
        // the tab container's elevation when the checked child is stuck, and selects the tab for
        // the section near the top.
        findViewById<ConsecutiveScrollerLayout>(R.id.csl_course_detail).setOnVerticalScrollChangeListener { _, scrollY, _, type ->
            val height = findViewById<ImageView>(R.id.iv_courseDetail_cover).measuredHeight
            /*
            * 判断控件是否已经滑过该空间
            * */
            if (scrollY > height) {
                // Past the cover image the toolbar turns opaque white with dark content. Above it,
                // the toolbar is transparent with white content.
                findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(Color.WHITE)
                findViewById<ImageView>(R.id.iv_default_toolbar_back).setImageResource(R.drawable.back_left_black_36dp)
                findViewById<TextView>(R.id.tv_default_toolbar_title).setTextColor(Color.BLACK)
            } else {
                findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(Color.TRANSPARENT)
                findViewById<ImageView>(R.id.iv_default_toolbar_back).setImageResource(R.drawable.back_left_white_36dp)
                findViewById<TextView>(R.id.tv_default_toolbar_title).setTextColor(Color.WHITE)
            }

            if (findViewById<ConsecutiveScrollerLayout>(R.id.csl_course_detail).theChildIsStick(findViewById<FrameLayout>(
                    R.id.fl_coachDetail_tabContainner
                ))
            ) {
                // A stuck tab bar gets R.dimen.dp_3 of elevation so it casts a shadow over the
                // content scrolling under it. Otherwise the elevation goes back to zero.
                findViewById<FrameLayout>(R.id.fl_courseDetail_tabContainner).translationZ =
                    resources.getDimension(R.dimen.dp_3)
            } else {
                findViewById<FrameLayout>(R.id.fl_courseDetail_tabContainner).translationZ = 0f
            }

            /*
            * 判断当前是否是人为选中
            * 该判断是人为选择Tab，修改tab之后会引起滚动事件，滚动事件中有修改tab，所以套成死循环
            * */
            if (type == ViewPager.SCROLL_STATE_DRAGGING)
            // 拖动
                isSelect2Scroll = false
            // During a scroll started by a tab click, reselecting tabs here would trigger more
            // scrolling, so the handler stops.
            if (isSelect2Scroll) {
                return@setOnVerticalScrollChangeListener
            }

            // Each section title's on-screen rect is measured so the top can be compared with
            // DISTANCE.
            val rectComment = Rect()
            findViewById<TextView>(R.id.tv_course_detail_commentTitle).getGlobalVisibleRect(rectComment)
            val rectClassBuy = Rect()
            findViewById<TextView>(R.id.tv_buy_class_title).getGlobalVisibleRect(rectClassBuy)
            val rectClassDetail = Rect()
            findViewById<TextView>(R.id.tv_class_detail_title).getGlobalVisibleRect(rectClassDetail)
            // The checks run from the lowest section upward, and the first title whose top has
            // reached DISTANCE wins. For example, if DISTANCE is 300px, the comment title is at
            // 900px and the notes title at 250px, tab 1 is selected. select() is only called when
            // the tab is not already selected.
            if (rectComment.top <= DISTANCE) {
                val tabAt = findViewById<TabLayout>(R.id.tab_course_detail).getTabAt(2)
                if (tabAt != null && !tabAt.isSelected) {
                    tabAt.select()
                }
            } else if (rectClassBuy.top <= DISTANCE) {
                val tabAt = findViewById<TabLayout>(R.id.tab_course_detail).getTabAt(1)
                if (tabAt != null && !tabAt.isSelected) {
                    tabAt.select()
                }
            } else if (rectClassDetail.top <= DISTANCE) {
                val tabAt = findViewById<TabLayout>(R.id.tab_course_detail).getTabAt(0)
                if (tabAt != null && !tabAt.isSelected) {
                    tabAt.select()
                }
            }
        }

        // Each of the three click views pairs a tab index with its section title. The flag is set
        // before selecting, so the scroll events that follow cannot reselect another tab.
        findViewById<View>(R.id.view_course_detail_package_tab1).setOnClickListener {
            isSelect2Scroll = true
            val tabAt = findViewById<TabLayout>(R.id.tab_course_detail).getTabAt(0)
            tabAt?.select()
            // scrollToChildWithOffset uses the same DISTANCE as the scroll listener. After the
            // scroll, that title sits at the threshold that maps to this tab.
            findViewById<ConsecutiveScrollerLayout>(R.id.csl_course_detail).scrollToChildWithOffset(
                findViewById<TextView>(R.id.tv_class_detail_title),
                DISTANCE
            )
        }
        findViewById<View>(R.id.view_course_detail_package_tab2).setOnClickListener {
            isSelect2Scroll = true
            val tabAt = findViewById<TabLayout>(R.id.tab_course_detail).getTabAt(1)
            tabAt?.select()
            findViewById<ConsecutiveScrollerLayout>(R.id.csl_course_detail).scrollToChildWithOffset(
                findViewById<TextView>(R.id.tv_buy_class_title),
                DISTANCE
            )
        }
        findViewById<View>(R.id.view_course_detail_package_tab3).setOnClickListener {
            isSelect2Scroll = true
            val tabAt = findViewById<TabLayout>(R.id.tab_course_detail).getTabAt(2)
            tabAt?.select()
            findViewById<ConsecutiveScrollerLayout>(R.id.csl_course_detail).scrollToChildWithOffset(
                findViewById<TextView>(R.id.tv_course_detail_commentTitle),
                DISTANCE
            )
        }
    }

    /*
    * 这儿的评论列表是RecycleView
    * */
    private fun initCommentRv() {
        findViewById<RecyclerView>(R.id.rv_coach_detail_comment).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = commentAdapter
        }
        // Inflated without a parent and then added as the adapter's header. This header row is why
        // every notify call adds headerLayoutCount.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_coach_comment, null)
        commentAdapter.addHeaderView(headerView)
        commentAdapter.setEmptyView(EmptyView(mContext).apply { setText("还没人评论，喵~") })
        // The clicked index is stored in the field before dispatch, so replies and bus events
        // later update this row.
        commentAdapter.setOnItemChildClickListener { adapter, view, position ->
            this.position = position
            val item = adapter.data[position] as CoursePackageComment
            when (view.id) {
                R.id.iv_coursePackageComment_report -> {
                    // 举报
                    ReportActivity.launch(mContext, item.commentId, 2)
                }

                R.id.ll_course_package_comment_root -> {
                    // Only the author's own comments open the delete dialog. Taps on other
                    // comments do nothing.
                    if (item.userId == SPUtils.getUserId()) {
                        showOperationDialog(item)
                    }
                }

                R.id.tv_course_package_comment_praiseNum -> {
                    praiseComment(position, item)
                }

                R.id.tv_course_package_comment_replyNum -> {
                    // Comments that already have replies open the reply history. Comments with
                    // none open the input dialog directly.
                    if (item.commentNum > 0) {
                        showCommenReplyDialog(item)
                    } else {
                        showReplyDialog(item)
                    }
                }

            }
        }
    }

    /**
     * The local like state changes only after the server accepts the call. The flag and count then
     * move together: isFavor 0 with favorNum 5 becomes 1 with 6.
     */
    private fun praiseComment(position: Int, entity: CoursePackageComment) {
        courseApi.favorTeacherComment(entity.commentId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    entity.isFavor = if (entity.isFavor == 1) 0 else 1
                    entity.favorNum = if (entity.isFavor == 1) entity.favorNum + 1 else entity.favorNum - 1
                    // position here is the parameter from the click, not the field. The payload 1
                    // again requests a partial bind.
                    commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount, 1)
                } else{
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * 历史回复
     */
    private fun showCommenReplyDialog(courseComment: CoursePackageComment) {
        ShopCourseCommentReplyDialog("", courseComment).show(mActivity, "comment_reply")
    }

    /**
     * 提交回复
     */
    private fun showReplyDialog(entity: CoursePackageComment) {
        val dialog = CommentDialog()
        dialog.setOnSubmitListener { content, _ ->
            // 提交
            submitReply(entity.commentId, content, entity.content, entity.userId, entity.teacherId)
        }
        dialog.setReplyUsername(entity.nickname)
        dialog.show(mActivity, "article_comment")
        commentDialog = dialog
    }

    private fun submitReply(
        commentDto: String?,
        content: String?,
        reContent: String?,
        reUserId: String?,
        teacherOrShopId: String?
    ) {
        // The loading dialog is hidden on both the success and the error path below.
        showLoadingDialog()
        courseApi.replyTeacherComment(
            commentDto,
            content.toString(),
            reContent,
            reUserId,
            teacherOrShopId,
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess) {
                    commentDialog.dismiss()
                    ToastUtils.showToast("评论成功")
                    // The row updated is the field position, which is the comment clicked to open
                    // this reply dialog.
                    val item = commentAdapter.getItem(position)
                    item.commentNum = item.commentNum + 1
                    commentAdapter.notifyItemChanged(position + commentAdapter.headerLayoutCount)
                    // Increments the total shown in the "学员评价(n)" title; with no scoreDetail loaded
                    // the count is left as it is.
                    updateCommentNum(true)
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * The title count changes by one and is re-rendered through CommonUtils.formatNum, matching
     * the format data2HeaderView first set.
     */
    private fun updateCommentNum(isAddComment: Boolean) {
        if (isAddComment) {
            // A null scoreDetail skips the assignment, its right side (with the !!) unevaluated.
            scoreDetail?.commentNum = scoreDetail?.commentNum?.plus(1)!!
        } else {
            scoreDetail?.commentNum = scoreDetail?.commentNum?.minus(1)!!
        }
        findViewById<TextView>(R.id.tv_course_detail_commentTitle)?.text =
            "学员评价" + "(" + CommonUtils.formatNum(scoreDetail?.commentNum) + ')'
    }

    private fun initLoadMoreHelper() {
        // The helper supplies the page number and size. loadCommentList answers through setData on
        // the helper, closing the loop.
        loadMoreHelper.setRequestBlock { currentPage, pageSize ->
            loadCommentList(currentPage, pageSize)
        }
        // Issues the first page request right away during initViews.
        loadMoreHelper.firstLoad()
    }

    private fun loadCommentList(currentPage: Int, pageSize: Int) {
        courseApi.selectCommentListByProduct(
            currentPage.toString(),
            pageSize.toString(),
            productId,
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // The whole response goes to the helper. On error, null is passed, so the helper
                // can end the load state without data.
                loadMoreHelper.setData(it)
            }, {
                loadMoreHelper.setData(null)
            })
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    private fun showOperationDialog(entity: CoursePackageComment) {
        val listDialogFragment = ListDialogFragment()
        listDialogFragment.updateList(arrayListOf("删除", "取消"))
        listDialogFragment.setTitle("选择操作")
        listDialogFragment.setOnItemClickListener { parent, item ->
            if (item == "删除") {
                deleteComment(entity)
            }
        }
        listDialogFragment.show(mActivity, "reply_report_dialog")
    }

    private fun loadScoreDetail() {
        // The score summary is fetched independently of the course detail. Failures are only
        // logged, leaving the header at its layout defaults.
        courseApi.selectScoreByProduct(productId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    data2HeaderView(it.data)
                }
            }, {
                LogUtils.i(it.message)
            })
    }

    private fun deleteComment(entity: CoursePackageComment) {
        showLoadingDialog()
        courseApi.deleteTeacherComment(entity.commentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it.isSuccess) {
                    // The row is removed only after the server confirms the delete.
                    commentAdapter.remove(entity)
                } else
                    ToastUtils.showToast(it.messages)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Stores the summary so later reply counts can update it, then fills the header and the
     * section title.
     */
    private fun data2HeaderView(data: CoachScoreDetail?) {
        scoreDetail = data
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_score)?.text =
            data?.averageScore?.toString() + '分'
        headerView.findViewById<AndRatingBar>(R.id.ratingbar_course_score_detail_score).apply {
            // averageScore is on a 10-point scale and the bar shows 5 stars. For example, 8.6
            // becomes 4.3 stars; null gives 0.
            rating = (data?.averageScore ?: 0f) / 10f * 5
            setIsIndicator(true)
        }
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_commentNum)?.text = data?.commentNum.toString() + "人评价过"

        // Each rate is a level count over the total comments, as a percent. For example, level3 =
        // 3 with commentNum = 12 gives 25.0. A null total divides by 1. A zero total with a zero
        // level gives the Float NaN, which toInt turns into progress 0.
        val rate1 = (data?.level1 ?: 0f) / (data?.commentNum ?: 1) * 100
        val rate2 = (data?.level2 ?: 0f) / (data?.commentNum ?: 1) * 100
        val rate3 = (data?.level3 ?: 0f) / (data?.commentNum ?: 1) * 100
        val rate4 = (data?.level4 ?: 0f) / (data?.commentNum ?: 1) * 100
        val rate5 = (data?.level5 ?: 0f) / (data?.commentNum ?: 1) * 100

        // The progress bars take the rate truncated to an integer. The text labels below keep one
        // decimal through remain1Digits.
        headerView.findViewById<ProgressBar>(R.id.pb_course_score_detail_1)?.progress = rate1.toInt()
        headerView.findViewById<ProgressBar>(R.id.pb_course_score_detail_2)?.progress = rate2.toInt()
        headerView.findViewById<ProgressBar>(R.id.pb_course_score_detail_3)?.progress = rate3.toInt()
        headerView.findViewById<ProgressBar>(R.id.pb_course_score_detail_4)?.progress = rate4.toInt()
        headerView.findViewById<ProgressBar>(R.id.pb_course_score_detail_5)?.progress = rate5.toInt()

        headerView.findViewById<TextView>(R.id.tv_course_score_detail_scoreRate1)?.text =
            KTUtils.remain1Digits(rate1) + "%"
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_scoreRate2)?.text =
            KTUtils.remain1Digits(rate2) + "%"
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_scoreRate3)?.text =
            KTUtils.remain1Digits(rate3) + "%"
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_scoreRate4)?.text =
            KTUtils.remain1Digits(rate4) + "%"
        headerView.findViewById<TextView>(R.id.tv_course_score_detail_scoreRate5)?.text =
            KTUtils.remain1Digits(rate5) + "%"
        findViewById<TextView>(R.id.tv_course_detail_commentTitle)?.text =
            "学员评价" + "(" + CommonUtils.formatNum(data?.commentNum) + ')'
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    private fun data2View() {
        // Fills the cover, name, monthly sales with type, and the purchase notes from the loaded
        // detail. It is called only from loadCourseDetail's success path.
        findViewById<ImageView>(R.id.iv_courseDetail_cover).setImageData(personalCourseDetail?.productPic)
        findViewById<TextView>(R.id.tv_courseDetail_productName).text = personalCourseDetail?.className
        findViewById<TextView>(R.id.tv_courseDetail_leftNum).text =
            "月售课: " + personalCourseDetail?.monthlySales + " 节  课程类型：" + personalCourseDetail?.type

        findViewById<TextView>(R.id.webView_buy_class_article).text = personalCourseDetail?.notice
    }


    private fun initClassWebView(richData: String?) {
        // The shared H5Activity setup is applied to the description WebView with fresh default
        // clients before content is loaded.
        H5Activity.initWebView(findViewById(R.id.webView_class_detail_article), WebViewClient(), WebChromeClient())
        try {
            // The rich text is wrapped by CommonUtils.getWebTemplate and loaded as HTML with no
            // base URL. An IOException is ignored, leaving the WebView empty.
            findViewById<WebView>(R.id.webView_class_detail_article)
                .loadDataWithBaseURL(null, CommonUtils.getWebTemplate(richData), "text/html", "utf-8", null)
        } catch (ignore: IOException) {

        }
    }

    /**
     * Sends the time spent on the page to the ad statistics endpoint, but only while isSaveData
     * holds.
     */
    override fun onPause() {
        super.onPause()
        /*
        * 将该页面的阅读信息保存
        * */
        if (isSaveData) {
            val data = ArrayList<SaveAdvData>()
            // The elapsed time goes out in whole seconds. For example, a 42,300 ms visit reports
            // 42.
            val sedentarity = ((System.currentTimeMillis() - startTime) / 1000).toInt()
            data.add(SaveAdvData(SPUtils.getUserId(), advId.toString(), 0, sedentarity, 0))
            val postData = SaveAdvInfo(data)
            // The timer restarts before the request is sent. A pause that is not followed by
            // onStop can then report a fresh span on the next pause.
            startTime = System.currentTimeMillis()
            RetrofitService.getAPIService(ICommonApi::class.java).saveAppDataForAdv(postData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (!it.isSuccess) {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
        }
    }

    /**
     * Clearing the flag here means that after the page has been stopped, no later pause sends
     * another report.
     */
    override fun onStop() {
        super.onStop()
        isSaveData = false
    }

    private fun initBuyWebView(richData: String?) {

    }
}
