/*
 * Shows the details of one small class and its comments, and drives buying, booking and cancelling
 * from a bottom button. Class, teacher and shop ids come from the launching intent. updateViews
 * asks the presenter for the detail, and the IGroupDetailView callbacks then fill a header view
 * that sits above a RecyclerView of comments. A successful detail load stores groupDetail, sets
 * the button label from payFlag and loads every comment for the class. Each comment callback swaps
 * the list footer between an empty view and a "more" link. Buying first looks up the user's course
 * card straight through ICourseApi, and successful bookings or cancellations reload the detail and
 * post an RxBus event.
 */
package com.ixnoro.module.home.mini

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder

import com.framwork.rxbus.RxBus
import com.framwork.utils.AppUtil
import com.framwork.utils.ImageLoader
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.group.GroupCommentAdapter
import com.ixnoro.adapter.home.teach.CommentTagAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.group.GroupComment
import com.ixnoro.api.model.home.group.GroupDetail
import com.ixnoro.api.model.home.small.CourseCard
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.injector.components.home.mini.DaggerMiniDetailComponent
import com.ixnoro.injector.modules.home.mini.MiniDetailModule
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.home.personal.CommentActivity
import com.ixnoro.module.home.small.SmallGroupBuyActivity
import com.ixnoro.module.my.CourseCardActivity
import com.ixnoro.module.view.home.IGroupDetailView
import com.ixnoro.presenter.home.IGroupDetailPresenter
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialog.BottomShareDialog
import com.ixnoro.widget.dialog.CommonDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhy.view.flowlayout.TagFlowLayout

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class MiniDetailActivity : BaseActivity<IGroupDetailPresenter>(), IGroupDetailView {
    /**
     * Log tag used by the debug and error logging below.
     */
    val TAG = MiniDetailActivity::class.java.simpleName

    private var headerViewHolder: HeaderViewHolder? = null
    /**
     * Null until getGroupDetailSuccess runs. Every click handler reads it through safe calls, so a
     * click before the first load sees null fields.
     */
    var groupDetail: GroupDetail? = null
    private var heardView: View? = null
    private var footerView: View? = null
    private var emptyView: View? = null
    private var moreTv: TextView? = null
    private var bottomShareDialog: BottomShareDialog? = null
    /**
     * classId, teacherId and shopName keep "" when the matching extra is absent. They are nullable
     * because getStringExtra returns String?.
     */
    private var classId: String? = ""
    private var teacherId: String? = ""
    private var shopName: String? = ""


    @Inject
    lateinit var adapter: GroupCommentAdapter

    /**
     * Built in initInjector from titleList. Each tag position maps onto the value at the same
     * index.
     */
    private var tagAdapter: CommentTagAdapter? = null
    val titleList = ArrayList<Int>()
    /**
     * Tag value of the last filtered comment query. The start value -1 matches no tag, so the
     * first tag click always queries.
     */
    private var lastTitle = -1

    override fun initInjector() {
        if (intent.hasExtra("class_id")) {
            classId = intent.getStringExtra("class_id")
        }
        if (intent.hasExtra("teacher_id")) {
            teacherId = intent.getStringExtra("teacher_id")
        }
        if (intent.hasExtra("shop_name")) {
            shopName = intent.getStringExtra("shop_name")
        }

        // Fills titleList with 7, 6, 5, 4, 3, 2 in that order, so tag position 0 holds 7 and
        // position 5 holds 2. getDataBySelect turns 7 into "all", 6 into "havePic" and 2 to 5 into
        // that number as the type.
        var index = 7
        while (index >= 2) {
            titleList.add(index)
            index--
        }
        // The tag adapter needs only titleList, so it can be built before injection.
        tagAdapter = CommentTagAdapter(titleList, this)
        // Injection sets the lateinit adapter. Reading adapter before this line throws
        // UninitializedPropertyAccessException, so initViews depends on this having run.
        DaggerMiniDetailComponent.builder().applicationComponent(appComponent).miniDetailModule(MiniDetailModule(this)).build().inject(this)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        // The toolbar title is left empty because the visible title goes into title_tv on the next
        // line.
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "")
        findViewById<TextView>(R.id.title_tv).text = getString(R.string.course_detail)
        // Share content is built at click time from whatever groupDetail holds. The dialog is kept
        // in a field so onDestroy can cancel it.
        findViewById<ImageView>(R.id.share_iv).setOnClickListener {
            val title=getString(R.string.share_title)
            val description= "小班课：${groupDetail?.class_name}"
            val linkToDetail= "http://www.app-share.example:8000/activity/courseDetails.html?classId=${groupDetail?.class_id}&type=0"
            val shareContentWebpage = WeixinShareManager.ShareContentWebpage(title,
                    description, linkToDetail,  BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            bottomShareDialog = BottomShareDialog(this, shareContentWebpage)
            bottomShareDialog?.show()
        }
        RecyclerViewHelper.initRecyclerViewV(this, findViewById<RecyclerView>(R.id.rv), adapter)
        // Inflating with the RecyclerView as parent but attachToRoot false applies the list's
        // layout params without attaching the view. The header is attached later through
        // addHeaderView.
        heardView = layoutInflater.inflate(R.layout.header_mini_detail, findViewById<RecyclerView>(R.id.rv), false)
        headerViewHolder = HeaderViewHolder(heardView!!)
        headerViewHolder?.ruleTv?.setOnClickListener {
            val intent = Intent(this@MiniDetailActivity, MiniRuleDetailActivity::class.java)
            startActivity(intent)
        }
        headerViewHolder?.commentTitleTv?.visibility = View.VISIBLE
        headerViewHolder?.tagFl?.adapter = tagAdapter
        // Only one comment filter tag can be selected at a time.
        headerViewHolder?.tagFl?.setMaxSelectCount(1)
        // Worked example: position 1 gives value 6, so the comments are queried with type
        // "havePic".
        headerViewHolder?.tagFl?.setOnTagClickListener { view, position, parent ->
            val intValue = titleList[position]
            if (headerViewHolder != null && headerViewHolder?.tagFl != null) {
                // An empty selection here is treated as the tag having just been deselected, and
                // every comment is reloaded with an empty type. This path returns before lastTitle
                // is touched.
                if (headerViewHolder?.tagFl?.selectedList != null &&
                        headerViewHolder?.tagFl?.selectedList?.size == 0) {
                    if (classId != null && teacherId != null) {
                        mPresenter.getGroupComment("", classId!!, "", teacherId!!)
                    }
                    return@setOnTagClickListener true
                }
            }
            // A click on a tag whose value equals the last queried one sends no new request.
            if (lastTitle != intValue) {
                lastTitle = intValue
                getDataBySelect(intValue)
            }
            true
        }
        // An empty or missing teacher phone only shows a toast. Otherwise CALL_PHONE is requested,
        // a granted result dials the number, and both a denial and a stream error show the same
        // permission toast.
        headerViewHolder?.contactCoachTv?.setOnClickListener {
            val teacherPhone = groupDetail?.teacher_phone
            if (TextUtils.isEmpty(teacherPhone)) {
                ToastUtils.showToast(getString(R.string.phone_empty))
                return@setOnClickListener
            }
            val rxPermissions = RxPermissions(this)
            rxPermissions.request(callPhonePermission).subscribe({
                if (it) {
                    AppUtil.callPhone(teacherPhone, this)
                } else {
                    ToastUtils.showToast(getString(R.string.need_request_permission))
                }
            }) { ToastUtils.showToast(getString(R.string.need_request_permission)) }
        }
        // The avatar opens full screen only once the detail is loaded and the avatar string is
        // non-empty.
        headerViewHolder?.coachHeaderCiv?.setOnClickListener {
            if (groupDetail != null && !groupDetail?.teacher_avatar.isNullOrEmpty()) {
                val avatars = ArrayList<String>()
                avatars.add(groupDetail!!.teacher_avatar)
                BigPhotoActivity.launch(this@MiniDetailActivity, avatars, 0)
            }
        }
        // Both views are inflated without a parent. The comment callbacks attach exactly one of
        // them as the list footer at a time.
        emptyView = layoutInflater.inflate(R.layout.layout_evaluate_empty, null)
        footerView = layoutInflater.inflate(R.layout.footer_goup_detail, null)
        moreTv = footerView?.findViewById(R.id.group_detail_more_tv)
        moreTv?.setOnClickListener {
            val intent = Intent(this@MiniDetailActivity, CommentActivity::class.java)
            // The comment screen gets the ids under the keys "teacherId" and "classId", which
            // differ from the "class_id" and "teacher_id" keys this activity reads.
            intent.putExtra("teacherId", teacherId)
            intent.putExtra("classId", classId)
            startActivity(intent)
        }
        adapter.addHeaderView(heardView!!)
        adapter.addChildClickViewIds(R.id.user_iv)
        // The item is cast to GroupComment. A null avatar is passed on as "" so the photo list
        // always has one entry.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val id = view.id
            val item = adapter.getItem(position) as GroupComment
            when (id) {
                R.id.user_iv -> {
                    val temp = ArrayList<String>()
                    temp.add(item.avatar ?: "")
                    BigPhotoActivity.launch(this@MiniDetailActivity, temp, 0)
                }
            }
        }
        initListener()

    }

    /**
     * Members are role 5 or 9. They must have a bound shop equal to class_shop, and buying or
     * booking also needs a class that is not full. Only then does payFlag pick the action: 0 checks for a course card before buying,
     * 1 books, 2 cancels at once, and 3 cancels after confirmation.
     */
    fun initListener() {
        // Every check runs at click time against the current groupDetail and the values stored in
        // SPUtils.
        findViewById<TextView>(R.id.course_detail_bottom_tv).setOnClickListener {
            val operateFlag = groupDetail?.payFlag
            val userId = SPUtils.get("user_id", "")
            // Role defaults to 0 when none is stored, which falls through to the else branch and
            // its toast.
            val role = SPUtils.get("role", 0)

            // 仅会员（5、9）可购买或预约
            LogAppUtil.d(TAG, "role=$role")
            if (role == 5 || role == 9) {
                // A shopId of -1, the default, means no shop is bound.
                val shopId = SPUtils.get("shopId", -1)
                if (shopId == -1) {
                    ToastUtils.showToast("请先绑定门店")
                    return@setOnClickListener
                }
                // If groupDetail is still null, class_shop is null and never equals an Int shopId,
                // so the click stops here with the mismatch toast.
                if (shopId != groupDetail?.class_shop) {
                    ToastUtils.showToast("课程所在门店与绑定门店不符")
                    return@setOnClickListener
                }
                // Only buying (0) and booking (1) need a free place. Cancelling (2, 3) is still
                // allowed when the class is full.
                if ((operateFlag == 0 || operateFlag == 1) && groupDetail?.buynum == groupDetail?.class_num) {
                    ToastUtils.showToast("人数已满，无法购买或预约")
                    return@setOnClickListener
                }
                // Flag values other than 0 to 3, including null, do nothing.
                when (operateFlag) {
                    0 -> {
                        getUserUserCourseCard()
                    }
                    // class_id and class_num are sent as strings. A null value becomes the text
                    // "null" through toString on a nullable receiver.
                    1 -> smallClassBespeak(groupDetail?.class_id.toString(),
                            groupDetail?.class_num.toString(), userId)
                    2 ->
                        mPresenter.cancelSmallClass(groupDetail?.class_id.toString(),
                                groupDetail?.user_class_id.toString(), groupDetail?.packetId.toString(), groupDetail?.trailId.toString(), userId)

                    3 -> {
                        // Only the confirm button sends the cancel request. The cancel button id
                        // reaches no branch in the listener.
                        val commonDialog = CommonDialog(this@MiniDetailActivity,
                                R.layout.common_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "确定取消吗？")
                        commonDialog.setOnCenterItemClickListener(object : CommonDialog.OnCenterItemClickListener {
                            override fun OnCenterItemClick(dialog: CommonDialog?, view: View?) {
                                when (view?.id) {
                                    R.id.tv_Confirm -> {
                                        mPresenter.cancelSmallClass(groupDetail?.class_id.toString(),
                                                groupDetail?.user_class_id.toString(), groupDetail?.packetId.toString(), groupDetail?.trailId.toString(), userId)
                                    }
                                }
                            }
                        })
                        commonDialog.show()

                    }
                    else -> {
                    }
                }
            } else {
                ToastUtils.showToast("请先开通公益会员卡")
            }

        }

    }

    /**
     * Opens the purchase screen for a single lesson. The quantity is fixed at 1 with a fixed
     * lesson label, and orderType is passed as a String.
     */
    private fun goBuy() {
        val intent = Intent(this@MiniDetailActivity, SmallGroupBuyActivity::class.java)
        intent.putExtra("payFee", groupDetail?.product_price)
        intent.putExtra("quantity", 1)
        intent.putExtra("class_name", groupDetail?.class_name)
        intent.putExtra("class_num", "1课时")
        intent.putExtra("class_id", groupDetail?.class_id)
        intent.putExtra("product", groupDetail?.product_id)
        intent.putExtra("shop_name", groupDetail?.shop_name)
        intent.putExtra("shopId", groupDetail?.class_shop)
        intent.putExtra("orderType", groupDetail?.orderType.toString())
        startActivity(intent)
    }

    /**
     * A null card goes straight to purchase. Otherwise a dialog offers the card: confirm opens the
     * course card screen, and cancel falls back to purchase.
     */
    private fun getUserCourseCardSuc(courseCard: CourseCard?) {
        if (courseCard == null) {
            goBuy()
        } else {
            val commonDialog = CommonDialog(this@MiniDetailActivity,
                    R.layout.common_buy_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "启用"+courseCard.name+"后，课免费预约课程。是否启用？")
            commonDialog.setOnCenterItemClickListener(object : CommonDialog.OnCenterItemClickListener {
                override fun OnCenterItemClick(dialog: CommonDialog?, view: View?) {
                    when (view?.id) {
                        R.id.tv_Confirm -> {
                            val intent = Intent(this@MiniDetailActivity, CourseCardActivity::class.java)
                            startActivity(intent)
                        }
                        R.id.tv_cancel -> {
                            goBuy()
                        }
                        else -> {
                        }
                    }
                }
            })
            commonDialog.show()

        }

    }

    /**
     * Every failed lookup still leads to purchase, so a card lookup error never blocks buying.
     */
    private fun getUserCourseCardFailed(msg: String?) {
        ToastUtils.showToast(msg)
        goBuy()
    }


    @SuppressLint("CheckResult")
    fun getUserUserCourseCard() {
        // The request runs on the io scheduler and the result is handled on the main thread, where
        // the dialogs and activity starts need to run.
        courseApi.getUserCourseCardNo(SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(object : Consumer<DataResponse<CourseCard>> {
                    override fun accept(response: DataResponse<CourseCard>?) {
                        if (response == null) {
                            getUserCourseCardFailed("")
                            return
                        }
                        // A successful response with no data goes through the failure path with an
                        // empty message and so still opens purchase. getUserCourseCardSuc
                        // therefore gets only a non-null card from here.
                        if (response.isSuccess) {
                            if (response.data == null) {
                                getUserCourseCardFailed("")
                            } else {
                                getUserCourseCardSuc(response.data)
                            }
                        } else {
                            getUserCourseCardFailed(response.messages)
                        }
                    }
                }, Consumer { throwable ->
                    ErrorHandle.throwableTransform2BaseError(throwable)
                    // The message of the thrown error is shown before falling back to purchase.
                    getUserCourseCardFailed(throwable.message)
                })
    }

    fun smallClassBespeak(classId: String, classNum: String, userId: String) {
        mPresenter.smallClassBespeak(classId, classNum, userId)
    }

    private fun operate() {
        val operateFlag = groupDetail?.operate_flag
        val userId = SPUtils.get("user_id", "")
        val role = SPUtils.get("role", 0)
        when (operateFlag) {
            0 -> {
                if (role != 1) {
                    if (groupDetail?.buynum == groupDetail?.class_num) {
                        mPresenter.classQueue(groupDetail?.class_id.toString(),
                                groupDetail?.class_num.toString(), userId) //排队
                    } else {
                        mPresenter.classBespeak(groupDetail?.class_id.toString(),
                                groupDetail?.class_num.toString(), userId)
                    }
                } else {
                    val intent = Intent(this@MiniDetailActivity, SmallGroupBuyActivity::class.java)
                    intent.putExtra("course_type", 1)
                    intent.putExtra("payFee", groupDetail?.product_price)
                    intent.putExtra("quantity", 1)
                    intent.putExtra("class_name", groupDetail?.class_name)
                    intent.putExtra("class_num", "1课时")
                    intent.putExtra("class_id", groupDetail?.class_id)
                    intent.putExtra("product", groupDetail?.product_id)
                    intent.putExtra("shop_name", groupDetail?.shop_name)
                    intent.putExtra("shopId", groupDetail?.class_shop)
                    intent.putExtra("orderType", groupDetail?.orderType.toString())
                    startActivity(intent)
                }

            }
            1 -> {
                val userClassId = groupDetail?.user_class_id
                if (userClassId != null) {
                    mPresenter.cancelBespokeOrQueue(groupDetail?.class_id.toString(),
                            userClassId, "3")
                }
            }
            2 -> {
                val userClassId = groupDetail?.user_class_id
                if (userClassId != null) {
                    mPresenter.cancelBespokeOrQueue(groupDetail?.class_id.toString(),
                            userClassId, "4")
                }
            }
            3, 4 -> {
                if (groupDetail?.buynum == groupDetail?.class_num) {
                    mPresenter.classQueue(groupDetail?.class_id.toString(),
                            groupDetail?.class_num.toString(), userId) //排队
                } else {
                    mPresenter.classBespeak(groupDetail?.class_id.toString(),
                            groupDetail?.class_num.toString(), userId) //预约
                }
            }
            else -> {
            }
        }
    }

    /**
     * Worked example: a value of 3 queries with type "3", 6 with "havePic" and 7 with an empty
     * type. Values outside 2 to 7 are only logged.
     */
    fun getDataBySelect(it: Int) {
        when (it) {
            2, 3, 4, 5 -> {
                if (classId != null && teacherId != null) {
                    mPresenter.getGroupComment("", classId!!, it.toString(), teacherId!!)
                }
            }
            6 -> {
                if (classId != null && teacherId != null) {
                    mPresenter.getGroupComment("", classId!!, "havePic", teacherId!!)
                }
            }
            7 -> {
                if (classId != null && teacherId != null) {
                    mPresenter.getGroupComment("", classId!!, "", teacherId!!)
                }
            }
            else -> {
                LogAppUtil.e(TAG, "error comment type=$it")
            }
        }
    }

    override fun updateViews(isRefresh: Boolean) {
        // The loading view is hidden again by getGroupDetailSuccess or getGroupDetailFailure.
        showLoading()
        val id = classId
        if (id != null) {
            mPresenter.getGroupDetail(id)

        }
    }

    override fun getGroupDetailSuccess(groupDetail: GroupDetail) {
        hideLoading()
        // The new detail must be stored before setStatus, because setStatus reads the field and
        // not the parameter.
        this.groupDetail = groupDetail

        setStatus()
        ImageLoader.load(this@MiniDetailActivity, groupDetail.class_pic, headerViewHolder?.headerIv)
        headerViewHolder?.groupNameTv?.text = groupDetail.class_name
        headerViewHolder?.positionTv?.text = groupDetail.shop_addr
        // The order count text is filled, but the view is hidden on the next line.
        val result = getString(R.string.group_order_start) + groupDetail.buynum + getString(R.string.group_order_center) + groupDetail.queuenum + getString(R.string.group_order_end)
        headerViewHolder?.orderTv?.text = result
        headerViewHolder?.orderTv?.visibility=View.GONE
        headerViewHolder?.timeTv?.text = CalendarUtil.getDayAndWeek(groupDetail.class_begin_day, applicationContext) + " " + groupDetail.class_begin_time + "-" + groupDetail.class_end_time
        headerViewHolder?.groupCourseContentTv?.text = groupDetail.class_des
        ImageLoader.load(this@MiniDetailActivity, groupDetail.teacher_avatar, headerViewHolder?.coachHeaderCiv)
        headerViewHolder?.coachNameTv?.text = groupDetail.teacher_name
        headerViewHolder?.groupRb?.rating = groupDetail.stars.toFloat()
        // teacherId is replaced by the detail's class_teacher, so the comment queries and the
        // "more" link then use the teacher from the detail.
        teacherId = groupDetail.class_teacher.toString()
        // Loads every comment once both ids are non-null, using the same empty type as the "all"
        // tag.
        classId?.let { teacherId?.let { it1 -> mPresenter.getGroupComment("", it, "", it1) } }

    }

    /**
     * The bottom label follows payFlag. Only flag 1 changes the enabled state and background: for
     * example, with buynum 8 and class_num 8 the button turns grey and stops taking clicks, while
     * with buynum 5 it is enabled again.
     */
    private fun setStatus() {
        val operateFlag = groupDetail?.payFlag
        when (operateFlag) {
            0 -> // 未购买状态需要购买课程
            {
                findViewById<TextView>(R.id.course_detail_bottom_tv)?.text = "立即购买：" + groupDetail?.product_price + "元/节"
            }
            1 -> {
                findViewById<TextView>(R.id.course_detail_bottom_tv)?.text = "预约"
                if (groupDetail?.buynum == groupDetail?.class_num) {
                    findViewById<TextView>(R.id.course_detail_bottom_tv)?.setBackgroundResource(R.drawable.course_join_cancel_round_bg) //已约满状态置灰
                    //已约满不可点击
                    findViewById<TextView>(R.id.course_detail_bottom_tv)?.isEnabled = false
                } else {
                    findViewById<TextView>(R.id.course_detail_bottom_tv)?.isEnabled = true
                }
            }
            2 ->
            {
                findViewById<TextView>(R.id.course_detail_bottom_tv)?.text = "取消购买"
            }
            3 ->//已经预约状态
            {
                findViewById<TextView>(R.id.course_detail_bottom_tv)?.text = "取消预约"
            }
            else -> {
            }
        }

    }


    private fun setCourseStatus() {
        val operateFlag = groupDetail?.payFlag
        LogAppUtil.d(TAG, "operateFlag=$operateFlag")
        if (operateFlag == 0) {
            findViewById<TextView>(R.id.course_detail_bottom_tv)?.text = "立即购买：" + groupDetail?.product_price + "元/节"
        } else {
            findViewById<TextView>(R.id.course_detail_bottom_tv).text = "已购买"
        }
        val userId = SPUtils.get("user_id", "")
        val role = SPUtils.get("role", 1)
    }


    /**
     * A failed detail load hides the loading view and shows the network error view.
     */
    override fun getGroupDetailFailure(msg: String?) {
        ToastUtils.showToast(msg)
        hideLoading()
        showNetError()
    }

    /**
     * All footers are removed before one is added, so the list never shows the empty view and the
     * "more" link together.
     */
    override fun getGroupCommentSuccess(list: List<GroupComment>) {
        adapter.setList(list)
        if (list.isEmpty()) {
            adapter.removeAllFooterView()
            adapter.addFooterView(emptyView!!)
        } else {
            adapter.removeAllFooterView()
            adapter.addFooterView(footerView!!)

        }
    }

    /**
     * A failed comment load clears the list and shows the empty view.
     */
    override fun getGroupCommentFailure(msg: String?) {
        ToastUtils.showToast(msg)
        adapter.setList(null)
        adapter.removeAllFooterView()
        adapter.addFooterView(emptyView!!)
    }

    override fun courseQueueSuccess(msg:String?) {
        // A successful queue only reloads the detail, which refreshes the header and the bottom
        // button.
        classId?.let { mPresenter.getGroupDetail(it) }
    }

    override fun courseQueueFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun classBespeakSuccess(msg:String?) {
        // The detail is reloaded so the button label follows the new payFlag. The
        // "message_course_pay" event lets RxBus subscribers outside this screen react.
        ToastUtils.showToast("预约成功")
        classId?.let { mPresenter.getGroupDetail(it) }
        RxBus.getDefault().post(MessageEvent("message_course_pay", null))
    }

    override fun classBespeakFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun cancelBespokeOrQueueSuccess(msg:String?) {
        // Same reload and event as a successful booking, so other screens see the cancellation
        // too.
        ToastUtils.showToast("取消成功")
        classId?.let { mPresenter.getGroupDetail(it) }
        RxBus.getDefault().post(MessageEvent("message_course_pay", null))
    }

    override fun cancelBespokeOrQueueFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The share dialog is cancelled so it does not outlive the activity's window.
        if (bottomShareDialog != null) {
            bottomShareDialog?.cancel()
        }
    }


    /**
     * Runtime permission requested by the contact click before dialling.
     */
    val callPhonePermission = Manifest.permission.CALL_PHONE
    override fun attachLayoutRes(): Int = R.layout.activity_group_detail
    /**
     * Holds the header views, which ButterKnife fills through the matching _ViewBinding class.
     */
    class HeaderViewHolder(headerView: View) {
        /**
         * Runs in the constructor, so every lateinit field below is set before any caller can read
         * it. The Unbinder is the object that can null the fields again.
         */
        private val unBinder: Unbinder = ButterKnife.bind(this, headerView)

        @BindView(R.id.rule_tv)
        lateinit var ruleTv: TextView

        @BindView(R.id.group_show_iv)
        lateinit var headerIv: ImageView

        @BindView(R.id.group_name_tv)
        lateinit var groupNameTv: TextView

        @BindView(R.id.group_evaluate_tag_fl)
        lateinit var tagFl: TagFlowLayout

        @BindView(R.id.group_order_tv)
        lateinit var orderTv: TextView

        @BindView(R.id.group_time_tv)
        lateinit var timeTv: TextView

        @BindView(R.id.group_position_tv)
        lateinit var positionTv: TextView


        @BindView(R.id.group_course_content_tv)
        lateinit var groupCourseContentTv: TextView


        @BindView(R.id.coach_header_civ)
        lateinit var coachHeaderCiv: CircleImageView

        @BindView(R.id.coach_name_tv)
        lateinit var coachNameTv: TextView

        @BindView(R.id.group_rb)
        lateinit var groupRb: RatingBar

        @BindView(R.id.group_course_evaluate_title_tv)
        lateinit var commentTitleTv: TextView

        @BindView(R.id.contact_coach_tv)
        lateinit var contactCoachTv: TextView
    }

    /**
     * Created when the activity is constructed. It is used only by getUserUserCourseCard, which
     * bypasses the presenter.
     */
    private val courseApi: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)

}
