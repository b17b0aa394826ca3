/*
 * Reports APK download state, including progress values, completion, error flag and message, and
 * the saved file path, through one secondary constructor that sets every field.
 */
package com.ixnoro.event

class DownloadApkEvent : BaseEvent {

    var isComplete: Boolean = false
    var currentProgress: Double = 0.toDouble()
    var totalProgress: Double = 0.toDouble()
    var isError: Boolean = false
    /**
     * Has no default value, so the single constructor must assign it, together with targetPath.
     */
    var errorMsg: String
    var targetPath: String

    constructor(isComplete: Boolean, currentProgress: Double, totalProgress: Double, isError: Boolean, errorMsg: String, targetPath: String) {
        this.isComplete = isComplete
        this.currentProgress = currentProgress
        this.totalProgress = totalProgress
        this.isError = isError
        this.errorMsg = errorMsg
        this.targetPath = targetPath
    }
}
