/*
 * Adds a listener that receives this bar and the new rating. setOnRatingChangeListener wraps it in
 * the platform OnRatingBarChangeListener without passing on the fromUser flag, and null clears the
 * listener.
 */
package com.ixnoro.widget.ratingbar

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRatingBar

/**
 * 星级评分条：在 RatingBar 上加一个只带评分条和分值的监听（用户拖动或点选时回调）。
 */
class AndRatingBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.ratingBarStyle
) : AppCompatRatingBar(context, attrs, defStyleAttr) {

    fun interface OnRatingChangeListener {
        fun onRatingChanged(ratingBar: AndRatingBar, rating: Float)
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener?) {
        onRatingBarChangeListener = if (listener == null) null else OnRatingBarChangeListener { _, rating, _ ->
            listener.onRatingChanged(this, rating)
        }
    }
}
