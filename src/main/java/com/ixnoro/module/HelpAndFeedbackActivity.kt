/*
 * Shows a help screen with a link to an FAQ web page, three feedback entries and a paged list of
 * hot questions grouped under section headers. initViews wires the buttons and then sets up the
 * list and the load-more helper. The helper calls loadHotQuestion with a page number and page
 * size. Each response is flattened into header and item sections and handed back to the helper.
 * Tapping an item row opens its answer screen.
 */
package com.ixnoro.module

import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.QuestionAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.QuestionSection
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.helper.SectionAdapterLoadMoreHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_help_and_feedback.*

class HelpAndFeedbackActivity : BaseActivity<IBasePresenter>() {

    // Created on first use, which happens in loadHotQuestion.
    private val mineApi by lazy {
        RetrofitService.getAPIService(IMineApi::class.java)
    }
    private val questionAdapter by lazy {
        QuestionAdapter()
    }
    // Handles paging for questionAdapter and receives the sections built in loadHotQuestion
    // through setData.
    private val loadMoreHelper by lazy {
        SectionAdapterLoadMoreHelper<QuestionSection, BaseViewHolder>(questionAdapter)
    }

    // Kept across pages. It holds the dictValue of the last group seen, so a group split over two
    // pages gets only one header. For example, if page 1 ends with group A and page 2 starts with
    // A, page 2 adds only A's item rows.
    private var lastTitle = ""//最后一个标题

    override fun attachLayoutRes(): Int = R.layout.activity_help_and_feedback

    override fun initInjector() {
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        tv_default_toolbar_title.text = "反馈与帮助"
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }
        tv_help_more.setOnClickListener {
            H5Activity.goH5(mActivity, "http://www.faq-portal.example/activity/FAQPage.html", "常见问题")
        }
        // Each of the three feedback buttons opens FeedBackActivity with its own type value: 1, 2
        // or 3.
        tv_help_online.setOnClickListener {
            FeedBackActivity.launch(mContext, 1)
        }
        tv_help_offline.setOnClickListener {
            FeedBackActivity.launch(mContext, 2)
        }
        tv_help_other.setOnClickListener {
            FeedBackActivity.launch(mContext, 3)
        }
        initRv()
        initLoadMoreHelper()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun initRv() {
        rv_help.layoutManager = LinearLayoutManager(mContext)
        rv_help.adapter = questionAdapter
        questionAdapter.setEmptyView(R.layout.empty_no_data)
        // Header rows carry no question, so only item rows open an answer screen, passing their
        // query entity.
        questionAdapter.setOnItemClickListener { _, _, position ->
            val entity = questionAdapter.getItem(position)
            if (!entity.isHeader){
                HelpAnswerActivity.launch(mContext, entity.query)
            }
        }
    }

    private fun initLoadMoreHelper() {
        loadMoreHelper.apply {
            // Registered before firstLoad so the helper has a request to run. The helper supplies
            // pageNum and pageSize.
            setRequestBlock { pageNum, pageSize ->
                loadHotQuestion(pageNum, pageSize)
            }
            firstLoad()
        }
    }

    /**
     * 获取热门问题
     */
    private fun loadHotQuestion(pageNum: Int, pageSize: Int) {
        mineApi.selectHelpQueryList(pageNum.toString(),pageSize.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    // Each group adds a header row followed by one row per entry in its queryList.
                    // The header is left out when the group's dictValue matches the previous
                    // group's, so consecutive groups with the same value share one header.
                    val sectionQuestion = ArrayList<QuestionSection>().apply {
                        it.data.forEach { question ->
                            if (lastTitle != question.dictValue){
                                add(QuestionSection(true, question.dictValue, null))
                            }
                            question.queryList.forEach { entity ->
                                add(QuestionSection(false,question.dictValue,entity))
                            }
                            lastTitle = question.dictValue
                        }
                    }
                    // The flattened list is wrapped in a new response marked SUCCESS, because the
                    // helper takes a DataResponse rather than a bare list.
                    loadMoreHelper.setData(DataResponse<ArrayList<QuestionSection>>().apply {
                        data = sectionQuestion
                        status = NetCode.SUCCESS
                    })
                }, {
                    // When the request fails, the helper receives null instead of a response.
                    loadMoreHelper.setData(null)
                })
    }
}
