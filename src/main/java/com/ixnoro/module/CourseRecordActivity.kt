/*
 * Shows one purchased course, passed in through the intent, with a paged list of its booking
 * records, where each row can be rebooked, cancelled or used to contact a coach. initViews reads
 * the PurchasedCourse first, because the header, the list request and the row actions all use it.
 * It then builds the list, fills the header, wires the listeners and starts the first page load.
 * QuickAdapterLoadMoreHelper asks loadList for each page and receives the response, or null on
 * error. A cancel keeps the tapped row index in a shared field, which the success callback uses to
 * update that one row.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.ixnoro.R
import com.ixnoro.adapter.CourseRecordAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.MyCourseRecord
import com.ixnoro.entity.PurchasedCourse
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CourseRecordActivity : BaseActivity<IBasePresenter>() {


    /**
     * Built lazily, so the service is only created the first time a booking is cancelled.
     */
    private val courseApi: ICourseApi by lazy {
        RetrofitService.getAPIService(ICourseApi::class.java)
    }

    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_mycourse_detail
    }

    /**
     * Set from the "entity" extra in initViews, and every other method reads it afterwards, so it
     * must not be read before initViews runs.
     */
    private lateinit var purchasedCourse: PurchasedCourse

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))
        findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(Color.TRANSPARENT)
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setImageResource(R.drawable.back_left_white_36dp)
        findViewById<TextView>(R.id.tv_default_toolbar_title).setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.tv_default_toolbar_title).setText("课程记录")
        // The "!!" throws if the activity was started without this extra, so start it through
        // launch, which supplies it.
        purchasedCourse = intent.getParcelableExtra("entity")!!
        initRv()
        data2View()
        initListener()
        // Runs last because firstLoad sends the first page request straight away and fills the
        // adapter that initRv has already attached.
        initLoadMoreHelper()
    }

    /**
     * The same adapter instance is shown by the RecyclerView, paged by loadMoreHelper and edited
     * in place after a cancel.
     */
    private val courseRecordAdapter: CourseRecordAdapter by lazy { CourseRecordAdapter() }

    private fun initRv() {
        findViewById<RecyclerView>(R.id.rv_mycourse_detail).apply {
            layoutManager = LinearLayoutManager(mContext)
            val color = ContextCompat.getColor(context, R.color.transparent)
            // getDimension returns pixels as a float, and toInt drops the fraction.
            val horizontalSpace = resources.getDimension(R.dimen.dp_15).toInt()
            val verticalSpace = resources.getDimension(R.dimen.dp_10).toInt()
            addItemDecoration(
                CommonItemDecoration(
                    color,
                    horizontalSpace,
                    verticalSpace, false, false
                )
            )
            adapter = courseRecordAdapter
        }
        courseRecordAdapter.run {
            // Shown in place of rows when the adapter has no items, for example when the first
            // page comes back empty.
            setEmptyView(EmptyView(mContext))
            setOnItemClickListener { _, _, _ ->

            }
            // Only these three child ids reach the child click listener below.
            addChildClickViewIds(
                R.id.tv_mycourse_reAppoint,
                R.id.tv_mycourse_cancelAppoint,
                R.id.tv_mycourse_contactCoach
            )
            setOnItemChildClickListener { _, view, position ->
                this@CourseRecordActivity.position = position
                val item = getItem(position)
                when (view.id) {
                    R.id.tv_mycourse_reAppoint -> {
                        // Shop, class and name come from the tapped record. Remaining lessons,
                        // order, price and picture come from the purchased course. Every value is
                        // passed as a string.
                        AppointCourseActivity.launch(
                            mContext,
                            item.shopId.toString(),
                            "",
                            item.classId.toString(),
                            item.productName.toString(),
                            purchasedCourse.surplusClass.toString(),
                            purchasedCourse.productType.toString(),
                            purchasedCourse.orderId.toString(),
                            purchasedCourse.payfee.toString(),
                            purchasedCourse.useclassNum.toString(),
                            purchasedCourse.productPic.toString(),
                            purchasedCourse.quantity.toString()
                        )
                    }
                    R.id.tv_mycourse_cancelAppoint -> {
                        // The cancel request is sent only after the user confirms the dialog, and
                        // it uses the record id of the tapped row.
                        showConfirmDialog(
                            DialogData().apply {
                                message = "确定取消预约吗？"
                                tag = "cancel_appoint"
                            },
                            {
                                cancelAppoint(item.recordId.toString())
                            }
                        )
                    }
                    R.id.tv_mycourse_contactCoach -> {
                        HHCAddEmpriseWXActivity.launch(mContext, "1")
                    }
                }
            }
        }
    }

    /**
     * Stays -1 until a row's child view is clicked.
     */
    private var position = -1
    internal fun cancelAppoint(recordId: String) {
        showLoadingDialog()
        courseApi.cancelShopClassOrder(recordId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                // Both outcomes hide the loading dialog first. A failed result shows the server's
                // messages text instead of changing the row.
                if (it.isSuccess) {
                    ToastUtils.showToast("取消成功")
                    // The list is not reloaded. The stored row gets operatorFlag 2, and only that
                    // row is redrawn.
                    courseRecordAdapter.getItem(position).operatorFlag = 2
                    courseRecordAdapter.notifyItemChanged(position)
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun initLoadMoreHelper() {
        loadMoreHelper.run {
            // The helper decides the page number and page size and passes them to loadList for
            // every request.
            setRequestBlock { currentPage, pageSize ->
                loadList(currentPage, pageSize)
            }
            firstLoad()
        }
    }

    /**
     * Created on first use, which is the initLoadMoreHelper call from initViews, and bound to the
     * shared adapter.
     */
    private val loadMoreHelper: QuickAdapterLoadMoreHelper<MyCourseRecord> by lazy {
        QuickAdapterLoadMoreHelper<MyCourseRecord>(
            courseRecordAdapter
        )
    }

    private fun refreshList() {
        // Restarts paging at the first page through the same request block.
        loadMoreHelper.firstLoad()
    }


    private val mineApi: IMineApi by lazy {
        RetrofitService.getAPIService(IMineApi::class.java)
    }

    private fun loadList(currentPage: Int, pageSize: Int) {
        // Page values and the course fields are sent as strings, and the user id is read from
        // SPUtils on each call.
        mineApi.selectClassRecord(
            currentPage.toString(),
            pageSize.toString(),
            purchasedCourse.orderId.toString(),
            purchasedCourse.productType.toString(),
            SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // The response is cast to a list of MyCourseRecord before it is handed to the
                // helper.
                loadMoreHelper.setData(it as DataResponse<List<MyCourseRecord>>)
            }, {
                // A failed request hands null to setData instead of a response.
                loadMoreHelper.setData(null)
            })
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
        // Toolbar turns opaque once the cover image has scrolled out of view
        findViewById<ConsecutiveScrollerLayout>(R.id.csl_coursedetail)
            .setOnVerticalScrollChangeListener { _, scrollY, _, _ ->
                if (scrollY > findViewById<ImageView>(R.id.iv_mycourse_detail_cover).measuredHeight) {
                    findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(
                        Color.WHITE
                    )
                    findViewById<ImageView>(R.id.iv_default_toolbar_back).setImageResource(R.drawable.back_left_black_36dp)
                    findViewById<TextView>(R.id.tv_default_toolbar_title).setTextColor(
                        ContextCompat.getColor(mContext, R.color.black_heavy)
                    )
                } else {
                    findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(Color.TRANSPARENT)
                    findViewById<ImageView>(R.id.iv_default_toolbar_back).setImageResource(R.drawable.back_left_white_36dp)
                    findViewById<TextView>(R.id.tv_default_toolbar_title).setTextColor(Color.WHITE)
                }
            }
        findViewById<ImageView>(R.id.iv_mycourse_detail_cover).setOnClickListener {
            // Opens a one-image list containing the product picture, starting at index 0.
            BigPhotoActivity.launch(
                this, arrayListOf(purchasedCourse.productPic), 0
            )
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    companion object {
        fun launch(context: Context, purchasedCourse: PurchasedCourse) {
            val intent = Intent(context, CourseRecordActivity::class.java)
            // This is the key initViews reads back with getParcelableExtra.
            intent.putExtra("entity", purchasedCourse)
            context.startActivity(intent)
        }
    }

    private fun data2View() {
        findViewById<ImageView>(R.id.iv_mycourse_detail_cover).setImageData(purchasedCourse.productPic)
        findViewById<TextView>(R.id.tv_mycourse_detail_productName).text =
            purchasedCourse.productName
        // Shows payfee after a yuan sign, with no formatting applied.
        findViewById<TextView>(R.id.tv_mycourse_detail_amount).text = "¥${purchasedCourse.payfee}"
        // Maps the numeric product type to a label. For example, 4006 shares a label with 4005,
        // and any code not listed falls into the last branch.
        val courseType = when (purchasedCourse.productType) {
            5009 -> "线上课程包"
            5008 -> "线上课程"
            4005, 4006 -> "门店私教课"
            4008, 4007 -> "私教课时包"
            else -> "其他课程"
        }
        findViewById<TextView>(R.id.tv_mycourse_detail_courseType).text = "课程类型：$courseType"
        // Shows the total quantity and the remaining lessons on one line.
        findViewById<TextView>(R.id.tv_mycourse_detail_leftNum).text =
            "课时：共${purchasedCourse.quantity}课时 | 剩余${purchasedCourse.surplusClass}课时"
        // Lesson counts are not shown for product types 4007 and 4008
        if (purchasedCourse.productType == 4008 || purchasedCourse.productType == 4007) {
            findViewById<TextView>(R.id.tv_mycourse_detail_leftNum).text = ""
        }
    }

}
