/*
 * Asks the user to confirm merging a WeChat, QQ or phone binding that already belongs to another
 * registered account. launch packs the account, its type and a page-source code into extras, which
 * initInjector reads before initViews fills the texts and avatar. Confirming runs a merge request
 * with the identifier picked by mergeType. On success, the identifier is saved locally and
 * loadUserInfo refreshes the cached user. jumpType then chooses where to go: value 1 posts a
 * ShopVipOpenEvent and closes, value 2 opens MainActivity and closes, and any other value opens
 * AccountSettingActivity.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.core.content.ContextCompat

import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.MergeAccount
import com.ixnoro.api.model.user.AppUser
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.ShopVipOpenEvent
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.FastClickUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.dialogfragment.DialogData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_merge_account.*

/**
 * 注册账号合并提示
 */
class AccountMergeActivity: BaseActivity<IBasePresenter>() {
    // Read as a Parcelable extra; every use goes through safe calls, so a missing extra does not
    // crash the screen.
    private var mergeAccount: MergeAccount? = null
    /**
     * 绑定类型 1微信 2QQ 3手机
     */
    private var mergeType: String? = null
    /**
     * 页面来源
     */
    private var jumpType: Int? = null

    companion object {
        @JvmStatic
        fun launch(context: Context, mergeAccount: MergeAccount?, type: String, jumpType: Int) {
            val intent = Intent(context, AccountMergeActivity::class.java).apply {
                putExtra("merge_account", mergeAccount)
                putExtra("merge_type", type)
                putExtra("jumpType", jumpType)
            }
            context.startActivity(intent)
        }
    }

    // Built lazily on first use, which is the first merge request.
    private val newsApi by lazy {
        RetrofitService.getAPIService(IUserApi::class.java)
    }

    override fun initInjector() {
        mergeAccount = intent.getParcelableExtra("merge_account")
        mergeType = intent.getStringExtra("merge_type")
        jumpType = intent.getIntExtra("jumpType", 0)
    }

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.fitStatusBarHeight(view_default_toolbar_holder)
        ll_default_toolbar.setBackgroundColor(Color.TRANSPARENT)

        btn_merge_account_confirm.setOnClickListener {
            // Drops rapid repeat taps so confirm dialogs do not stack.
            if (FastClickUtils.isFastClicked()) return@setOnClickListener
            showConfirmMergeDialog()
        }

        tv_merge_account_cancel.setOnClickListener {
            finish()
        }

        val leftBtn = iv_default_toolbar_back
        leftBtn.setImageResource(R.drawable.back_left_white_36dp)
        leftBtn.setOnClickListener {
            // For values 1 and 2 back just closes; any other value opens account settings while
            // this screen stays on the stack.
            when (jumpType) {
                1, 2 ->  {
                    finish()
                }
                else -> {
                    startActivity(Intent(mContext, AccountSettingActivity::class.java))
                }
            }
        }
        val title = tv_default_toolbar_title
        title.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        title.text = "双独立账号绑定确认"

        // An unmatched type leaves the text as the layout defines it.
        when (mergeType) {
            "1" -> {
                val existView = tv_merge_account_exist_account
                existView.text = "您要绑定的微信:${mergeAccount?.nickname}\r\n已经注册了示例应用账号"
            }
            "2" -> {
                val existView = tv_merge_account_exist_account
                existView.text = "您要绑定的QQ:${mergeAccount?.nickname}\r\n已经注册了示例应用账号"
            }
            "3" -> {
                val existView = tv_merge_account_exist_account
                existView.text = "您要绑定的手机号:${CommonUtils.showPhoneLimited(mergeAccount?.phone)}\r\n已经注册了示例应用账号"
            }
        }

        val avatarView = civ_merge_account_avatar
        ImageLoader.load(avatarView, mergeAccount?.avatar)

        val ruleView = tv_merge_account_rule
        val format = getString(R.string.merge_account_rule)
        // The same nickname is passed for both format arguments of the rule string.
        ruleView.text = String.format(format, mergeAccount?.nickname, mergeAccount?.nickname)

        // INVISIBLE hides the cancel link but keeps its space in the layout.
        if (jumpType == 2) tv_merge_account_cancel.visibility = View.INVISIBLE
    }

    /**
     * 显示确认合并弹窗
     */
    private fun showConfirmMergeDialog() {
        val data = DialogData().apply {
            message = "确认合并吗？"
            tag = "merge_account"
        }
        // The identifier sent depends on the type: WeChat id for "1", QQ for "2", phone for "3";
        // any other type sends nothing.
        showConfirmDialog(data, {
            when (mergeType) {
                "1" -> {
                    // The parameter named phone carries the WeChat or QQ identifier too.
                    mergeAccount(mergeAccount?.weixin, mergeType)
                }
                "2" -> {
                    mergeAccount(mergeAccount?.qq, mergeType)
                }
                "3" -> {
                    mergeAccount(mergeAccount?.phone, mergeType)
                }
            }
        })
    }

    /**
     * 合并账号
     */
    private fun mergeAccount(phone: String?, type: String?) {
        // Every outcome hides the loading dialog first, including a null response, which then ends
        // the handling.
        showLoadingDialog()
        newsApi.mergeAccount(phone, type, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it == null) return@subscribe

                if (it.isSuccess) {
                    ToastUtils.showToast("账号合并成功")
                    // The local key matches the merged type, so later reads of that binding see
                    // the new identifier without a re-login.
                    when (mergeType) {
                        "1" -> SPUtils.put("weixin", phone.toString())
                        "2" -> SPUtils.put("qq", phone.toString())
                        "3" -> SPUtils.setPhone(phone)
                    }
                    // Chains a second request; its own loading dialog covers the gap before
                    // navigation.
                    loadUserInfo()

                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    private fun loadUserInfo() {
        showLoadingDialog()

        // The refresh uses the login type and user name already stored locally, not the merged
        // identifier.
        val loginType = SPUtils.getLoginType()
        val userName = SPUtils.getUserName()
        RetrofitService.getAPIService(IUserApi::class.java)
            .getUserInfo(loginType, userName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if (it == null) return@subscribe

                if (it.isSuccess) {
                    // The response data is cast to AppUser and stored through putBat before any
                    // navigation.
                    SPUtils.putBat(it.data as AppUser)
                    when (jumpType) {
                        1 -> {
                            ShopVipOpenEvent().post()
                            finish()
                        }
                        2 -> {
                            startActivity(Intent(mContext, MainActivity::class.java))
                            finish()
                        }
                        else -> {
                            // Unlike values 1 and 2, this branch does not finish the merge screen.
                            startActivity(Intent(mContext, AccountSettingActivity::class.java))
                        }
                    }
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
            })

    }

    override fun attachLayoutRes(): Int = R.layout.activity_merge_account

    override fun updateViews(isRefresh: Boolean) {

    }
}
