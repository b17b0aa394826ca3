/*
 * Wraps the FileDownloader library to fetch one or more files described by DownloadFileInfo
 * entries, and reports total progress, each file's completion, and overall success or failure
 * through optional lambdas. Callers chain the setters and addData, then call startDownload, which
 * sums the expected sizes and hands off to start. start turns each entry into a BaseDownloadTask
 * in taskList, then runs them in parallel or in sequence through a FileDownloadQueueSet. One
 * shared listener adds up bytes across taskList for progress, and after each finished or failed
 * task it calls checkCompleteDownload to decide between the success and fail callbacks. Each
 * instance registers itself with CommonDownloaderManager under its creation-time tag.
 */
package com.ixnoro.utils.helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.ixnoro.entity.DownloadFileInfo
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DirUtils
import com.ixnoro.utils.LogUtils
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloadQueueSet
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.model.FileDownloadStatus
import java.io.File

/**
 * Description:统一下载辅助
 */

class CommonDownloader<T : DownloadFileInfo> : LifecycleObserver {

    companion object {
        const val TAG_APK = "apk"//APK下载
        const val TAG_SKIN = "skin"//换肤包下载
        const val TAG_SINGLE_COURE_VIDEO = "single_coure_video"//单个视频下载
    }

    /**
     * Expected total in bytes: for several files, the sum of their declared fileTotalSize values;
     * for a single file, the totalBytes the library reports. It is both the cap and the
     * denominator of the progress figure.
     */
    private var totalProgress = 0//总进度
    private var successBlock: ((ArrayList<String>) -> Unit)? = null
    private var failBlock: ((String) -> Unit)? = null
    private var progressBlock: ((Double, Double) -> Unit)? = null
    private var currentCompleteBlock: ((Boolean, String?, String?) -> Unit)? = null
    private var isSuccessDownload = false//下载是否成功
    /**
     * Creation time in milliseconds as a string; it is the registry key in CommonDownloaderManager
     * and the value startDownload returns, and two instances created in the same millisecond share
     * one key, the later replacing the earlier.
     */
    val tag: String = System.currentTimeMillis().toString()
    /**
     * Input entries; start may reorder this list in place by priority, and taskList is then built
     * in that order.
     */
    private var fileList: ArrayList<T> = arrayListOf()
    /**
     * Tasks of the current run, in fileList order after any sorting; progress and
     * checkCompleteDownload read their live status and byte counts.
     */
    private val taskList: MutableList<BaseDownloadTask> = mutableListOf()
    private var eventTag: String = ""

    /**
     * Registration happens at construction, so the instance can be looked up by tag before any
     * download starts.
     */
    init {
        CommonDownloaderManager.instance.addCommonDownloaderManager(tag, this)
    }

    fun setEventTag(tag: String): CommonDownloader<T> {
        this.eventTag = tag
        return this
    }

    /**
     * 设置下载成功回调
     */
    fun setSuccessCallback(block: ((ArrayList<String>) -> Unit)?): CommonDownloader<T> {
        this.successBlock = block
        return this
    }

    /**
     * 设置每个文件下载完成的回调
     */
    fun setCurrentComplteCallback(block: ((Boolean, String?, String?) -> Unit)?): CommonDownloader<T> {
        this.currentCompleteBlock = block
        return this
    }

    /**
     * 设置下载总进度回调
     */
    fun setProgressCallback(block: ((Double, Double) -> Unit)?): CommonDownloader<T> {
        this.progressBlock = block
        return this
    }

    /**
     * 设置下载失败回调
     */
    fun setFailCallback(block: ((String) -> Unit)?): CommonDownloader<T> {
        this.failBlock = block
        return this
    }

    /**
     * 添加生命周期
     */
    fun addLifeCycleObserver(lifecycleOwner: LifecycleOwner): CommonDownloader<T> {
        lifecycleOwner.lifecycle.addObserver(this)
        return this
    }

    /**
     * 添加实体列表，优先级全部相同时并行下载，否则串行下载
     */
    fun addData(downloadFileInfoList: ArrayList<T>): CommonDownloader<T> {
        // Replaces rather than appends, so only the list from the last addData call is downloaded.
        this.fileList.clear()
        if (downloadFileInfoList.isNotEmpty())
            this.fileList.addAll(downloadFileInfoList)
        return this
    }

    /**
     * 添加实体
     */
    fun addData(downloadFileInfo: T): CommonDownloader<T> {
        this.fileList.clear()
        this.fileList.add(downloadFileInfo)
        return this
    }

    /**
     * 开始下载
     */
    fun startDownload(): String {
        // With no entries, the fail callback fires synchronously and the returned tag belongs to a
        // downloader that queued nothing.
        if (this.fileList.isEmpty()) {
            LogUtils.i("下载失败00:暂无下载链接")
            failBlock?.invoke("暂无下载链接")
            isSuccessDownload = false
            return tag
        }
        //计算文件的总大小
        if (!isSingleTask()) {
            // Reset before summing so a repeated startDownload does not accumulate, e.g. declared
            // sizes of 3 MB and 2 MB give 5 MB; a single file skips this because progress takes
            // totalBytes from the library instead.
            totalProgress = 0
            this.fileList.forEach { itemData ->
                totalProgress += itemData.fileTotalSize
            }
        }
        start()
        return tag
    }

    /**
     * 判断是否是单个文件下载任务
     */
    private fun isSingleTask(): Boolean {
        return this.fileList.size == 1
    }

    /**
     * 开始执行任务
     */
    private fun start() {
        // One listener serves every task in the queue, so each callback can tell tasks apart only
        // through its task argument.
        val queueSet = FileDownloadQueueSet(object : FileDownloadListener() {
            override fun isInvalid(): Boolean {
                return super.isInvalid()
            }

            override fun started(task: BaseDownloadTask?) {
                super.started(task)
                var description = ""
                // Looks up the entry with the same URL to log its description; the first match
                // wins, and the description stays empty if none matches.
                for (info in fileList) {
                    if (task?.url == info.downloadUrl) {
                        description = info.description
                        break
                    }
                }
                LogUtils.i("开始下载：$description-->${task?.url}")
            }

            override fun connected(
                task: BaseDownloadTask?,
                etag: String?,
                isContinue: Boolean,
                soFarBytes: Int,
                totalBytes: Int
            ) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes)
            }


            override fun retry(
                task: BaseDownloadTask?,
                ex: Throwable?,
                retryingTimes: Int,
                soFarBytes: Int
            ) {
                super.retry(task, ex, retryingTimes, soFarBytes)
            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                //计算总进度
                var totalSoFar = 0
                // Sums the bytes of all tasks, not just the one reporting, so parallel downloads
                // combine into one figure.
                taskList.forEach {
                    totalSoFar += it.smallFileSoFarBytes
                }
                if (isSingleTask()) totalProgress = totalBytes
                // Clamping keeps the figure within the total, e.g. 6 MB received against declared
                // sizes summing to 5 MB is reported as 5 of 5.
                totalSoFar = Math.min(totalSoFar, totalProgress)
                progressBlock?.invoke(
                    CommonUtils.transformByte2Mb(totalSoFar),
                    CommonUtils.transformByte2Mb(totalProgress)
                )
            }

            override fun blockComplete(task: BaseDownloadTask?) {
                super.blockComplete(task)
            }

            override fun completed(task: BaseDownloadTask?) {
                // The per-file callback gets true with the target path, or false with the error
                // cause's message; after that, the all-done check runs.
                val isSuccess = task?.status == FileDownloadStatus.completed
                if (isSuccess)
                    LogUtils.i("       下载完成：${task?.url},文件位置：${task?.targetFilePath}")
                currentCompleteBlock?.invoke(
                    task?.status == FileDownloadStatus.completed,
                    task?.targetFilePath,
                    task?.errorCause?.message
                )
                checkCompleteDownload()
            }

            override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                LogUtils.i("       下载暂停")
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                LogUtils.i("       下载出错：url=${task?.url},errorMsg=${e?.message}")
                // A failed task also triggers the check, since a failed status counts as over and
                // can end the whole run.
                checkCompleteDownload()
            }

            override fun warn(task: BaseDownloadTask?) {
            }

            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            }
        })
        //设置失败重试次数
        queueSet.setAutoRetryTimes(1)

        // Pauses and drops tasks from any earlier start call so that progress and completion only
        // see this run's tasks.
        resetTaskList()

        var hasSamePriority = false
        // Entries are treated as same-priority when the priority sum equals the first entry's
        // priority times the count, e.g. [2, 2, 2] gives 6 == 2 × 3.
        var totalPriority = 0
        this.fileList.forEach {
            totalPriority += it.priority
        }
        //验证优先级
        if (totalPriority == this.fileList[0].priority * this.fileList.size) {
            hasSamePriority = true
        }

        if (!hasSamePriority) {
            if (this.fileList.size > 1) {
                //优先级不全相同时按照优先级降序排列
                this.fileList.sortByDescending {
                    it.priority
                }
            }
        }
        this.fileList.forEach { info ->
            val task = FileDownloader.getImpl()
                .create(info.downloadUrl)
                .setTag(info.downloadUrl)
            // Without a targetPath the file goes into DirUtils.getVideoDir(); in both cases the
            // file name comes from the URL through CommonUtils.getFileNameByUrl.
            if (info.targetPath.isNullOrEmpty()) {
                task.setPath(
                    "" + DirUtils.getVideoDir() + File.separator + CommonUtils.getFileNameByUrl(info.downloadUrl)
                )
            } else {
                task.setPath(
                    info.targetPath + File.separator + CommonUtils.getFileNameByUrl(info.downloadUrl)
                )
            }
            //设置回调更新时间间隔
            task.setCallbackProgressMinInterval(200)
            // Asks the server for an unencoded body, so the byte counts match the size of the
            // stored file.
            task.addHeader("Accept-Encoding", "identity")
            taskList.add(task)
        }
        // Parallel download needs more than one entry and the same-priority result; a single file
        // always takes the sequential branch.
        if (this.fileList.size > 1 && hasSamePriority) {
            LogUtils.i("使用并行下载")
            //并行队列
            queueSet.downloadTogether(taskList)
        } else {
            LogUtils.i("使用串行下载")
            //串行队列
            queueSet.downloadSequentially(taskList)
        }
        queueSet.start()
    }

    /**
     * 重置任务列表
     */
    private fun resetTaskList() {
        taskList.forEach {
            it.pause()
        }
        taskList.clear()
    }

    /**
     * 检查是否完成所有的文件下载
     */
    private fun checkCompleteDownload() {
        // A task still running marks the run unfinished, and return@forEach only skips to the next
        // task; failCount counts tasks that are over but not completed.
        var isFinishAllTask = true
        var failCount = 0
        taskList.forEach {
            if (!FileDownloadStatus.isOver(it.status.toInt())) {
                isFinishAllTask = false
                return@forEach
            }
            if (it.status != FileDownloadStatus.completed) failCount++
        }
        if (isFinishAllTask) {
            val successList = taskList.filter {
                it.status == FileDownloadStatus.completed
            }
            // When every task completed, progress is pushed to full and the success callback gets
            // the target paths in taskList order.
            if (successList.size == taskList.size) {//所有文件下载成功
                val mbProgress = CommonUtils.transformByte2Mb(totalProgress)
                progressBlock?.invoke(mbProgress, mbProgress)
                isSuccessDownload = true
                successBlock?.invoke(ArrayList(taskList.map {
                    it.targetFilePath.toString()
                }))
            } else {
                isSuccessDownload = false
                // Otherwise the fail callback gets the count of failed links, e.g. one failure out
                // of three gives "1条链接下载失败".
                failBlock?.invoke("${failCount}条链接下载失败")
            }
        }
    }

    /**
     * Runs on ON_DESTROY once addLifeCycleObserver was called; pauseAll acts on every
     * FileDownloader task, not only this instance's, and reset then clears the callbacks so later
     * listener events invoke nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancel() {
        FileDownloader.getImpl().pauseAll()
        reset()
    }

    /**
     * 重置对象的参数
     */
    private fun reset() {
        successBlock = null
        failBlock = null
        progressBlock = null
        currentCompleteBlock = null
        fileList.clear()
        resetTaskList()
        totalProgress = 0
    }
}
