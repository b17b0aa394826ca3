/*
 * Shows one group class's details, lets the user buy, book, queue for or cancel it, and lists the
 * class's comments with a tag filter. The class and teacher ids come from the launching intent,
 * and Dagger injects the presenter and comment adapter. On load, updateViews asks the presenter
 * for the detail. getGroupDetailSuccess fills the list header, sets the bottom button and then
 * requests the comments, and getGroupCommentSuccess or getGroupCommentFailure chooses the footer.
 * After any booking, queueing or cancel succeeds, the detail is fetched again and an RxBus event
 * is posted, so the button label follows the server's new state.
 */
package com.ixnoro.module.home.group

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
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

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.framwork.rxbus.RxBus
import com.framwork.utils.AppUtil
import com.framwork.utils.ImageLoader
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.group.GroupCommentAdapter
import com.ixnoro.adapter.home.teach.CommentTagAdapter
import com.ixnoro.api.model.home.group.GroupComment
import com.ixnoro.api.model.home.group.GroupDetail
import com.ixnoro.injector.components.home.group.DaggerGroupDetailComponent
import com.ixnoro.injector.modules.home.group.GroupDetailModule
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.home.personal.CommentActivity
import com.ixnoro.module.home.small.SmallGroupBuyActivity
import com.ixnoro.module.view.home.IGroupDetailView
import com.ixnoro.presenter.home.IGroupDetailPresenter
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.CalendarUtil
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialog.BottomShareDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhy.view.flowlayout.TagFlowLayout

import de.hdodenhof.circleimageview.CircleImageView

import javax.inject.Inject

/**
 * Gets its views from the presenter's callbacks. Every booking action and label reads the last
 * GroupDetail stored in groupDetail, so they work on the data from the most recent successful
 * detail fetch.
 */
class GroupDetailActivity : BaseActivity<IGroupDetailPresenter>(), IGroupDetailView{

    private val TAG = GroupDetailActivity::class.java.simpleName

    @Inject
    lateinit var adapter: GroupCommentAdapter

    /**
     * Built in initInjector from titleList, before initViews attaches it to the header's tag
     * layout.
     */
    private var tagAdapter: CommentTagAdapter? = null
    /**
     * Header row inflated in initViews and added to the adapter. headerViewHolder binds its child
     * views.
     */
    private var heardView: View?=null
    private var footerView: View?=null
    /**
     * Footer shown when the comment list is empty or fails to load. It is inflated with a null
     * parent in initViews.
     */
    private var emptyView: View?=null
    private var headerViewHolder: HeaderViewHolder? = null
    /**
     * Null until the first detail fetch succeeds. The share, avatar and bottom-button handlers all
     * read it at click time.
     */
    private var groupDetail: GroupDetail?=null
    private var bottomShareDialog: BottomShareDialog? = null

    /**
     * Starts as "" and keeps that value if the intent has no such extra. getStringExtra can still
     * set it to null, which is why later calls check for null.
     */
    private var classId: String? = ""
    private var teacherId: String? = ""
    private var shopName: String? = ""
    private var moreTv: TextView? = null

    /**
     * Tag values in display order, filled in initInjector as 7, 6, 5, 4, 3, 2. A tag's position
     * indexes into this list, so position 0 gives 7 and position 5 gives 2.
     */
    val titleList = ArrayList<Int>()
    /**
     * Tag value of the current comment filter, or -1 when no tag is selected. It stops a repeat
     * selection of the same tag from asking for the same comments again.
     */
    private var id_2 = -1

    val callPhonePermission = Manifest.permission.CALL_PHONE


    override fun attachLayoutRes(): Int {
        return R.layout.activity_group_detail
    }

    override fun initInjector() {
        // Each extra is read only if present, so a missing one keeps the field's default of "".
        if(intent.hasExtra("class_id")){
            classId = intent.getStringExtra("class_id")
        }
        if(intent.hasExtra("teacher_id")){
            teacherId = intent.getStringExtra("teacher_id")
        }
        if(intent.hasExtra("shop_name")){
            shopName = intent.getStringExtra("shop_name")
        }
        // Adds 7 down to 2, six values, matching the cases getDataBySelect handles.
        for (i in 7 downTo 2) {
            titleList.add(i)
        }
        tagAdapter = CommentTagAdapter(titleList, this)
        // Runs after tagAdapter is built. Injection fills adapter, which initViews uses next.
        DaggerGroupDetailComponent.builder()
                .applicationComponent(getAppComponent())
                .groupDetailModule(GroupDetailModule(this))
                .build().inject(this)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "")
        val moduleTv = findViewById<TextView>(R.id.title_tv)
        moduleTv.setText(getString(R.string.course_detail))

        val shareIv = findViewById<ImageView>(R.id.share_iv)
        // Builds new share content on every click from the current groupDetail, with the launcher
        // icon as thumbnail, and replaces any earlier dialog reference. onDestroy cancels only the
        // last one.
        shareIv.setOnClickListener {
            var bitmap: Bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
            val title = getString(R.string.share_title)
            val content = "团操课：" +groupDetail?.class_name
            // The link carries the class id and a fixed type parameter.
            val route = "http://www.fitclub.example:8000/activity/courseDetails.html?classId="+groupDetail?.class_id.toString()+"&type=0"
            val content1 = WeixinShareManager.ShareContentWebpage(title, content, route, bitmap)
            bottomShareDialog = BottomShareDialog(this@GroupDetailActivity, content1)
            if (bottomShareDialog != null) {
                bottomShareDialog!!.show()
            }
        }


        RecyclerViewHelper.initRecyclerViewV(this, findViewById<RecyclerView>(R.id.rv), adapter)
        // Inflated against the RecyclerView with attachToRoot false, so the header gets the list's
        // layout params without being attached twice.
        heardView = layoutInflater.inflate(R.layout.header_group_detail, findViewById<RecyclerView>(R.id.rv), false)
        headerViewHolder = HeaderViewHolder(heardView!!)
        headerViewHolder?.ruleTv?.setOnClickListener {
            var intent = Intent(this, GroupRuleDetailActivity::class.java)
            startActivity(intent)
        }
        headerViewHolder?.commentTitleTv?.visibility = View.VISIBLE
        headerViewHolder?.tagFl?.setAdapter(tagAdapter)
        headerViewHolder?.tagFl?.setMaxSelectCount(1)
        // With a max select count of 1, tapping the selected tag clears the selection. Example:
        // tapping position 1 gives value 6, so id_2 becomes 6 and only comments with pictures are
        // requested. Tapping it again empties selectedList, resets id_2 to -1 and reloads all
        // comments.
        headerViewHolder?.tagFl?.setOnTagClickListener { view, position, parent ->
            var it = titleList[position]
            // no tag selected any more: reload all comments
            if(headerViewHolder?.tagFl?.selectedList != null && headerViewHolder?.tagFl?.selectedList?.size == 0){
                id_2 = -1
                if(classId != null){
                    if(teacherId != null){
                        mPresenter.getGroupComment("", classId!!, "", teacherId!!)
                    }
                }
                return@setOnTagClickListener true
            }else{
                // Skips the request when the tapped value equals the current filter.
                if(id_2 != it){
                    id_2 = it
                    getDataBySelect(it)
                }
            }
            true
        }
        headerViewHolder?.contactCoachTv?.setOnClickListener {
            val phone = groupDetail?.teacher_phone
            // Stops early with a toast when no phone is known, so no permission prompt appears.
            if(TextUtils.isEmpty(phone)){
                ToastUtils.showToast(getString(R.string.phone_empty))
                return@setOnClickListener
            }
            // The call starts only after the CALL_PHONE permission is granted. A denial and an
            // error in the permission stream both show the same toast.
            RxPermissions(this).request(callPhonePermission)
                    .subscribe({aBoolean ->
                        if(aBoolean) {
                            AppUtil.callPhone(phone, this)
                        }else{
                            ToastUtils.showToast(getString(R.string.need_request_permission))
                        }
                    },  { throwable ->
                        ToastUtils.showToast(getString(R.string.need_request_permission))
                    })
        }
        headerViewHolder?.coachHeaderCiv?.setOnClickListener {
            // Opens the image viewer only when an avatar URL is loaded and not empty. The list has
            // one item, and index 0 selects it.
            if(groupDetail != null  && groupDetail?.teacher_avatar != null && groupDetail!!.teacher_avatar.isNotEmpty()){
                val list = ArrayList<String>()
                list.add(groupDetail!!.teacher_avatar)
                BigPhotoActivity.launch(this, list, 0)
            }
        }

        // Both footers are inflated once here and swapped in and out by the comment callbacks.
        emptyView = layoutInflater.inflate(R.layout.layout_evaluate_empty, null)
        footerView = layoutInflater.inflate(R.layout.footer_goup_detail, null)
        // The more button opens the full comment screen with the same teacher and class ids.
        footerView?.findViewById<TextView>(R.id.group_detail_more_tv)?.let {
            moreTv = it
            it.setOnClickListener {
                var intent = Intent(this@GroupDetailActivity, CommentActivity::class.java)
                intent.putExtra("teacherId", teacherId)
                intent.putExtra("classId", classId)
                startActivity(intent)
            }
        }

        adapter.addHeaderView(heardView!!)
        // Registers the commenter avatar as a clickable child, so onItemChildClick fires for it.
        // The handler opens that avatar full screen, or an empty string if there is none.
        adapter.addChildClickViewIds(R.id.item_header_civ)
        adapter.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val id = view.id
                val bean = this@GroupDetailActivity.adapter.getItem(position)
                when(id){
                    R.id.item_header_civ->{
                        val list = ArrayList<String>()
                        list.add(bean.avatar ?: "")
                        BigPhotoActivity.launch(this@GroupDetailActivity, list, 0)
                    }
                }
            }

        })
        initListener()
    }


    /**
     * Handles the bottom button. operate_flag picks the action: 0, 3 and 4 book or queue, 1 and 2
     * cancel, and any other value or a null detail does nothing. The labels set by setCourseStatus
     * follow the same branches.
     */
    fun initListener() {
        val actionTv = findViewById<TextView>(R.id.course_detail_bottom_tv)
        actionTv.setOnClickListener {
            var flag = groupDetail?.operate_flag
            // Read from SPUtils at each click, so a change to the stored user or role takes effect
            // without reloading the screen.
            var userId = SPUtils.get("user_id", "")
            var role = SPUtils.get("role", 0)

            // For flag 0, role 1 opens the purchase screen. Other roles queue when buynum equals
            // class_num, meaning the class is full, and book otherwise. Example: buynum 10 and
            // class_num 10 calls classQueue, while 9 and 10 calls classBespeak.
            when (flag) {
                0 -> {
                    if (role == 1) {
                        var payIntent = Intent(this, SmallGroupBuyActivity::class.java)
                        payIntent.putExtra("course_type", 1)
                        payIntent.putExtra("payFee", groupDetail?.product_price)
                        payIntent.putExtra("quantity", 1)
                        payIntent.putExtra("class_name", groupDetail?.class_name)
                        payIntent.putExtra("class_num", "1课时")
                        payIntent.putExtra("class_id", groupDetail?.class_id)
                        payIntent.putExtra("product", groupDetail?.product_id)
                        payIntent.putExtra("shop_name", shopName)
                        payIntent.putExtra("shopId", groupDetail?.class_shop)
                        payIntent.putExtra("orderType", groupDetail?.orderType.toString())
                        startActivity(payIntent)
                    } else {
                        if (groupDetail?.buynum == groupDetail?.class_num) {
                            (mPresenter as IGroupDetailPresenter).classQueue(groupDetail?.class_id.toString(), groupDetail?.class_num.toString() + "", userId)
                        } else {
                            (mPresenter as IGroupDetailPresenter).classBespeak(groupDetail?.class_id.toString(), groupDetail?.class_num.toString() + "", userId)
                        }
                    }
                }

                // Sends cancel type "3" for flag 1 and "4" for flag 2, and only if the detail has
                // a user_class_id.
                1 -> {
                    groupDetail?.user_class_id?.let { userClassId ->
                        (mPresenter as IGroupDetailPresenter).cancelBespokeOrQueue(groupDetail?.class_id.toString(), userClassId, "3")
                    }
                }

                2 -> {
                    groupDetail?.user_class_id?.let { userClassId ->
                        (mPresenter as IGroupDetailPresenter).cancelBespokeOrQueue(groupDetail?.class_id.toString(), userClassId, "4")
                    }
                }

                // Flags 3 and 4 take the full-or-not choice for every role, with no purchase path.
                3 -> {
                    if (groupDetail?.buynum == groupDetail?.class_num) {
                        (mPresenter as IGroupDetailPresenter).classQueue(groupDetail?.class_id.toString(), groupDetail?.class_num.toString() + "", userId)
                    } else {
                        (mPresenter as IGroupDetailPresenter).classBespeak(groupDetail?.class_id.toString(), groupDetail?.class_num.toString() + "", userId)
                    }
                }

                4 -> {
                    if (groupDetail?.buynum == groupDetail?.class_num) {
                        (mPresenter as IGroupDetailPresenter).classQueue(groupDetail?.class_id.toString(), groupDetail?.class_num.toString() + "", userId)
                    } else {
                        (mPresenter as IGroupDetailPresenter).classBespeak(groupDetail?.class_id.toString(), groupDetail?.class_num.toString() + "", userId)
                    }
                }
            }
        }
    }

    /**
     * Maps a tag value to the filter argument of getGroupComment: 2 to 5 pass the number as text,
     * 6 passes "havePic" and 7 passes "". Each request needs both classId and teacherId to be
     * non-null.
     */
    fun getDataBySelect(it: Int){
        when(it){
            2 ->{
                if(classId != null){
                    if(teacherId != null){
                        mPresenter.getGroupComment("", classId!!, it.toString(), teacherId!!)
                    }
                }
            }
            3 ->{
                if(classId != null){
                    if(teacherId != null){
                        mPresenter.getGroupComment("", classId!!, it.toString(), teacherId!!)
                    }
                }
            }
            4 ->{
                if(classId != null){
                    if(teacherId != null){
                        mPresenter.getGroupComment("", classId!!, it.toString(), teacherId!!)
                    }
                }
            }
            5 ->{
                if(classId != null){
                    if(teacherId != null){
                        mPresenter.getGroupComment("", classId!!, it.toString(), teacherId!!)
                    }
                }
            }
            6 ->{// only comments with pictures
                if(classId != null){
                    if(teacherId != null){
                        mPresenter.getGroupComment("", classId!!, "havePic", teacherId!!)
                    }
                }
            }
            7 ->{// all comments
                if(classId != null){
                    if(teacherId != null){
                        mPresenter.getGroupComment("", classId!!, "", teacherId!!)
                    }
                }
            }
            else ->{
                // Reached only by values outside 2..7, which titleList never holds.
                LogAppUtil.e(TAG, "error comment type="+it)
            }
        }
    }

    /**
     * Shows loading and fetches the detail. getGroupDetailSuccess or getGroupDetailFailure hides
     * the loading view.
     */
    override fun updateViews(isRefresh: Boolean) {
        showLoading()
        if(classId != null){
            (mPresenter as IGroupDetailPresenter).getGroupDetail(classId!!)
        }
    }

    /**
     * Stores the detail before anything else, so setCourseStatus and the click handlers read this
     * new data.
     */
    override fun getGroupDetailSuccess(groupDetail: GroupDetail) {
        hideLoading()
        this.groupDetail = groupDetail
        setCourseStatus()

        ImageLoader.load(this, groupDetail.class_pic, headerViewHolder?.headerIv)
        headerViewHolder?.groupNameTv?.setText(groupDetail.class_name)
        headerViewHolder?.positionTv?.setText(groupDetail.shop_addr)

        // Text made of three string resources with the booked count and the queue count placed
        // between them.
        var orderStr = getString(R.string.group_order_start) + groupDetail.buynum +
                getString(R.string.group_order_center) + groupDetail.queuenum +
                getString(R.string.group_order_end)
        headerViewHolder?.orderTv?.setText(orderStr)

        // Day and weekday from CalendarUtil, then the start and end times joined by "-".
        headerViewHolder?.timeTv?.setText(CalendarUtil.getDayAndWeek(groupDetail.class_begin_day, applicationContext) +
                " " +
                groupDetail.class_begin_time + "-" + groupDetail.class_end_time)

        headerViewHolder?.groupCourseContentTv?.setText(groupDetail.class_des)
        ImageLoader.load(this, groupDetail.teacher_avatar, headerViewHolder?.coachHeaderCiv)
        headerViewHolder?.coachNameTv?.setText(groupDetail.teacher_name)
        // stars is converted to Float for the RatingBar.
        headerViewHolder?.groupRb?.setRating(groupDetail.stars.toFloat())

        // Replaces the intent's teacher id with the one from the detail, then loads all comments.
        // This reload happens after every detail refresh, including the one after a booking
        // succeeds.
        teacherId = groupDetail.class_teacher.toString()
        if(classId != null) {
            (mPresenter as IGroupDetailPresenter).getGroupComment("", classId!!, "", teacherId!!)
        }


    }

    /**
     * Sets the bottom button label from the stored role and operate_flag. Role 1 always shows the
     * price text whatever the flag. Other roles get one fixed label per flag, and no change for
     * flags outside 0..6.
     */
    private fun setCourseStatus() {
        var flag = groupDetail?.operate_flag
        LogAppUtil.d(TAG, "operateFlag="+flag)
        var userId: String = SPUtils.get("user_id", "")
        var role: Int? = SPUtils.get("role", 1)
        // Role is read with a default of 1, so with no stored role the price label is shown.
        if(role == 1){
            findViewById<TextView>(R.id.course_detail_bottom_tv).setText(groupDetail?.product_price.toString()+"元购买")
        }else {
            when (flag) {
                0 -> {
                    findViewById<TextView>(R.id.course_detail_bottom_tv).setText("预约")
                }

                1 -> {
                    findViewById<TextView>(R.id.course_detail_bottom_tv).setText("取消预约")

                }

                2 -> {
                    findViewById<TextView>(R.id.course_detail_bottom_tv).setText("取消排队")

                }

                // For flags 3 and 4 the label depends on buynum == class_num, the same test
                // initListener uses to choose classQueue or classBespeak.
                3 -> {
                    if (groupDetail?.buynum == groupDetail?.class_num) {
                        findViewById<TextView>(R.id.course_detail_bottom_tv).setText("排队")
                    } else {
                        findViewById<TextView>(R.id.course_detail_bottom_tv).setText("预约")
                    }
                }

                4 -> {
                    if (groupDetail?.buynum == groupDetail?.class_num) {
                        findViewById<TextView>(R.id.course_detail_bottom_tv).setText("排队")
                    } else {
                        findViewById<TextView>(R.id.course_detail_bottom_tv).setText("预约")
                    }
                }

                5 -> {
                    findViewById<TextView>(R.id.course_detail_bottom_tv).setText("已失效")
                }

                6 -> {
                    findViewById<TextView>(R.id.course_detail_bottom_tv).setText("已签到")
                }
            }
        }
    }

    /**
     * Shows the message, hides loading and shows the network error view. groupDetail keeps its
     * earlier value, or null.
     */
    override fun getGroupDetailFailure(msg: String?) {
        ToastUtils.showToast(msg)
        hideLoading()
        showNetError()
    }


    /**
     * Binds the header's child views with ButterKnife when it is created, which is why
     * headerViewHolder is built only after heardView is inflated.
     */
    class HeaderViewHolder(headerView: View){
        /**
         * This initializer runs at construction and sets the lateinit fields below. Reading any of
         * them before binding would throw.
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

        @BindView(R.id.follow_order_tv)
        lateinit var orderTv: TextView

        @BindView(R.id.group_time_tv)
        lateinit var timeTv: TextView

        @BindView(R.id.group_position_tv)
        lateinit var positionTv: TextView

        @BindView(R.id.group_course_desc_des_tv)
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
     * Replaces the rows with the new list. Removing all footers first keeps exactly one footer:
     * the empty view for an empty list, the more footer otherwise.
     */
    override fun getGroupCommentSuccess(list: List<GroupComment>) {
        adapter.setList(list)
        if(list.isEmpty()){
            adapter.removeAllFooterView()
            adapter.addFooterView(emptyView!!)
        }else{
            adapter.removeAllFooterView()
            adapter.addFooterView(footerView!!)
        }
    }

    /**
     * Clears the rows and shows the empty footer, the same as an empty result.
     */
    override fun getGroupCommentFailure(msg: String?) {
        ToastUtils.showToast(msg)
        adapter.setList(null)
        adapter.removeAllFooterView()
        adapter.addFooterView(emptyView!!)
    }

    /**
     * Refetches the detail so the button label and counts update. updateViews is not used, so no
     * loading view is shown.
     */
    override fun courseQueueSuccess(msg: String?) {
        if(classId != null) {
            (mPresenter as IGroupDetailPresenter).getGroupDetail(classId!!)
        }
        // Posts the same message key as the booking and cancel success callbacks.
        RxBus.getDefault().post(MessageEvent("message_course_pay", null))
    }

    override fun courseQueueFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun classBespeakSuccess(msg: String?) {
        if(classId != null) {
            (mPresenter as IGroupDetailPresenter).getGroupDetail(classId!!)
        }
        RxBus.getDefault().post(MessageEvent("message_course_pay", null))
    }

    override fun classBespeakFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Unlike the other success callbacks, it shows a fixed toast before refreshing.
     */
    override fun cancelBespokeOrQueueSuccess(msg: String?) {
        ToastUtils.showToast("取消成功")
        if(classId != null) {
            (mPresenter as IGroupDetailPresenter).getGroupDetail(classId!!)
        }
        RxBus.getDefault().post(MessageEvent("message_course_pay", null))
    }

    override fun cancelBespokeOrQueueFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Cancels the last share dialog, if one was created, when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (bottomShareDialog != null) {
            bottomShareDialog!!.cancel()
        }
    }



}
