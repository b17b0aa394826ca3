/*
 * Adapts a skin record to DownloadFileInfo, so a downloader fetches skinAndroidUrl into the skin
 * directory, described by skinTheme.
 */
package com.ixnoro.api.model

import com.ixnoro.RunApplication
import com.ixnoro.entity.DownloadFileInfo
import skin.support.utils.SkinFileUtils

data class SkinInfo(
        val skinAndroidUrl: String,
        val skinTheme: String,
        val skinType: Int,
        val skinUrl: String,
        var priorityValue: Int = 1
    ) : DownloadFileInfo {

    override val downloadUrl get() = skinAndroidUrl

    /**
     * Recomputed on every read from the application context, not stored.
     */
    override val targetPath: String get() = SkinFileUtils.getSkinDir(RunApplication.getContext())

    /**
     * Follows the mutable priorityValue, so later changes alter the reported priority.
     */
    override val priority get() = priorityValue

    override val description get() = skinTheme

    override val fileTotalSize get() = 0
}
