/*
 * Draws a month as a seven-column grid. The first row, of height cellHeight, holds weekday labels
 * starting with Sunday, and each following row holds the next seven DayBean entries in list order.
 * setDayList stores the list and requests layout, and onMeasure sizes the height from the row
 * count. onDraw derives cellWidth from the measured width, then paints selection circles,
 * indicator bitmaps and day text. Taps are mapped back to a list index with the same cellWidth and
 * cellHeight, and cellWidth stays 0 until the first onDraw.
 */
package com.ixnoro.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.ixnoro.R
import com.ixnoro.entity.DayBean
import com.ixnoro.ext.dp2px

class MonthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Decoded once in init; bitmapRect is set to its full size and serves as the source rect for
     * every draw.
     */
    lateinit var indicator: Bitmap // 底部的小点
    private var cellWidth: Float = 0f

    private var paint = Paint()
    private var bitmapPaint: Paint = Paint()
    /**
     * A fixed 17 dp radius for the selection circle, independent of cellWidth and cellHeight.
     */
    private val selectedRadius = dip2px(17f)
    private val textRect = Rect()
    private val bitmapRect = Rect()
    private val destRect = Rect()

    // 属性
    private var selectedCellBgColor = 0
    private var selectedCellStrokeColor = 0
    private var selectedTextColor = 0
    private var unselectedTextColor = 0// 可选中文字颜色
    private var unAvailableTextColor = 0 // 不可点击文字颜色
    private var textSize = 0f
    private var strokeWidth = 0f
    /**
     * textSize and strokeWidth are copied into paint once in init, so later changes to these
     * fields do not affect drawing. cellHeight is read directly in measure, draw and touch
     * handling.
     */
    private var cellHeight = 0f

    // 数据源
    private var dayList: List<DayBean>? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MonthView)
        selectedCellBgColor = typedArray.getColor(
            R.styleable.MonthView_selectedCellBgColor,
            ContextCompat.getColor(context, R.color.translucence_themecolor)
        )


        selectedCellStrokeColor = typedArray.getColor(
            R.styleable.MonthView_selectedCellStrokeColor,
            ContextCompat.getColor(context, R.color.colorPrimary)
        )


        selectedTextColor = typedArray.getColor(
            R.styleable.MonthView_selectedTextColor,
            ContextCompat.getColor(context, R.color.colorPrimary)
        )


        unselectedTextColor = typedArray.getColor(
            R.styleable.MonthView_unselectedTextColor,
            ContextCompat.getColor(context, R.color.black_333)
        )


        unAvailableTextColor = typedArray.getColor(
            R.styleable.MonthView_unAvailableTextColor,
            ContextCompat.getColor(context, R.color.black_soft)
        )


        textSize = typedArray.getDimension(R.styleable.MonthView_textSize, sp2px(14f).toFloat())

        strokeWidth =
            typedArray.getDimension(R.styleable.MonthView_strokeWidth, dp2px(1).toFloat())

        cellHeight = typedArray.getDimension(R.styleable.MonthView_cellHeight, dip2px(50f))

        val resourceId = typedArray.getResourceId(
            R.styleable.MonthView_monthView_indicatorSrc,
            R.drawable.has_exercise_plan
        )
        indicator = BitmapFactory.decodeResource(resources, resourceId)
        if (indicator != null) {
            bitmapRect.left = 0
            bitmapRect.top = 0
            bitmapRect.right = indicator.width
            bitmapRect.bottom = indicator.height
        }
        typedArray.recycle()



        // 配置画笔
        paint.apply {
            isAntiAlias = true
            // this@MonthView is needed because inside apply the bare names resolve to the Paint's
            // own textSize and strokeWidth.
            textSize = this@MonthView.textSize
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            isFakeBoldText = false
            strokeWidth = this@MonthView.strokeWidth
        }
        // 配置小圆点画笔，否则失真
        bitmapPaint.apply {
            isAntiAlias = true
            isFilterBitmap = true
            isDither = true
        }
    }

    // 点击事件监听器
    private var dayClickListener: ((Int) -> Unit)? = null
    /**
     * The callback receives the index into the day list, not the day number.
     */
    fun setDayClickListener(block: (index: Int) -> Unit) {
        this.dayClickListener = block
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                this.onViewClick(event)
            }
        }
        // Returning true for every event consumes ACTION_DOWN, which lets this view receive the
        // later ACTION_UP.
        return true
    }

    private fun onViewClick(event: MotionEvent) {
        val dayList = this.dayList ?: return

        // Taps in the weekday header row are ignored.
        if (event.y <= cellHeight) return

        val x = (event.x / cellWidth).toInt()
        // The column comes from x and the row from y below the header, then the two combine into a
        // row-major index. For example, with cellWidth 100 and cellHeight 150, a tap at (250, 400)
        // gives column 2 and row (400 - 150) / 150 = 1, so index 2 + 7 = 9. Only an available
        // entry inside the list reaches the listener.
        val index = x + ((event.y - cellHeight) / cellHeight).toInt() * 7
        if (index > -1 && index < dayList.size && dayList[index].isAvailable) {
            dayClickListener?.invoke(index)
        }
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dayList = this.dayList
        if (dayList == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        } else {
            // Rows are the list size divided by 7, rounded up, plus one header row. For example,
            // 30 entries give 4 + 1 = 5 day rows and 6 rows in total, so the height is 6 *
            // cellHeight plus 5 dp.
            val rows = (dayList.size / 7).run {
                if (dayList.size % 7 != 0) {
                    this + 1
                } else {
                    this
                }
            } + 1
            // Width is taken from the spec size whatever its mode.
            val w = MeasureSpec.getSize(widthMeasureSpec)
            val h = rows * cellHeight + dip2px(5f)
            setMeasuredDimension(w, h.toInt())
        }
    }


    override fun onDraw(canvas: Canvas) {
        val dayList = this.dayList
        if (dayList == null) {
            super.onDraw(canvas)
            return
        }
        // Integer division happens before the conversion, so the remainder is dropped. For
        // example, a 1080 px width gives 154 px cells and leaves 2 px unused at the right. This is
        // the only place cellWidth is set, and touch mapping depends on it.
        cellWidth = (measuredWidth / COLUMN_NUM).toFloat()
        // 画星期
        WEEK_ARRAY.forEachIndexed { index, week ->
            val centerX = index % 7 * cellWidth + cellWidth / 2
            val centerY = cellHeight / 2
            // 配置画笔
            paint.color = unAvailableTextColor

            // Align.CENTER centers text horizontally. Adding half the text-bounds height to the
            // row middle lowers the baseline so the glyphs sit roughly centered vertically.
            paint.getTextBounds(week, 0, week.length, textRect)
            canvas.drawText(
                week,
                centerX,
                centerY + textRect.height() / 2,
                paint
            )

        }

        val itemSize = dayList.size
        if (itemSize > 0) {
            dayList.forEachIndexed { index, it ->
                val centerX = index % 7 * cellWidth + cellWidth / 2
                // One header row sits above the day rows. For example, index 9 falls in column 2,
                // row 1, so its center y is cellHeight + cellHeight + cellHeight / 2.
                val centerY = index / 7 * cellHeight + cellHeight + cellHeight / 2

                // 设置选中背景
                if (it.isSelected) {
                    /**
                     *  绘制圆圈
                     */
                    paint.style = Paint.Style.FILL
                    paint.color = selectedCellBgColor
                    // 画圆形背景
                    canvas.drawCircle(centerX, centerY, selectedRadius, paint)

                    // 画圆形描边
                    paint.color = selectedCellStrokeColor
                    // The second pass over the same circle draws an outline of strokeWidth in the
                    // stroke color on top of the filled disc.
                    paint.style = Paint.Style.STROKE
                    canvas.drawCircle(centerX, centerY, selectedRadius, paint)
                }

                val textStrDay = if (it.isToday) { // 今天
                    "今"
                } else {
                    // Today shows a fixed label instead of its number. Entries with day 0 or less
                    // show a single space, which leaves the cell blank and, through the isNotBlank
                    // check, also without an indicator.
                    if (it.day > 0) "${it.day}" else " "
                }
                // 小圆点
                if (it.hasIndicator && textStrDay.isNotEmpty() && textStrDay.isNotBlank()) {
                    //绘制图片
                    destRect.left = (centerX - indicator.width / 2).toInt()
                    // The dot is horizontally centered and its top edge starts at the cell center,
                    // so it sits below the middle of the cell.
                    destRect.top = centerY.toInt()
                    destRect.right = destRect.left + indicator.width
                    destRect.bottom = destRect.top + indicator.height
                    canvas.drawBitmap(indicator, bitmapRect, destRect, bitmapPaint)

                }

                // 画日期文字 1，2，3...
                paint.getTextBounds(textStrDay, 0, textStrDay.length, textRect)
                // Unavailable days use the same color as the weekday header. Available days get
                // the selected color only when they are both selectable and selected, so a day
                // that is selected but not selectable still gets its circle but keeps the
                // unselected text color.
                if (it.isAvailable) { // 可用
                    if (it.isEnableSelected) { // 可选中
                        if (it.isSelected) { // 选中
                            paint.color = selectedTextColor
                        } else { // 未选中
                            paint.color = unselectedTextColor
                        }
                    } else { // 不可选中
                        paint.color = unselectedTextColor
                    }

                } else { // 不可用
                    paint.color = unAvailableTextColor
                }
                // Restores FILL after the selection stroke, so the text is drawn filled.
                paint.style = Paint.Style.FILL
                canvas.drawText(
                    textStrDay,
                    centerX,
                    centerY + textRect.height() / 2,
                    paint
                )

            }
        }
        super.onDraw(canvas)
    }


    fun setDayList(pDayList: List<DayBean>) {
        dayList = pDayList
        // The height depends on the list size, so a new list needs a fresh measure pass.
        requestLayout()
    }

    private fun dip2px(dipValue: Float): Float {
        val scale = context.resources.displayMetrics.density
        // Returns a Float; sp2px below truncates its result to Int.
        return dipValue * scale
    }

    private fun sp2px(spVal: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            spVal, context.resources.displayMetrics
        ).toInt()
    }

    companion object {

        private val COLUMN_NUM = 7
        /**
         * The labels start on Sunday and drawing always starts at column 0, so list index 0 sits
         * in the Sunday column and any offset for the first day must come from the list itself.
         */
        private val WEEK_ARRAY = arrayOf("日", "一", "二", "三", "四", "五", "六")
    }
}
