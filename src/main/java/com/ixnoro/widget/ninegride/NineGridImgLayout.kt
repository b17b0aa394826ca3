/*
 * Lays out up to nine image children in a three-column grid of equal squares. setUrlList rebuilds
 * the children and starts loading each URL, onMeasure sizes the squares from the given width, and
 * onLayout places them row by row.
 */
package com.ixnoro.widget.ninegride

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import com.ixnoro.utils.ImageLoader

/**
 * 九宫格图片：最多 9 张，每行 3 张正方形图片，间距 4dp；没有图片时不占位置。
 */
class NineGridImgLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private val spacing = (4 * resources.displayMetrics.density).toInt()

    fun setUrlList(urls: List<String>?) {
        removeAllViews()
        // Only the first MAX URLs are used; a null list leaves no children.
        urls?.take(MAX)?.forEach { url ->
            val iv = ImageView(context)
            iv.scaleType = ImageView.ScaleType.CENTER_CROP
            addView(iv)
            ImageLoader.load(iv, url)
        }
        requestLayout()
    }

    /**
     * Square side: for example, width 300 with spacing 8 gives (300 - 16) / 3 = 94.
     */
    private fun cell(width: Int) = (width - spacing * (COLUMNS - 1)) / COLUMNS

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val size = cell(width)
        val spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        for (i in 0 until childCount) {
            getChildAt(i).measure(spec, spec)
        }
        val rows = (childCount + COLUMNS - 1) / COLUMNS
        // Rows round up: 5 children make 2 rows, so the height is 2 * 94 + 8 = 196; no children
        // gives height 0.
        setMeasuredDimension(width, if (rows == 0) 0 else rows * size + (rows - 1) * spacing)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val size = cell(r - l)
        for (i in 0 until childCount) {
            val left = (i % COLUMNS) * (size + spacing)
            val top = (i / COLUMNS) * (size + spacing)
            getChildAt(i).layout(left, top, left + size, top + size)
        }
    }

    companion object {
        private const val COLUMNS = 3
        private const val MAX = 9
    }
}
