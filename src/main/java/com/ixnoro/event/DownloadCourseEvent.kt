/*
 * Carries course download progress, completion and error state; unlike DownloadApkEvent it has no
 * target path, and errorMsg starts empty before the constructor overwrites it.
 */
package com.ixnoro.event

/**
 * 课程下载事件
 */
class DownloadCourseEvent : BaseEvent {

    var isComplete: Boolean = false
    var currentProgress: Double = 0.toDouble()
    var totalProgress: Double = 0.toDouble()
    var isError: Boolean = false
    var errorMsg: String = ""

    constructor(isComplete: Boolean, currentProgress: Double, totalProgress: Double, isError: Boolean, errorMsg: String) {
        this.isComplete = isComplete
        this.currentProgress = currentProgress
        this.totalProgress = totalProgress
        this.isError = isError
        this.errorMsg = errorMsg
    }
}
