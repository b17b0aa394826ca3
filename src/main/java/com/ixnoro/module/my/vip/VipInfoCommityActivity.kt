/*
 * Renders the membership card page on the activity_vip_info_commity layout, with cached SPUtils
 * values shown first in initViews and a VipInfo from loadData able to replace them later. Each
 * path finishes with setRoleStatus, which reads the cached role and can override the card label
 * and hide the open/renew button. An app bar offset listener swaps status bar mode, title colour
 * and back icon when the header is fully expanded or fully collapsed.
 */
package com.ixnoro.module.my.vip

import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat

import com.framwork.base.IBasePresenter
import com.framwork.base.ILoadDataView
import com.framwork.utils.DateUtil
import com.framwork.utils.ImageLoader
import com.framwork.utils.ToastUtils
import com.google.android.material.appbar.AppBarLayout
import com.ixnoro.R
import com.ixnoro.api.model.my.VipInfo
import com.ixnoro.injector.components.my.DaggerVipInfoComponent
import com.ixnoro.injector.modules.my.VipInfoModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_vip_info_commity.*

class VipInfoCommityActivity : BaseActivity<IBasePresenter>(), ILoadDataView<VipInfo> {
    private val TAG = VipInfoCommityActivity::class.simpleName
    private var alpha: Float = 0.toFloat()
    // Holds the app bar's totalScrollRange, updated each time the offset changes.
    private var total: Int = 0

    // Wires the Dagger component with the application component and a module bound to this view,
    // then injects into this activity.
    override fun initInjector() {
        DaggerVipInfoComponent.builder()
            .applicationComponent(appComponent)
            .vipInfoModule(VipInfoModule(this))
            .build()
            .inject(this)
    }
    override fun updateViews(isRefresh: Boolean) {

    }

    override fun loadData(data: VipInfo?) {
        ImageLoader.load(this, data?.avatar, vip_header_civ)
        vip_name_title_tv.text = data?.nickname
        vip_info_tv.text = data?.cardName
        // A null or empty end_time leaves the expiry view as initViews left it; otherwise the
        // reformatted date gets the vip_time_hint suffix.
        if (!data?.end_time.isNullOrEmpty()){
            vip_time_tv.text =
                DateUtil.getTime(
                    data?.end_time,
                    "yyyy-MM-dd",
                    "yyyy/MM/dd"
                ) + getString(R.string.vip_time_hint)
        }
        // Called last so a role label overrides the cardName just written.
        setRoleStatus()

    }

    override fun loadMoreData(data: VipInfo?) {
    }

    override fun loadMoreFailed(msg: String) {
    }

    override fun loadNoData() {
    }

    override fun loadDataFailure(msg: String) {
        ToastUtils.showToast(msg)
    }
    override fun initViews() {
        initToolBar(toolbar, true, "")
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0)
        // Branches fire only at the extremes: for a range of 200, offset 0 counts as expanded and
        // -200 as collapsed, and anything between leaves the current styling unchanged.
        appBarLayout?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            total = appBarLayout.totalScrollRange
            alpha = (1 - Math.abs(verticalOffset / total)).toFloat()
            // Expanded shows over the header image, so the status bar, title and back icon use the
            // light-on-dark look.
            if (verticalOffset == 0) {
                // 完全展开
                StatusBarUtil.setDarkMode(this)
                StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0)
                title_tv.setTextColor(ContextCompat.getColor(applicationContext, R.color.white))
                toolbar.setNavigationIcon(
                    R.drawable.back_left_white_36dp
                )
            }else if (Math.abs(verticalOffset) >= total) {
                // 完全折叠
                StatusBarUtil.setLightMode(this)
                title_tv.setTextColor(ContextCompat.getColor(applicationContext, R.color.title))
                toolbar.setNavigationIcon(
                    R.drawable.back_left_black_24dp
                )
            }
        })
        member_line_v.visibility = View.GONE
        member_read_ll.visibility = View.GONE
        open_vip_tv.setOnClickListener {
            val intent = Intent(this@VipInfoCommityActivity, VipCenterActivity::class.java)
            startActivity(intent)
        }
        // When is_flag is "1" the user already holds a card: the button reads renew, the trimmed
        // cached end time is shown with the expiry word, and the cached card name fills the label.
        val endTime = SPUtils.get("end_time", "") as String?
        val isFlag = SPUtils.get("is_flag", "0")
        val cardName = SPUtils.get("cardName", "")
        if ("1" == isFlag){
            open_vip_tv.text="续费会员"
            if (!endTime.isNullOrEmpty()){
                vip_time_tv.text =endTime.trim()+"到期"
            }
            vip_info_tv.text=cardName

        }else{
            open_vip_tv.text="开通会员"
        }
        setRoleStatus()
        val name = SPUtils.get("nickname", "")
        vip_name_title_tv.text = name

        val images = SPUtils.get("avatar", "")
        ImageLoader.load(this, images, vip_header_civ)

    }

    // Role codes 4, 5, 7 and 8 set a label and hide the open/renew button, code 6 only sets a
    // label, and unmatched codes such as the default 0 leave both views as they were.
    private fun setRoleStatus() {
        val role = SPUtils.get("role", 0)
        when (role) {
            4 -> {
                vip_info_tv.text = "店主"
                open_vip_tv.visibility = View.GONE
            }
            5 -> {
                vip_info_tv.text = "超级管理员"
                open_vip_tv.visibility=View.GONE

            }
            6 -> {
                vip_info_tv.text = "群主"

            }
            7 -> {
                vip_info_tv.text = "门店管理员"
                open_vip_tv.visibility=View.GONE

            }
            8 -> {
                vip_info_tv.text = "社区公益店管理员"
                open_vip_tv.visibility=View.GONE

            }
        }

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_vip_info_commity

    }
}
