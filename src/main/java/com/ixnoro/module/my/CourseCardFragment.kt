/*
 * Shows the user's course cards in a list fetched from the course API, using the user id and a
 * status flag derived from the first fragment argument, and lets the user give a card to a phone
 * number or activate it. Taps on a row's present or use control reach the adapter's child-click
 * listener. Present opens a bottom sheet that is built once and reused, and use opens a
 * confirmation dialog. Both actions call the API on an io thread, handle the reply on the main
 * thread and, on success, reload the list as a refresh. Requests read userId and isFlag, which
 * initInjector fills in.
 */
package com.ixnoro.module.my

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixnoro.R
import com.ixnoro.adapter.home.CourseCardAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.small.MyCourseCard
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.SPUtils
import com.ixnoro.widget.dialog.CommonDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CourseCardFragment : BaseFragment<IBasePresenter>(), ILoadDataView<List<MyCourseCard>> {
    private val TAG = CouponFragment::class.java.simpleName


    /**
     * Assigned in initInjector, which has to run before initViews reads it.
     */
    lateinit var adapter: CourseCardAdapter
    private var param1: String? = ""
    private var param2: String? = ""
    /**
     * Created on first use, so the service lookup waits until the first list, present or activate
     * request.
     */
    private val api: ICourseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }

    var userId = ""
    /**
     * Status value sent with the list request, computed once in initInjector from param1.
     */
    private var isFlag = ""

    /**
     * These views belong to the bottom sheet and stay null until showBottomInfoDialog first builds
     * it.
     */
    private var infoPhoneEt: EditText? = null
    private var timeTv: TextView? = null
    private var periodTv: TextView? = null
    private var contentTv: TextView? = null
    private var bottomInfoDialog: BottomSheetDialog? = null
    // Card currently shown in the present dialog
    private var presentCourseCard: MyCourseCard? = null
    override fun initInjector() {
        // A missing bundle or key leaves param1 null, which the next check turns into an empty
        // string.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

        if (param1 == null) {
            param1 = ""
        }
        // Swaps the two known values and maps anything else to "2". For example, "0" sends "1",
        // "1" sends "0", and "" or "5" send "2".
        isFlag = when (param1) {
            "0" -> {
                "1"
            }
            "1" -> {
                "0"
            }
            else -> {
                "2"
            }
        }
        // Read once here. If nothing is stored, every request is sent with an empty user id.
        userId = SPUtils.get("user_id", "")

        // The adapter gets the raw param1, not the swapped isFlag value.
        adapter = CourseCardAdapter(type = param1)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment CourseCardFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            CourseCardFragment().apply {
                // Stored in the arguments bundle so initInjector can read the values again when
                // the system recreates the fragment.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    @BindView(R.id.recyclerView)
    lateinit var recyclerView: RecyclerView

    override fun attachLayoutRes(): Int {
        return R.layout.layout_swip_rv_empty
    }

    override fun initViews(savedInstanceState: Bundle?) {
        RecyclerViewHelper.initRecyclerViewV(activity, recyclerView, adapter)
        // The empty layout appears whenever the list is empty, including after loadDataFailure
        // clears it.
        adapter.setEmptyView(R.layout.coupon_empty_view)
        val emptyLayout = adapter.emptyLayout
        val emptyViewCotent = emptyLayout?.findViewById<TextView>(R.id.coupon_empty_tv)
        emptyViewCotent?.text = "暂无课程包"
        // Only views registered here trigger the child-click listener below.
        adapter.addChildClickViewIds(R.id.present_tv, R.id.use_tv)
        adapter.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            val item = this@CourseCardFragment.adapter.getItem(position)
            when (view.id) {
                R.id.present_tv -> { // 赠送课时包
                    // A card is offered for gifting only when isSend is 0, and taps on other cards
                    // are ignored.
                    if (item.isSend == 0) {
                        showBottomInfoDialog(item)
                    }
                }
                R.id.use_tv -> { // 启用课时卡
                    // Only cards with is_use 0 can be activated, and activation first asks for
                    // confirmation.
                    if (item.is_use == 0) {
                        val useDialog = CommonDialog(activity,
                            R.layout.common_dialog, intArrayOf(
                                R.id.tv_cancel, R.id.tv_Confirm
                            ), "课时包启用后无法停用，是否确定启用")
                        useDialog.setOnCenterItemClickListener(object :
                            CommonDialog.OnCenterItemClickListener {
                            override fun OnCenterItemClick(dialog: CommonDialog, view: View) {

                                when (view.id) {
                                    // Only the confirm button sends the activation, and other
                                    // clicks do nothing here.
                                    R.id.tv_Confirm -> {
                                        userId?.let {
                                            toUseCourseCard(item.packetId.toString(), item.product_id.toString(),
                                                it
                                            )
                                        }
                                    }
                                }
                            }
                        })
                        useDialog.show()
                    }
                }
            }
        })

    }

    internal fun showBottomInfoDialog(myCourseCard: MyCourseCard) {
        // Set on every call because the save listener is created only once. It must act on the
        // card from the latest call, not the card captured when the sheet was first built.
        presentCourseCard = myCourseCard

        // The sheet and its views are built only on the first call. Later calls reuse them and
        // only refresh the texts.
        if (bottomInfoDialog == null) {
            bottomInfoDialog = if (activity != null) BottomSheetDialog(
                activity!!
            ) else null

            val rootView = layoutInflater.inflate(R.layout.dialog_present, null)

            bottomInfoDialog?.setContentView(rootView!!)

            bottomInfoDialog!!.window!!.let {
                val bottomSheet =
                    it.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                // Clears the sheet container's default background so the inflated layout's own
                // background shows.
                bottomSheet.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            val behavior =
                BottomSheetBehavior.from(rootView!!.parent as View)
            val dm = DisplayMetrics()
            // getRealMetrics reports the full display size, including system bars.
            activity?.windowManager?.defaultDisplay?.getRealMetrics(dm)
            val screeWidth: Int = dm.widthPixels
            val screeHeight: Int = dm.heightPixels
            // Example: a 2400 px tall display and a dp_70 dimension of 210 px give a peek height
            // of 2190 px.
            behavior.peekHeight = (screeHeight - (context?.resources?.getDimension(R.dimen.dp_70))!!).toInt()

            rootView.findViewById<ImageView>(R.id.info_close_iv).setOnClickListener {
                bottomInfoDialog?.dismiss()
            }

            timeTv = rootView.findViewById(R.id.time_tv)
            periodTv = rootView.findViewById(R.id.period_tv)
            contentTv = rootView.findViewById(R.id.content_tv)
            infoPhoneEt = rootView.findViewById(R.id.phone_et)
            rootView.findViewById<Button>(R.id.save_btn)?.setOnClickListener {
                val phone = infoPhoneEt?.text.toString()
                // Only an empty phone field is rejected here, and the number's format is not
                // checked.
                if (phone.isEmpty()) {
                    ToastUtils.showToast("手机号码为空")
                    return@setOnClickListener
                }
                // presentCourseCard holds the card from the most recent call, so the save action
                // follows whichever card opened the sheet last.
                val card = presentCourseCard ?: myCourseCard
                sendOtherCourseCard(
                    card.packetId.toString() ,
                    phone, card.product_id.toString(), userId
                )

            }
        }

        bottomInfoDialog!!.show()
        // Runs on every call, so the reused views show this card's texts instead of the previous
        // card's.
        updateFootData(myCourseCard)
    }


    private fun updateFootData(myCourseCard: MyCourseCard?) {
        timeTv?.text = myCourseCard?.sendContent
        periodTv?.text = myCourseCard?.send_day

        contentTv?.text = myCourseCard?.send_condition
    }

    override fun updateViews(isRefresh: Boolean) {
        getMyCourseCard(isRefresh)
    }

    /**
     * 转赠课程包
     * packetId  课程包id
     */
    private fun sendOtherCourseCard(packetId: String, phone: String, product_id: String, userId: String) {

        // On success the sheet closes and the list reloads as a refresh. A failed reply shows the
        // server's messages, and an error shows the throwable's message.
        api.sendOtherCourseCard(packetId, phone, product_id, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    ToastUtils.showToast("转赠成功")
                    bottomInfoDialog?.dismiss()
                    getMyCourseCard(true)
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * 启用课程包
     * packetId  课程包id
     */
    internal fun toUseCourseCard(packetId: String, product_id: String, userId: String) {

        // On success the list reloads and an event is posted, while a failed reply or an error
        // shows a toast, as in the gifting request.
        api.toUseCourseCard(packetId, product_id, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({

                if (it.isSuccess) {
                    ToastUtils.showToast("启用成功")

                    getMyCourseCard(true)
                    // Lets RxBus subscribers to "message_course_pay" react to the activation.
                    RxBus.getDefault().post(MessageEvent("message_course_pay", null))
                } else {
                    ToastUtils.showToast(it.messages)
                }

            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun getMyCourseCard(isRefresh: Boolean) {
        // Runs on an io thread and handles the reply on the main thread, tied to bindToLife.
        api.getUserCardList(userId, isFlag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // Stops the indicator before the result is checked, on both the success and error
                // paths. finishRefresh is used for refresh loads and hideLoading for the others.
                if (isRefresh) finishRefresh() else hideLoading()
                if (it.isSuccess) {
                    loadData(it.data)
                } else {
                    loadDataFailure(it.messages)
                }
            }, {
                if (isRefresh) finishRefresh() else hideLoading()
                loadDataFailure(it.message)
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the sheet if it was ever built, and does nothing otherwise.
        bottomInfoDialog?.cancel()
    }

    override fun loadData(data: List<MyCourseCard>?) {
        adapter.setList(data)
    }

    override fun loadDataFailure(msg: String?) {
        // Clearing the list makes the adapter's empty view appear, and then the message shows.
        adapter.setList(null)
        ToastUtils.showToast(msg)
    }

    override fun loadMoreData(data: List<MyCourseCard>?) {
        // Appends a page when data is present. In either case the load-more request is marked
        // complete.
        data?.let {
            adapter.addData(it)
        }
        adapter.loadMoreModule.loadMoreComplete()
    }

    override fun loadNoData() {
        // Tells the load-more module that no more pages exist.
        adapter.loadMoreModule.loadMoreEnd()
    }

    override fun loadMoreFailed(msg: String?) {
        ToastUtils.showToast(msg)
        // Shows the error first, then marks the load-more attempt as failed.
        adapter.loadMoreModule.loadMoreFail()
    }
}

