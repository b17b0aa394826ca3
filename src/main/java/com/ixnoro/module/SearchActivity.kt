/*
 * Runs a search screen that offers three ways to pick a key (saved history, hot keywords and
 * guessed course names) and shows results in a five-page tab pager. The history comes from Room
 * for the user id in SPUtils; hot and guessed lists come from IExerciseApi through RxJava. Typing
 * and pressing the keyboard's search action, or clicking any list item, ends in search(). search()
 * fills the box, swaps the suggestion panel for the result panel, posts a SearchEvent and records
 * the key in Room. Two EventBus subscribers move the pager to the course or article page.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.tabs.TabLayoutMediator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.adapter.HotSearchAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.database.IxnoroDatabase
import com.ixnoro.database.SearchDao
import com.ixnoro.database.SearchHistory
import com.ixnoro.entity.Course
import com.ixnoro.base.IBasePresenter
import com.ixnoro.database.RoomHelper
import com.ixnoro.entity.HotSearch
import com.ixnoro.event.LookMoreArticleEvent
import com.ixnoro.event.LookMoreCourseEvent
import com.ixnoro.event.SearchEvent
import com.ixnoro.ext.hideSoftKeyboard
import com.ixnoro.ext.init
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.fragments.RecommendFragment
import com.ixnoro.fragments.SearchArticleFragment
import com.ixnoro.fragments.SearchComprehensiveFragment
import com.ixnoro.fragments.SearchOnlineCourseFragment
import com.ixnoro.fragments.SearchUserFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_search.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchActivity : BaseActivity<IBasePresenter>() {

    /**
     * Each adapter is built on first use; the init*Rv methods in initViews attach them, so they
     * exist before any data arrives.
     */
    private val searchHistoryAdapter by lazy { createSearchHistoryAdapter() }
    private val hotAdapter by lazy { createHotSearchAdapter() }
    private val suggestAdapter by lazy { createSuggestAdapter() }
    /**
     * One Retrofit service instance is shared by loadSuggestData and loadHotSearchData.
     */
    private val searchApi by lazy { createSearchApi() }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_search
    }

    override fun initInjector() {
    }

    /**
     * The RecyclerViews get their adapters before the two network requests start, so each response
     * is set on an adapter already attached to its list.
     */
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initSearchedRv()
        initHotRv()
        initSuggestRv()

        initTab()
        initListener()

        // 请求热词建议
        loadSuggestData()
        // 请求热搜
        loadHotSearchData()
    }

    private fun initTab() {
        val list = ArrayList<Fragment>()
        // titleList indexes match the fragment order in list, because the mediator labels tabs by
        // position; the LookMore handlers also rely on this order, with page 1 for courses and
        // page 2 for articles.
        val titleList = arrayListOf("综合", "线上课", "文章", "用户", "动态")
        list.add(SearchComprehensiveFragment.getInstance())
        list.add(SearchOnlineCourseFragment.getInstance())
        list.add(SearchArticleFragment.getInstance())
        list.add(SearchUserFragment.getInstance())
        list.add(RecommendFragment.getInstance(4))

        vp2_search?.init(this, list)
        // With five pages the limit is 4, so ViewPager2 keeps every page around the current one
        // alive and no result page is dropped while the user switches tabs.
        vp2_search.offscreenPageLimit = list.size - 1

        // The two true arguments make the tabs follow adapter changes and make a tab click scroll
        // the pager smoothly.
        TabLayoutMediator(
            tab_search,
            vp2_search,
            true,
            true
        ) { tab, position ->
            tab.text = titleList[position]
        }.attach()
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun initListener() {
        // 搜索按键的点击监听
        et_search_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action is handled; returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val content = v!!.text.toString()
                    // Trimming means "  yoga " searches for "yoga", and a key of only spaces is
                    // rejected with the toast.
                    val key = content.trim()
                    if (TextUtils.isEmpty(key)) {
                        ToastUtils.showToast("请输入搜索关键词")
                        return false
                    }
                    // 收起键盘
                    hideSoftKeyboard(this@SearchActivity)
                    // 搜索
                    search(key)

                    return true
                }
                return false
            }
        })

        // 清空搜索记录
        tv_search_clearHistory.setOnClickListener {
            // The list and its header are cleared on screen at once, and the stored rows are
            // removed afterwards on the IO dispatcher through the DAO's deleteAll.
            searchHistoryAdapter.data.clear()
            searchHistoryAdapter.notifyDataSetChanged()

            ll_search_searchHistory.setGone()
            divider_used_topic.setGone()
            rv_search_history.setGone()

            lifecycleScope.launch(Dispatchers.IO) {
                RoomHelper.database.searchDao.deleteAll()
            }
        }

        tv_search_cancel.setOnClickListener {
            // 点击取消按钮
            finish()
        }
    }

    private fun loadSuggestData() {
        // The request runs on the IO scheduler and its result is handled on the main thread; the
        // guess section is shown only for a successful, non-empty reply and hidden on failure or
        // error.
        searchApi.guessSearch(SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess && !it.data.isNullOrEmpty()) {
                    ll_search_guessSearch.setVisible()

                    suggestAdapter.setList(it.data)
                } else {
                    ll_search_guessSearch.setGone()
                }
            }, {
                ll_search_guessSearch.setGone()
            })
    }

    private fun loadHotSearchData() {
        searchApi.searchKeyword()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess && !it.data.isNullOrEmpty()) {
                    tv_hotSearchTitle.setVisible()
                    divider_hotSearchSpace.setVisible()
                    rv_search_hot.setVisible()

                    // Keywords keep their server order, and the second HotSearch argument is true
                    // only for indexes 0 to 2, so a reply of five words maps to true, true, true,
                    // false, false.
                    hotAdapter.setList(it.data.mapIndexed { index, s ->
                        HotSearch(
                            s,
                            index <= 2,
                            R.drawable.search_hot
                        )
                    })
                } else {
                    tv_hotSearchTitle.setGone()
                    divider_hotSearchSpace.setGone()
                    rv_search_hot.setGone()
                }
            }, {
                tv_hotSearchTitle.setGone()
                divider_hotSearchSpace.setGone()
                rv_search_hot.setGone()
            })
    }

    private fun initSuggestRv() {
        rv_search.layoutManager = LinearLayoutManager(mContext)
        rv_search.adapter = suggestAdapter
        // A clicked suggestion searches for that course's productName.
        suggestAdapter.setOnItemClickListener { adapter, view, position ->
            val content = suggestAdapter.data[position].productName
            search(content.toString())
        }
    }

    private fun initSearchedRv() {
        // The flexbox manager wraps the history chips into rows, left aligned; with vertical
        // scrolling turned off, the list does not scroll by itself.
        rv_search_history.layoutManager =
            object : FlexboxLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean = false
            }.apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                alignItems = AlignItems.CENTER
                justifyContent = JustifyContent.FLEX_START
            }
        rv_search_history.adapter = searchHistoryAdapter
        searchHistoryAdapter.apply {
            setOnItemClickListener { adapter, view, position ->
                val key = this@apply.data[position].searchKey
                search(key)
            }

            // The delete icon must be registered here, or the child click listener below is never
            // called for it.
            addChildClickViewIds(R.id.iv_foren_topicDelete)
            setOnItemChildClickListener { adapter, view, position ->
                val item = this@apply.getItem(position)
                when (view.id) {
                    R.id.iv_foren_topicDelete -> {
                        // This runs on the main scope; removeSearchHistory moves only the database
                        // delete to IO, then updates the adapter back on the main thread.
                        lifecycleScope.launch {
                            removeSearchHistory(position, item)
                        }
                    }
                }
            }
        }

        // The history is read on IO and set on the main thread; for a null or empty result, the
        // header and divider are hidden.
        lifecycleScope.launch {
            val history = async(Dispatchers.IO) { loadSearchHistory() }
            val data = history.await()
            searchHistoryAdapter.setList(data)
            if (data.isNullOrEmpty()) {
                ll_search_searchHistory.setGone()
                divider_used_topic.setGone()
            }
        }
    }

    private fun initHotRv() {
        rv_search_hot.layoutManager =
            object : FlexboxLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean = false
            }.apply {
                flexDirection = FlexDirection.ROW
                flexWrap = FlexWrap.WRAP
                alignItems = AlignItems.CENTER
                justifyContent = JustifyContent.FLEX_START
            }
        rv_search_hot.adapter = hotAdapter
        hotAdapter.setOnItemClickListener { adapter, view, position ->
            search(hotAdapter.data[position].content)
        }
    }

    /**
     * Every search path (keyboard action, history chip, hot word, suggestion) ends here, so the
     * box always shows the key that was searched.
     */
    private fun search(key: String) {
        // 设置当前搜索框的内容
        et_search_search.apply {
            setText(key)
            // Puts the cursor after the last character of the key.
            setSelection(key.length)
        }
        // 显示搜索结果布局并隐藏推荐页
        ll_search_result.setVisible()
        csl_search_suggest.setGone()

        // 向其他搜索结果的界面发送搜索的内容
        SearchEvent(key).postStick()

        // The key is recorded on IO; the history list on screen is not reloaded here and shows the
        // change the next time initSearchedRv loads it.
        lifecycleScope.launch(Dispatchers.IO) {
            doSearch(key)
        }
    }

    /**
     * Both handlers run on the main thread because they move the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun lookMoreCourseEvent(event: LookMoreCourseEvent) {
        vp2_search.setCurrentItem(1, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun lookMoreCourseEvent(event: LookMoreArticleEvent) {
        vp2_search.setCurrentItem(2, true)
    }

    private fun createSearchHistoryAdapter() =
        object : BaseQuickAdapter<SearchHistory, BaseViewHolder>(R.layout.item_search_history) {
            override fun convert(holder: BaseViewHolder, item: SearchHistory) {
                holder.setText(R.id.tv_search_history_key, item.searchKey)
            }
        }

    private fun createHotSearchAdapter() = HotSearchAdapter(true)

    private fun createSuggestAdapter() =
        object : BaseQuickAdapter<Course, BaseViewHolder>(R.layout.item_search_suggest) {
            override fun convert(holder: BaseViewHolder, item: Course) {
                holder.setText(R.id.tv_search_suggest_name, item.productName)
            }
        }

    private fun createSearchApi(): IExerciseApi = RetrofitService.getAPIService(IExerciseApi::class.java)

    /**
     * The signed-in user's searches, newest first.
     */
    private suspend fun loadSearchHistory(): List<SearchHistory>? =
        RoomHelper.database.searchDao.querySearchHistories(SPUtils.getUserId())
            ?.sortedByDescending { it.timeStamp.toLongOrNull() ?: 0L }

    /**
     * Removes the stored row first and only then the item at the position captured at click time;
     * once the last item is gone, the header and divider are hidden.
     */
    private suspend fun removeSearchHistory(position: Int, item: SearchHistory) {
        withContext(Dispatchers.IO) {
            RoomHelper.database.searchDao.delete(item.searchKey)
        }
        searchHistoryAdapter.removeAt(position)
        if (searchHistoryAdapter.data.isEmpty()) {
            ll_search_searchHistory.setGone()
            divider_used_topic.setGone()
        }
    }

    /**
     * Keeps the key as the newest search of this user (one record a key).
     */
    private suspend fun doSearch(key: String) {
        val dao = RoomHelper.database.searchDao
        // Deleting before inserting leaves one row per key: searching "yoga" twice keeps a single
        // row whose timestamp is from the latest search, so loadSearchHistory lists it first.
        dao.delete(key)
        // The timestamp is stored as a string of epoch milliseconds; loadSearchHistory parses it
        // back with toLongOrNull and treats an unparsable value as 0, so that row sorts last.
        dao.insert(SearchHistory(key, SPUtils.getUserId(), System.currentTimeMillis().toString()))
    }

    companion object {
        /**
         * Starts the screen with no extras, because SearchActivity reads nothing from its intent.
         */
        fun launch(context: Context) {
            val intent = Intent(context, SearchActivity::class.java)
            context.startActivity(intent)
        }
    }
}

/**
 * This file-private shorthand calls getSearchDao() each time it is read.
 */
private val IxnoroDatabase.searchDao: SearchDao get() = getSearchDao()
