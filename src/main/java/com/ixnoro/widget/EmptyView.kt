/*
 * Placeholder view that inflates the empty_no_data layout into itself and lets callers set its
 * icon and message.
 */
package com.ixnoro.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.ixnoro.R

class EmptyView: FrameLayout {

    private val ivIcon: ImageView
    private val tvText: TextView

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    /**
     * Both other constructors delegate here, so ivIcon and tvText are always assigned before any
     * setter can run.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context).inflate(R.layout.empty_no_data, this, true)
        ivIcon = view.findViewById(R.id.iv_empty_icon)
        tvText = view.findViewById(R.id.tv_empty_text)
    }

    /**
     * resId is passed straight to setImageResource, so it must be a drawable resource id.
     */
    fun setIcon(resId: Int) {
        ivIcon.setImageResource(resId)
    }

    fun setText(text: String) {
        tvText.text = text
    }

}
