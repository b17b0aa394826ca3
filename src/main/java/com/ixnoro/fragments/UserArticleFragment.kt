/*
 * Shows two vertical lists for one user: the articles they published and the articles they
 * recently read. initViews reads the user id, sets up both lists, and wires the recent-reading
 * list to a QuickAdapterLoadMoreHelper. That helper asks for pages through loadReadingArticle and
 * gets each result back through setData. initViews then asks for the first three published
 * articles, and a footer opens a dialog with the full list. Both requests run on the IO scheduler
 * and deliver their results on the main thread.
 */
package com.ixnoro.fragments

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.UserCenterArticleAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.ArticleRow
import com.ixnoro.entity.UserPublishedArticle
import com.ixnoro.module.ExerciseArticleDetailActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.EmptyView
import com.ixnoro.widget.dialogfragment.AllArticleDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_user_course.*

class UserArticleFragment : BaseFragment<IBasePresenter>() {


    // Two separate instances of the same adapter type, one for each list, so their data and empty
    // views stay independent.
    private val publishedArticleAdapter by lazy {
        UserCenterArticleAdapter()
    }
    private val recentReadingAdapter by lazy {
        UserCenterArticleAdapter()
    }

    private val circleApi by lazy {
        RetrofitService.getAPIService(ICircleApi::class.java)
    }

    private lateinit var userId: String

    // Wraps recentReadingAdapter, so the pages it loads appear only in the recent-reading list.
    private val loadMoreHelper by lazy {QuickAdapterLoadMoreHelper<ArticleRow>(recentReadingAdapter)}

    override fun initInjector() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The `!!` throws if the "user_id" argument is missing, so build this fragment through
        // getInstance.
        userId = arguments?.getString("user_id")!!

        initUserPublishedCourseRv()
        initUserRecentTrainingCourseRv()

        // The layout is shared with a course screen, so its second heading is overwritten here to
        // read "recent reading".
        tv_user_center_recentTraining.text = "最近阅读"

        // Runs after the recent-reading list is configured, because firstLoad starts a request
        // whose results go into recentReadingAdapter.
        initLoadMoreHelper()

        // Requests page 1 with a page size of 3, so the list shows at most three published
        // articles; the footer gives access to the rest.
        loadPublishedArticle(1, 3)
    }

    private fun initUserPublishedCourseRv() {
        rv_user_center_publishedCourse.layoutManager = LinearLayoutManager(mContext)
        rv_user_center_publishedCourse.adapter = publishedArticleAdapter
        // Looks up the clicked row by its position and passes the article id as a string to the
        // detail screen.
        publishedArticleAdapter.setOnItemClickListener { _, _, i ->
            ExerciseArticleDetailActivity.launch(mContext, publishedArticleAdapter.getItem(i).id.toString())
        }
        val emptyView = EmptyView(mContext)
        emptyView.setIcon(R.drawable.empty_no_article)
        publishedArticleAdapter.setEmptyView(emptyView)
        // The footer is inflated without a parent and opens AllArticleDialogFragment for the same
        // userId.
        val footView = LayoutInflater.from(mContext).inflate(R.layout.footer_look_more, null).apply {
            setOnClickListener {
                AllArticleDialogFragment(userId)
                    .show(mActivity, "all_article")
            }
        }
        publishedArticleAdapter.addFooterView(footView)
    }
    private fun initUserRecentTrainingCourseRv() {
        rv_user_center_recentTraining.layoutManager = LinearLayoutManager(mContext)
        rv_user_center_recentTraining.adapter = recentReadingAdapter
        recentReadingAdapter.setOnItemClickListener { _, _, i ->
            ExerciseArticleDetailActivity.launch(mContext, recentReadingAdapter.getItem(i).id.toString())
        }
        val emptyView = EmptyView(mContext)
        emptyView.setIcon(R.drawable.empty_no_article)
        recentReadingAdapter.setEmptyView(emptyView)

    }

    private fun initLoadMoreHelper() {
        // The helper supplies the page number and page size for each load; loadReadingArticle must
        // return its result through setData.
        loadMoreHelper.setRequestBlock { currentPage: Int, pageSize: Int ->
            loadReadingArticle(currentPage, pageSize)
        }
        // The empty view is replaced only when the error code equals
        // READED_ARTICLE_AND_COURSE_PRIVATE. The new view shows the message s, or a default text
        // when s is null.
        loadMoreHelper.setErrorBlock { integer: Int?, s: String? ->
            if (integer == NetCode.READED_ARTICLE_AND_COURSE_PRIVATE) {
                recentReadingAdapter.setEmptyView(
                    EmptyView(mContext).apply {
                        setIcon(R.drawable.empty_no_article)
                        setText(s ?: "这里空空如也哦，喵~")
                    })
            }
        }
        loadMoreHelper.firstLoad()
    }

    private fun loadReadingArticle(currentPage: Int, pageSize: Int) {
        circleApi.selectMyReadArticle(
            pageNumber = currentPage.toString(),
            pageSize = pageSize.toString(),
            userId = userId,
            currentUserId = SPUtils.getUserId()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
                loadMoreHelper.setData(it)
            }, {
                // On failure it passes null, so the helper still gets a result for the page it
                // asked for.
                loadMoreHelper.setData(null)
            })
    }

    private fun loadPublishedArticle(currentPage: Int, pageSize: Int) {
        circleApi.selectMyArticleById(
            pageNumber = currentPage.toString(),
            pageSize = pageSize.toString(),
            userId = userId
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife<DataResponse<*>>())
            .subscribe({
                // total counts every published article, not just the rows loaded. With 12
                // published, the heading shows 12 while the list holds at most three rows.
                tv_user_center_publishNum.text =
                    "发布文章(${(it.data as UserPublishedArticle).total}篇)"
                publishedArticleAdapter.setList((it.data as UserPublishedArticle).rows)
            }, {
                // On error the heading shows a count of zero and the error message appears as a
                // toast.
                tv_user_center_publishNum.text = "发布文章(0篇)"
                ToastUtils.showToast(it.message)
            })
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun attachLayoutRes() = R.layout.fragment_user_course

    companion object {
        /**
         * Stores the id under "user_id", the key initViews reads back.
         */
        @JvmStatic
        fun getInstance(userId: String): UserArticleFragment {
            val bundle = Bundle()
            bundle.putString("user_id", userId)
            return UserArticleFragment().apply {
                arguments = bundle
            }
        }
    }
}
