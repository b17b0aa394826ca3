/*
 * Shows a paged list of the user's courses in a RecyclerView, fetched from the motions API with
 * classStatus 2. getCourses builds a form body from the stored user id, the current page number
 * and an optional classType read from the fragment arguments. It runs the request on the IO
 * scheduler and handles the result on the main thread. A refresh resets the page to 1 and replaces
 * the list, while the load-more listener appends rows and advances beginNum unless a short page
 * ends paging. MyAdapter picks one of five row layouts by item type and fills each row with the
 * finished marker shown.
 */
package com.ixnoro.module.home.mycourse

import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.motion.MycourseDataItem
import com.ixnoro.api.server.IMotionsApi
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.FormBody

class FinishedFragment : BaseFragment<IBasePresenter>() ,IGetCourse{
    /**
     * Page number sent as beginNum. It starts at 1, is reset to 1 by every non-load-more request,
     * and is incremented after each successful response that does not end paging.
     */
    private var beginNum: Int=1
    /**
     * Page size. A successful response with fewer items than this marks the end of paging.
     */
    private val limitNum=10
    private val mApi: IMotionsApi =
        RetrofitService.getAPIService(IMotionsApi::class.java)
    private val mAdapter = MyAdapter()
    /**
     * Course type filter. When it is null, classType is left out of the request. updateViews and
     * the load-more listener both pass the value last stored here.
     */
    private var courseType: String? =""
    companion object {
        @JvmStatic
        fun newInstance(): FinishedFragment {
            return FinishedFragment()
        }
        @JvmStatic
        fun newInstance(param1:String?): FinishedFragment {
            val fragment =
                FinishedFragment()
            val args = Bundle()
            args.putString("course_type", param1)
            fragment.arguments = args
            return fragment
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_course_notfinished
    }

    /**
     * Reads the filter from the arguments. It stays null when the fragment was created through the
     * no-argument newInstance.
     */
    override fun initInjector() {
        courseType = arguments?.getString("course_type")

    }

    override fun initViews(savedInstanceState: Bundle?) {

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RecyclerViewHelper.initRecyclerViewV(
            activity,
            getView()!!.findViewById(R.id.rv),
            mAdapter
        )
        mAdapter.setEmptyView(R.layout.course_empty_view)
        // Each load-more request reuses the current courseType and the beginNum left by the
        // previous successful page.
        mAdapter.loadMoreModule.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore() {
               getCourses(courseType,true)
            }
        })
        initData()
        initListen()
    }

    override fun getCourses(courseType: String?,isLoadMore:Boolean) {
        this.courseType=courseType
        // A refresh starts again from page 1, so setList below replaces the rows instead of
        // appending to them.
        if (!isLoadMore){
            beginNum = 1
        }
        val body = FormBody.Builder()
        body.add("userId", SPUtils.getUserId())
        body.add("classStatus","2")
        body.add("beginNum", beginNum.toString())
        body.add("limitNum", limitNum.toString())
        // When courseType is null, the classType field is omitted entirely rather than sent empty.
        courseType?.let {
            body.add("classType", it)
        }
        mApi.getMyCourseData(body.build())!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoading()
                if (it.isSuccess) {
                  if (isLoadMore){
                    it.data?.let { page -> mAdapter.addData(page) }
                    }else{
                    mAdapter.setList(it.data)
                    finishRefresh()
                  }
                  // Example: with limitNum 10, a page of 7 items ends paging through loadMoreEnd.
                  // A page of 10 completes the load and bumps beginNum from 1 to 2, so the next
                  // load-more asks for page 2.
                  if (it.data!=null&&it.data.size<limitNum){
                      mAdapter.loadMoreModule.loadMoreEnd(false)
                  }else{
                      mAdapter.loadMoreModule.loadMoreComplete()
                      beginNum++
                  }
                }
                else if (it.isTokenFailure){
                    // A load-more failure marks the load-more as failed, while a failed refresh
                    // only ends the refresh.
                    if (isLoadMore) mAdapter.loadMoreModule.loadMoreFail() else finishRefresh()
                    ToastUtils.showToast("token失效")
                }
                else {
                    if (isLoadMore) mAdapter.loadMoreModule.loadMoreFail() else finishRefresh()
                    ToastUtils.showToast(it.messages)
                }
            }, {
                // Errors thrown by the request land here. They follow the same split between
                // load-more failure and ending the refresh, and the throwable's message is shown.
                hideLoading()
                if (isLoadMore) mAdapter.loadMoreModule.loadMoreFail() else finishRefresh()
                ToastUtils.showToast(it.message)
            })
    }


    override fun updateViews(isRefresh: Boolean) {
        // Always reloads from the first page, whatever isRefresh is, and keeps the current filter.
        getCourses(courseType, false)
    }

    private fun initData() {

    }

    private fun initListen() {

    }
    /**
     * Multi-type adapter with load-more support. Each item's type selects one of five layouts, and
     * four child view ids are registered for click events.
     */
    class MyAdapter : BaseMultiItemQuickAdapter<MycourseDataItem, BaseViewHolder>(),
        LoadMoreModule {
        init {

            addChildClickViewIds(R.id.motion_treadmill_tv)
            addChildClickViewIds(R.id.btn_join_practice)
            addChildClickViewIds(R.id.btn_imm_join)
            addChildClickViewIds(R.id.motion_course_fitness_start_btn)
            // Type ids do not follow layout order: type 2 maps to the small team layout and type 3
            // to the video layout.
            addItemType(0, R.layout.item_motion_group_course)
            addItemType(1, R.layout.item_motion_private_course)
            addItemType(3, R.layout.item_motion_video_course)
            addItemType(2, R.layout.item_motion_small_team_course)
            addItemType(4, R.layout.item_motion_fitness_course)
        }
        override fun convert(helper: BaseViewHolder, item: MycourseDataItem) {
            // Every branch hides the order text and shows iv_finished. Types outside 0 to 4 get no
            // binding.
            when (helper.itemViewType) {
                0 -> {
                    helper.setText(R.id.course_title, item.class_name)
                    helper.setText(R.id.tv_remaining_num, item.shop_name)
                    helper.setText(R.id.tv_time, "${item.nickname} | ${item.date} ${item.time}")
                    helper.setVisible(R.id.motion_course_order_tv, false)
                    helper.setVisible(R.id.iv_finished, true)
                }
                1 -> {
                    helper.setText(R.id.course_title, item.nickname)
                    helper.setText(R.id.tv_remaining_num, "${item.shop_name} | ${item.date} ${item.time}")
                    helper.setText(R.id.motion_course_private_content_tv, item.class_name)
                    helper.setVisible(R.id.motion_course_def_btn, false)
                    helper.setVisible(R.id.motion_course_order_tv, false)
                    helper.setVisible(R.id.iv_finished, true)
                }
                // Type 2 uses class_begin_time and class_end_time instead of the single time
                // field, giving text such as "nickname | date 09:00-10:00".
                2 -> {
                    helper.setText(R.id.course_title, item.class_name)
                    helper.setText(R.id.tv_timeandpri,
                        item.nickname  + " | ${item.date} ${item.class_begin_time}-${item.class_end_time}")
                    helper.setText(R.id.tv_remaining_num,item.shop_name)

                    helper.setVisible(R.id.motion_course_order_tv, false)
                    helper.setVisible(R.id.iv_finished, true)
                }
                // Types 3 and 4 put the date in the content view. Type 4 uses nickname as its
                // title and leaves the date out of the shop line.
                3 -> {
                    helper.setText(R.id.course_title, item.class_name)
                    helper.setText(R.id.motion_course_private_content_tv, item.date)
                    helper.setText(R.id.tv_remaining_num,
                        "${item.shop_name} | ${item.date} ${item.time}")
                    helper.setVisible(R.id.motion_course_order_tv, false)
                    helper.setVisible(R.id.iv_finished, true)
                }
                4 -> {
                    helper.setText(R.id.course_title, item.nickname)
                    helper.setText(R.id.motion_course_private_content_tv, item.date)
                    helper.setText(R.id.tv_remaining_num,
                        "${item.shop_name} | ${item.time}")
                    helper.setVisible(R.id.motion_course_order_tv, false)
                    helper.setVisible(R.id.iv_finished, true)
                }
            }
        }
    }
}
