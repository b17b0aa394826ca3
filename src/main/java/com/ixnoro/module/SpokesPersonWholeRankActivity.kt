/*
 * Shows a popularity ranking screen with three tabs: two SpokesPersonRankFragment pages built with
 * types 1 and 2 from the parcelable "entity" extra, and one SpokesPersonShopRankFragment page,
 * linked to a ViewPager2 through a TabLayout. initViews styles the shared default toolbar, reads
 * the advertisement extras, then builds the tabs and click listeners. When the screen is opened
 * with isAdv equal to 1, each onPause sends the whole seconds elapsed since startTime to the
 * ad-tracking API and restarts the timer, until onStop turns reporting off.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.SpokesPersonDetail
import com.ixnoro.ext.init
import com.ixnoro.fragments.SpokesPersonRankFragment
import com.ixnoro.fragments.SpokesPersonShopRankFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.Constant
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_spokesperson_wholerank.*

/**
 * 全楼人气排行榜Activity
 */
class SpokesPersonWholeRankActivity : BaseActivity<IBasePresenter>() {

    override fun updateViews(isRefresh: Boolean) {}
    override fun initInjector() {}

    override fun attachLayoutRes(): Int = R.layout.activity_spokesperson_wholerank

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))

        tv_default_toolbar_title.text = "人气排行"

        findViewById<TextView>(R.id.tv_default_toolbar_title).setTextColor(ContextCompat.getColor(mContext, R.color.white))
        findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(Color.TRANSPARENT)
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setImageResource(R.drawable.back_left_white_36dp)
        findViewById<ImageView>(R.id.iv_default_toolbar_right).setImageResource(R.drawable.svg_share_white)

        // isAdv is only replaced when the extra exists, so a plain launch keeps the default 0 and
        // no timing is done.
        if (intent.hasExtra("isAdv")) {
            isAdv = intent.getIntExtra("isAdv", 0)
        }
        // Only the value 1 enables tracking; a missing advId extra falls back to 0.
        if (isAdv == 1) {
            isSaveData = true
            startTime = System.currentTimeMillis()
            advId = intent.getIntExtra("advId", 0)
        }

        initTab()
        initListener()
    }

    private fun initTab() {
        val titles = arrayListOf("月度排行", "历史排行","小区排行")
        val fragments = ArrayList<Fragment>()
        // The entity may be null, since launch defaults it to null, and it is passed unchanged to
        // both ranking fragments.
        spokespersonDetail=intent.getParcelableExtra("entity")
        fragments.add(SpokesPersonRankFragment.newInstance(1,spokespersonDetail))
        fragments.add(SpokesPersonRankFragment.newInstance(2,spokespersonDetail))
        fragments.add(SpokesPersonShopRankFragment.newInstance())

        vp2_spokesPersonWholeRank?.init(this, fragments)
        // With three pages the limit is 2, so every page stays within range of the current one and
        // is kept alive while switching tabs.
        vp2_spokesPersonWholeRank.offscreenPageLimit = fragments.size - 1

        // Tab titles are looked up by page position, so titles and fragments must stay in the same
        // order and length.
        TabLayoutMediator(tab_spokesPersonWholeRank, vp2_spokesPersonWholeRank, true, true) { tab, position -> tab.text = titles[position] }.attach()
    }

    private var spokespersonDetail: SpokesPersonDetail? = null//代言人详情


    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener { finish() }

        iv_default_toolbar_right.setOnClickListener {
            val content = WeixinShareManager.ShareContentWebpage(
                "门店代言人气排行榜",
                "谁与争锋？快去 pick 你家小区的人气王！",
                Constant.AppUrl.getSpokesPersonRankUrl(spokespersonDetail?.userId.toString()),
                BitmapFactory.decodeResource(resources,R.mipmap.ic_launcher))
            BottomShareDialogFragment(mActivity as FragmentActivity,content).show()
        }

        tv_spokesPersonRank_becomeSpokesPerson.setOnClickListener {
            startActivity(Intent(mContext,RecruitSpokesPersonActivity::class.java))
        }
    }


    //region 广告相关数据
    var isAdv: Int = 0
    var advId: Int = 0
    var isSaveData: Boolean = false
    var startTime: Long = 0

    override fun onPause() {
        super.onPause()
        if (isSaveData) {
            val list = mutableListOf<SaveAdvData>()
            // Duration is truncated to whole seconds, e.g. 65,400 ms since startTime gives 65.
            val adv = SaveAdvData(SPUtils.getUserId(), advId.toString(), 0, ((System.currentTimeMillis() - startTime) / 1000).toInt(), 0)
            list.add(adv)
            val saveAdvData = SaveAdvInfo(list)
            // Restarting the timer here means the next report counts only from this pause, not
            // from the first start.
            startTime = System.currentTimeMillis()
            RetrofitService.getAPIService(ICommonApi::class.java)
                .saveAppDataForAdv(saveAdvData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    // A failed response shows the server's messages; a network or parsing error
                    // shows the exception message instead.
                    if (!it.isSuccess()) ToastUtils.showToast(it.messages)
                }, { ToastUtils.showToast(it.message) })
        }
    }

    override fun onStop() {
        super.onStop()
        // onPause runs before onStop, so the last pause is still reported, but after the screen
        // stops, later pauses send nothing even if the user returns.
        isSaveData = false
    }
    //endregion

    companion object {

          /**
           * Only the entity extra is set here, so screens opened through launch never enable ad
           * tracking.
           */
          fun launch(context: Context, spokespersonDetail: SpokesPersonDetail?=null) {
              val i = Intent(context, SpokesPersonWholeRankActivity::class.java)
            i.putExtra("entity", spokespersonDetail)
            context.startActivity(i)
        }
    }

}
