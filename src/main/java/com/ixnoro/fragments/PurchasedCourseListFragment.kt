/*
 * Lists the user's purchased courses for one filter type, pages them from the server, and sends
 * taps on each row's two buttons to booking, training, activation, record or contact-us flows.
 * initViews reads the type from the arguments and sets up the list and swipe refresh. It then
 * hands loadList to QuickAdapterLoadMoreHelper as its request block. loadList queries
 * selectUserOrderClass and gives the helper either the response or null. Swipe refresh, a
 * successful activation and two EventBus events all reload the list through the helper's
 * firstLoad.
 */
package com.ixnoro.fragments

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.PurchasedCourseAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.PurchasedCourse
import com.ixnoro.event.AppointCourseEvent
import com.ixnoro.event.FitnessCommentEvent
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.AppointCourseActivity
import com.ixnoro.module.CourseRecordActivity
import com.ixnoro.module.TrainingCompleteActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.VpSwipeRefreshLayout
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PurchasedCourseListFragment : BaseFragment<IBasePresenter>() {
    /**
     * 0: 所有
     * 1: 包月
     * 2: 私教
    * */
    private var type = 0
    /**
     * The single adapter is shared by the RecyclerView and the load-more helper, so pages the
     * helper receives appear in the visible list.
     */
    private val galleryAdapter by lazy { PurchasedCourseAdapter() }
    private val loadMoreHelper by lazy {
        QuickAdapterLoadMoreHelper(galleryAdapter)
    }
    private val mineApi by lazy { RetrofitService.getAPIService(IMineApi::class.java) }
    private var isRefresh = false
    /**
     * Index of the row whose child button was tapped last; it stays -1 until the first tap.
     */
    private var position = -1

    companion object {
        const val TYPE_ALL = 0
        const val TYPE_TEACHER_MONTH = 1
        const val TYPE_TEACHER = 2

        /**
         * Stores the filter under the "type" key, which initViews reads back. The fragment must be
         * created here so that its arguments are non-null.
         */
        fun getInstance(type: Int) = PurchasedCourseListFragment().apply {
            val args = Bundle()
            args.putInt("type", type)
            arguments = args
        }
    }

    override fun attachLayoutRes() = R.layout.fragment_mycourse_list

    override fun initInjector() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Bundle.getInt gives 0 (TYPE_ALL) when the key is absent, but the !! throws if no
        // arguments Bundle was set at all.
        type = arguments?.getInt("type")!!
        initRv()
        initListener()
        // Runs last because it starts the first request, which needs the adapter and the refresh
        // layout to be ready.
        initLoadMoreHelper()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun initRv() {
        view!!.findViewById<RecyclerView>(R.id.rv_mycourse).apply {
            layoutManager = LinearLayoutManager(mContext)
            val decoration = CommonItemDecoration(
                ContextCompat.getColor(context, R.color.transparent),
                resources.getDimension(R.dimen.dp_5).toInt(),
                resources.getDimension(R.dimen.dp_10).toInt(),
                false,
                false
            )
            addItemDecoration(decoration)
        }.adapter = galleryAdapter.apply {
            setEmptyView(EmptyView(mContext))
            // Only these two view ids reach the child-click listener below.
            addChildClickViewIds(R.id.tv_mycourse_appointCourse, R.id.tv_mycourse_courseRecord)
            setOnItemChildClickListener { _, view, position ->
                this@PurchasedCourseListFragment.position = position
                val item = getItem(position)
                when (view.id) {
                    R.id.tv_mycourse_appointCourse -> {
                        // Product types 4005 and 4006 open booking directly, skipping the
                        // remaining-class and daily-limit checks used for other types.
                        if (item.productType == 4005 || item.productType == 4006) {
                            AppointCourseActivity.launch(
                                mContext,
                                item.shopId.toString(),
                                item.productId.toString(),
                                item.id.toString(),
                                item.productName.toString(),
                                item.surplusClass.toString(),
                                item.productType.toString(),
                                item.orderId.toString(),
                                item.payfee.toString(),
                                item.useclassNum.toString(),
                                item.productPic.toString(),
                                item.quantity.toString()
                            )
                        } else {
                            // Product types 9001 and 9002 open the fitness training screen instead
                            // of booking.
                            if (item.productType == 9001 || item.productType == 9002) {
                                TrainingCompleteActivity.launchFitness(
                                    mContext,
                                    item.id.toString(),
                                    item.orderId,
                                    item.productType,
                                    item.productName
                                )
                            } else {
                                // For every other type, booking is refused once no classes remain.
                                if (item.surplusClass == 0) {
                                    val dialogData = DialogData()
                                    dialogData.message = "已达到最大约课节数"
                                    this@PurchasedCourseListFragment.showConfirmDialog(dialogData, {})
                                } else {
                                    // Daily limit check, for example dayOrderNum 3 and dayUseNum 3
                                    // gives 0, so the dialog is shown, while dayUseNum 2 gives 1
                                    // and booking opens. Both fields must be non-null here.
                                    if (item.dayOrderNum!! - item.dayUseNum!! <= 0) {
                                        val dialogData = DialogData()
                                        dialogData.message = "已达到当天最大约课节数"
                                        this@PurchasedCourseListFragment.showConfirmDialog(
                                            dialogData,
                                            {}
                                        )
                                    } else {
                                        // Same arguments as the direct booking launch above,
                                        // reached only after both limits pass.
                                        AppointCourseActivity.launch(
                                            mContext,
                                            item.shopId.toString(),
                                            item.productId.toString(),
                                            item.id.toString(),
                                            item.productName.toString(),
                                            item.surplusClass.toString(),
                                            item.productType.toString(),
                                            item.orderId.toString(),
                                            item.payfee.toString(),
                                            item.useclassNum.toString(),
                                            item.productPic.toString(),
                                            item.quantity.toString()
                                        )
                                    }
                                }
                            }
                        }
                    }
                    R.id.tv_mycourse_courseRecord -> {
                        // A package with isUse 0 and isFlag 1 goes to the activation confirmation
                        // instead of its course record.
                        if (item.isUse == 0 && item.isFlag == 1) {
                            useStartCourseAction(item)
                        } else {
                            // Product types 9001 and 9002 have no course record screen here and
                            // show the contact list instead.
                            if (item.productType == 9001 || item.productType == 9002) {
                                showContactUsDialog()
                            } else {
                                CourseRecordActivity.launch(mContext, item)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @describe：联系我们
     **/
    private fun showContactUsDialog() {
        // A null list from SPUtils leaves phoneArray empty, so the dialog opens with no entries.
        val listData = SPUtils.getPhoneData()
        val phoneArray = mutableListOf<String>()
        listData?.let {
            for (phone in it) {
                // Each entry's config_url is both the text shown in the list and the number
                // dialled later.
                phoneArray.add(phone.config_url)
            }
        }
        val phoneDialog = ListDialogFragment().apply {
            updateList(phoneArray)
            setTitle("选择操作")
            // The dialog text shows the chosen entry, and the number dialled is the one that was
            // tapped.
            setOnItemClickListener { position, value ->
                val dialogData = DialogData()
                dialogData.message = "是否联系客服\n$value"
                dialogData.tag = "contact_kefu"
                showConfirmDialog(dialogData, {
                    val phone = phoneArray[position]
                    CommonUtils.callPhone(phone, this@PurchasedCourseListFragment.mContext)
                })
            }
        }
        // Shown on the host activity under the tag "call_phone".
        phoneDialog.show(mActivity, "call_phone")
    }

    private fun initLoadMoreHelper() {
        loadMoreHelper.run {
            // The helper supplies the page number and size. loadList answers through setData in
            // both the success and the error branch.
            setRequestBlock { currentPage, pageSize ->
                loadList(currentPage, pageSize)
            }
            // Triggers the initial page request as soon as the list is built.
            firstLoad()
        }
    }

    private fun initListener() {
        view!!.findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_mycourse)
            .setColorSchemeResources(R.color.colorPrimary)
        view!!.findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_mycourse)
            .setOnRefreshListener {
                refreshList()
            }
    }

    private fun refreshList() {
        // Reuses the same firstLoad call as the initial load, so swipe refresh and the
        // event-driven reloads behave alike.
        loadMoreHelper.firstLoad()
    }

    private fun loadList(currentPage: Int, pageSize: Int) {
        // All query values are sent as strings, and the stored type narrows the results to the
        // chosen filter.
        mineApi.selectUserOrderClass(
            currentPage.toString(),
            pageSize.toString(),
            type.toString(),
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                isRefresh = false
                // Stops the refresh spinner after every response, including loads that were not
                // started by a swipe.
                view!!.findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_mycourse)
                    .isRefreshing = false
                // The response is cast to a DataResponse holding a list of PurchasedCourse, which
                // is the form the helper's setData takes.
                @Suppress("UNCHECKED_CAST") loadMoreHelper.setData(it as com.ixnoro.api.DataResponse<MutableList<PurchasedCourse>>)
            }, {
                isRefresh = false
                view!!.findViewById<VpSwipeRefreshLayout>(R.id.swiperefresh_mycourse)
                    .isRefreshing = false
                // Passing null still gives the helper a result, so a failed request is also
                // reported back to it.
                loadMoreHelper.setData(null)
            })
    }

    private fun useStartCourseAction(item: PurchasedCourse) {
        val dialogData = DialogData()
        // Warns that activation cannot be reversed, because the request below has no undo.
        dialogData.message = "包月私教启用后无法停用，是否确定启用？"
        dialogData.tag = "start_course"
        showConfirmDialog(dialogData, {
            // The activation request is sent only after the user confirms the dialog.
            mineApi.useSmallClassBag(
                item.packetId.toString(),
                item.productId.toString(),
                SPUtils.getUserId()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    // A status of 1 counts as success and reloads the list so the row shows its
                    // new state. Any other status shows the server's message.
                    if (it.status == 1) {
                        ToastUtils.showToast("启用成功")
                        refreshList()
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    // Network or parsing errors show a generic failure toast and leave the list
                    // unchanged.
                    ToastUtils.showToast("启用失败")
                })
        })
    }

    /**
     * Delivered on the main thread, so refreshList can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun FitnessCommentEvent(event: FitnessCommentEvent) {
        refreshList()
    }

    override fun isRegistEventBus() = true

    /**
     * After a booking elsewhere, reloads the list so the remaining and used class counts are
     * current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun appointCourseEventEvent(event: AppointCourseEvent) {
        refreshList()
    }
}
