/*
 * Lets the user add or edit a text note for one training record and submit it. launch puts the
 * record id, shop name, date and existing comments into the intent under the keys initInjector
 * reads. initViews then shows them and pre-fills the editor. The submit button stays disabled
 * while the editor is empty, a second watcher keeps a length/200 counter, and a successful submit
 * posts AddTrainContentEvent and closes the screen.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import androidx.core.content.ContextCompat

import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.AddTrainContentEvent
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_training_content.*

class TrainingContentActivity : BaseActivity<IBasePresenter>() {
    override fun attachLayoutRes(): Int {
        return R.layout.activity_training_content
    }
    // These fields hold whatever initInjector read; an extra that is absent leaves its field null.
    var recordId:String?=null
    var shopName:String?=null
    var time:String?=null
    var content:String?=null
    override fun initInjector() {
        recordId=intent.getStringExtra("recordId")
        shopName=intent.getStringExtra("shop_name")
        time=intent.getStringExtra("date")
        content=intent.getStringExtra("comments")
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        tv_default_toolbar_title.text="训练内容"
        tv_default_toolbar_right.text="提交"
        // The button starts disabled; the first watcher enables it only while the text is
        // non-empty.
        tv_default_toolbar_right.isEnabled=false
        tv_default_toolbar_right.setTextColor(ContextCompat.getColorStateList(mContext, R.color.selector_textcolor_enable_themecolor_unenable_grey))
        iv_default_toolbar_back.setOnClickListener {
            finish()

        }
        tv_default_toolbar_right.setOnClickListener {
            commitTrainingContent()
        }

        content_ev.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                tv_default_toolbar_right.isEnabled=!s.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        tv_train_time.text=time
        tv_shop_name.text="$shopName"+"训练内容补充"

        content_ev.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The counter shows the current character count over 200, for example 12
                // characters gives 12/200.
                content_count_tv.text = "${if (s.isNullOrEmpty()) 0 else s!!.length}/200"

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // This runs after both watchers are attached, so pre-filled text enables submit and sets
        // the counter immediately.
        if(content.isNullOrEmpty().not()){
            content_ev.setText(content)
        }
    }
    override fun updateViews(isRefresh: Boolean) {

    }
    private fun commitTrainingContent(){
        showLoadingDialog()
        // This local shadows the content field and holds what the user typed, not the value from
        // the intent.
        val content=content_ev.text.toString()
        if(content.isNullOrEmpty()){
            ToastUtils.showToast("请填写训练内容")
        }
        // On success, the event is posted before finish so listeners learn of the change; an
        // unsuccessful result or an error only hides the loading dialog and leaves the screen
        // open.
        userApi.addTrainContent(content,recordId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if(it.isSuccess){
                    ToastUtils.showToast("保存成功")
                    AddTrainContentEvent().post()
                    finish()
                }
            },{
                hideLoadingDialog()
            })
    }

    // The API service is created on the first submit, not when the activity starts.
    protected val userApi: IUserApi by lazy {
        RetrofitService.getAPIService(IUserApi::class.java)
    }

    companion object{
        /**
         * Keys must match initInjector, where "date" carries time and "comments" carries content.
         */
        fun launch(context: Context,recordId:String,shopName:String,time:String,content:String){
            val intent=Intent(context,TrainingContentActivity::class.java)
            intent.putExtra("recordId",recordId)
            intent.putExtra("shop_name",shopName)
            intent.putExtra("comments",content)
            intent.putExtra("date",time)
            context.startActivity(intent)
        }
    }

}
