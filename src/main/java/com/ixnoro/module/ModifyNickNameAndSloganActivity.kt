/*
 * Edits either the nickname or the slogan, chosen by the type extra, and sends the new text to the
 * server. launch passes the type and both current values. initViews sets the title, fills and
 * focuses the input for that type, and hides the other input. Text watchers enable the toolbar's
 * confirm button only while the input is non-empty, and the slogan watcher also shows a character
 * count out of 60. Confirming posts the text with the user id; success posts ModifyUserInfoEvent
 * and closes the screen, and failure shows the server message or the error message.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.ModifyUserInfoEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.ClearEditText

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_modifynicknameandslogan.*

import okhttp3.FormBody

/**
 *desc：修改昵称签名
 */
class ModifyNickNameAndSloganActivity : BaseActivity<IBasePresenter>(){
    companion object {

        /**
         * These values must match the type passed to launch. Any other value, such as the default
         * -1, leaves the title empty, shows neither input change, and adds no text field to the
         * request.
         */
        const val TYPE_MODIFY_NICKNAME = 1//修改昵称
        const val TYPE_MODIFY_SLOGAN = 2//修改签名

        /**
         * @param type 修改的类型(1:昵称 2:签名)
         */
        fun launch(context: Context, type: Int, nickname: String?, slogan: String?) {
            val intent = Intent(context, ModifyNickNameAndSloganActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("nickname", nickname)
            intent.putExtra("slogan", slogan)
            context.startActivity(intent)
        }
    }

    /**
     * Set once in initViews and read again by modifyUserInfo to choose which form field to send.
     */
    private var type = -1//修改哪个的类型
    
    private val userApi by lazy { RetrofitService.getAPIService(IMineApi::class.java) }


    override fun attachLayoutRes(): Int = R.layout.activity_modifynicknameandslogan

    override fun initInjector() {
        
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)


        findViewById<TextView>(R.id.tv_default_toolbar_right).run {
            text = "确定"
            setTextColor(ContextCompat.getColorStateList(mContext, R.color.selector_textcolor_enable_themecolor_unenable_grey))
        }

        // The listeners are registered before the inputs are filled, so the setText calls below
        // already fire the watchers. The button state and the slogan counter therefore match the
        // initial text; for example, a 12-character slogan shows 12/60.
        initListener()

         type = intent.getIntExtra("type", -1)

        findViewById<TextView>(R.id.tv_default_toolbar_title).run {
            text = when (type) {
                TYPE_MODIFY_NICKNAME -> "设置昵称"

                TYPE_MODIFY_SLOGAN -> "设置签名"

                else -> ""
            }
        }

        when (type) {

            TYPE_MODIFY_NICKNAME -> {

                val nickname = intent.getStringExtra("nickname")

                findViewById<ClearEditText>(R.id.cet_modify_inputnickname).run {
                    setText(nickname ?: "")
                    // The cursor goes after the last character. A null nickname gives an empty
                    // field with the cursor at position 0.
                    setSelection((nickname?.length) ?: 0)
                }

                ll_modify_inputslogan.setGone()
                cet_modify_inputnickname.setVisible()

                cet_modify_inputnickname.requestFocus()
                // The button state is set again here from the field's current content.
                findViewById<TextView>(R.id.tv_default_toolbar_right).isEnabled =
                        CommonUtils.isNotEmpty(cet_modify_inputnickname.text)
            }

            TYPE_MODIFY_SLOGAN -> {

                val slogan = intent.getStringExtra("slogan")

                findViewById<EditText>(R.id.et_modify_inputslogan).run {
                    setText(slogan ?: "")
                    setSelection((slogan ?: "").length)
                }

                ll_modify_inputslogan.setVisible()
                cet_modify_inputnickname.setGone()

                et_modify_inputslogan.requestFocus()
                findViewById<TextView>(R.id.tv_default_toolbar_right).isEnabled =
                        CommonUtils.isNotEmpty(et_modify_inputslogan.text)
            }
        }
    }

    /**
     * 初始化点击事件
     */
    private fun initListener() {

        //返回键
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }

        //确定键
        findViewById<TextView>(R.id.tv_default_toolbar_right).setOnClickListener {
            // There is no empty check here, because the watchers disable this button while the
            // active input is empty.
            modifyUserInfo()
        }

        // Both watchers write to the same button. Only the visible input is edited, so the button
        // follows the active field.
        cet_modify_inputnickname.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_default_toolbar_right).isEnabled =
                        CommonUtils.isNotEmpty(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        }

        )
        //签名输入框
        et_modify_inputslogan.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_default_toolbar_right).isEnabled =
                        CommonUtils.isNotEmpty(s)

                // The 60 is only displayed; this code does not limit the length of the text.
                tv_modify_inputsloganIndicator.text = String.format("%s/%s", s!!.length, 60)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * 提交用户信息
     */
    private fun modifyUserInfo() {

        showLoadingDialog()

        val builder = FormBody.Builder().apply {
            add("userId", SPUtils.getUserId())

            // Only the field for the current type is sent. Any other type sends userId alone.
            if (type == TYPE_MODIFY_NICKNAME) {
                add("nickName", cet_modify_inputnickname.text.toString())
            } else if (type == TYPE_MODIFY_SLOGAN) {
                add("comment", et_modify_inputslogan.text.toString())
            }

        }

        // The result is handled on the main thread, and both callbacks hide the loading dialog. A
        // null reply leaves the screen open without a message.
        userApi.updateUserInfo(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLife())
                .subscribe({

                    hideLoadingDialog()

                    it?.run {
                        if (isSuccess()) {
                            ToastUtils.showToast("设置成功")
                            ModifyUserInfoEvent().post()
                            // The event is posted only on success, right before the screen closes.
                            finish()
                        } else {
                            ToastUtils.showToast(messages)
                        }
                    }

                }, {

                    hideLoadingDialog()

                    ToastUtils.showToast(it.message)

                })
    }

    override fun updateViews(isRefresh: Boolean) {

    }

}
