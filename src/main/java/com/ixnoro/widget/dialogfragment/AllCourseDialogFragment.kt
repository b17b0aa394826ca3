/*
 * Shows a dialog listing the courses published by the user whose id is passed in, loaded page by
 * page. initView sets the title and close button, attaches the RecyclerView to the adapter, then
 * hands paging to the load-more helper. The helper calls back with a page number and size. The
 * Retrofit call runs on the io scheduler, and each result or failure goes back to the helper on
 * the main thread. Tapping a row opens one of two detail screens, chosen by the row's product type
 * id.
 */
package com.ixnoro.widget.dialogfragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.UserCenterCourseAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.entity.CourseRow
import com.ixnoro.entity.UserPublishedCourse
import com.ixnoro.module.CoursePackageDetailActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AllCourseDialogFragment(
        var userId: String
) : BaseDialogFragment() {
    /**
     * Created on first use. The load-more helper is built around this same instance, and the click
     * listener reads its rows.
     */
    private val courseAdapter: UserCenterCourseAdapter by lazy {
        UserCenterCourseAdapter()
    }

    private val loadMoreHelper: QuickAdapterLoadMoreHelper<CourseRow> by lazy {
        QuickAdapterLoadMoreHelper(courseAdapter)
    }

    private val circleApi: ICircleApi by lazy {
        RetrofitService.getAPIService(ICircleApi::class.java)
    }

    override fun getLayoutRes() = R.layout.dialog_rv

    /**
     * Ninety percent of the real screen height, truncated to whole pixels; for example, a 2000 px
     * screen gives 1800.
     */
    override fun getHeight() = (DisplayUtils.realHeight() * 0.9).toInt()

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.tv_rvDialog_title).run {
            text = "全部课程"
        }

        requireView().findViewById<ImageView>(R.id.iv_course_catelogue_close).setOnClickListener {
            dismiss()
        }
        // The list is set up before paging starts, so the adapter is already attached when the
        // first page is requested.
        initRv()
        initLoadMoreHelper()
    }

    private fun initRv() {
        requireView().findViewById<RecyclerView>(R.id.rv_course_catelogue).run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                    CommonItemDecoration(ContextCompat.getColor(mContext, R.color.transparent),
                            resources.getDimension(R.dimen.dp_10).toInt(),
                            resources.getDimension(R.dimen.dp_29).toInt(),
                            true, true)
            )
            adapter = courseAdapter
            // Reads the tapped row's productTypeId: 5008 and 5009 each open their own detail
            // activity with the row id as a string, and any other value does nothing.
            courseAdapter.setOnItemClickListener { _, _, i ->
                when (courseAdapter.getItem(i).productTypeId) {
                    5008 -> {
                        OnlineFitnessCourseDetailActivity.launch(mContext, courseAdapter.data[i].id.toString())
                    }
                    5009 -> {
                        CoursePackageDetailActivity.launch(mContext, courseAdapter.data[i].id.toString())
                    }
                }
            }
        }
    }

    private fun initLoadMoreHelper() {
        loadMoreHelper?.run {
            // Assigned before firstLoad() so the helper has a request to run for the first page;
            // it passes page number and size on each call.
            requestBlock = { pageno: Int, pageSize: Int ->
                loadPublishedCourse(pageno, pageSize)
            }
            firstLoad()
        }
    }

    private fun loadPublishedCourse(pageno: Int, pageSize: Int) {
        circleApi.selectCourseById(pageno.toString(), pageSize.toString(), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose((mActivity as BaseActivity<*>).bindToLife())
                .subscribe({ response ->
                    if (response.isSuccess()) {
                        // The rows are repacked into a fresh DataResponse marked SUCCESS, because
                        // the helper takes a response holding a list while the server payload is a
                        // UserPublishedCourse wrapping the rows.
                        loadMoreHelper.setData(DataResponse<List<CourseRow>>().apply {
                            data = (response.data as UserPublishedCourse).rows
                            status = NetCode.SUCCESS
                        })
                    } else {
                        // An unsuccessful response and a thrown error both pass null to the
                        // helper, so it sees the two cases the same way.
                        loadMoreHelper.setData(null)
                    }
                }) { loadMoreHelper.setData(null) }
    }
}
