package com.ixnoro.fragments

import android.os.Bundle
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseFragment

/**
 * 私教页签。MainActivity.onNewIntent 按类查找它（fragmentId "ExerciseFragment"）；当前主页的五个页签里没有它，
 * 查找结果为空时不切换页签。
 */
class HHCPersonCouchFragment : BaseFragment<IBasePresenter>() {
    override fun attachLayoutRes(): Int = R.layout.fragment_person_couch

    override fun initInjector() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun updateViews(isRefresh: Boolean) {
    }
}
