/*
 * Builds a screen with a password field and a confirmation field, each paired with a checkbox that
 * switches its text between masked and plain. initViews attaches both checkbox listeners, and
 * attachLayoutRes supplies the layout these views come from. A confirm tap runs checks in order
 * (blank password, blank confirmation, mismatch), each ending with a toast, and matching input
 * only shows a toast. The back button closes the activity.
 */
package com.ixnoro.module.my.setting

import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CompoundButton

import butterknife.OnClick

import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity

import kotlinx.android.synthetic.main.activity_setpwd.*

class SetPwdActivity : BaseActivity<IBasePresenter>() {
    override fun initViews() {
        changePasswordStatus()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_setpwd
    }
    private var pwdIsVisiable = true;
    // Binds both buttons to one handler, and any other view id does nothing.
    @OnClick(R.id.btn_confirm1,R.id.back_iv)
    fun oncliicked(view:View){
        when(view.id){
            R.id.back_iv ->{
                finish()
            }
            R.id.btn_confirm1->{
                // isBlank treats whitespace-only input as empty, so "   " also triggers this
                // prompt.
                if(etPwd.text.toString().isBlank()){
                    ToastUtils.showToast("请输入密码")
                    return
                }
                if(et_confirm_pwd.text.toString().isBlank()){
                    ToastUtils.showToast("请确认密码")
                    return
                }
                // The comparison is exact, so "abc" and "abc " count as different.
                if(etPwd.text.toString() != et_confirm_pwd.text.toString()){
                    ToastUtils.showToast("密码不匹配")
                    return
                }
                // Reached only when both fields are non-blank and equal.
                if(etPwd.text.toString() == et_confirm_pwd.text.toString()){
                    ToastUtils.showToast("设置密码")
                }
            }
        }
    }

    private fun changePasswordStatus() {
        // A checked box masks the text and an unchecked box shows it. The listener reacts only to
        // changes, so the starting look comes from the layout.
        checkbox_pwd.setOnCheckedChangeListener({ compoundButton: CompoundButton, b: Boolean ->
            if (b) {
                etPwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD//成功隐藏
                etPwd.transformationMethod = PasswordTransformationMethod.getInstance()//设置我们的输入框不可见
            }
            if (!b) {
                etPwd.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD//成功显示
                etPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()    //设置我们的输入框可见
            }
            // Changing the transformation can move the cursor, so it is put back at the end of the
            // text.
            etPwd.setSelection(etPwd.text.toString().length)//设置光标位置
        })

        // Applies the same switching to the confirmation field, independently of the first box.
        checkbox_confrm_pwd.setOnCheckedChangeListener({ compoundButton: CompoundButton, b: Boolean ->
            if (b) {
                et_confirm_pwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD//成功隐藏
                et_confirm_pwd.transformationMethod = PasswordTransformationMethod.getInstance()//设置我们的输入框不可见
            }
            if (!b) {
                et_confirm_pwd.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD//成功显示
                et_confirm_pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()    //设置我们的输入框可见
            }
            et_confirm_pwd.setSelection(et_confirm_pwd.text.toString().length)//设置光标位置
        })
    }
}
