/*
 * Runs a chat screen for asking an AI coach questions, starting with a two-column grid of shortcut
 * topics and switching to a message list once the first question is sent. Each shortcut is
 * dispatched by its numeric type, either to another screen, to a phone-call confirmation, to a
 * plan lookup, or by filling the input box. Sending adds the user's message and a loading
 * placeholder to the chat list, then calls askAi with the stored sessionId. When the reply
 * arrives, the placeholder is filled with the answer or an error text, and the send button is
 * re-enabled.
 */
package com.ixnoro.module.aiexercise

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.ChatAdapter
import com.ixnoro.adapter.HHCAIQuestionAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.ChatMessage
import com.ixnoro.api.model.HHCAIAnswerModel
import com.ixnoro.api.model.HHCAIPlanListModel
import com.ixnoro.api.model.HHCAIQuestionModel
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.UpdatePlanStateEvent
import com.ixnoro.ext.goActivity
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.CardInfoActivity
import com.ixnoro.module.HHCOldExerciseActivity
import com.ixnoro.module.HHCSelectNearStoreActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.picselector.SpacesItemDecoration
import com.ixnoro.widget.TypingTextView
import com.ixnoro.widget.dialogfragment.DialogData
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.delay

class HHCAIQuestionInputActivity : BaseActivity<IBasePresenter>() {

    override fun initInjector() {

    }

    /**
     * Backs the shortcut grid only; the chat list uses chatAdapter below.
     */
    private val mAdapter by lazy {
        HHCAIQuestionAdapter()
    }

    private val chatAdapter by lazy {
        ChatAdapter(mContext)
    }

    /**
     * Holds each user message and AI placeholder in the order they were added, mirroring what is
     * passed to chatAdapter.addMessage.
     */
    private val messageList = ArrayList<ChatMessage>()
    /**
     * Starts empty and is replaced by the sessionId of each successful answer, so every later
     * askAi call carries the id returned by the previous reply.
     */
    private var sessionId = ""

    private var isCanAsk = true;

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_aiquestion_input_view
    }

    override fun initViews() {
        val typingView = findViewById<TypingTextView>(R.id.tv_typing)
        typingView.startTyping(
            """
            Hi~我是你的家庭私人教练Miao
            随时为你解答健康健身问题
        """.trimIndent()
        )
        initPreAdapter()
        initChatAdapter()
        initListener()
        // The screen opens on the shortcut panel; sendMessage hides it and shows rv_chat on the
        // first send.
        findViewById<LinearLayout>(R.id.ll_question_pre).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rv_chat).visibility = View.GONE

        val params = SPUtils.getUMClickMap()
        MobclickAgent.onEventObject(mContext, "ai_chat_show", params)
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    val exerciseApi: IExerciseApi by lazy {
        RetrofitService.getAPIService(
            IExerciseApi::class.java
        )
    }

    private fun initPreAdapter(){
        val mRecyclerView = findViewById<RecyclerView>(R.id.rv_chat_question)
        // With two columns, the six shortcuts below lay out as three rows.
        val gridLaoutManager = GridLayoutManager(mRecyclerView.context, 2)
        gridLaoutManager.orientation = GridLayoutManager.VERTICAL
        gridLaoutManager.isAutoMeasureEnabled = true
        mRecyclerView.layoutManager = gridLaoutManager
        mRecyclerView.adapter = mAdapter
        // The type numbers here must match the branches in configurePreQuestion, which picks its
        // action by type and not by title.
        val items = listOf(
            mapOf("title" to "订专属健身计划","type" to 0),
            mapOf("title" to "补充运动记录","type" to 1),
            mapOf("title" to "门店信息查询","type" to 2),
            mapOf("title" to "购买会员","type" to 3),
            mapOf("title" to "联系客服","type" to 4),
            mapOf("title" to "安排一份健康食谱","type" to 5)
        )

        val list = ArrayList<HHCAIQuestionModel>()
        items.forEach {
            val model = HHCAIQuestionModel()
            model.title = it["title"].toString()
            // The cast holds because every map above stores an Int under "type".
            model.type = it["type"] as Int
            list.add(model)
        }

        mAdapter.setList(list)
        mAdapter.setOnItemClickListener { _, _, position ->
            val model = list[position]
            configurePreQuestion(model)
        }
    }

    private fun configurePreQuestion(model:HHCAIQuestionModel){
        when(model.type){
            0 -> {//订专属健身计划
                configureCurrentPlanData()
            }

            1 -> {//补充运动记录
                startActivity(Intent(mContext, HHCOldExerciseActivity::class.java))
            }

            2 -> {//门店信息查询
                HHCSelectNearStoreActivity.launch(this, TempData.area, 1)
            }

            3 -> {//购买会员
                startActivity(Intent(mContext, CardInfoActivity::class.java).apply {
                    putExtra("type", "jointcardList")
                    putExtra("router", "AI对话")
                })
            }

            4 -> {//联系客服
                val dialogData = DialogData().apply {
                    message = "是否联系客服"
                    tag = "contact_kefu"
                }
                showConfirmDialog(dialogData, {
                    CommonUtils.callPhone("400-000-0000", mContext)
                })
            }

            // Only fills the input with the shortcut title; the user still has to tap send for it
            // to be asked.
            5 -> {//安排一份健康食谱

                findViewById<EditText>(R.id.et_question_input).setText(model.title)
            }
        }
    }

    private fun configureCurrentPlanData(){
        RetrofitService.getAPIService(IExerciseApi::class.java)
            .selectProgressSportPlan(SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ model ->
                if (model.isSuccess) {
                    // A successful response with no data leads to the plan-creation steps;
                    // otherwise the returned plan's id is passed on as a string. A failed response
                    // or a network error shows nothing.
                    if (model.data == null) {
                        goActivity(HHCAIExerciseStepActivity::class.java)
                    }else{
                        startActivity(Intent(mContext,HHCAIExercisePlanDetailMainActivity::class.java).apply {
                            putExtra("ai_plan_id",(model.data as HHCAIPlanListModel).planId.toString())
                        })
                    }
                }
            }, {

            })
    }

    /*
    * 更新计划
    * */
    private fun requestUpdatePlanData(operatorType:String,planId:String,callback: HHCAIExercisePlanDetailMainActivity.updatePlanTaskCallback<String>? = null){
        // On success the caller's callback runs first, then UpdatePlanStateEvent is posted; on
        // failure neither happens.
        exerciseApi.updateAiSportPlan(operatorType,planId,SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({model->
                if (model.isSuccess) {
                    callback?.onSuccess()
                    val event = UpdatePlanStateEvent()
                    event.post()
                }
            },{

            })
    }

    private fun initChatAdapter() {
        val mRecyclerView = findViewById<RecyclerView>(R.id.rv_chat)
        mRecyclerView.layoutManager = LinearLayoutManager(UMSLEnvelopeBuild.mContext)
        mRecyclerView.adapter = chatAdapter
        mRecyclerView.addItemDecoration(
            SpacesItemDecoration(1)
        )

    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_aiquestion_back).setOnClickListener {
            finish()

        }

        // The isCanAsk flag blocks a second question while one is in flight; it is set back to
        // true in the success or error handler of requestAIAskData (or at once for an empty
        // question), so taps in between are ignored.
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            if (isCanAsk) {
                isCanAsk = false
                findViewById<TextView>(R.id.tv_send).isSelected = true
                sendMessage()
            }
        }
    }

    private fun sendMessage() {
        val question = findViewById<EditText>(R.id.et_question_input).text
        // An empty input re-enables sending at once, because no request will be made to do so.
        if (question.isNullOrEmpty()){
            ToastUtils.showToast("请输入问题")
            isCanAsk = true
            findViewById<TextView>(R.id.tv_send).isSelected = false
            return
        }
        if (findViewById<LinearLayout>(R.id.ll_question_pre).visibility == View.VISIBLE){
            findViewById<LinearLayout>(R.id.ll_question_pre).visibility = View.GONE
        }
        if (findViewById<RecyclerView>(R.id.rv_chat).visibility == View.GONE){
            findViewById<RecyclerView>(R.id.rv_chat).visibility = View.VISIBLE
        }

        // 添加用户消息
        val userMessage = ChatMessage()
        // The text is read as a String here and again for the request before the input is cleared
        // at the end, because the Editable is live and would be empty after setText("").
        userMessage.content = question.toString()
        userMessage.isUser = true
        messageList.add(userMessage)
        chatAdapter.addMessage(userMessage)

        // 添加AI正在思考的消息
        requestAIAskData(question.toString())
        findViewById<EditText>(R.id.et_question_input).setText("")
    }

    /**
     * The placeholder is added and scrolled into view before the network call, so it shows as
     * loading while the request runs; the same object is later filled in through its id.
     */
    private fun requestAIAskData(content: String) {
        // 添加AI正在思考的消息
        val aiMessage = ChatMessage()
        aiMessage.isUser = false
        aiMessage.isLoading = true
        messageList.add(aiMessage)
        chatAdapter.addMessage(aiMessage)
        scrollToBottom()

        exerciseApi.askAi(SPUtils.getUserId(), content, sessionId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ model ->
                isCanAsk = true
                findViewById<TextView>(R.id.tv_send).isSelected = false
                // Any response re-enables sending first, whether it succeeded or not.
                if (model.isSuccess) {
                    val data = model.data as HHCAIAnswerModel
                    findViewById<EditText>(R.id.et_question_input).setText("")
                    aiMessage.isLoading = false
                    aiMessage.content = data.text
                    // Replaces the placeholder's content in the adapter by id rather than adding a
                    // new row, so the answer appears where the loading message was.
                    chatAdapter.updateMessage(aiMessage.id, aiMessage.content!!)
                    // Saved only on success, so a failed reply leaves the previous session id for
                    // the next question.
                    sessionId = data.sessionId
                    val params = SPUtils.getUMClickMap()
                    MobclickAgent.onEventObject(mContext, "ai_chat_send", params)
                } else {
                    aiMessage.isLoading = false
                    // On a non-success response the server's message text takes the placeholder's
                    // place.
                    aiMessage.content = model.messages
                    chatAdapter.updateMessage(aiMessage.id, aiMessage.content!!)
                }
            }, {
                // A network error also re-enables sending and turns the placeholder into a fixed
                // retry notice.
                isCanAsk = true
                findViewById<TextView>(R.id.tv_send).isSelected = false
                aiMessage.isLoading = false
                aiMessage.content = "网络繁忙，请稍后再试"
                chatAdapter.updateMessage(aiMessage.id, aiMessage.content!!)
            })
    }


    /**
     * Reveals text one character every 50 ms, pushing the whole prefix each time; a 20-character
     * answer takes about one second.
     */
    private suspend fun simulateTyping(id: String, fullText: String) {
        var currentText = ""
        fullText.forEach {
            delay(50)
            currentText += it
            chatAdapter.updateMessage(id, currentText)
            scrollToBottom()
        }

    }

    private fun scrollToBottom() {
        // Posting defers the scroll until the newly added item is counted by the adapter; with
        // three items it scrolls to position 2.
        findViewById<RecyclerView>(R.id.rv_chat).post {
            // The guard prevents scrolling to position -1 when the list is empty.
            if (chatAdapter.itemCount > 0) {
                findViewById<RecyclerView>(R.id.rv_chat).smoothScrollToPosition(chatAdapter.itemCount - 1)
            }
        }
    }
}
