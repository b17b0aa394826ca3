/*
 * Shows the last step of the home guide, tagged HomeGuide_3, as a full-height, centred dialog that
 * back presses and outside taps cannot cancel. The next button runs the registered callback and
 * then dismisses. The skip button only dismisses and, unlike the first two steps, writes no mark
 * through SPUtils.
 */
package com.ixnoro.widget.dialogfragment

import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.ixnoro.R
import com.ixnoro.utils.DisplayUtils

class HHCHomeGuideFourthDialogFragment(val context: FragmentActivity) : BaseDialogFragment() {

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

    override fun initView(view: View) {
        super.initView(view)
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
            dismiss()
        }
    }

    fun show() {
        super.show(myContext, "HomeGuide_3")
    }

    override fun getLayoutRes(): Int {
        return R.layout.hhc_home_guide_fourth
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
