/*
 * Shows, for one start time and shop, a list of stores with their small-class courses. The list
 * comes from ICourseApi.querySmallClassList and goes to MiniPAdapter with every store group
 * expanded. initInjector fills startTime, store and isToday from the newInstance arguments.
 * Assigning classShop reloads the list, as do updateViews and a bus MessageEvent tagged
 * "message_course_pay". Tapping a course button opens MiniDetailActivity unless the saved role is
 * 1, and tapping the teacher picture opens it full size; queue, booking and cancel results reload
 * through mPresenter.
 */
package com.ixnoro.module.home.mini

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.adapter.home.mini.MiniPAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.home.small.MiniCourse
import com.ixnoro.api.model.home.small.StoreMiniCourse
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.view.home.IGroupView
import com.ixnoro.presenter.home.ICourseOperatePresenter
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 小班课列表
 */
class MiniFragment : BaseFragment<ICourseOperatePresenter>(), IGroupView<Any?> {
    private val TAG = MiniFragment::class.java.simpleName
    /**
     * Adapter index of the course whose button was tapped last; set only in the item click
     * listener.
     */
    private var position = 0

    @BindView(R.id.recycler_view)
    lateinit var recyclerView: RecyclerView
    private var miniAdapter: MiniPAdapter? = null

    /**
     * Course under the last button tap; classOperate dereferences it with !!, so a tap must come
     * before that method runs.
     */
    private var miniCourse: MiniCourse? = null

    /**
     * Start time sent with every list request; stays empty when the arguments carry none.
     */
    private var startTime = ""
    /**
     * Passed to mPresenter.getData after a queue, booking or cancel succeeds; no code in this
     * class adds entries to it.
     */
    private val map = ArrayMap<String, String>()

    private var emptyView: View? = null
    private var emptyTv: TextView? = null
    private var store: Store? = null
    private var isToday: Boolean = false

    private var footerView: View? = null

    /**
     * Retrofit service for the course endpoints, created once for each fragment instance.
     */
    private val api = RetrofitService.getAPIService(ICourseApi::class.java)

    /**
     * Holds the bus subscription made in initViews until onDestroyView clears it.
     */
    private val compositeDisposable = CompositeDisposable()

    // 设置门店后立即刷新列表
    var classShop  : String ?= ""
        set(value) {
            // Null is stored as an empty string, so the request gets a non-null shop value.
            field = value
            if (value == null) {
                field = ""
            }
            LogAppUtil.d(TAG, "classShop=$field")
            // Every assignment reloads, even one that repeats the old value, and passes isRefresh
            // true, so the reply ends the pull-to-refresh rather than hiding loading.
            getMiniCourseList(true)
        }

    override fun attachLayoutRes(): Int {
        return R.layout.layout_swip_rv_empty
    }

    override fun initInjector() {
        arguments?.let {
            // Missing keys fall back to an empty start time and to false for isToday.
            startTime = it.getString(ARG_PARAM1, "")
            store = it.getParcelable(ARG_PARAM2)
            isToday = it.getBoolean(ARG_PARAM3, false)
            store?.run {
                // The store's shop id is used only if no shop has been set yet, so an earlier
                // classShop assignment wins; this assignment itself starts a request through the
                // setter.
                if (classShop.isNullOrEmpty()) {
                    classShop = this.shopId.toString()

                }
            }
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        LogAppUtil.d(TAG, "initViews")
        miniAdapter = MiniPAdapter()
        RecyclerViewHelper.initRecyclerViewV(activity, recyclerView, miniAdapter)
        // Only these two child views are registered, so the listener below handles just the button
        // and the teacher picture.
        miniAdapter!!.addChildClickViewIds(R.id.group_btn, R.id.group_header_iv)
        miniAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.group_btn) {
                LogAppUtil.d(TAG, "group_btn")
                this.position = position
                // The position comes from the click callback, and the item is cast to MiniCourse.
                miniCourse = adapter.getItem(position) as MiniCourse?
                miniCourse!!.flag
                // Role is read from shared preferences with a default of 0; role 1 gets a toast
                // asking for a membership, and any other role goes to the detail screen.
                val role: Int? = SPUtils.get("role", 0)
                if (role == 1) {
                    ToastUtils.showToast("请先购买会员")
                } else {
                    val intent = Intent(activity, MiniDetailActivity::class.java)
                    // Class and teacher ids are passed as strings built with toString.
                    intent.putExtra("class_id", "${miniCourse?.class_id.toString()}" + "")
                    intent.putExtra("teacher_id", "${miniCourse?.class_teacher.toString()}" + "")
                    intent.putExtra("shop_name", miniCourse?.shop_name)
                    startActivity(intent)
                }
            } else if (view.id == R.id.group_header_iv) {
                val mGroupCourse = adapter.getItem(position) as MiniCourse
                val thumbPhotoList = ArrayList<String>()
                // Only the teacher picture is put in the list, and it opens at index 0.
                thumbPhotoList.add(mGroupCourse.teacher_pic)
                BigPhotoActivity.launch(activity, thumbPhotoList, 0)
            }
        }
        emptyView = layoutInflater.inflate(R.layout.layout_group_empty, null)
        emptyTv = emptyView?.findViewById(R.id.empty_tv)
        // On a today list the inflated view switches to the today text.
        if (isToday && null != emptyTv) {
            emptyTv?.setText(R.string.group_empty_today)
        }
        showEmptyView()
        val disposable = RxBus.getDefault()
            .register(MessageEvent::class.java, Consumer<Any> { event ->
                if (event is MessageEvent) {
                    val TAG = event.getTAG()
                    if (!TextUtils.isEmpty(TAG)) {
                        when (TAG) {
                            "message_course_pay" -> getMiniCourseList(true)
                        }
                    }
                }
            })
        compositeDisposable.add(disposable)
    }

    /**
     * 约课操作：预约人数等于班级人数时排队，否则预约
     */
    private fun classOperate(flag: Int) {
        // User id from shared preferences, defaulting to an empty string; it is sent with the
        // queue or booking call.
        val userId = SPUtils.get("user_id", "")
        when (flag) {
            3, 0 -> {
                if (miniCourse!!.number == miniCourse!!.class_num) {
                    mPresenter!!.classQueue("" + miniCourse!!.class_id, "" + miniCourse!!.class_num, userId)
                } else {
                    mPresenter!!.classBespeak("" + miniCourse!!.class_id, "" + miniCourse!!.class_num, userId)
                }
            }
            4 -> {
                if (miniCourse!!.number == miniCourse!!.class_num) {
                    mPresenter!!.classQueue("" + miniCourse!!.class_id, "" + miniCourse!!.class_num, userId)
                } else {
                    mPresenter!!.classBespeak("" + miniCourse!!.class_id, "" + miniCourse!!.class_num, userId)
                }
            }
        }
    }

    /**
     * The request runs on the io scheduler and delivers on the main thread, wrapped by
     * bindToLife().
     */
    private fun getMiniCourseList(isRefresh: Boolean) {
        val userId = SPUtils.get("user_id", "")
        api.querySmallClassList(startTime, classShop, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose<DataResponse<MutableList<StoreMiniCourse>>>(bindToLife())
            .subscribe(object :
                Consumer<DataResponse<MutableList<StoreMiniCourse>>> {
                @Throws(Exception::class)
                override fun accept(t: DataResponse<MutableList<StoreMiniCourse>>?) {
                    // The isRefresh flag picks which indicator to stop: true ends pull-to-refresh,
                    // false hides the loading view.
                    if (isRefresh) {
                        finishRefresh()
                    } else {
                        hideLoading()
                    }
                    // A null response or null data shows an empty failure message, success passes
                    // the data to loadData, and a token failure calls tokenFailure; anything else
                    // shows the server's messages.
                    if (t == null) {
                        loadDataFailure("")
                    } else if (t.isSuccess) {
                        if (t.getData() == null) {
                            loadDataFailure("")
                        } else {
                            t.getData()?.let { loadData(it) }
                        }
                    } else if (t.isTokenFailure) {
                        tokenFailure()
                    } else {
                        loadDataFailure(t.getMessages())
                    }
                }
            }, object : Consumer<Throwable> {
                @Throws(Exception::class)
                override fun accept(e: Throwable?) {
                    if (isRefresh) {
                        finishRefresh()
                    } else {
                        hideLoading()
                    }
                    // The throwable is turned into a message by ErrorHandle; if that message is
                    // null, nothing is shown and the list stays as it was.
                    val msg = ErrorHandle.throwableTransform2BaseError(e).message
                    msg?.let { loadDataFailure(it) }
                }
            })
    }

    private fun showEmptyView() {
        // The empty view is set by layout id, so the adapter inflates its own copy of
        // layout_group_empty.
        miniAdapter!!.setEmptyView(R.layout.layout_group_empty)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogAppUtil.d(TAG, "setUserVisibleHint=$isVisibleToUser")
    }

    override fun updateViews(isRefresh: Boolean) {
        LogAppUtil.d(TAG, "updateViews, isRefresh=$isRefresh")
        // Both the first load and a pull-to-refresh go through the same request; isRefresh only
        // picks which indicator the reply stops.
        getMiniCourseList(isRefresh)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogAppUtil.d(TAG, "onDestroyView")
        // Clearing rather than disposing keeps the container usable, so a view created again
        // keeps its bus subscription.
        compositeDisposable.clear()
    }

    override fun loadData(`object`: Any?) {
        // The object is cast unchecked to a list of StoreMiniCourse before the typed overload
        // runs.
        loadData(`object` as List<StoreMiniCourse>?)
    }

    /**
     * Every store is marked expanded before setList, so its courses show under it at once; a null
     * list still reaches setList.
     */
    fun loadData(mList: List<StoreMiniCourse>?) {
        mList?.let {
            if (mList.isNotEmpty()) {
                for (groupCourseData in mList) {
                    groupCourseData.isExpanded = true
                }
            }
        }
        miniAdapter?.setList(mList)
    }

    override fun loadDataFailure(msg: String) {
        LogAppUtil.d(TAG, "msg=$msg")
        ToastUtils.showToast(msg)
        // After the toast the list is cleared, so a failed reload leaves no stale courses.
        miniAdapter?.setList(null)
    }

    override fun loadNoData() {

    }

    override fun loadMoreFailed(msg: String) {

    }

    override fun loadMoreData(`object`: Any?) {
        loadMoreData(`object` as List<StoreMiniCourse>?)
    }

    fun loadMoreData(mList: List<StoreMiniCourse>?) {

    }

    /**
     * Success reloads through the presenter with map instead of calling getMiniCourseList.
     */
    override fun courseQueueSuccess(msg: String?) {
        (mPresenter)?.getData(false, map)
    }

    override fun courseQueueFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun classBespeakSuccess(msg: String?) {
        (mPresenter)?.getData(false, map)
    }

    override fun classBespeakFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun cancelBespokeOrQueueSuccess(msg: String?) {
        (mPresenter)?.getData(false, map)
    }

    override fun cancelBespokeOrQueueFailure(msg: String?) {
        ToastUtils.showToast(msg)
    }

    private fun operate(flag: Int) {

    }

    companion object {
        /**
         * Bundle keys; the "area" key carries the Store parcelable.
         */
        private val ARG_PARAM1 = "start_time"
        private val ARG_PARAM2 = "area"
        private val ARG_PARAM3 = "is_today"

        /**
         * With no arguments, startTime stays empty and classShop is not set from a store.
         */
        fun newInstance(): MiniFragment {
            return MiniFragment()
        }

        fun newInstance(startTime: String?, store: Store?, isToday: Boolean): MiniFragment {
            val fragment = MiniFragment()
            val args = Bundle()
            args.putString(ARG_PARAM1, startTime)
            args.putParcelable(ARG_PARAM2, store)
            args.putBoolean(ARG_PARAM3, isToday)
            fragment.arguments = args
            return fragment
        }
    }
}
