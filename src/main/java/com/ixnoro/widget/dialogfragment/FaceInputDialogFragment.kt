/*
 * Shows the face-input layout as a centered dialog at 80% of screen width and runs the caller's
 * callback when its button is tapped.
 */
package com.ixnoro.widget.dialogfragment

import android.view.Gravity
import android.view.View
import android.widget.Button
import com.ixnoro.R
import com.ixnoro.utils.DisplayUtils

class FaceInputDialogFragment : BaseDialogFragment() {

    private var sureBlock: (() -> Unit)? = null

    /**
     * The listener reads sureBlock only at click time, so the callback can be set before or after
     * the view is built.
     */
    fun setSureCallback(mBlock: (() -> Unit)?) {
        sureBlock = mBlock
    }

    override fun getWidth(): Int {
        return (DisplayUtils.width() * 0.8).toInt()
    }

    override fun getLayoutRes(): Int = R.layout.dialog_face_input

    override fun initView(view: View?) {
        super.initView(view)
        // Uses the fragment's own root view, not the parameter; if it or the button is missing, !!
        // throws.
        this.view?.findViewById<Button>(R.id.to_face_input_btn)!!.setOnClickListener {
            sureBlock?.invoke()
        }
    }

    override fun getGravity(): Int = Gravity.CENTER
}
