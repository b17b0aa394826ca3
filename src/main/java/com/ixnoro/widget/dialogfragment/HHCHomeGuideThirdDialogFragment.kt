/*
 * Shows step two of the home guide, tagged HomeGuide_2, with its size and gravity left to
 * BaseDialogFragment because only the layout and style are overridden here. Both buttons dismiss
 * the dialog. Only the next button runs the registered callback first, and skip records nothing
 * through SPUtils.
 */
package com.ixnoro.widget.dialogfragment

import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.ixnoro.R

class HHCHomeGuideThirdDialogFragment(val context: FragmentActivity) : BaseDialogFragment() {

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
     * Turning off cancelling leaves the two buttons as the only way out of this step.
     */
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
        super.show(myContext, "HomeGuide_2")
    }

    override fun getLayoutRes(): Int {
        return R.layout.hhc_home_guide_third
    }

    override fun getStyle(): Int {
        return R.style.DialogStyle
    }

}
