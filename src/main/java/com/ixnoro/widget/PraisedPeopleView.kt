/*
 * A FrameLayout that inflates a layout holding a row of circular avatars and a caption, styles the
 * caption from XML attributes, and fills the row from a list of image strings. Every constructor
 * chains into the four-argument one, which inflates the layout and reads the attributes once.
 * addAvatar rebuilds the row on each call, and hides both the row and the caption when the list is
 * null or empty. setDescText replaces the caption set from the attributes.
 */
package com.ixnoro.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixnoro.R
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.utils.ImageLoader
import de.hdodenhof.circleimageview.CircleImageView

class PraisedPeopleView : FrameLayout {

    private var llContainer: LinearLayout? = null
    private var tvDesc: TextView? = null
    private var avatarWidth = 0
    private var desc: String? = null
    private var descColor = Color.BLACK
    private var descSize = 0f
    
    constructor(context: Context) : this(context, null)
    
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        val view = LayoutInflater.from(context).inflate(R.layout.widget_praised_people, this, true)
        llContainer = view.findViewById(R.id.ll_praised_people_container)
        tvDesc = view.findViewById(R.id.tv_praised_view_tips)
        // Side length in pixels of each avatar, used for both the width and the height.
        avatarWidth = context.resources.getDimension(R.dimen.dp_20).toInt()
        // Indexes 0, 1 and 2 follow the order of the attributes in the PraisedPeopleView
        // styleable, so reordering that declaration changes which value is read here.
        val array = context.obtainStyledAttributes(attrs, R.styleable.PraisedPeopleView)
        desc = array.getString(0)
        descColor = array.getColor(1, ContextCompat.getColor(context, R.color.black_middle))
        descSize = array.getDimension(2, resources.getDimension(R.dimen.sp_12))
        tvDesc?.apply { 
            text = desc ?: ""
            setTextColor(descColor)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, descSize)
        }
        // The typed array is returned to the pool, so it must not be read after this line.
        array.recycle()
    }
    
    fun addAvatar(avatars: List<String>?) {
        // Clearing first makes each call replace the previous avatars instead of appending to
        // them.
        llContainer?.removeAllViews()
        if (avatars.isNullOrEmpty()) {
            llContainer?.setGone()
            tvDesc?.setGone()
            return
        }

        llContainer?.setVisible()
        tvDesc?.setVisible()
        // Counts the avatars already placed, so that only the first one keeps a zero left margin.
        var index = 0
        // At most three avatars are shown, each overlapping the previous one
        (if (avatars.size > 3) avatars.subList(0, 3) else avatars).forEach {
            // If the container is missing, no avatar is created, but index still advances.
            if (llContainer != null) {
                val avatar = CircleImageView(context)
                val params = LinearLayout.LayoutParams(avatarWidth, avatarWidth)
                // The negative margin of dp_6 pulls each later avatar left over its neighbour; the
                // third avatar overlaps the second just as the second overlaps the first.
                params.leftMargin = if (index > 0) -avatar.resources.getDimension(R.dimen.dp_6).toInt() else 0
                avatar.layoutParams = params
                ImageLoader.load(avatar, it)
                llContainer?.addView(avatar)
            }
            index++
        }
    }
    
    
    fun setDescText(desc: CharSequence?) {
        tvDesc?.text = desc
    }
}
