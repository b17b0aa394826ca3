/*
 * Shows a full-screen home guide step that cannot be dismissed with back or outside taps, and
 * whose skip link is the only shown way out.
 */
package com.ixnoro.widget.dialogfragment

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixnoro.R
import com.ixnoro.utils.SPUtils

class HHCHomeGuideFifthDialogFragment(val context: FragmentActivity) : BaseDialogFragment() {

    private var myContext = context
    private var completeNextBlock: (() -> Unit)? = null
    fun setOnCompleteNextListener(block : () -> Unit){

        completeNextBlock = block

    }
    private var completeJumpBlock: (() -> Unit)? = null
    fun setOnCompleteJumpListener(block : () -> Unit){

        completeJumpBlock = block

    }


    override fun initView(view: View) {
        super.initView(view)
        // Because the dialog is not cancelable, the skip link below is the only shown way to close
        // it.
        setCancelable(false)


        initListener()
    }

    private fun initListener(){

        requireView().findViewById<TextView>(R.id.tv_home_guide_jump).setOnClickListener {

            //设置不是app第一次打开的标准
            SPUtils.setNotFirstShowMark()
            dismiss()
        }

    }

    fun show(){
        // The tag HomeGuide_3 identifies this step in the fragment manager.
        super.show(myContext, "HomeGuide_3")
    }

    override fun getLayoutRes(): Int {
        return R.layout.hhc_home_guide_fifth
    }

    override fun getStyle(): Int {
        return R.style.DialogStyle
    }
}
