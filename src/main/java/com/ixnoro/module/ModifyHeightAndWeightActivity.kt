/*
 * Lets the user pick a height and a weight on two scale views and saves both to the server. launch
 * passes the current values as string extras. initViews reads them, uses 170 and 70 when they are
 * missing or blank, positions each scale, and copies every change into mHeight or mWeight and the
 * label beside it. The toolbar's right button sends both values with the user id as a form post.
 * On success it posts ModifyUserInfoEvent and closes the screen.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.ModifyUserInfoEvent
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_modifyheightandweight.*

import okhttp3.FormBody

/**
 * desc：修改身高体重
 */
class ModifyHeightAndWeightActivity : BaseActivity<IBasePresenter>()  {

    companion object {
        fun launch(context: Context, height: String?, weight: String?) {

            // Either value may be null, and the receiving side replaces a null value with its
            // default.
            val intent = Intent(context, ModifyHeightAndWeightActivity::class.java)
            intent.putExtra("height", height)
            intent.putExtra("weight", weight)
            context.startActivity(intent)
        }
    }

    private val userApi by lazy {
        RetrofitService.getAPIService(IMineApi::class.java)
    }

    /**
     * Both fields hold text because they are sent unchanged as form fields. initViews replaces
     * these defaults with the values from the intent.
     */
    private var mHeight = "170"//默认身高
    private var mWeight = "70"//默认体重

    override fun attachLayoutRes(): Int = R.layout.activity_modifyheightandweight

    override fun initInjector() {
        
    }

    override fun initViews() {
      StatusBarUtil.setLightMode(this)
        findViewById<TextView>(R.id.tv_default_toolbar_right).run {
            text = "确定"
            setTextColor(ContextCompat.getColorStateList(mContext, R.color.selector_textcolor_enable_themecolor_unenable_grey))
        }

        findViewById<TextView>(R.id.tv_default_toolbar_title).run {
            text = "设置身高/体重"
        }

        // getStringExtra returns null when launch was given null, and ?: covers that case. The
        // isBlank checks below also turn an empty or whitespace-only extra into the default, so ""
        // becomes "170".
        mHeight = intent.getStringExtra("height") ?: "170"
        mWeight = intent.getStringExtra("weight") ?: "70"
        if (mWeight.isBlank()) {
            mWeight = "70"
        }
        if (mHeight.isBlank()) {
            mHeight = "170"
        }

        // The scale is set up inside post, so these calls run after the view has been laid out.
        // Its listener then keeps mHeight and the height label in step with the selection.
        hv_modifyHeight.post {
            hv_modifyHeight.run {
                setSetupValue(1)
                // The index is the whole part of the stored height: "175.5" parses to 175.5 and
                // truncates to 175.
                setCurrentLineIndex(mHeight.toDouble().toInt())
                setOnItemChangedListener { tag, value ->
                    mHeight = value.toString()
                    tv_modifyHeight.text = "${value}cm"
                    setButtonEnable()
                }
            }
        }

        hv_modifyWeight.post {
            hv_modifyWeight.run {
                setSetupValue(1)
                setCurrentLineIndex(mWeight.toDouble().toInt())
                setOnItemChangedListener { tag, value ->
                    mWeight = value.toString()
                    tv_modifyWeight.text = "${value}kg"
                    setButtonEnable()
                }
            }
        }

        // The labels first show the stored strings exactly as given, so "175.5" appears as
        // "175.5cm" until the scale reports a change.
        tv_modifyHeight.text = mHeight + "cm"
        tv_modifyWeight.text = mWeight + "kg"

        setButtonEnable()

        initListener()

    }

    /**
     * 设置按钮是否可点击
     */
    private fun setButtonEnable() {
        findViewById<TextView>(R.id.tv_default_toolbar_right).isEnabled =
                mHeight.isNotEmpty() && mWeight.isNotEmpty()
    }

    /**
     * 初始化点击事件
     */
    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_default_toolbar_right).setOnClickListener {

            // These checks repeat the condition in setButtonEnable and stop the request if either
            // field is empty when the button is pressed.
            if (mHeight.isEmpty()) {
                ToastUtils.showToast("请设置身高")
                return@setOnClickListener
            }

            if (mWeight.isEmpty()) {
                ToastUtils.showToast("请设置体重")
                return@setOnClickListener
            }

            modifyUserInfo()
        }

    }

    /**
     * 提交用户信息
     */
    private fun modifyUserInfo() {
        showLoadingDialog()

        val builder = FormBody.Builder().apply {
            add("userId", SPUtils.getUserId())
            add("height", mHeight)
            add("weight", mWeight)
        }

        // The request runs on the IO scheduler and its result is handled on the main thread. Both
        // callbacks hide the loading dialog shown above.
        userApi.updateUserInfo(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLife())
                .subscribe ({

                    hideLoadingDialog()

                    // A null reply only hides the dialog and leaves the screen open without a
                    // message.
                    it?.run {
                        if (isSuccess()) {
                            ToastUtils.showToast("设置成功")
                            // The event is posted only on success, just before the screen closes.
                            ModifyUserInfoEvent().post()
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
