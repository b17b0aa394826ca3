/*
 * Shows the user's exercise history as a paged list split into sections, with a date heading
 * before a record whenever its creation time differs from the record before it. Pages come from
 * selectUserSportRecord in loadList. They are turned into heading and item sections and handed to
 * the load-more helper, which fills historyAdapter. initViews reads the list type and then sets up
 * the list, the refresh gesture and the helper in that order; the helper's first load starts the
 * first fetch. For TYPE_ALL a header with weekly and monthly counts is also shown. Search, comment
 * and training-content events all lead to refreshList, which resets the date grouping and reloads
 * from the first page.
 */
package com.ixnoro.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.ExerciseHistoryAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.ExerciseHistorySection
import com.ixnoro.event.AddCoursePackageCommentEvent
import com.ixnoro.event.AddShopCourseCommentEvent
import com.ixnoro.event.AddSingleCourseCommentEvent
import com.ixnoro.event.AddTrainContentEvent
import com.ixnoro.event.SearchExerciseHistoryEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.AppointCourseActivity
import com.ixnoro.module.CoursePackageDetailActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.TrainingCompleteActivity
import com.ixnoro.module.TrainingContentActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.im.ChatActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.SectionAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.VpSwipeRefreshLayout
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExerciseHistoryListFragment : BaseFragment<IBasePresenter>() {
    /**
     * Which list this instance shows, read from the "type" argument in initViews. It is sent to
     * the server as a string and decides whether the count header is used.
     */
    private var type = 0
    private val historyAdapter by lazy { ExerciseHistoryAdapter() }
    /**
     * Asks loadList for pages and feeds the returned sections into historyAdapter, the same
     * adapter instance the RecyclerView is given in initRv.
     */
    private val loadMoreHelper by lazy { SectionAdapterLoadMoreHelper<ExerciseHistorySection, BaseViewHolder>(historyAdapter) }
    private val mineApi by lazy { RetrofitService.getAPIService(IMineApi::class.java) }
    private val courseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }
    /**
     * Adapter position of the row whose child button was last tapped. cancelAppoint reads it when
     * its response arrives to know which row to update. It is -1 until a button is tapped.
     */
    private var position = -1
    /**
     * Inflated in initRv. initCount writes into it, so initCount must not run before initRv has
     * assigned it.
     */
    private lateinit var headerView: View
    /**
     * Creation time of the last record turned into a section. It carries over from one page to the
     * next, so a date that continues onto the next page gets no second heading. refreshList clears
     * it before reloading.
     */
    private var lastDate: String = ""
    /**
     * Search key from the latest SearchExerciseHistoryEvent. It is sent with every page request
     * until a new key replaces it.
     */
    private var searchContent: String = ""

    companion object {
        const val TYPE_ALL = 0
        const val TYPE_OFFLINE = 1
        const val TYPE_ONLINE = 2
        /**
         * Builds the fragment with its list type stored under "type", the key initViews reads
         * back.
         */
        fun getInstance(type: Int): ExerciseHistoryListFragment {
            val fragment = ExerciseHistoryListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun searchExerciseHistoryEvent(event: SearchExerciseHistoryEvent) {
        // The key is stored before the reload so the first page already uses it as the filter.
        searchContent = event.key
        refreshList()
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun addShopCourseCommentEvent(event: AddShopCourseCommentEvent) {
        //门店课程评价成功，刷新列表
        refreshList()
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun addSingleCourseCommentEvent(event: AddSingleCourseCommentEvent) {
        //单节课评价成功，刷新列表
        refreshList()
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun addCoursePackageCommentEvent(event: AddCoursePackageCommentEvent) {
        //课程包评价成功，刷新列表
        refreshList()
    }

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun addTrainContentEvent(event: AddTrainContentEvent) {
        //添加训练内容成功，刷新列表
        refreshList()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Must run before initRv, because initRv and loadList both branch on or send the type.
        type = arguments?.getInt("type")!!
        initRv()
        initListener()
        // Comes last because firstLoad starts the first request, whose callback needs the adapter
        // and the swipe layout set up by the two calls before it.
        initLoadMoreHelper()
    }

    private fun initRv() {
        if (type == TYPE_ALL) {
            initCount()
        }
        val rvList = requireView().findViewById<RecyclerView>(R.id.rv_mycourse)
        rvList.layoutManager = LinearLayoutManager(mContext)
        val color = ContextCompat.getColor(rvList.context, R.color.transparent)
        // Spacing for the decoration comes from dimension resources, cut to whole pixels.
        val horizontalSpace = rvList.resources.getDimension(R.dimen.dp_5).toInt()
        val verticalSpace = rvList.resources.getDimension(R.dimen.dp_10).toInt()
        rvList.addItemDecoration(
            CommonItemDecoration(
                color,
                horizontalSpace,
                verticalSpace,
                false,
                false
            )
        )
        rvList.adapter = historyAdapter

        //设置头部
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_mycourse_record, null)

        if (type == TYPE_ALL) {
            historyAdapter.addHeaderView(headerView)
        }
        historyAdapter.setEmptyView(EmptyView(mContext))
        // Only the views listed here send taps to the child-click listener below.
        historyAdapter.addChildClickViewIds(
            R.id.tv_mycourse_reAppoint, R.id.tv_mycourse_cancelAppoint,
            R.id.tv_mycourse_courseEvaluate,
            R.id.tv_mycourse_trainAgain, R.id.tv_mycourse_reTrain,
            R.id.tv_mycourse_contactCoach, R.id.tv_mycourse_add_content
        )
        historyAdapter.setOnItemChildClickListener { _, view, position ->
            this@ExerciseHistoryListFragment.position = position
            val item = historyAdapter.getItem(position).course
            when (view.id) {
                R.id.tv_mycourse_reAppoint -> {//再次预约
                    AppointCourseActivity.launch(
                        mContext, item.shopId.toString(), "", item.classId.toString(),
                        item.productName.toString(), "", "", "", "",
                        "", item.productPic.toString(), ""
                    )
                }
                R.id.tv_mycourse_cancelAppoint -> {//取消预约
                    val dialogData = DialogData()
                    dialogData.message = "确定取消预约吗？"
                    dialogData.tag = "cancel_appoint"
                    // The cancel request is sent only when the user confirms this dialog.
                    showConfirmDialog(dialogData,
                        {
                            cancelAppoint(item.recordId.toString())
                        })
                }
                R.id.tv_mycourse_courseEvaluate -> {//课程评价
                    TrainingCompleteActivity.launchForFinishedCourse(
                        mContext, item.classType, item.classId, item.classId, item.recordId,
                        item.videoId, item.teacherId
                    )
                }
                R.id.tv_mycourse_trainAgain, R.id.tv_mycourse_reTrain -> {//再次训练
                    // Any other class type matches no branch, so nothing is opened.
                    when (item.classType) {
                        5008 -> {
                            //网课
                            OnlineFitnessCourseDetailActivity.launch(
                                mContext, item.classId.toString()
                            )
                        }

                        5009 -> {
                            //课程包
                            CoursePackageDetailActivity.launch(mContext, item.classId.toString())
                        }
                    }
                }
                R.id.tv_mycourse_contactCoach -> {//联系教练
                    ChatActivity.launch(
                        mContext,
                        item.teacherName.toString(),
                        item.teacherId.toString(),
                        item.teacherAvatar.toString()
                    )
                }

                R.id.tv_mycourse_add_content -> {
                    // The section's date and the course's open time are joined with one space. For
                    // example, date "D" and open time "T" give "D T".
                    val trainTime = historyAdapter.getItem(position).date
                    TrainingContentActivity.launch(
                        mContext,
                        item.recordId.toString(),
                        item.shopName.toString(),
                        trainTime + " " + item.openTime,
                        item.content.toString()
                    )
                }
            }
        }
    }

    /**
     * Fetches the current user's weekly and monthly counts into the header. Each detail text is
     * cleared, then shown when areaName has text and hidden when it is null or empty.
     */
    private fun initCount() {
        //获取用户上课信息
        courseApi.selectUserRecord(SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe(
                {
                    hideLoadingDialog()
                    // If the status is not a success, the header keeps its earlier values and only
                    // a toast is shown.
                    if (it.isSuccess) {
                        headerView.findViewById<TextView>(R.id.week_count_tv).text =
                            it.data.weekCount.toString() + "次"
                        headerView.findViewById<TextView>(R.id.week_detail_tv).text = ""
                        if (it.data.areaName.isNullOrEmpty()) {
                            headerView.findViewById<View>(R.id.week_detail_tv).setGone()
                        } else {
                            headerView.findViewById<View>(R.id.week_detail_tv).setVisible()
                        }
                        headerView.findViewById<TextView>(R.id.month_count_tv).text =
                            it.data.monthCount.toString() + "次"
                        headerView.findViewById<TextView>(R.id.month_detail_tv).text = ""
                        if (it.data.areaName.isNullOrEmpty()) {
                            headerView.findViewById<View>(R.id.month_detail_tv).setGone()
                        } else {
                            headerView.findViewById<View>(R.id.month_detail_tv).setVisible()
                        }
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                },
                {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                }
            )
    }

    /**
     * Cancels the booking for recordId. On success it sets operatorFlag to "2" on the row at the
     * stored position and redraws only that row, without reloading the list.
     */
    internal fun cancelAppoint(recordId: String) {
        //取消预约
        showLoadingDialog()
        courseApi.cancelShopClassOrder(recordId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe(
                {
                    hideLoadingDialog()
                    if (it.isSuccess) {
                        ToastUtils.showToast("取消成功")
                        historyAdapter.getItem(position).course.operatorFlag = "2"
                        historyAdapter.notifyItemChanged(position)
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                },
                {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
    }

    private fun initLoadMoreHelper() {
        // The helper calls this block with the page number and page size it wants; loadList
        // returns the result through setData.
        loadMoreHelper.setRequestBlock { currentPage, pageSize ->
            loadList(currentPage, pageSize)
        }
        loadMoreHelper.firstLoad()
    }

    private fun initListener() {
        requireView().findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_mycourse)
            .setColorSchemeResources(R.color.colorPrimary)
        requireView().findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_mycourse)
            .setOnRefreshListener {
                refreshList()
            }
    }

    /**
     * Clears lastDate so headings are not skipped because of dates left from the previous load.
     * For TYPE_ALL the counts are fetched again before the list restarts from its first page.
     */
    private fun refreshList() {
        lastDate = ""
        if (type == TYPE_ALL) {
            initCount()
        }
        loadMoreHelper.firstLoad()
    }

    /**
     * Requests one page and turns it into sections. For example, with lastDate empty, records
     * dated A, A, B give heading A, item, item, heading B, item: five sections. If the next page
     * then starts with B, that record gets no heading.
     */
    private fun loadList(currentPage: Int, pageSize: Int) {
        val userId = SPUtils.getUserId()
        mineApi.selectUserSportRecord(
            currentPage.toString(), pageSize.toString(),
            type.toString(), userId, searchContent
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe(
                {
                    // Stops the pull-to-refresh spinner however the request ended.
                    requireView().findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_mycourse)
                        .isRefreshing = false
                    if (!it.isSuccess) {
                        ToastUtils.showToast(it.messages)
                        // Passing null tells the helper the load failed. The exception branch
                        // below does the same.
                        loadMoreHelper.setData(null)
                        return@subscribe
                    }
                    val list = arrayListOf<ExerciseHistorySection>()
                    it.data.forEach { history ->
                        //标题
                        if (lastDate != history.createTime) {
                            list.add(
                                ExerciseHistorySection(
                                    true,
                                    history.createTime,
                                    history
                                )
                            )
                        }

                        //数据
                        list.add(ExerciseHistorySection(false, history.createTime, history))
                        // A null creation time is stored as an empty string.
                        lastDate = history.createTime ?: ""
                    }
                    // Wraps the built sections in a new response marked SUCCESS, because the
                    // helper takes a DataResponse rather than a plain list.
                    val response = DataResponse<ArrayList<ExerciseHistorySection>>()
                    response.data = list
                    response.status = NetCode.SUCCESS
                    loadMoreHelper.setData(response)
                },
                {
                    requireView().findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_mycourse)
                        .isRefreshing = false
                    loadMoreHelper.setData(null)
                }
            )
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    override fun attachLayoutRes(): Int {
        // This layout must contain rv_mycourse and swiperefresh_mycourse, since both are looked up
        // by id.
        return R.layout.fragment_mycourse_list
    }

    override fun initInjector() {

    }

    override fun updateViews(isRefresh: Boolean) {

    }
}
