/*
 * Compound view that inflates a text label followed by a dot image, then applies the dot spacing,
 * text color and text size read from XML attributes. After construction, callers change the label
 * with setText and toggle the dot with showDot and hideDot.
 */
package com.ixnoro.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixnoro.R
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible

class DotView : LinearLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
            super(context, attrs, defStyleAttr, defStyleRes) {

        var dotWidth = 0f
        var textColor: Int = 0
        var textSize: Float = 0f

        // Without XML attributes all three values stay 0: no dot margin, color 0 (fully
        // transparent) and a 0px text size.
        if (attrs != null){
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.DotView)
            // Indexes 0, 1 and 2 are positions in the R.styleable.DotView array, and getDimension
            // already returns pixels.
            dotWidth = typeArray.getDimension(0, resources.getDimension(R.dimen.dp_3))
            textColor = typeArray.getColor(1, ContextCompat.getColor(context, R.color.black_heavy))
            textSize = typeArray.getDimension(2, resources.getDimension(R.dimen.sp_14))
            typeArray.recycle()
        }

        val view = LayoutInflater.from(context).inflate(R.layout.widget_dot_view, this, true)
        llContainer = view.findViewById(R.id.ll_dot_container)
        textView = view.findViewById(R.id.tv_text)
        imageView = view.findViewById(R.id.iv_dot)

        // The cast assumes the dot's parent in the layout is a LinearLayout; dotWidth becomes the
        // dot's left margin in pixels.
        val layoutParams = imageView?.layoutParams as LayoutParams
        layoutParams.leftMargin = dotWidth.toInt()

        textView?.apply {
            setTextColor(textColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }


    }

    /**
     * Property initializers run before the secondary constructor body, so the views assigned there
     * are not reset to null.
     */
    var textView: TextView? = null
    var imageView: ImageView? = null
    private var llContainer: LinearLayout? = null

    fun setText(text: CharSequence?) {
        textView?.text = text
    }

    fun showDot() {
        imageView?.setVisible()
    }

    fun hideDot() {
        imageView?.setInVisible()
    }
}
