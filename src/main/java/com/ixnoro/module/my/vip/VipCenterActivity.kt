/*
 * Shows the member types as tabs, each backed by a MemberCenterFragment in a ViewPager.
 * initInjector reads the optional type id and store extras and injects the presenter. updateViews
 * asks the presenter for config data using a key chosen by the stored role. The presenter replies
 * through configDataInfoSuc, which builds the tabs and pages, or through configDataInfoFail, which
 * shows a toast.
 */
package com.ixnoro.module.my.vip

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.adapter.MyFragmentStatePagerAdapter
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.my.MemberType
import com.ixnoro.injector.components.my.DaggerVipCenterComponent
import com.ixnoro.injector.modules.my.VipCenterModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.my.IVipCenterView
import com.ixnoro.presenter.my.IVipCenterPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil

import kotlinx.android.synthetic.main.activity_vip_center.*

class VipCenterActivity : BaseActivity<IVipCenterPresenter>(), IVipCenterView {
    private val TAG: String = VipCenterActivity::class.java.simpleName

    private val fragmentList: MutableList<Fragment> = mutableListOf()
    private val tabTitleList: MutableList<String> = mutableListOf()
    private val memberTypeList: MutableList<MemberType> = mutableListOf()
    var pagerAdapter: MyFragmentStatePagerAdapter? = null

    // Compared with each MemberType id as a string to choose which tab starts selected.
    private var typeId: String? = ""
    // Passed only to the fragment of the tab that matches typeId.
    private var store: Store? = null
    private var index = 0


    companion object {
        /**
         * The intent extra key that carries the member type id to preselect.
         */
        const val VIP_TYPE = "shop_type"
    }

    override fun initInjector() {
        // The extras are read before injection so they are set before updateViews triggers
        // loading.
        if (intent.hasExtra(
                VipCenterActivity.VIP_TYPE
            )
        ) {
            typeId = intent.getStringExtra(
                VipCenterActivity.VIP_TYPE
            )
        }
        if (intent.hasExtra("store")) {
            store = intent.getParcelableExtra("store")
        }
        DaggerVipCenterComponent
            .builder()
            .applicationComponent(appComponent)
            .vipCenterModule(VipCenterModule(this))
            .build().inject(this)
    }

    override fun initViews() {
        StatusBarUtil.setTranslucentForCoordinatorLayout(
            this,
            255
        )
        initToolBar(toolbar, true, "")

    }

    override fun updateViews(isRefresh: Boolean) {
        // Role 5 selects "PROD_TYPE_EXT", and any other role, including the default -1 when none
        // is stored, selects "PROD_TYPE".
        var s = if (SPUtils.get(
                "role",
                -1
            ) == 5
        ) "PROD_TYPE_EXT" else "PROD_TYPE"
        mPresenter.configDataInfo(s)
    }

    private fun initTab() {
        // Each member type adds one tab, one title and one fragment in the same order, so the
        // adapter positions line up with the tab positions.
        for (i in memberTypeList.indices) {
            val memberType = memberTypeList[i]
            // A null dict_value becomes an empty page title.
            val s = memberType.dict_value ?: ""
            tabTitleList.add(s)
            tab.addTab(tab.newTab().setText(memberType.dict_value))
            // For example, typeId "3" matching the type at position 2 sets index to 2 and gives
            // that fragment the store if one was passed. If several types match, the last one
            // wins.
            if (!typeId.isNullOrEmpty() && memberType.id.toString() == typeId) {
                index = i
                store?.run {
                    fragmentList.add(
                        MemberCenterFragment.newInstance(
                            memberType,
                            this
                        )
                    )
                } ?: fragmentList.add(MemberCenterFragment.newInstance(memberType))
            } else {
                fragmentList.add(MemberCenterFragment.newInstance(memberType))
            }

        }
        pagerAdapter =
            MyFragmentStatePagerAdapter(
                supportFragmentManager,
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                tabTitleList as ArrayList<String?>,
                fragmentList as ArrayList<Fragment?>
            )
        viewpager.adapter = pagerAdapter
        tab.setupWithViewPager(viewpager)
        // Index 0 is already the first tab, so explicit selection is needed only for later
        // positions.
        if (index > 0) {
            tab.selectTab(tab.getTabAt(index))
        }
    }

    // memberTypeList is replaced with the received list before the tabs are built from it.
    override fun configDataInfoSuc(list: MutableList<MemberType>) {
        memberTypeList.clear()
        memberTypeList.addAll(list)
        initTab()
    }

    override fun configDataInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_vip_center
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
