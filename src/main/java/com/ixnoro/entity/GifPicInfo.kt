/*
 * Adapts a URL to DownloadFileInfo, reporting the fixed description "gif", a total size of 0,
 * priority 1, and a target directory from DirUtils.
 */
package com.ixnoro.entity

import com.ixnoro.utils.DirUtils

class GifPicInfo(var url: String) : DownloadFileInfo {
    override val description: String get() {
        return "gif"
    }

    /**
     * This is a getter, so it reflects later changes to the mutable url.
     */
    override val downloadUrl: String get() {
        return url
    }

    override val fileTotalSize: Int get() {
        return 0
    }

    override val priority: Int get() {
        return 1
    }

    override val targetPath: String get() {
        return DirUtils.getInternalCachesDir("gif")
    }
}
