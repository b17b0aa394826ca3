/*
 * Lets the user change their password. The click handler validates three password fields locally.
 * Then changeUserPwd builds a form from the stored login type and identifier plus the
 * EncryptUtil.sha1 results of the new and old passwords, and posts it through IUserApi. The
 * request is subscribed on the io scheduler and observed on the main thread, and bindToLife ties
 * the subscription to this activity. initViews must call changePasswordStatus so each of the three
 * checkboxes toggles masking of its own field.
 */
package com.ixnoro.module.my.setting

import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CheckBox

import butterknife.OnClick

import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.EncryptUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_changepwd.*

import okhttp3.FormBody

class ChangePwdActivity : BaseActivity<IBasePresenter>() {
    /**
     * Obtained from RetrofitService when the activity is constructed. Every password-change
     * request in this screen goes through it.
     */
    private val mApi: IUserApi = RetrofitService.getAPIService(IUserApi::class.java)
    override fun initInjector() {

    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_changepwd
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        changePasswordStatus()
    }


    @OnClick(R.id.back_iv,R.id.btn_confirm1)
    fun oncliicked(view:View){
        when(view.id){
            R.id.back_iv->{
                finish()
            }
            R.id.btn_confirm1->{
                // Validation stops at the first rule that fails and shows exactly one toast, so
                // the order of these checks decides which message appears. For example, new
                // password "abcd" passes the blank check, fails length 4 < 6, and gets the length
                // message whatever the confirm field holds.
                if (etPwd_ori!!.text.toString().isBlank()) {
                    ToastUtils.showToast("请输入原密码")
                    return
                }

                if (etPwd!!.text.toString().isBlank()) {
                    ToastUtils.showToast("请输入新密码")
                    return
                }
                if (etPwd!!.text.toString().length < 6) {
                    ToastUtils.showToast("密码长度6-16位")
                    return
                }

                if (et_confirm_pwd!!.text.toString().length < 6) {
                    ToastUtils.showToast("密码长度6-16位")
                    return
                }
                if (et_confirm_pwd!!.text.toString().isBlank()) {
                    ToastUtils.showToast("请确认新密码")
                    return
                }

                // Passes only on an exact string match. Nothing is trimmed, so a trailing space
                // makes the passwords differ.
                if (etPwd!!.text.toString() != et_confirm_pwd!!.text.toString()) {
                    ToastUtils.showToast("新密码不匹配")
                    return
                }
                if (etPwd!!.text.toString() == et_confirm_pwd!!.text.toString()) {
                    changeUserPwd()
                }
            }

        }
    }


    /**
     * Reads etPwd and etPwd_ori again at send time instead of taking parameters, so it relies on
     * the fields still holding the text the click handler validated.
     */
    fun changeUserPwd() {
        val  builder = FormBody.Builder()
        // loginType falls back to phone when no identity_type has been stored.
        builder.add("loginType",SPUtils.get("identity_type","phone"))
        builder.add("phoneNum", SPUtils.get("identifier",""))
        // Both passwords go through EncryptUtil.sha1 before being added, so the form carries only
        // those results and not the typed text.
        builder.add("userNewPwd", EncryptUtil.sha1(etPwd!!.text.toString()))
        builder.add("userOldPwd",EncryptUtil.sha1(etPwd_ori!!.text.toString()))

        mApi.changUserPwd(builder.build())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this@ChangePwdActivity.bindToLife())
            .subscribe({
                // A response whose isSuccess is false shows its messages text. Errors raised by
                // the call reach the second lambda and show the throwable's message instead.
                if(it.isSuccess){
                    ToastUtils.showToast("修改密码成功")
                }else{
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)
            })

    }


    private fun changePasswordStatus() {
        // A checked box masks the field with PasswordTransformationMethod. An unchecked box
        // switches to HideReturnsTransformationMethod, which shows the characters.
        findViewById<CheckBox>(R.id.checkbox_pwd).setOnCheckedChangeListener { buttonView, isChecked: Boolean ->
            if (isChecked) {
                //隐藏，设置为密码
                etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                etPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            } else if (!isChecked) {
                //可见，设置为文本
                etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                etPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            etPwd.setSelection(etPwd.text.toString().length)  //为了光标在尾端

        }
        // Same pattern for the confirm field, and below for the original-password field. Each
        // checkbox changes only its own EditText.
        findViewById<CheckBox>(R.id.checkbox_confrm_pwd).setOnCheckedChangeListener { buttonView, isChecked: Boolean ->
            if (isChecked) {
                //隐藏，设置为密码
                et_confirm_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                et_confirm_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
            } else if (!isChecked) {
                //可见，设置为文本
                et_confirm_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                et_confirm_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            et_confirm_pwd.setSelection(et_confirm_pwd.text.toString().length)  //为了光标在尾端
        }
        findViewById<CheckBox>(R.id.checkbox_pwd_ori).setOnCheckedChangeListener { buttonView, isChecked: Boolean ->
            if (isChecked) {
                //隐藏，设置为密码
                etPwd_ori.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD)
                etPwd_ori.transformationMethod = PasswordTransformationMethod.getInstance()
            } else if (!isChecked) {
                //可见，设置为文本
                etPwd_ori.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                etPwd_ori.transformationMethod = HideReturnsTransformationMethod.getInstance()
            }
            etPwd_ori.setSelection(etPwd_ori.text.toString().length)  //为了光标在尾端
        }
    }
}
