/*
 * Fragment that inflates the body-part layout and sends clicks from its start-test button and
 * history text back to itself. Once the view exists, onViewCreated runs initData and then
 * initListen, and onClick picks its branch by the clicked view's id.
 */
package com.ixnoro.module.home.mycourse

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.entity.BodyInfo
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.view.health.IBodyPartView

class AllTypeFragment : BaseFragment<IBasePresenter>(), IBodyPartView, View.OnClickListener {

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_body_part
    }


    override fun initViews(savedInstanceState: Bundle?) {
    }

    override fun initInjector() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initListen()
    }

    private fun initListen() {
        // requireView works here only because initListen is called from onViewCreated, after the
        // view exists; called before that, it throws.
        requireView().findViewById<Button>(R.id.mBtnStartTest).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mTvHistory).setOnClickListener(this)
    }

    private fun initData() {

    }

    override fun setBodyPartData(bodyData: BodyInfo) {
        //获取到体态数据
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch.
        when (v?.id) {
            R.id.mBtnStartTest -> {

            }
            R.id.mTvHistory -> {}
        }
    }
}
