/*
 * Shows a paged list of the user's courses requested with classStatus 0, optionally filtered by a
 * class type, and lets the user check in or cancel a booking from each row. getCourses posts a
 * form request and either replaces the list (first page) or appends to it (load-more), tracking
 * the page in beginNum. Every successful check-in or cancel calls getCourses again with isLoadMore
 * false, so the list restarts at page one. The adapter picks one of five row layouts by item type,
 * and the same type picks the cancel endpoint after the user confirms in a dialog. All requests
 * run on the io scheduler and handle results on the Android main thread.
 */
package com.ixnoro.module.home.mycourse

import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.base.IBasePresenter
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.motion.MycourseDataItem
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IMotionsApi
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.rxbus.event.MessageEvent
import com.ixnoro.utils.SPUtils
import com.ixnoro.widget.dialog.CommonDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_course_notfinished.*

import okhttp3.FormBody

/**
 * getCourses overrides a member of IGetCourse or the base class, so other code can call it, and
 * the class type it passes is kept for every later reload in this fragment.
 */
class NotFinishedFragment : BaseFragment<IBasePresenter>(), IGetCourse {

        /**
         * Holds only the page most recently returned by the server, not the whole list; the
         * adapter owns the accumulated rows.
         */
        private var mListData: MutableList<MycourseDataItem>? = null
        /**
         * Page number sent as beginNum, starting at 1; it is reset on every non-load-more request
         * and is raised only after a page that is not short, e.g. pages of 10, 10 and 4 rows go
         * out as 1, 2 and 3, and beginNum then stays at 3.
         */
        private var beginNum: Int = 1
        /**
         * Page size sent as limitNum; a returned page with fewer rows than this is treated as the
         * last one.
         */
        private val limitNum: Int = 10
        private val mApi = RetrofitService.getAPIService(IMotionsApi::class.java)
        private val mCourseApi = RetrofitService.getAPIService(ICourseApi::class.java)
        val mAdapter = MyAdapter()
        /**
         * Sent as classType when non-null; initInjector overwrites this start value with the
         * fragment argument.
         */
        private var courseType: String? = ""
        /**
         * With no arguments, or no "course_type" key, this yields null, and getCourses then omits
         * the classType field.
         */
        override fun initInjector() {
            courseType = arguments?.getString("course_type")
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            RecyclerViewHelper.initRecyclerViewV(activity, rv, mAdapter)

            mAdapter.setEmptyView(R.layout.course_empty_view)
            // Only these two child views are routed to the child click listener below; taps
            // elsewhere in a row are not handled here.
            mAdapter.addChildClickViewIds(R.id.motion_course_order_tv)
            mAdapter.addChildClickViewIds(R.id.motion_course_def_btn)
            mAdapter.setOnItemChildClickListener { _, view, position ->
                val item = mAdapter.getItem(position) as MycourseDataItem?
                when (view.getId()) {
                    R.id.motion_course_def_btn -> {
                        privateSign(item?.class_id.toString(), SPUtils.getUserId())
                    }
                    R.id.motion_course_order_tv -> {
                        // This shadows the field of the same name and holds the row's view type, 0
                        // to 4, which matches the layouts registered in MyAdapter.
                        val courseType = item?.itemType
                        // The dialog is built with the cancel and confirm button ids; only a
                        // confirm click sends a request, and any other id passes through the when
                        // with no effect.
                        val mCommenDailog = CommonDialog(activity, R.layout.common_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "确定取消预约吗？")
                        mCommenDailog.setOnCenterItemClickListener { v, view ->
                            val i = item?.id
                            when (view.id) {
                                R.id.tv_Confirm -> {
                                    // Maps the row type to its cancel call: 0 team class with
                                    // opFlag "3", 1 private by item id, 2 small class with the
                                    // whole item, 3 video with flag "1" and the stored role, 4
                                    // fitness by item id; any other type does nothing.
                                    when (courseType) {
                                        0 -> {
                                            //定课取消
                                            cancelTeamExe(item?.class_id.toString(), item?.id.toString(), "3")
                                        }
                                        1 -> {//私教
                                            cancelCourse(i.toString())
                                        }
                                        2 -> {//小班课
                                            cancelMiniCourse(item!!)
                                        }
                                        3 -> {
                                            // The role is read from SPUtils with "5" as the
                                            // default and cast to String before being sent.
                                            cancelVideoCourse(item?.class_id.toString(), item?.class_name, "1", SPUtils.get("role", "5") as String, SPUtils.getUserId())
                                        }
                                        4 -> {
                                            cancelFitCourse(i.toString())
                                        }
                                    }
                                }
                            }
                        }
                        mCommenDailog.show()
                    }
                }
            }
            //加载更多
            mAdapter.loadMoreModule.setOnLoadMoreListener {
                // Uses the courseType field, so paging keeps whatever filter the last getCourses
                // call stored.
                getCourses(courseType, true)
            }
            initData()
            initListen()
        }

        override fun attachLayoutRes(): Int {
            return R.layout.fragment_course_notfinished
        }
        /**
         * Builds a form body of userId, classStatus, beginNum, limitNum and optional classType,
         * and routes the reply to the adapter, the load-more state and the refresh state.
         */
        override fun getCourses(courseType: String?, isLoadMore: Boolean) {
            // Stored so the reloads after check-in or cancel, and the load-more listener, reuse
            // this filter.
            this.courseType = courseType
            if (!isLoadMore) {
                beginNum = 1
            }
            val bodyBuilder = FormBody.Builder()
            bodyBuilder.add("userId", SPUtils.getUserId())
            bodyBuilder.add("classStatus", 0.toString())
            bodyBuilder.add("beginNum", beginNum.toString())
            bodyBuilder.add("limitNum", limitNum.toString())
            // A null type leaves the classType field out of the form, so the request carries no
            // type filter.
            if (courseType != null) {
                bodyBuilder.add("classType", courseType)
            }
            val body = bodyBuilder.build()
            mApi.getMyCourseData(body)!!
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this@NotFinishedFragment.bindToLife())
                    .subscribe({
                        // Called before the result is inspected, so the loading state ends on
                        // success and on server-reported failure alike.
                        hideLoading()
                        if (it.isSuccess) {
                            mListData = it.data
                            if (isLoadMore) {
                                // Load-more appends the page; a null page adds nothing but still
                                // reaches the end check below.
                                it.data?.let { page -> mAdapter.addData(page) }
                            } else {
                                // A first-page load replaces every row and ends the
                                // pull-to-refresh state.
                                mAdapter.setList(mListData)
                                finishRefresh()
                            }
                            // Only a non-null page shorter than limitNum ends paging; a null page
                            // or a full one marks the load complete and advances beginNum. For
                            // example, a full last page of exactly 10 rows leads to one more
                            // request that returns fewer rows and then ends paging.
                            if (it.data != null && it.data.size < limitNum) {
                                mAdapter.loadMoreModule.loadMoreEnd()

                            } else {
                                mAdapter.loadMoreModule.loadMoreComplete()
                                beginNum++
                            }
                        } else if (it.isTokenFailure) {
                            ToastUtils.showToast("token失效")
                            endLoadOnFailure(isLoadMore)

                        } else {

                            ToastUtils.showToast(it.messages)
                            endLoadOnFailure(isLoadMore)
                        }

                    },{

                        hideLoading()
                        ToastUtils.showToast(it.message)
                        endLoadOnFailure(isLoadMore)
                    })
        }
        /**
         * On load-more this shows the failed state so the user can retry; beginNum is untouched,
         * so the retry asks for the same page. Otherwise it ends the refresh.
         */
        private fun endLoadOnFailure(isLoadMore: Boolean) {
            if (isLoadMore) {
                mAdapter.loadMoreModule.loadMoreFail()
            } else {
                finishRefresh()
            }
        }

        //打卡
        fun privateSign(classId:String,userId:String){
            // Check-in for a row, reached from the def button with the row's class_id and the
            // stored user id; on success the list reloads from page one.
            mApi.privateSign(classId,userId)!!
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({
                        if (it.isSuccess) {
                            ToastUtils.showToast("打卡成功")
                            this.getCourses(courseType, false)

                        } else if (it.isTokenFailure) {
                            ToastUtils.showToast("token失效")

                        } else {
                            ToastUtils.showToast(it.messages)
                        }
                    }, {
                        ToastUtils.showToast(it.message)
                    }
                    )
        }

        /**
         * Receives the row's id (not class_id) from the type 4 branch of the click handler; on
         * success the list reloads from page one.
         */
        fun cancelFitCourse(classId: String) {
            mCourseApi.trainClassCancel(classId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({
                        if (it.isSuccess) {
                            ToastUtils.showToast("取消预约成功")
                            this.getCourses(courseType, false)

                        } else if (it.isTokenFailure) {
                            ToastUtils.showToast("token失效")

                        } else {
                            ToastUtils.showToast(it.messages)
                        }
                    }, {
                        ToastUtils.showToast(it.message)
                    }
                    )
        }

        /**
         * Receives the row's id from the type 1 branch; the result is handled like the other
         * cancel calls: toast, then reload on success.
         */
        fun cancelCourse(classId: String) {
            mApi.cancelPrivate(classId)!!
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({
                        if (it.isSuccess) {

                            ToastUtils.showToast("取消预约成功")
                            this.getCourses(courseType, false)

                        } else if (it.isTokenFailure) {

                            ToastUtils.showToast("token失效")

                        } else {

                            ToastUtils.showToast(it.messages)
                        }
                    }, {
                        ToastUtils.showToast(it.message)
                    }
                    )
        }

        /**
         * Sends class_id, id, packetId and trailId from the row plus the stored user id, each
         * turned into a string.
         */
        fun cancelMiniCourse(item: MycourseDataItem) {
            mApi.cancelSmallClassBespeak(item.class_id.toString(), item.id.toString(), item.packetId.toString(), item.trailId.toString(), SPUtils.getUserId())!!
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({
                        if (it.isSuccess) {

                            ToastUtils.showToast("取消成功")
                            // Posts an RxBus event with the key "message_course_pay" and a null
                            // payload so that subscribers elsewhere can react, and then reloads
                            // this list.
                            RxBus.getDefault().post(MessageEvent("message_course_pay", null))
                            this.getCourses(courseType, false)
                        } else if (it.isTokenFailure) {

                            ToastUtils.showToast("token失效")

                        } else {

                            ToastUtils.showToast(it.messages)
                        }
                    }, {
                        ToastUtils.showToast(it.message)
                    }
                    )
        }

        /**
         * Reached from the type 0 branch with the row's class_id, its id as programId, and opFlag
         * "3".
         */
        fun cancelTeamExe(classId: String, programId: String, opFlag: String) {
            mApi.cancelTeamExe(classId, programId, opFlag)!!
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({
                        if (it.isSuccess) {

                            ToastUtils.showToast("取消预约成功")
                            this.getCourses(courseType, false)
                        } else if (it.isTokenFailure) {

                            ToastUtils.showToast("token失效")

                        } else {

                            ToastUtils.showToast(it.messages)
                        }
                    }, {
                        ToastUtils.showToast(it.message)
                    }
                    )
        }

        /**
         * 视频课程取消预约
         */
        fun cancelVideoCourse(classId: String, classShop: String?, flag: String, role: String, userId: String) {
            // The row's class_name is passed as classShop; null becomes an empty string before the
            // call.
            mApi.cancelVideoCourse(classId, classShop ?: "", flag, role, userId)!!
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({
                        if (it.isSuccess) {

                            ToastUtils.showToast("取消预约成功")
                            this.getCourses(courseType, false)
                        } else if (it.isTokenFailure) {

                            ToastUtils.showToast("token失效")

                        } else {

                            ToastUtils.showToast(it.messages)
                        }
                    }, {
                        ToastUtils.showToast(it.message)
                    }
                    )
        }

        /**
         * Ignores isRefresh and always reloads from page one with the current filter.
         */
        override fun updateViews(isRefresh: Boolean) {
            getCourses(courseType, false)
        }

        private fun initData() {

        }

        private fun initListen() {

        }

        override fun initViews(savedInstanceState: Bundle?) {
        }

        /**
         * BaseMultiItemQuickAdapter picks each row's layout from the item's itemType;
         * LoadMoreModule supplies the loadMoreModule used for paging in the fragment.
         */
        class MyAdapter : BaseMultiItemQuickAdapter<MycourseDataItem, BaseViewHolder>(), LoadMoreModule {

            init {
                // Layouts are keyed by type, so registration order does not matter; type 3 maps to
                // the video layout and type 2 to the small-team layout.
                addItemType(0, R.layout.item_motion_group_course)
                addItemType(1, R.layout.item_motion_private_course)
                addItemType(3, R.layout.item_motion_video_course)
                addItemType(2, R.layout.item_motion_small_team_course)
                addItemType(4, R.layout.item_motion_fitness_course)

            }

            override fun convert(holder: BaseViewHolder, item: MycourseDataItem) {
                // Each layout places different fields in the shared ids, e.g. type 0 shows
                // class_name as the title and "nickname | date time", while types 1 and 4 show the
                // nickname as the title.
                when (holder.itemViewType) {
                    0 -> {
                        holder.setText(R.id.course_title, item.class_name)
                        holder.setText(R.id.tv_shop_name, item.shop_name)
                        holder.setText(R.id.tv_time, item.nickname + " | " + item.date + " " + item.time)
                    }
                    1 -> {
                        holder.setText(R.id.course_title, item.nickname)
                        holder.setText(R.id.tv_shop_name, item.shop_name + " | " + item.date + " " + item.time)
                        holder.setText(R.id.motion_course_private_content_tv, item.class_name)
                    }
                    2 -> {
                        holder.setText(R.id.course_title, item.class_name)
                        // Only type 2 sets this button's text here; the other layouts keep
                        // whatever text their XML defines.
                        holder.setText(R.id.motion_course_order_tv,"取消课程")
                        // Type 2 shows a begin-end range from class_begin_time and class_end_time
                        // instead of the single time field.
                        holder.setText(R.id.tv_timeandpri, item.nickname + " | " + item.date + " " + item.class_begin_time + "-" + item.class_end_time)
                        holder.setText(R.id.tv_shop_name, item.shop_name)
                    }
                    3 -> {
                        holder.setText(R.id.course_title, item.class_name)
                        holder.setText(R.id.motion_course_private_content_tv, item.date)
                        holder.setText(R.id.tv_shop_name, item.shop_name + " | " + item.date + " " + item.time)
                    }
                    4 -> {
                        holder.setText(R.id.course_title, item.nickname)
                        holder.setText(R.id.motion_course_private_content_tv, item.date)
                        holder.setText(R.id.tv_shop_name, item.shop_name + " | " + item.time)
                    }
                }
            }
        }


        companion object {
            /**
             * Creates a fragment that lists courses of the given class type.
             *
             * @param param1 Class type, stored under "course_type".
             * @return A new instance of fragment NotFinishedFragment.
             */
            @JvmStatic
            fun newInstance(param1: String) =
                    NotFinishedFragment().apply {
                        // initInjector reads the type back from arguments under the same
                        // "course_type" key.
                        arguments = Bundle().apply {
                            putString("course_type", param1)
                        }
                    }

            /**
             * Sets no arguments, so the type read in initInjector is null and requests go out
             * without a classType filter.
             */
            @JvmStatic
            fun newInstance() =
                    NotFinishedFragment()
        }
}
