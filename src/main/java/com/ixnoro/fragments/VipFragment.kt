/*
 * A fragment that only inflates the fragment_vip layout; its injector, view setup and refresh
 * hooks do nothing, and newInstance just creates an instance with no arguments.
 */
package com.ixnoro.fragments

import android.os.Bundle
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseFragment

class VipFragment : BaseFragment<IBasePresenter>() {
    companion object {
        @JvmStatic
        fun newInstance() : VipFragment {
            return VipFragment()
        }
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_vip

    override fun initInjector() {

    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun updateViews(isRefresh: Boolean) {

    }

}
