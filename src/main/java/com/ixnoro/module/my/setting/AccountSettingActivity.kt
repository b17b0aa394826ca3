/*
 * Shows the stored identifier and whether qq and weixin bindings exist, reading all three from
 * SPUtils in onResume so the labels refresh each time the user returns from a child screen such as
 * the unbind one. The qq and weixin fields cached there are later read by the click handler. It
 * opens the unbind screen only for a binding that is present, passing unbind_type 1 or 2 to say
 * which one.
 */
package com.ixnoro.module.my.setting

import android.content.Intent
import android.view.View

import butterknife.OnClick

import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.dialog.CommonDialog

import kotlinx.android.synthetic.main.activity_setup_account_number.*

class AccountSettingActivity : BaseActivity<IBasePresenter>() {
    private var cancellationDialog: CommonDialog? = null
    // Hold the values last read in onResume. A null or blank value is treated as not bound, both
    // for the label and for the click.
    var qq: String? = ""
    var weixin: String? = ""

    override fun initInjector() {

    }

    override fun updateViews(isRefresh: Boolean) {

    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_setup_account_number
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
    }

    override fun onResume() {
        super.onResume()
        val  phone= SPUtils.get("identifier","")
        qq = SPUtils.get("qq","")
        weixin = SPUtils.get("weixin","")
        phone_tv.text = phone
        if(qq.isNullOrBlank()){
            qq_tv.text = "未绑定"
        }else{
            qq_tv.text = "去解绑"
        }

        if(weixin.isNullOrBlank()){
            weixin_tv.text = "未绑定"
        }else{
            weixin_tv.text = "去解绑"
        }
    }

    @OnClick(R.id.back_iv,R.id.cancellation_rl,R.id.name_nick_rl,R.id.weixin_tv,R.id.qq_tv,R.id.card_tv)
    fun onclicked(view:View){
        when(view.id){
            R.id.back_iv->{
                finish()
            }
            R.id.cancellation_rl->{
                startActivity(Intent(this@AccountSettingActivity,CancellationActivity::class.java))
            }
            R.id.name_nick_rl->{
                startActivity(Intent(this@AccountSettingActivity,ChangePwdActivity::class.java))
            }
            R.id.weixin_tv->{
                // A blank weixin value makes the tap do nothing. Only a stored binding leads to
                // UnBindWxActivity.
                if(weixin.isNullOrBlank()){

                }else{
                    val intent = Intent(this@AccountSettingActivity,UnBindWxActivity::class.java)
                    intent.putExtra("unbind_type","1")
                    startActivity(intent)

                }
            }
            R.id.qq_tv->{
                if(qq.isNullOrBlank()){

                }else{
                    // Opens the same screen as the weixin branch. The extra value 2 instead of 1
                    // is the only thing that marks this as the qq case.
                    val intent = Intent(this@AccountSettingActivity,UnBindWxActivity::class.java)
                    intent.putExtra("unbind_type","2")
                    startActivity(intent)
                }
            }
        }
    }

}
