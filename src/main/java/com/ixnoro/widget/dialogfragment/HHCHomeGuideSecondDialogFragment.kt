/*
 * Shows step one of the home guide, tagged HomeGuide_1, sized to DisplayUtils.realHeight(), with
 * the skip button pushed down by a margin the caller measures. The next button runs the registered
 * callback and then dismisses. The skip button records through SPUtils that the guide has been
 * shown and then dismisses.
 */
package com.ixnoro.widget.dialogfragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.ixnoro.R
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.SPUtils

class HHCHomeGuideSecondDialogFragment(val context: FragmentActivity, val bottomMargin: Int) : BaseDialogFragment() {

    private var myContext: FragmentActivity = context

    /**
     * Although this comes from bottomMargin, it is applied as the skip button's top margin.
     */
    private var mTopMargin: Int = bottomMargin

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

        // The cast needs the button's parent to supply margin layout params, or it throws
        // ClassCastException. For example, a value of 120 places the button 120 px below the top
        // of its parent.
        val layoutParams = requireView().findViewById<TextView>(R.id.tv_home_guide_jump).layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = mTopMargin
        // Assigning the params back makes the view request a new layout, which is what lets the
        // changed margin take effect.
        requireView().findViewById<TextView>(R.id.tv_home_guide_jump).layoutParams = layoutParams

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
        super.show(myContext, "HomeGuide_1")
    }

    override fun getLayoutRes(): Int {
        return R.layout.hhc_home_guide_second
    }

    override fun getStyle(): Int {
        return R.style.DialogStyle
    }

    override fun getHeight(): Int {
        return DisplayUtils.realHeight()
    }

}
