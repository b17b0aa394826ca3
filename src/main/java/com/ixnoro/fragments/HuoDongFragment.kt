/*
 * Fragment bound to the fragment_huodong layout whose injector, view setup and update hooks all
 * have empty bodies, so it shows only that layout's static contents.
 */
package com.ixnoro.fragments

import android.os.Bundle
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseFragment

//活动Fragment
class HuoDongFragment: BaseFragment<IBasePresenter>() {
    override fun attachLayoutRes(): Int {
        return R.layout.fragment_huodong
    }

    override fun initInjector() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    companion object{
        /**
         * Attaches an empty Bundle, so arguments is non-null even though it holds no values.
         */
        fun newInstance(): HuoDongFragment {
            val args = Bundle()
            val fragment = HuoDongFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
