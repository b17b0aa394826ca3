/*
 * Shows a string one character at a time in this TextView. startTyping cancels any running job,
 * clears the text and launches a main-thread coroutine that appends one character after each delay
 * and then runs the stored callback. stopTyping and window detachment cancel that job, and
 * isTyping reports whether it is still active.
 */
package com.ixnoro.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 仿打字机文字显示
 */
class TypingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    private var typingJob: Job? = null
    private var typingSpeed: Long = 50L // 打字速度
    private var onTypingComplete: (() -> Unit)? = null

    /**
     * 开始显示文字
     * @param text 要显示的文字
     * @param speed 每个字符的显示间隔(毫秒)
     * @param onComplete 显示完成后的回调
     */
    fun startTyping(text: String, speed: Long = typingSpeed, onComplete: (() -> Unit)? = null) {
        // 停止之前的任务
        stopTyping()
        // 重置文字内容和回调
        this.text = ""
        // Kept in a field that the coroutine reads after the loop. With empty text the loop is
        // skipped, so the callback runs right after launch.
        this.onTypingComplete = onComplete
        // 开始新任务
        typingJob = CoroutineScope(Dispatchers.Main).launch {
            for (i in text.indices) {
                // Cancellation takes effect at delay, so a stopped job ends between characters and
                // never reaches the callback.
                delay(speed)
                this@TypingTextView.text = this@TypingTextView.text.toString() + text[i]
                // Scrolls at indices 0, 20, 40 and so on, and again on the last character.
                if (i == text.length - 1 || i % 20 == 0) {
                    // 触发父级滚动到当前文本的位置
                    requestRectangleOnScreen(Rect())
                }
            }
            onTypingComplete?.invoke()
        }
    }

    /**
     * 停止显示
     */
    fun stopTyping() {
        typingJob?.cancel()
        typingJob = null
    }

    /**
     * 是否正在显示文字
     */
    fun isTyping(): Boolean {
        return typingJob?.isActive == true
    }

    /**
     * 设置默认打字速度
     */
    fun setTypingSpeed(speed: Long) {
        this.typingSpeed = speed
    }

    override fun onDetachedFromWindow() {
        stopTyping()
        super.onDetachedFromWindow()
    }
}
