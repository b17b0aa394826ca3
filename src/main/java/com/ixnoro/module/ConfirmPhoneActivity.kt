/*
 * Screen where the user types the bound phone number again before changing it or setting a
 * password. initViews reads the stored number from SPUtils once. It shows that number masked in
 * the hint and checks every edit of the input field against it. The next button is enabled only
 * when the input matches the stored number exactly. The type extra from the launching intent sets
 * the title. On click it also picks the next screen: InputPhoneActivity with type 3, or
 * ResetPwdActivity with the phone and the type.
 */
package com.ixnoro.module

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.ClearEditText

/**
 * 确认手机号页面
 */
class ConfirmPhoneActivity : BaseActivity<IBasePresenter>() {
    private var mOperationType: Int = TYPE_MODIFY_PHONE
    override fun initInjector() {

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_modify_phone
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        val phone = SPUtils.getPhone()
        // A missing extra gives 0, which matches neither type, so the title keeps the layout's
        // text and the next button does nothing.
        mOperationType = intent.getIntExtra(EXTRA_TYPE, 0)
        // Masking keeps characters 0..2 and 7..10, so 12345678901 is shown as 123****8901; a null,
        // empty or shorter number leaves the hint as it is in the layout.
        if (!phone.isNullOrEmpty() && phone.length >= 11) {
            findViewById<TextView>(R.id.tv_modifyPhone_phone).text = "输入已绑定的手机号${
            phone.subSequence(0, 3)
            }****${phone.subSequence(7, 11)}"
        }
        when (mOperationType) {
            TYPE_MODIFY_PHONE -> {
                findViewById<TextView>(R.id.tv_confirmphone_title).text = "修改手机号"
            }
            TYPE_SET_PASSWORD -> {
                findViewById<TextView>(R.id.tv_confirmphone_title).text = "设置密码"
            }
            else -> {
            }
        }
        findViewById<ClearEditText>(R.id.et_modifyPhone_phone).requestFocus()
        findViewById<ClearEditText>(R.id.et_modifyPhone_phone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Any trimmed length other than 11 hides the error and disables the button. At
                // length 11 the untrimmed text must equal the stored number, so added spaces still
                // count as a mismatch and show the error.
                if (s == null || TextUtils.getTrimmedLength(s) != 11) {
                    findViewById<TextView>(R.id.tv_modifyPhone_errTips).visibility = View.INVISIBLE
                    findViewById<Button>(R.id.btn_modifyPhone_nextStep).isEnabled = false
                } else {
                    findViewById<Button>(R.id.btn_modifyPhone_nextStep).isEnabled = s.toString() == phone
                    findViewById<TextView>(R.id.tv_modifyPhone_errTips).visibility = if (s.toString() == phone) View.INVISIBLE else View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<Button>(R.id.btn_modifyPhone_nextStep).setOnClickListener {
            when (mOperationType) {
                TYPE_MODIFY_PHONE -> {
                    val intent = Intent(this, InputPhoneActivity::class.java)
                    intent.putExtra(EXTRA_TYPE, 3)
                    startActivity(intent)
                }
                TYPE_SET_PASSWORD -> {
                    val intent = Intent(this, ResetPwdActivity::class.java)
                    // ResetPwdActivity receives the stored number under "phone", not the typed
                    // text; the two are equal here because the button is only enabled on an exact
                    // match.
                    intent.putExtra("phone", phone)
                    intent.putExtra(EXTRA_TYPE, mOperationType)
                    startActivity(intent)
                }
                else -> {
                }
            }
        }
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    companion object {
        const val EXTRA_TYPE = "type"
        const val TYPE_MODIFY_PHONE = 11 // 修改手机号
        const val TYPE_SET_PASSWORD = 22 // 设置密码
    }

    override fun showSoftInput() = true

}
