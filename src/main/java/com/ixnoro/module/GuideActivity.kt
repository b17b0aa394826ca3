/*
 * Runs the onboarding pager: five fixed picture pages in a banner that neither loops nor turns by
 * itself. Tapping a child of a page marks both first-guide and first-enter flags as done in
 * SPUtils. It then opens MainActivity if logged in, else LoginActivity, and finishes so Back does
 * not return here. The adapter is configured first and only receives its data at the end of
 * initBanner().
 */
package com.ixnoro.module

import android.content.Intent
import android.content.res.Configuration
import android.util.Log
import com.ixnoro.R
import com.ixnoro.adapter.HHCGuideBannerAdapter
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.GuideEntity
import com.ixnoro.ext.dp2px
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import kotlinx.android.synthetic.main.activity_guide.*

/**
 * description：hhc 的引导页面
 */
class GuideActivity : BaseActivity<IBasePresenter>() {

    // Only logs the change; no layout or state is rebuilt here.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.d("GuideActivity", "<<onConfigurationChanged>>")
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        initBanner()
    }

    private fun initBanner() {
        val adapter = HHCGuideBannerAdapter()
        // The same handler serves every page, so a tap on any guide page leaves the guide.
        adapter.setChildClickListener {
            // 将是否是第一次引导置为false
            SPUtils.setNotFirstGuide()
            SPUtils.setNotFirstEnter()
            // 这里判断是否登录，选择直接进入主页或者进入登录页
            if (SPUtils.isLogin()) {
                startActivity(Intent(this@GuideActivity, MainActivity::class.java))
            } else {
                startActivity(Intent(this@GuideActivity, LoginActivity::class.java))
            }
            // Removes the guide from the back stack once the next screen is started.
            finish()
        }
        (banner_guide as com.youth.banner.Banner<GuideEntity, HHCGuideBannerAdapter>).setAdapter(adapter, false)
        banner_guide.setIndicator(CircleIndicator(mContext))
        banner_guide.setIndicatorNormalColorRes(R.color.black_soft)
        banner_guide.setIndicatorSelectedColorRes(R.color.colorPrimary)
        // Normal and selected dots both get the same width, 10dp converted to pixels for this
        // view.
        banner_guide.setIndicatorWidth(banner_guide.dp2px(10), banner_guide.dp2px(10))
        banner_guide.setIndicatorSpace(banner_guide.dp2px(10))
        banner_guide.setIndicatorMargins(
            IndicatorConfig.Margins().apply { bottomMargin = banner_guide.dp2px(20) })
        // Pages change only when the user swipes.
        banner_guide.isAutoLoop(false)
        // Lets the banner follow this activity's lifecycle rather than being started and stopped
        // by hand.
        banner_guide.addBannerLifecycleObserver(this)
        // 设置要显示的数据
        val list = arrayListOf<GuideEntity>().apply {
            add(GuideEntity(R.drawable.hhc_guide0, "嘿哈猫健身5.0", "全新来袭"))
            add(GuideEntity(R.drawable.hhc_guide1, "公益门店", "举步可达的智慧健身场馆"))
            add(GuideEntity(R.drawable.hhc_guide2, "免费好课", "超多有用的视频课程"))
            add(GuideEntity(R.drawable.hhc_guide3, "邻里关系", "发现有趣的运动邻居"))
            // The last two pages carry the same title and subtitle with different images.
            add(GuideEntity(R.drawable.hhc_guide4, "邻里关系", "发现有趣的运动邻居"))
        }
        // Data is pushed after the adapter is attached, so the banner shows the pages once this
        // runs.
        adapter.update(list)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_guide
    }

    override fun initInjector() {
    }

    override fun updateViews(isRefresh: Boolean) {
    }
}
