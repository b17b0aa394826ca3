/*
 * Formats numbers, durations and rating labels for display, and finds a downloaded video's local
 * path and its pixel size. The rounding helpers build the BigDecimal from the double's exact
 * binary value. Because of this, 2.675 becomes "2.67": the stored double lies just below 2.675, so
 * HALF_UP rounds down.
 */
package com.ixnoro.utils

import android.media.MediaMetadataRetriever
import java.io.File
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

    /** 保留两位小数（四舍五入），例如 3.14159 -> "3.14"。 */
    @JvmStatic
    fun remain2Digits(value: Number): String =
        BigDecimal(value.toDouble()).setScale(2, RoundingMode.HALF_UP).toPlainString()

    /** 秒数转 HH:mm:ss，例如 3725 -> "01:02:05"。 */
    @JvmStatic
    fun formatDuration2HHMMss(seconds: Number): String {
        val s = seconds.toLong()
        // Hours are not capped at 24 and simply widen past two digits, for example 360000 ->
        // "100:00:00".
        return String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }

    /** 评分（10 分制）对应的文字，例如 10 -> "超赞"。 */
    @JvmStatic
    fun getScoreLevel(score: Int): String = when {
        // The thresholds are inclusive: 2 gives the first label and 3 the second. Zero or negative
        // scores get the first label, and anything above 8, including values over 10, gets the
        // last.
        score <= 2 -> "很差"
        score <= 4 -> "较差"
        score <= 6 -> "一般"
        score <= 8 -> "满意"
        else -> "超赞"
    }

    /** 五星评分对应的文字，例如 5f -> "超赞"。 */
    @JvmStatic
    fun getScoreLevelNew(score: Float): String = when {
        // The same inclusive steps on a float: 4.0 still gets the fourth label, but 4.1 already
        // gets the last.
        score <= 1 -> "很差"
        score <= 2 -> "较差"
        score <= 3 -> "一般"
        score <= 4 -> "满意"
        else -> "超赞"
    }

    /** 秒数转 mm:ss，例如 125 -> "02:05"（超过一小时分钟数继续累加）。 */
    @JvmStatic
    fun formatDuration2MMss(seconds: Int): String =
        String.format("%02d:%02d", seconds / 60, seconds % 60)

    /** 已下载视频的本地路径（下载目录 + 链接文件名），文件不存在时为 null。 */
    @JvmStatic
    fun getMediaPathFromUrl(url: String?): String? {
        val path = getAbsolutePathFromUrl(url) ?: return null
        // isFile is false for directories as well, so only an existing regular file counts as
        // downloaded.
        return if (File(path).isFile) path else null
    }

    /** 视频下载后的本地路径（无论是否已下载），链接为空时为 null。 */
    @JvmStatic
    fun getAbsolutePathFromUrl(url: String?): String? {
        if (url.isNullOrEmpty()) return null
        // The path is the folder from DirUtils.getVideoDir(), a separator, and the name
        // CommonUtils.getFileNameByUrl derives from the link. Whether the file exists is not
        // checked here.
        return DirUtils.getVideoDir() + File.separator + CommonUtils.getFileNameByUrl(url)
    }

    /** 本地视频的宽高（"width"/"height"），读取不到时为空表。 */
    @JvmStatic
    fun getLocalVideoResolution(path: String): Map<String, Int> {
        val result = HashMap<String, Int>()
        // A missing file returns the empty map before any retriever is created.
        if (!File(path).isFile) return result
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(path)
            // Each dimension is stored only when the metadata is present and numeric, so the map
            // may hold only one of the two keys.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
                ?.let { result["width"] = it }
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
                ?.let { result["height"] = it }
        } catch (e: Exception) {
            LogUtils.e("读取视频宽高失败：" + e.message)
        } finally {
            // Errors from release are swallowed so that whatever sizes were read are still
            // returned.
            try {
                retriever.release()
            } catch (e: Exception) {
            }
        }
        return result
    }
}
