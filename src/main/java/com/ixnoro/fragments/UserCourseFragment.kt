/*
 * Shows a user's courses in two lists: published courses, fetched once as page 1 with size 3, and
 * recent training, paged through QuickAdapterLoadMoreHelper. initViews reads the user id from the
 * arguments, sets up both RecyclerViews, then starts both requests; both requests read userId, so
 * it must be assigned first. A click on a row in either list opens one of two detail screens
 * chosen by the row's productTypeId, and rows of any other type do nothing. A footer on the
 * published list opens a dialog listing all of that user's courses.
 */
package com.ixnoro.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixnoro.R
import com.ixnoro.adapter.UserCenterCourseAdapter
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.CourseRow
import com.ixnoro.module.CoursePackageDetailActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.dialogfragment.AllCourseDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_user_course.*

class UserCourseFragment : BaseFragment<IBasePresenter>() {

    // Assigned in initViews from the "user_id" argument; reading it before then throws.
    private lateinit var userId: String

    //已发布课程
    private val publishedCourseAdapter: UserCenterCourseAdapter by lazy {
        UserCenterCourseAdapter()
    }

    //最近上课
    private val recentTrainingAdapter: UserCenterCourseAdapter by lazy {
        UserCenterCourseAdapter()
    }
    private val circleApi: ICircleApi by lazy {
        RetrofitService.getAPIService(ICircleApi::class.java)
    }
    // The helper wraps recentTrainingAdapter, so paging and the error-driven empty view apply only
    // to the recent-training list.
    private val loadMoreHelper by lazy {
        QuickAdapterLoadMoreHelper<CourseRow>(recentTrainingAdapter)
    }

    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_user_course
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The !! means a fragment created without a "user_id" argument throws a
        // NullPointerException here; getInstance always sets it.
        userId = arguments?.getString("user_id")!!
        initUserPublishedCourseRv()
        initUserRecentTrainingCourseRv()
        tv_user_center_recentTraining.text = "最近训练"
        // This must run after initUserRecentTrainingCourseRv, because firstLoad starts a request
        // whose rows go into recentTrainingAdapter.
        initLoadMoreHelper()
        // Only the first three published courses are requested; the full list is reached through
        // the footer's dialog.
        loadPublishedCourse(1, 3)
    }

    private fun initUserPublishedCourseRv() {
        rv_user_center_publishedCourse.run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = publishedCourseAdapter
        }


        publishedCourseAdapter.run {
            setEmptyView(EmptyView(mContext).apply {
                setIcon(R.drawable.empty_no_course)
            })


            setOnItemClickListener { adapter, view, position ->
                val item = getItem(position)
                // Type 5008 opens OnlineFitnessCourseDetailActivity and 5009 opens
                // CoursePackageDetailActivity, each given the row id as a string.
                if (item.productTypeId == 5008) {
                    OnlineFitnessCourseDetailActivity.launch(
                        mContext,
                        publishedCourseAdapter.data[position].id.toString()
                    )
                } else if (item.productTypeId == 5009) {
                    CoursePackageDetailActivity.launch(
                        mContext,
                        publishedCourseAdapter.data[position].id.toString()
                    )
                }
            }
        }
        //添加"查看更多",尾部视图
        val footView: View = LayoutInflater.from(mContext).inflate(R.layout.footer_look_more, null).apply {
            setOnClickListener {
                // The dialog is given the same userId, so it lists the courses of the user shown
                // here.
                AllCourseDialogFragment(userId).show(mActivity, "all_course")
            }
        }
        publishedCourseAdapter.run {
            addFooterView(footView)
        }
    }

    private fun initUserRecentTrainingCourseRv() {
        rv_user_center_recentTraining.run {
            layoutManager = LinearLayoutManager(mContext)
            adapter = recentTrainingAdapter
        }

        recentTrainingAdapter.run {
            setEmptyView(EmptyView(mContext).apply {
                setIcon(R.drawable.empty_no_course)
            })
            setOnItemClickListener { adapter, view, position ->
                val item = getItem(position)
                if (item.productTypeId == 5008) {
                    OnlineFitnessCourseDetailActivity.launch(
                        mContext,
                        recentTrainingAdapter.data[position].id.toString()
                    )
                } else if (item.productTypeId == 5009) {
                    CoursePackageDetailActivity.launch(
                        mContext,
                        recentTrainingAdapter.data[position].id.toString()
                    )
                }
            }
        }
    }

    private fun initLoadMoreHelper() {
        loadMoreHelper.run {
            // The helper supplies currentPage and pageSize for each request, including the first
            // one started by firstLoad.
            setRequestBlock { currentPage, pageSize ->
                loadTrainingCourse(currentPage, pageSize)
            }
            // Only READED_ARTICLE_AND_COURSE_PRIVATE replaces the empty view, with a different
            // icon and the server message, or fixed text when msg is null; other codes change
            // nothing here.
            setErrorBlock { code, msg ->
                when (code) {
                    NetCode.READED_ARTICLE_AND_COURSE_PRIVATE -> {
                        recentTrainingAdapter.setEmptyView(EmptyView(mContext).apply {
                            setIcon(R.drawable.empty_no_article)
                            setText(msg ?: "这里空空如也哦，喵~")
                        })
                    }
                }
            }
            firstLoad()
        }
    }

    /**
     * 获取最近上课
     */
    private fun loadTrainingCourse(currentPage: Int, pageSize: Int) {
        circleApi.selectTrainById(currentPage.toString(), pageSize.toString(), userId, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // The error path passes null to the same setData call, so the helper handles
                // failure through the same entry point as success.
                loadMoreHelper.setData(it)
            }, {
                loadMoreHelper.setData(null)
            })
    }

    /**
     * 发布课程
     */
    private fun loadPublishedCourse(currentPage: Int, pageSize: Int) {
        circleApi.selectCourseById(currentPage.toString(), pageSize.toString(), userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // The count comes from total, not from the rows shown, so a total of 7 reads
                // "(7门)" while only three rows appear.
                tv_user_center_publishNum.text = "发布课程(${it.data.total}门)"
                publishedCourseAdapter.setList(it.data.rows)
            }, {
                // On failure the count reads zero, the list keeps whatever rows it already had,
                // and the error message is shown as a toast.
                tv_user_center_publishNum.text = "发布课程(0门)"
                ToastUtils.showToast(it.message)
            })
    }

    companion object {
        @JvmStatic
        fun getInstance(
            userId: String
        ) = UserCourseFragment().apply {
            // The id is stored under "user_id", the key that initViews reads.
            arguments = Bundle().apply {
                putString("user_id", userId)
            }
        }
    }

}
