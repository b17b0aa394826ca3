/*
 * Shows the fragment_good_product layout and nothing else: the injector, view and update hooks are
 * all empty.
 */
package com.ixnoro.fragments

import android.os.Bundle
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseFragment

class GoodProductFragment : BaseFragment<IBasePresenter>() {
    override fun attachLayoutRes(): Int {
        return R.layout.fragment_good_product
    }

    companion object {
        /**
         * Attaches an empty Bundle, so arguments is non-null but holds no keys.
         */
        fun newInstance(): GoodProductFragment {
            val args = Bundle()
            val fragment = GoodProductFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initInjector() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun updateViews(isRefresh: Boolean) {
    }
}
