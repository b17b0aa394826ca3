/*
 * Shows a shop's pictures grouped into tabs, with one ShopPicFragment per group inside a
 * ViewPager. launch passes the shop id, shop name and tapped image URL as extras, and initViews
 * reads them, styles the toolbar and requests the picture groups. When the request succeeds on the
 * main thread, updateTab rebuilds the titles, fragments and adapter and selects the tab holding
 * the tapped image. Tab selection keeps the toolbar title in step, and a VREvent arriving on the
 * main thread opens a web page for the same shop.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixnoro.R
import com.ixnoro.adapter.MyFragmentStatePagerAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.ShopPicInfo
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.VREvent
import com.ixnoro.fragments.ShopPicFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.Constant
import com.ixnoro.utils.StatusBarUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShopPicViewerActivity : BaseActivity<IBasePresenter>() {
    companion object {
        /**
         * The extra keys set here must match the ones read in initViews.
         */
        fun launch(context: Context, shopId: String, shopName: String, currentImgUrl: String) {
            val intent = Intent(context, ShopPicViewerActivity::class.java)
            intent.putExtra("shopId", shopId)
            intent.putExtra("shop_name", shopName)
            intent.putExtra("image_url", currentImgUrl)

            context.startActivity(intent)
        }
    }

    private var tabPic: TabLayout? = null
    private var vpPic: ViewPager? = null
    private var tvTitle: TextView? = null
    private var ivBack: ImageView? = null

    private val tabTitleList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    private var shopName: String? = null
    private var imageUrl: String? = null
    private var shopId: String? = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_shop_pic_viewer
    }

    override fun initInjector() {
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        tabPic = findViewById(R.id.tab_shoppicviewer)
        vpPic = findViewById(R.id.vp_shoppicviewer)
        tvTitle = findViewById(R.id.tv_appbar_title)
        findViewById<View>(R.id.toolbar1).setBackgroundColor(Color.TRANSPARENT)
        tvTitle?.setTextColor(ContextCompat.getColor(mContext, R.color.white))
        ivBack = findViewById(R.id.iv_appbar_back)
        ivBack?.setImageResource(R.drawable.back_left_white_36dp)
        findViewById<View>(R.id.iv_appbar_back).setOnClickListener { finish() }

        // A missing id extra stays null, and toString then sends the text "null" to the request.
        shopId = intent.getStringExtra("shopId")
        shopName = intent.getStringExtra("shop_name")
        imageUrl = intent.getStringExtra("image_url")
        getShopPicList(shopId.toString())

        // updateTab builds every label as "name(count)", so each one holds a '(' to cut the title
        // at.
        tabPic?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Title shows the tab label without its "(count)" suffix
                tvTitle?.text = tabTitleList[tab!!.position].substring(0, tabTitleList[tab.position].indexOf('('))
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
    }

    /**
     * Events arrive here because isRegistEventBus returns true; any VREvent opens the VR page
     * built from the current shop id, titled with the shop name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun loginEvent(event: VREvent) {
        H5Activity.goH5(mActivity, Constant.AppUrl.getVRUrl(shopId.toString()), shopName)
    }

    /**
     * Clears and rebuilds all tabs and pages, so a repeated response replaces the old ones instead
     * of appending to them.
     */
    private fun updateTab(dictValues: List<ShopPicInfo>) {
        // Find the group and position of the image the viewer was opened with
        var currentTabPosition = -1
        var currentVPPosition = -1
        // The inner break only leaves the picture loop, and the check below then stops the group
        // loop at the first match. For example, if the image is the third picture of the second
        // group, tab 1 and page 2 are chosen.
        for ((groupPosition, it) in dictValues.withIndex()) {
            for ((picPosition, pic) in it.picList.withIndex()) {
                if (pic == imageUrl) {
                    currentTabPosition = groupPosition
                    currentVPPosition = picPosition
                    break
                }
            }
            if (currentTabPosition != -1 && currentVPPosition != -1) {
                break
            }
        }

        // For example, a group named Lobby with 5 pictures gets the label "Lobby(5)".
        val titleList = dictValues.map {
            "${it.dictVaule}(${it.picCount})"
        }
        tabTitleList.clear()
        tabTitleList.addAll(titleList)
        tabPic?.removeAllTabs()
        fragments.clear()
        for ((index, v) in tabTitleList.withIndex()) {
            tabPic!!.addTab(tabPic!!.newTab())
            // Only the group that held the tapped image opens at that picture, and every other
            // group starts at its first picture. The boolean records whether picType equals
            // 800170.
            fragments.add(ShopPicFragment.getInstance(dictValues[index].picType == 800170, dictValues[index].picList, if (currentTabPosition == index) currentVPPosition else 0))
        }
        vpPic?.adapter = MyFragmentStatePagerAdapter(supportFragmentManager, tabTitleList, fragments)

        tabPic?.setupWithViewPager(vpPic)

        // The title starts at the first group's name, before any tab selection event fires.
        tvTitle?.text = titleList[0].substring(0, titleList[0].indexOf('('))

        // If no group holds the tapped image, the position passed here stays -1.
        vpPic?.setCurrentItem(currentTabPosition, false)
    }

    private val api by lazy {
        RetrofitService.getAPIService(ICourseApi::class.java)
    }

    private fun getShopPicList(shopId: String) {
        api.selectShopPic(shopId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null && it.isSuccess()) {
                        updateTab(it.data as List<ShopPicInfo>)
                    }
                }, {
                    // errors are ignored
                })
    }
}
