/*
 * Process-wide registry that keeps CommonDownloader instances by their tag in insertion order for
 * later lookup; a repeated key replaces the earlier downloader.
 */
package com.ixnoro.utils.helper

class CommonDownloaderManager private constructor() {

    companion object {
        val instance: CommonDownloaderManager
            get() = Singleton.instance
    }

    private val map = LinkedHashMap<String, CommonDownloader<*>>()

    private object Singleton {
        val instance = CommonDownloaderManager()
    }

    fun addCommonDownloaderManager(key: String, downloader: CommonDownloader<*>) {
        map[key] = downloader
    }

    fun getCommonDownloadManager(key: String): CommonDownloader<*>? {
        return map[key]
    }
}
