/*
 * Reports one download's outcome; path and message are nullable, so the constructor may replace
 * their empty-string defaults with null.
 */
package com.ixnoro.event

/**
 * 单课下载状态
 */

class SingleCourseDownloadCompleteEvent : BaseEvent {

    var isSuccess = false
    var targetPath: String? = ""
    var errorMsg: String? = ""

    constructor(isSuccess: Boolean, targetPath: String?, errorMsg: String?) {
        this.isSuccess = isSuccess
        this.targetPath = targetPath
        this.errorMsg = errorMsg
    }
}
