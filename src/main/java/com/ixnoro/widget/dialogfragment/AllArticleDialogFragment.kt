/*
 * A dialog, 90 percent of the real screen height, that lists a user's published articles page by
 * page. initView sets the title and the close button. initRv then attaches the adapter and click
 * handling, and initLoadMoreHelper registers loadPublishedArticle as the page request and starts
 * the first load. Each response is repacked into a DataResponse for the helper, and null is passed
 * on any failure.
 */
package com.ixnoro.widget.dialogfragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.UserCenterArticleAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.entity.ArticleRow
import com.ixnoro.entity.UserPublishedArticle
import com.ixnoro.module.ExerciseArticleDetailActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.helper.QuickAdapterLoadMoreHelper
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 全部文章
 */
class AllArticleDialogFragment(var userId: String) : BaseDialogFragment() {

    override fun getLayoutRes() = R.layout.dialog_rv

    override fun initView(view: View?) {
        super.initView(view)
        this.view!!.findViewById<TextView>(R.id.tv_rvDialog_title).text = "全部文章"
        this.view!!.findViewById<ImageView>(R.id.iv_course_catelogue_close).setOnClickListener {
            dismiss()
        }
        initRv()
        initLoadMoreHelper()
    }

    private val articleAdapter: UserCenterArticleAdapter by lazy { UserCenterArticleAdapter() }

    /**
     * Wraps the same adapter instance that initRv installs in the RecyclerView.
     */
    private val loadMoreHelper: QuickAdapterLoadMoreHelper<ArticleRow> by lazy {
        QuickAdapterLoadMoreHelper(articleAdapter)
    }

    private val circleApi: ICircleApi by lazy { RetrofitService.getAPIService(ICircleApi::class.java) }

    private fun initRv() {
        view!!.findViewById<RecyclerView>(R.id.rv_course_catelogue).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(
                CommonItemDecoration(
                    ContextCompat.getColor(mContext, R.color.transparent),
                    resources.getDimension(R.dimen.dp_10).toInt(),
                    resources.getDimension(R.dimen.dp_29).toInt(),
                    true,
                    true
                )
            )
            adapter = articleAdapter
            // Opens the detail screen, passing the clicked row's id as a string.
            articleAdapter.setOnItemClickListener { _, _, position ->
                ExerciseArticleDetailActivity.launch(
                    mContext,
                    articleAdapter.getItem(position).id.toString()
                )
            }
        }
    }

    private fun initLoadMoreHelper() {
        loadMoreHelper?.apply {
            setRequestBlock { currentPage, pageSize ->
                loadPublishedArticle(currentPage, pageSize)
            }
            // setRequestBlock comes first, so the block is in place before firstLoad runs.
            firstLoad()
        }
    }

    /**
     * 分页加载用户发布的文章
     */
    private fun loadPublishedArticle(currentPage: Int, pageSize: Int) {
        // The page number and page size are sent as strings along with userId. The request runs on
        // the io scheduler and its results arrive on the main thread. bindToLife ties the
        // subscription to the host activity, which must be a BaseActivity or the cast throws.
        circleApi.selectMyArticleById(currentPage.toString(), pageSize.toString(), userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({ response ->
                if (response.isSuccess()) {
                    // Only the rows list of the UserPublishedArticle payload is passed on, marked
                    // SUCCESS. The cast throws if data has any other type.
                    loadMoreHelper?.setData(DataResponse<List<ArticleRow>>().apply {
                        data =
                            (response.data as UserPublishedArticle).rows
                        status = NetCode.SUCCESS
                    })
                } else {
                    // An unsuccessful response and a stream error both hand null to the helper.
                    loadMoreHelper?.setData(null)
                }
            }, {
                loadMoreHelper?.setData(null)
            })
    }

    override fun getHeight(): Int {
        return (DisplayUtils.realHeight() * 0.9).toInt()
    }
}
