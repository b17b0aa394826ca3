package com.ixnoro.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 数字与时长的展示格式。
 */
object KTUtils {

    /** 保留一位小数（四舍五入），例如 33.333 -> "33.3"。 */
    @JvmStatic
    fun remain1Digits(value: Number): String =
        BigDecimal(value.toDouble()).setScale(1, RoundingMode.HALF_UP).toPlainString()

    /** 秒数转 HH:mm:ss，例如 3725 -> "01:02:05"。 */
    @JvmStatic
    fun formatDuration2HHMMss(seconds: Number): String {
        val s = seconds.toLong()
        return String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }

    /** 评分（10 分制）对应的文字，例如 10 -> "超赞"。 */
    @JvmStatic
    fun getScoreLevel(score: Int): String = when {
        score <= 2 -> "很差"
        score <= 4 -> "较差"
        score <= 6 -> "一般"
        score <= 8 -> "满意"
        else -> "超赞"
    }
}
