/*
 * Shows a paged list of the user's courses that are waiting for a comment, loaded by form POST and
 * drawn by a multi-type adapter. newInstance(param1) puts "course_type" in the arguments, and
 * initInjector copies it into courseType. onViewCreated wires the list, the child-click route to
 * ExpressCommentActivity and the load-more callback. getCourses is the single loader behind first
 * display (updateViews), paging and the reload after a RESULT_OK return from the comment screen.
 * The beginNum page counter is shared by all of these calls: it resets to 1 on a refresh and
 * advances after each full page.
 */
package com.ixnoro.module.home.mycourse

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.motion.MycourseData
import com.ixnoro.api.model.motion.MycourseDataItem
import com.ixnoro.api.server.IMotionsApi
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import okhttp3.FormBody

/**
 *
 * @属性 待评价课程列表
 *
 */
class WaitCommentFragment : BaseFragment<IBasePresenter>(),
    IGetCourse {
    override fun initInjector() {
        // Replaces the "" default; when the fragment comes from newInstance() without arguments
        // this is null, and getCourses then sends no classType field.
        courseType = arguments?.getString("course_type")
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_course_notfinished
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }


    /**
     * 1-based page number that later calls reuse. A first load returning 10 items moves it to 2,
     * so the next load-more asks for page 2; a page of 4 items ends paging and leaves it at 2.
     */
    private var beginNum: Int = 1;
    private val limitNum: Int = 10;

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RecyclerViewHelper.initRecyclerViewV(
            activity,
            view.findViewById<RecyclerView>(R.id.rv),
            mAdapter
        )
        mAdapter.setEmptyView(R.layout.course_empty_view)
        mAdapter.addChildClickViewIds(R.id.motion_course_order_tv)
        // The position is looked up with getOrNull, so a stale index yields a null item. Its
        // extras then carry the text "null" for class_id and null names. The "type" extra is set
        // only for item types 0 to 2; types 3 and 4 open the screen without it.
        mAdapter.setOnItemChildClickListener { _, _, i ->
            var intent = Intent(activity, ExpressCommentActivity::class.java)
            var item = mAdapter.data.getOrNull(i)
            intent.putExtra("class_id", item?.class_id.toString())
            intent.putExtra("course_name", item?.class_name)
            intent.putExtra("class_teach", item?.nickname)
            when (item?.itemType) {
                0 -> intent.putExtra("type", 0)
                1 -> intent.putExtra("type", 1)
                2 -> intent.putExtra("type", 2)
            }
            // The same request code is checked in onActivityResult, so only returns from this
            // screen trigger a reload.
            startActivityForResult(intent, REQEST_COMMNET)
        }
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            // Reuses the stored courseType, so every page is asked for with the same filter as the
            // first one.
            getCourses(courseType, true)
        }
        initData()
        initListen()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQEST_COMMNET && resultCode == Activity.RESULT_OK) {
            // Loads page 1 again and replaces the whole list, so it shows the state after the
            // comment screen closed with RESULT_OK.
            getCourses(courseType, false)
        }

    }


    override fun updateViews(isRefresh: Boolean) {
        getCourses(courseType, false)
    }

    override fun getCourses(courseType: String?, isLoadMore: Boolean) {
        // Stored so that later load-more calls, which pass the field back in, keep this filter.
        this.courseType = courseType
        if (!isLoadMore) {
            beginNum = 1
        }
        var formBody = FormBody.Builder()
        formBody.add("userId", SPUtils.getUserId())
        formBody.add("classStatus", "1")
        formBody.add("beginNum", beginNum.toString())
        formBody.add("limitNum", limitNum.toString())
        // Only a null type is left out; an empty string is still sent as classType.
        courseType?.let { formBody.add("classType", it) }
        // Callbacks run on the main thread, where the adapter and toasts are touched; the !!
        // throws at once if the API returns no Observable.
        mApi.getMyCourseData(formBody.build())!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe(Consumer {
                hideLoading()
                if (it.isSuccess) {
                    // Holds only the most recent page, not the accumulated list.
                    dataLists = it.data
                    if (isLoadMore) {
                        it.data?.let { page -> mAdapter.addData(page) }
                    } else {
                        mAdapter.setList(dataLists)
                        finishRefresh()
                    }
                    // A page shorter than limitNum marks the end, e.g. 7 < 10 calls loadMoreEnd. A
                    // page of 10, or null data, takes the else branch and moves beginNum on.
                    if (it.data != null && it.data.size < limitNum) {
                        mAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        mAdapter.loadMoreModule.loadMoreComplete()
                        beginNum++
                    }
                } else if (it.isTokenFailure) {
                    // Each failure path stops whichever indicator is running, load-more or pull
                    // refresh. beginNum is left as is, so a retry asks for the same page.
                    if (isLoadMore) mAdapter.loadMoreModule.loadMoreFail() else finishRefresh()
                    ToastUtils.showToast("token失效")
                } else {
                    if (isLoadMore) mAdapter.loadMoreModule.loadMoreFail() else finishRefresh()
                    ToastUtils.showToast(it.messages)
                }
            }, Consumer {
                hideLoading()
                // Errors thrown by the stream end up here and use the same indicator handling as a
                // failed response.
                if (isLoadMore) mAdapter.loadMoreModule.loadMoreFail() else finishRefresh()
                ToastUtils.showToast(it.message)
            })
    }


    private fun initData() {
    }

    private fun initListen() {

    }


    private var dataLists: MycourseData? = null

    private val mApi = RetrofitService.getAPIService(IMotionsApi::class.java)


    private val mAdapter = MyAdapter()

    /**
     * Maps each item's type to its own row layout and registers the clickable child views; types 0
     * to 4 each have a layout.
     */
    class MyAdapter :
        BaseMultiItemQuickAdapter<MycourseDataItem, BaseViewHolder>(),
        LoadMoreModule {
        init {
            addChildClickViewIds(R.id.motion_treadmill_tv)
            addChildClickViewIds(R.id.btn_join_practice)
            addChildClickViewIds(R.id.btn_imm_join)
            addChildClickViewIds(R.id.motion_course_fitness_start_btn)
            addItemType(0, R.layout.item_motion_group_course)
            addItemType(1, R.layout.item_motion_private_course)
            addItemType(3, R.layout.item_motion_video_course)
            addItemType(2, R.layout.item_motion_small_team_course)
            addItemType(4, R.layout.item_motion_fitness_course)
        }


        override fun convert(
            holder: BaseViewHolder,
            item: MycourseDataItem
        ) {
            // Switches on the view type chosen by addItemType. Missing nullable fields are
            // concatenated as "null", e.g. nickname "Amy" with no date gives "Amy | null ...".
            when (holder.itemViewType) {
                0 -> {
                    holder.setText(R.id.course_title, item?.class_name)
                    holder.setText(R.id.tv_shop_name, item?.shop_name)
                    holder.setText(R.id.tv_time, item?.nickname + " | " + item?.date + " " + item?.time)
                    holder.setText(R.id.motion_course_order_tv, "评价")

                }
                1 -> {
                    holder.setText(R.id.course_title, item?.nickname)
                    holder.setText(R.id.tv_shop_name, item?.shop_name + " | " + item?.date + " " + item?.time)
                    holder.setText(R.id.motion_course_private_content_tv, item?.class_name)
                    holder.setVisible(R.id.motion_course_def_btn, false)
                    holder.setText(R.id.motion_course_order_tv, "评价")

                }
                2 -> {
                    holder.setText(R.id.course_title, item?.class_name)
                    holder.setText(R.id.tv_shop_name, item?.shop_name)
                    holder.setText(
                        R.id.tv_timeandpri,
                        item?.nickname + " | " + item?.date + " " + item?.class_begin_time + "-" + item?.class_end_time
                    )
                    holder.setText(R.id.motion_course_order_tv, "评价")
                }
                3 -> {
                    holder.setText(R.id.course_title, item?.class_name)
                    holder.setText(R.id.motion_course_private_content_tv, item?.date)
                    holder.setText(R.id.tv_shop_name, item?.shop_name + " | " + item?.date + " " + item?.time)
                    holder.setText(R.id.motion_course_order_tv, "评价")
                }
                4 -> {
                    holder.setText(R.id.course_title, item?.nickname)
                    holder.setText(R.id.motion_course_private_content_tv, item?.date)
                    holder.setText(R.id.tv_shop_name, item?.shop_name + " | " + item?.time)
                    holder.setText(R.id.motion_course_order_tv, "评价")
                    // Type 4 rows set the comment label and then hide that button, so they offer
                    // no comment action.
                    holder.setVisible(R.id.motion_course_order_tv, false)
                }
            }
        }
    }

    /**
     * Request code shared by startActivityForResult and onActivityResult.
     */
    private val REQEST_COMMNET = 1001

    companion object {
        @JvmStatic
        fun newInstance() =
            WaitCommentFragment().apply {
            }

        /**
         * A null param1 is stored as a null "course_type", which leads to a null courseType in
         * initInjector.
         */
        @JvmStatic
        fun newInstance(param1: String?) =
            WaitCommentFragment().apply {
                arguments = Bundle().apply {
                    putString("course_type", param1)
                }
            }
    }

    private var courseType: String? = ""
}
