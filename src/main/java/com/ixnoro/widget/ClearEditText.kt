package com.ixnoro.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * 带清除按钮的输入框：有内容且获得焦点时在右侧画一个清除标记，点它清空内容
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnEditClearListener {
        /** 内容被清空（点清除标记或删光） */
        fun onClearEditText()

        /** 点了清除标记 */
        fun onClearClick()
    }

    private var listener: OnEditClearListener? = null
    private val clearSize = (18 * resources.displayMetrics.density).toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        strokeWidth = 2 * resources.displayMetrics.density
    }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    listener?.onClearEditText()
                }
                invalidate()
            }
        })
    }

    fun setOnEditClearListener(listener: OnEditClearListener?) {
        this.listener = listener
    }

    private fun showClear() = isFocused && !text.isNullOrEmpty()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showClear()) {
            val right = (width - paddingRight + scrollX).toFloat()
            val left = right - clearSize
            val top = (height - clearSize) / 2f
            canvas.drawLine(left, top, right, top + clearSize, paint)
            canvas.drawLine(left, top + clearSize, right, top, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && showClear()
            && event.x >= width - paddingRight - clearSize
        ) {
            setText("")
            listener?.onClearClick()
            return true
        }
        return super.onTouchEvent(event)
    }
}
