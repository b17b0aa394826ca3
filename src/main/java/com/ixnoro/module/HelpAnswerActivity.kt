/*
 * Shows one help answer and lets the user mark it useful or useless. launch passes the question as
 * a Parcelable extra, initInjector reads it back, and initViews loads the answer by question id.
 * data2View stores the reply in questionAnswer, which both vote buttons read for the answer id and
 * the current vote. Each vote is sent through addFavor, and on success the answer is loaded again
 * so counts and selection come from the server.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.QuestionAnswer
import com.ixnoro.entity.QuestionEntity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_help_answer.*

class HelpAnswerActivity : BaseActivity<IBasePresenter>(){

    companion object {

        /**
         * These values are both the operation type that addFavor sends and the isFavor state read
         * back in data2View.
         */
        const val TYPE_CANCEL = 0
        const val TYPE_USEFUL = 1
        const val TYPE_USELESS = 2

        /**
         * The item is stored under the key "entity", the same key initInjector reads.
         */
        fun launch(context: Context,item: QuestionEntity?){
            val intent = Intent(context,HelpAnswerActivity::class.java)
            intent.putExtra("entity",item)
            context.startActivity(intent)
        }
    }

    private val mineApi by lazy {
        RetrofitService.getAPIService(IMineApi::class.java)
    }
    // Null until the first successful loadAnswer. Both vote handlers read its id and isFavor.
    private var questionAnswer: QuestionAnswer? = null

    private var questionEntity: QuestionEntity? = null

    override fun attachLayoutRes(): Int = R.layout.activity_help_answer

    override fun initInjector() {
        // Must run before initViews, which uses questionEntity for the title and the request.
        questionEntity = intent.getParcelableExtra("entity")
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        tv_default_toolbar_title.text = questionEntity?.queName
        initListener()
        loadAnswer(questionEntity?.id.toString())
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }
        tv_helpAnswer_goFeedback.setOnClickListener {
            FeedBackActivity.launch(mContext, 3)
        }
        tv_helpAnswer_useful.setOnClickListener {
            favorAnswer(questionAnswer?.id.toString())
        }
        tv_helpAnswer_useness.setOnClickListener {
            hateAnswer(questionAnswer?.id.toString())
        }
    }

    // Toggles the useless vote. From no vote or useful it sends 2. From useless it sends 0, which
    // clears the vote. An unknown or missing state also sends 0.
    private fun hateAnswer(answerId: String) {
        val type = when (questionAnswer?.isFavor) {
            TYPE_CANCEL, TYPE_USEFUL -> {
                TYPE_USELESS
            }
            TYPE_USELESS -> {
                TYPE_CANCEL
            }
            else -> {
                TYPE_CANCEL
            }
        }
        addFavor(answerId, type)
    }

    // Mirrors hateAnswer: 0 or 2 become 1, and 1 becomes 0, so tapping the selected button again
    // clears it. For example, with isFavor 2, tapping useful sends 1.
    private fun favorAnswer(answerId: String) {
        val type = when (questionAnswer?.isFavor) {
            TYPE_CANCEL -> {
                TYPE_USEFUL
            }
            TYPE_USEFUL -> {
                TYPE_CANCEL
            }
            TYPE_USELESS -> {
                TYPE_USEFUL
            }
            else -> {
                TYPE_CANCEL
            }
        }
        addFavor(answerId, type)
    }

    private fun addFavor(answerId: String, operationType: Int) {
        mineApi.addFavorHelpQuery(answerId, operationType.toString(),SPUtils.getUserId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    // The view is not changed locally; reloading fetches fresh counts and vote
                    // state.
                    if (it.isSuccess) {
                        loadAnswer(questionEntity?.id.toString())
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
    }

    private fun loadAnswer(questionId: String) {
        mineApi.selectHelpQueryDetail(questionId,SPUtils.getUserId()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    if (it.isSuccess) {
                        data2View(it.data)
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
    }

    private fun data2View(data: QuestionAnswer?) {
        questionAnswer = data
        tv_helpAnswer_answer.text = data?.answer
        tv_helpAnswer_useful.text = "有用(${data?.favorNum})"
        tv_helpAnswer_useness.text = "无用(${data?.uselessNum})"
        // At most one button can be selected, since both compare against the single isFavor value.
        // A null reply leaves both unselected.
        tv_helpAnswer_useful.isSelected = data?.isFavor == TYPE_USEFUL
        tv_helpAnswer_useness.isSelected = data?.isFavor == TYPE_USELESS
    }
}
