/*
 * A quantity stepper that inflates a label between minus and plus images and reads text styling
 * and min/max bounds from XML attributes. The count lives in num, and every change goes through
 * data2View, which redraws the label, enables or disables the plus button and notifies the
 * listener. Reducing stops at the minimum with a toast, and increasing stops at the maximum, with
 * a toast only when the maximum is 1. setDefaultNum clamps a value into the bounds, and setMinMax
 * replaces the bounds at runtime.
 */
package com.ixnoro.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixnoro.R
import com.ixnoro.utils.ToastUtils
import kotlin.math.max
import kotlin.math.min

/**
 * 数量选择器
 */
class CounterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var tvCounter: TextView
    private var ivReduce: ImageView
    private var ivIncrease: ImageView
    private var num = 1
    private var minCount = 1
    private var maxCount = 10
    private var countBlock: ((num: Int) -> Unit)? = null
    private var mTextColor = 0
    private var mTextSize = 0f
    private var mIsTextBold = false

    init {
        // Attributes are read by styleable index, with defaults of the black_heavy colour, sp_12
        // size, regular weight, minimum 1 and maximum 10.
        val array = context.obtainStyledAttributes(attrs, R.styleable.CounterView)
        mTextColor =
            array.getColor(3, ContextCompat.getColor(context, R.color.black_heavy))
        mTextSize = array.getDimension(4, context.resources.getDimension(R.dimen.sp_12))
        mIsTextBold = array.getBoolean(0, false)
        minCount = array.getInteger(2, 1)
        // The count starts at the minimum when that is above 1, so a minimum of 3 gives 3; it is
        // not checked against the maximum.
        num = max(num, minCount)
        maxCount = array.getInteger(1, 10)
        array.recycle()
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.widget_counter_view, this, true)
        tvCounter = view.findViewById<TextView>(R.id.tv_counterView)
        // getDimension returns pixels, so the size is applied in PX units to avoid scaling it
        // twice.
        tvCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)
        tvCounter.setTextColor(mTextColor)
        if (mIsTextBold) {
            tvCounter.typeface =
                Typeface.defaultFromStyle(Typeface.BOLD)
        }

        ivReduce = view.findViewById(R.id.iv_counterView_reduce)
        ivReduce.setOnClickListener {
            if (num <= minCount) {
                ToastUtils.showToast("$minCount 节起购")
                return@setOnClickListener
            }
            num--
            data2View()
        }
        ivIncrease = view.findViewById(R.id.iv_counterView_increase)
        ivIncrease.setOnClickListener {
            // A maximum of 1 gets its own message; any other maximum, once reached, just ignores
            // the click.
            if (maxCount == 1) {
                ToastUtils.showToast("最多可购买一节")
                return@setOnClickListener
            }
            if (num >= maxCount) {
                return@setOnClickListener
            }
            num++
            data2View()
        }
        // The initial render runs before any listener can be set, so no callback fires here.
        data2View()
    }

    fun setOnCounterListener(countListener: ((num: Int) -> Unit)?) {
        this.countBlock = countListener
    }

    private fun data2View() {
        tvCounter.text = num.toString()
        // Only the plus button is disabled at the limit; minus stays clickable so it can show the
        // minimum toast.
        ivIncrease.isEnabled = num < maxCount
        // The listener fires on every render, including changes made by setDefaultNum and
        // setMinMax, not only on clicks.
        countBlock?.invoke(num)
    }

    /**
     * 获取数量
     */
    fun getCount(): Int = num

    /**
     * 设置默认数量
     */
    fun setDefaultNum(defaultNum: Int) {
        // With min 2 and max 5, a default of 9 becomes 5 and 0 becomes 2; if min exceeds max, the
        // outer max makes min win.
        num = max(minCount, min(maxCount, defaultNum))
        data2View()
    }

    /**
     * Null bounds fall back to 1 and 10. Only a minimum above 1 resets the count to that minimum
     * and redraws; otherwise num and the view keep their current state.
     */
    fun setMinMax(min: Int?, max: Int?) {
        minCount = min ?: 1
        maxCount = max ?: 10
        if (minCount > 1) {
            setDefaultNum(minCount)
        }
    }
}
