/*
 * Shows the first step of the home guide as a full-height, centred dialog that greets the user
 * with the name from SPUtils.getNickName(). The caller registers a next callback and then calls
 * show(). The next button runs that callback before dismissing, so the caller can open the
 * following step. The skip button records through SPUtils that the guide has been shown and then
 * dismisses.
 */
package com.ixnoro.widget.dialogfragment

import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.ixnoro.R
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.SPUtils

class HHCHomeGuideFirstDialogFragment(val context: FragmentActivity) : BaseDialogFragment() {

    private var myContext: FragmentActivity = context

    // 下一步回调
    private var completeNextBlock: (() -> Unit)? = null
    fun setOnCompleteNextListener(block: () -> Unit) {
        completeNextBlock = block
    }

    // 跳过回调
    private var completeJumpBlock: (() -> Unit)? = null
    fun setOnCompleteJumpListener(block: () -> Unit) {
        completeJumpBlock = block
    }

    /**
     * Cancelling is turned off, so back presses and outside taps do not close the dialog and only
     * the two buttons can.
     */
    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<TextView>(R.id.tv_guide).text = "${SPUtils.getNickName()}，让我简单为你介绍下\n点击这里查看门店列表。"
        isCancelable = false
        initListener()
    }

    private fun initListener() {
        // 下一步
        requireView().findViewById<TextView>(R.id.tv_home_guide_next).setOnClickListener {
            completeNextBlock?.invoke()
            dismiss()
        }
        // 跳过
        requireView().findViewById<TextView>(R.id.tv_home_guide_jump).setOnClickListener {
            SPUtils.setNotFirstShowMark()
            dismiss()
        }
    }

    fun show() {
        // The tag HomeGuide_0 marks this as step zero, and the later steps use tags 1 to 3.
        super.show(myContext, "HomeGuide_0")
    }

    override fun getLayoutRes(): Int {
        return R.layout.hhc_home_guide_first
    }

    override fun getStyle(): Int {
        return R.style.DialogStyle
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getHeight(): Int {
        return DisplayUtils.height()
    }

}
