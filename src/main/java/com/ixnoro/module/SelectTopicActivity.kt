/*
 * Runs a screen where the user picks up to MAX_SELECTED_TOPIC_NUM topics, or creates a new one,
 * and returns them to the caller. Topics come from three lists: server recommendations or search
 * results in topicAdapter, past topics read from the local Room table in usedTopicAdapter, and the
 * current picks in selectedTopicAdapter. Clicks in the first two copy items into
 * selectedTopicAdapter after a size check and a talkId duplicate check. Each change to the picks
 * must be followed by bindSelectedViewVisibility and a refresh of the toolbar button's enabled
 * state. Pressing the right toolbar button packs the picks into the result Intent and finishes.
 */
package com.ixnoro.module

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.ixnoro.R
import com.ixnoro.adapter.ForenTopicAdapter
import com.ixnoro.adapter.TopicAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.circle.Talk
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.database.RoomHelper
import com.ixnoro.ext.hideSoftKeyboard
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.Constant
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.ClearEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 添加话题/创建话题界面
 * 以list的形式保存用户选定的话题，管理采用addData和removeAt方式，所以后续注意防止重复添加
 *
 * 功能点：搜索+多选+创建
 */
class SelectTopicActivity : BaseActivity<IBasePresenter>() {
    /**
     * Backs the vertical list of recommended or searched topics; its contents are replaced
     * wholesale by loadTopicList and search.
     */
    private val topicAdapter: TopicAdapter by lazy {
        TopicAdapter()
    }
    /**
     * Holds the topics picked so far; its data list is both the on-screen chips and the result
     * sent back, so its size drives the limit check and the count label.
     */
    private val selectedTopicAdapter: ForenTopicAdapter by lazy {
        ForenTopicAdapter()
    }
    /**
     * Shows topics read from the local topic table; deleting here also deletes the matching
     * database row.
     */
    private val usedTopicAdapter: ForenTopicAdapter by lazy {
        ForenTopicAdapter()
    }
    private val circleApi by lazy {
        RetrofitService.create(ICircleApi::class.java)
    }
    /**
     * Set once from the launching Intent in initViews and read again in createTopic to decide
     * whether to finish after a topic is created.
     */
    private var operationType: Int = OPERATION_SELECT_TOPIC

    override fun attachLayoutRes(): Int {
        return R.layout.activity_select_topic
    }

    override fun initInjector() {
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        // A missing extra falls back to select mode; any value other than the two constants gets
        // an empty title and skips both of the when blocks below.
        operationType = intent.getIntExtra("operation_type", OPERATION_SELECT_TOPIC)
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = when (operationType) {
            OPERATION_SELECT_TOPIC -> {
                "添加话题"
            }
            OPERATION_CREATE_TOPIC -> {
                "创建话题"
            }
            else -> {
                ""
            }
        }
        // 左上角“关闭”
        findViewById<TextView>(R.id.tv_default_toolbar_left).text = "关闭"
        // The back arrow is hidden because the left toolbar text acts as the close button, wired
        // in initListener.
        val ivValue = findViewById<ImageView>(R.id.iv_default_toolbar_back)
        ivValue.setGone()
        // 右上角“添加”
        val tvValue = findViewById<TextView>(R.id.tv_default_toolbar_right)
        tvValue.text = "添加"
        // In create mode the right button stays invisible, so only createTopic's success path can
        // end that flow with a result.
        when (operationType) {
            OPERATION_SELECT_TOPIC -> {
                tvValue.setVisible()
            }
            OPERATION_CREATE_TOPIC -> {
                tvValue.setInVisible()
            }
        }
        // 搜索框只有在“创建话题”的情况下才会自动获取焦点
        val etValue = findViewById<ClearEditText>(R.id.et_select_topic_search)
        // Only create mode requests focus, so the search field is ready for typing the new topic's
        // name.
        when (operationType) {
            OPERATION_SELECT_TOPIC -> {
                etValue.hint = "搜索话题"
            }
            OPERATION_CREATE_TOPIC -> {
                etValue.hint = "输入想要创建的话题"
                etValue.requestFocus()
            }
        }
        // initSelectedTopicRv loads the topics passed in by the caller, so
        // bindSelectedViewVisibility must run after it for the count label and chips to reflect
        // them.
        initListener()
        initTopicRv()
        initSelectedTopicRv()
        initUsedTopicRv()
        bindSelectedViewVisibility()
        loadTopicList()
    }

    /**
     * 对历史选定的话题布局进行显示还是隐藏管理
     */
    private fun bindUsedViewVisibility() {
        // 隐藏清除历史选择
        findViewById<LinearLayout>(R.id.ll_select_topic_clearUsedTopic).setGone()
        // 隐藏历史话题RecyclerView
        findViewById<RecyclerView>(R.id.rv_select_topic_usedTopic).setGone()
        // 隐藏历史选择分隔线
        findViewById<View>(R.id.divider_used_topic).setGone()
    }

    /**
     * 对已选定的话题布局进行显示还是隐藏管理
     * 切记在对“已选定的话题”信息进行修改时要调用该函数，
     */
    private fun bindSelectedViewVisibility() {
        // 已选话题数
        findViewById<TextView>(R.id.tv_select_topic_selectedNum).text =
                "已选话题 ${selectedTopicAdapter.data.size}/$MAX_SELECTED_TOPIC_NUM"
        // An empty selection hides the count, the chip list and its divider together; any pick
        // shows all three again.
        if (selectedTopicAdapter.data.size <= 0) {
            // 已选话题的数量
            findViewById<TextView>(R.id.tv_select_topic_selectedNum).setGone()
            // 已选定的话题列表
            findViewById<RecyclerView>(R.id.rv_select_topic_selectedTopic).setGone()
            // 隐藏“已选择话题”底部分隔线
            findViewById<View>(R.id.divider_selected_topic).setGone()
        } else {
            // 已选话题的数量
            findViewById<TextView>(R.id.tv_select_topic_selectedNum).setVisible()
            // 已选定的话题列表
            findViewById<RecyclerView>(R.id.rv_select_topic_selectedTopic).setVisible()
            // 显示“已选择话题”底部分隔线
            findViewById<View>(R.id.divider_selected_topic).setVisible()
        }
    }

    /**
     *
     * 历史选定话题
     * 初始化历史选定的话题的RecyclerView
     */
    private fun initUsedTopicRv() {
        val rvValue = findViewById<RecyclerView>(R.id.rv_select_topic_usedTopic)
        // Vertical scrolling is switched off so the wrapping chip rows grow with their content
        // instead of scrolling inside their own box.
        val manager = object : FlexboxLayoutManager(mContext) {
            // 禁止纵向滚动
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        manager.flexDirection = FlexDirection.ROW
        manager.flexWrap = FlexWrap.WRAP
        manager.alignItems = AlignItems.CENTER
        manager.justifyContent = JustifyContent.FLEX_START
        rvValue.layoutManager = manager
        rvValue.adapter = usedTopicAdapter
        // Same rules as the recommended-list click: stop at the limit, skip a talkId already
        // picked, otherwise append and refresh the button and visibility.
        usedTopicAdapter.setOnItemClickListener { adapter, view, position ->
            val selectedList = selectedTopicAdapter.data
            // With the limit at 3, a fourth tap is ignored with no message shown.
            if (selectedList.size >= MAX_SELECTED_TOPIC_NUM) {
                // 这里已经选定达到3个的话，就不添加了
                return@setOnItemClickListener
            }
            // 将点击的话题添加到“已添加话题”列表中来
            val repeatList = selectedList.filter {
                // Duplicates are found by talkId alone, so two items with equal ids but different
                // names count as the same topic.
                it.talkId == usedTopicAdapter.getItem(position).talkId
            }
            if (repeatList.isNotEmpty()) {
                // 出现重复，不添加
                return@setOnItemClickListener
            }
            // The appended item is the same Talk instance held by usedTopicAdapter.
            selectedTopicAdapter.addData(usedTopicAdapter.getItem(position))
            findViewById<TextView>(R.id.tv_default_toolbar_right).isEnabled = !selectedTopicAdapter.data.isNullOrEmpty()
            bindSelectedViewVisibility()
        }
        // “移除使用过的历史话题”
        usedTopicAdapter.addChildClickViewIds(R.id.iv_foren_topicDelete)
        // The delete icon removes one history entry: first the database row by talkId, then the
        // adapter item, and hides the history section once it is empty.
        usedTopicAdapter.setOnItemChildClickListener { adapter, view, position ->
            val delTopic = usedTopicAdapter.getItem(position)
            when (view.id) {
                R.id.iv_foren_topicDelete -> {
                    // The delete runs on the IO dispatcher and the adapter is changed only after
                    // it returns, back on the main thread; a null talkId is passed as -1.
                    lifecycleScope.launch {
                        withContext(Dispatchers.IO) {
                            RoomHelper.database.getTopicDao().deleteByTalkId(delTopic.talkId ?: -1)
                        }
                        usedTopicAdapter.removeAt(position)
                        if (usedTopicAdapter.data.isNullOrEmpty()) {
                            bindUsedViewVisibility()
                        }
                    }
                }
                else -> {
                }
            }
        }
        // Loads all stored history rows off the main thread, then maps each row to a Talk on the
        // main thread before handing it to the adapter.
        lifecycleScope.launch {
            val job = async(Dispatchers.IO) {
                RoomHelper.database.getTopicDao().getAll()
            }
            val usedTopicsList = job.await()
            // Each stored row carries only talkId and talkName, so these values fill the several
            // id and name slots of Talk, with zeros and false for the rest.
            usedTopicAdapter.setList(usedTopicsList.map {
                Talk(it.talkId, it.talkName, it.talkName, it.talkId, 0, 0, it.talkName, 0, false)
            })
            // An empty table hides the whole history section right away, instead of leaving an
            // empty header and divider.
            if (usedTopicAdapter.data.isNullOrEmpty()) {
                // 隐藏历史选择
                bindUsedViewVisibility()
            }
        }
    }

    /**
     * 已选话题
     * 初始化用户已经选定的话题的RecyclerView
     */
    private fun initSelectedTopicRv() {
        val rvValue = findViewById<RecyclerView>(R.id.rv_select_topic_selectedTopic)
        val manager = object : FlexboxLayoutManager(mContext) {
            // 禁止纵向滚动
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        manager.flexDirection = FlexDirection.ROW
        manager.flexWrap = FlexWrap.WRAP
        manager.alignItems = AlignItems.CENTER
        manager.justifyContent = JustifyContent.FLEX_START
        rvValue.layoutManager = manager
        rvValue.adapter = selectedTopicAdapter
        selectedTopicAdapter.addChildClickViewIds(R.id.iv_foren_topicDelete)
        // Removing a chip frees a slot under the limit and may disable the right button when the
        // last one goes.
        selectedTopicAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.iv_foren_topicDelete -> {
                    selectedTopicAdapter.removeAt(position)
                    findViewById<TextView>(R.id.tv_default_toolbar_right).isEnabled = !selectedTopicAdapter.data.isNullOrEmpty()
                    bindSelectedViewVisibility()
                }
                else -> {
                }
            }
        }
        // 初始化的时候就将Intent中带过来的所有话题都加上
        selectedTopicAdapter.setList(intent.getParcelableArrayListExtra("selected_topic"))
    }

    /**
     * 初始化话题RecyclerView
     */
    private fun initTopicRv() {
        val rvValue = findViewById<RecyclerView>(R.id.rv_select_topic_recommendTopic)
        rvValue.layoutManager = LinearLayoutManager(mContext)
        rvValue.adapter = topicAdapter
        // Topic taps go through the limit check, then the duplicate check, then either create a
        // new topic or append an existing one.
        topicAdapter.setOnItemClickListener { adapter, view, position ->
            val selectedList = selectedTopicAdapter.data
            if (selectedList.size >= MAX_SELECTED_TOPIC_NUM) {
                // 这里已经选定达到3个的话，就不添加了
                return@setOnItemClickListener
            }
            // 将点击的话题添加到“已添加话题”列表中来
            val repeatList = selectedList.filter {
                it.talkId == topicAdapter.getItem(position).talkId
            }
            if (repeatList.isNotEmpty()) {
                return@setOnItemClickListener
            }
            // A negative or null talkId marks the placeholder built by search when nothing
            // matched; tapping it sends the typed name to createTopic instead of adding it
            // directly.
            if ((topicAdapter.getItem(position).talkId ?: -1) < 0) {
                // 要新加的topic
                // 对topic进行创建
                createTopic(topicAdapter.getItem(position).talkName)
                return@setOnItemClickListener
            }
            // Only items with a non-negative talkId reach this line.
            selectedTopicAdapter.addData(topicAdapter.getItem(position))
            findViewById<TextView>(R.id.tv_default_toolbar_right).isEnabled = !selectedTopicAdapter.data.isNullOrEmpty()
            bindSelectedViewVisibility()
        }
    }

    /**
     * 对本页面的各个控件进行事件监听
     */
    private fun initListener() {
        val etValue = findViewById<ClearEditText>(R.id.et_select_topic_search)
        // Handles only the keyboard's search action; other actions return false so the default
        // handling runs.
        etValue.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 搜索
                    hideSoftKeyboard(this@SelectTopicActivity)
                    // The text is trimmed, so a query of only spaces is treated as empty and
                    // rejected with a toast.
                    val keyStr = v!!.text.toString().trim()
                    if (TextUtils.isEmpty(keyStr)) {
                        ToastUtils.showToast("请输入搜索关键词")
                        return false
                    }
                    search(keyStr)
                    return true
                }
                return false
            }
        })

        // Clearing the field brings back the recommended list in place of any search results.
        etValue.setOnEditClearListener(object : ClearEditText.OnEditClearListener {
            override fun onClearEditText() {
                // 清空
                loadTopicList()
            }
            override fun onClearClick() {
                // 点击前的响应
            }
        })
        // 清除历史选定的话题
        findViewById<TextView>(R.id.tv_select_topic_clearUsedTopic).setOnClickListener {
            // The history list is emptied in memory first, so the screen updates at once while the
            // table delete runs in the background without being awaited.
            usedTopicAdapter.data.clear()
            usedTopicAdapter.notifyDataSetChanged()
            // 隐藏历史选择
            bindUsedViewVisibility()
            lifecycleScope.launch(Dispatchers.IO) {
                RoomHelper.database.getTopicDao().deleteAll()
            }
        }
        //  右上角添加话题
        findViewById<TextView>(R.id.tv_default_toolbar_right).setOnClickListener {
            // 将用户选定的话题封装并返回
            val mIntent = Intent()
            // The adapter data is copied into a new ArrayList because putParcelableArrayListExtra
            // takes an ArrayList.
            val selectedList = arrayListOf<Talk>()
            selectedTopicAdapter.data.forEach {
                selectedList.add(it)
            }
            mIntent.putParcelableArrayListExtra("selected_topic",
                    selectedList)
            // The caller reads the picks from the "selected_topic" extra under the SELECT_TOPIC
            // result code.
            setResult(Constant.ResultCode.SELECT_TOPIC, mIntent)
            finish()
        }
        // Closing this way sets no result.
        findViewById<TextView>(R.id.tv_default_toolbar_left).setOnClickListener {
            finish()
        }
    }

    /**
     * 添加新的话题，加入数据库
     */
    private fun createTopic(talkName: String?) {
        val userId = SPUtils.getUserId()
        // talkName must be non-null here, because the !! throws before any request is made.
        circleApi.insertTalk(talkName!!, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    // The returned Talk has id and talk_name filled from talkId and talkName
                    // before it is added, as done for recommended and searched items.
                    selectedTopicAdapter.addData(it.data.apply {
                        id = talkId
                        talk_name = talkName
                    })
                    findViewById<TextView>(R.id.tv_default_toolbar_right).isEnabled = !selectedTopicAdapter.data.isNullOrEmpty()
                    bindSelectedViewVisibility()
                    // 清空搜索框搜索内容
                    findViewById<ClearEditText>(R.id.et_select_topic_search).setText("")
                    // In create mode the new topic ends the screen with the CREATE_TOPIC code and
                    // no Intent data; in select mode the user stays to keep picking.
                    if (operationType == OPERATION_CREATE_TOPIC) {
                        // 话题创建结束直接退出
                        ToastUtils.showToast("话题创建成功")
                        setResult(Constant.ResultCode.CREATE_TOPIC)
                        finish()
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
    }

    /**
     * 异步方式
     * 加载话题列表：初次进入“#添加话题#”的时候会出现的页面
     *
     */
    private fun loadTopicList() {
        // The section title is set to the recommended label on both success and failure, so a
        // failed load still restores the header after a search.
        circleApi.recommendTalkList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    findViewById<TextView>(R.id.tv_select_topic_recommendTopic).text = "推荐话题"
                    topicAdapter.setList(it.data.mapIndexed { index, topic ->
                        topic.apply {
                            id = talkId
                            talk_name = talkName
                            // Only the first three results are marked hot: indices 0, 1 and 2 get
                            // true, index 3 onward false.
                            isHot = index < 3
                        }
                    })
                }, {
                    findViewById<TextView>(R.id.tv_select_topic_recommendTopic).text = "推荐话题"
                    ToastUtils.showToast(it.message)
                })
    }

    /**
     * 搜索操作
     */
    private fun search(key: String) {
        val userId = SPUtils.getUserId()
        // Results replace the topic list and change the section title to match what was found.
        circleApi.selectTalkByName(key, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    // A null or empty result swaps the list for a single placeholder built from
                    // the search key.
                    if (it.data.isNullOrEmpty()) {
                        // 如果没有搜到则显示
                        findViewById<TextView>(R.id.tv_select_topic_recommendTopic).text = "创建新话题"
                        // The placeholder is built with -1 ids, which makes initTopicRv route a
                        // tap on it to createTopic.
                        topicAdapter.setList(arrayListOf(Talk(-1, "",
                                key, -1,
                                0, 0, key, 0, false)))
                    } else {
                        findViewById<TextView>(R.id.tv_select_topic_recommendTopic).text = "已搜到的话题"
                        // Search hits are never marked hot, unlike the first three recommended
                        // topics.
                        topicAdapter.setList(it.data.mapIndexed { _, topic ->
                            topic.apply {
                                id = talkId
                                talk_name = talkName
                                isHot = false
                            } })
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
    }

    companion object {

        /**
         * The launch helper passes one of these two values as the "operation_type" extra, and
         * initViews switches on it.
         */
        const val OPERATION_SELECT_TOPIC = 0b01 // 添加话题对应的意图
        const val OPERATION_CREATE_TOPIC = 0b10 // 创建话题对应的意图

        /**
         * Both click handlers refuse new picks once the selection holds this many.
         */
        const val MAX_SELECTED_TOPIC_NUM = 3
        /**
         * 切换到“选择话题”界面，发送代表一定操作的请求码
         */
        fun launch(activity: Activity,
                   operationType: Int = OPERATION_SELECT_TOPIC,
                   selectedTalkList: ArrayList<Talk> = arrayListOf(), // 已添加的话题列表
                   requestCode: Int) {
            // Starts this screen for a result; the caller's current picks travel in
            // "selected_topic" and are preloaded as chips, so the limit and duplicate checks count
            // them too.
            val intent = Intent(activity, SelectTopicActivity::class.java)
            intent.putExtra("operation_type", operationType)
            intent.putExtra("operation_type", operationType)
            intent.putParcelableArrayListExtra("selected_topic", selectedTalkList)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
