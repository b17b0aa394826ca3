/*
 * TextView that checks whether its content needs more lines than a limit. If it does, it shows a
 * shortened copy ending in "...展开" and switches to the full text ending in "收起" when either tail
 * word is tapped. setContent stores the limits and calls setFoldListener, which measures the text
 * with a StaticLayout, builds both span strings and installs the touch listener. The touch
 * listener maps each tap to a character offset and runs the ClickableSpan there; taps elsewhere go
 * to the listener given by setOnClick. The shared isFolded flag records which string is showing.
 */
package com.ixnoro.widget

import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.ixnoro.R

/**
 *
 * 最后一行后有“收起/展开”文字且有伸缩功能的TextView
 */
class FoldTextView : androidx.appcompat.widget.AppCompatTextView {
    private var maxLine = 2
    private var textWidth = 0
    private var listener: OnClickListener? = null
    private var isFolded = false
    /**
     * Both strings share this span; it swaps to the other prebuilt string and flips isFolded, so
     * it relies on setFoldListener having built both.
     */
    private val clickableSpan: ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            this@FoldTextView.movementMethod = LinkMovementMethod.getInstance()
            if (isFolded) {
                text = notElipseString
            } else
                text = elipseString
            isFolded = !isFolded
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Call setOnClick before this, because the touch listener built here captures the listener
     * value at that moment.
     */
    fun setContent(content: CharSequence, maxLine: Int, textWidth: Int) {
        text = content
        this.maxLine = maxLine
        this.textWidth = textWidth
        setFoldListener()
    }

    private fun setFoldListener() {
        // Lines are counted against textWidth pixels, not the view's current width.
        val staticLayout = StaticLayout(text, paint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
        if (staticLayout.lineCount > maxLine) {
            //设置收起点击及样式
            val notEllipseStr = text.toString() + "   收起"
            notElipseString = SpannableString(notEllipseStr)
            // The span covers the last two characters, the word 收起; for content abc the string is
            // "abc   收起" with length 8, so the span runs from 6 to 8.
            notElipseString.setSpan(clickableSpan, notEllipseStr.length - 2, notEllipseStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val colorStrSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.font_blue))
            notElipseString.setSpan(colorStrSpan, notEllipseStr.length - 2, notEllipseStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            //设置展开及样式
            val i: Int = staticLayout.getLineStart(maxLine) - 1
            val ellipseStr: String = text.subSequence(0, i - 2).toString() + "..." + "展开"
            elipseString = SpannableString(ellipseStr)
            elipseString.setSpan(clickableSpan, ellipseStr.length - 2, ellipseStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val blueSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.font_blue))
            elipseString.setSpan(blueSpan, ellipseStr.length - 2, ellipseStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            movementMethod = LinkMovementMethod.getInstance()
            text = elipseString
            isFolded = true
        } else {
            //显示全部文字
            text = text
            isFolded = false
        }
        //点击收起/展开文字时切换显示，点击其他位置时回调 listener
        setOnTouchListener(CustomTextViewTouchListener(listener))
    }

    fun setOnClick(listener: OnClickListener) {
        this.listener = listener
    }

    private lateinit var elipseString: SpannableString // 待展开s
    private lateinit var notElipseString: SpannableString // 已展开s

    class CustomTextViewTouchListener(private val mOnClickListener: OnClickListener?) : OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.action
            val textView = v as TextView
            val text = textView.text
            when (action) {
                MotionEvent.ACTION_UP -> {
                    if (text is Spanned) { //查找点击位置上的 ClickableSpan
                        // Touch coordinates are relative to the view, so padding is removed and
                        // scroll added to get a position inside the text layout.
                        var x = event.x.toInt()
                        var y = event.y.toInt()
                        x -= textView.totalPaddingLeft
                        y -= textView.totalPaddingTop
                        x += textView.scrollX
                        y += textView.scrollY
                        val layout = textView.layout
                        val line = layout.getLineForVertical(y)
                        val off = layout.getOffsetForHorizontal(line, x.toFloat())
                        val links = text.getSpans(off, off, ClickableSpan::class.java)
                        if (links.isNotEmpty()) {
                            // Only the first span at that offset is run.
                            links[0].onClick(textView)
                        } else mOnClickListener?.onClick(v)
                    } else { //非 Spanned 文本，只触发控件的点击事件
                        mOnClickListener?.onClick(v)
                    }
                }
            }
            // Consuming every event means the view's own onTouchEvent does not run, so taps reach
            // the spans and the listener only through this code.
            return true
        }

    }
}
