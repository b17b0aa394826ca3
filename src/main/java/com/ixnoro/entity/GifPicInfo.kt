package com.ixnoro.entity

import com.ixnoro.utils.DirUtils

/**
 * The download reports a total size of 0 and a fixed priority of 1.
 */
class GifPicInfo(var url: String) : DownloadFileInfo {
    override fun getDescription(): String {
        return "gif"
    }

    override fun getDownloadUrl(): String {
        return url
    }

    override fun getFileTotalSize(): Int {
        return 0
    }

    override fun getPriority(): Int {
        return 1
    }

    /**
     * Files are written to the internal cache directory named "gif".
     */
    override fun getTargetPath(): String {
        return DirUtils.getInternalCachesDir("gif")
    }
}
