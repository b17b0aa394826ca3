/*
 * Handles a tap on a video: a locked video only shows a membership toast and stops, while any
 * other video first shows a loading dialog and then starts training with it.
 */
package com.ixnoro.module

import com.ixnoro.entity.Video
import com.ixnoro.utils.ToastUtils

private class CourseVideoClickHandler(
    private val activity: OnlineFitnessCourseDetailActivity
) : (Video) -> Unit {
    override fun invoke(item: Video) {
        if (item.isLock) {
            ToastUtils.showToast("请先开通线上会员解锁该课程")
            return
        }
        activity.showLoadingDialog()
        activity.startTraining(item)
    }
}
