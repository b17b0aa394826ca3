/*
 * Loads the coach avatar as a bitmap, builds a webpage share that carries the coach name and a
 * detail link, then opens the bottom share dialog.
 */
package com.ixnoro.module

import androidx.fragment.app.FragmentActivity

import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CoachDetailActivity.shareCoachWithAvatar() {
    // The download runs on the IO dispatcher; after it, the function resumes in the caller's
    // context, where the dialog is shown.
    val avatarBitmap = withContext(Dispatchers.IO) {
        CommonUtils.getBitmapFromUrl(coachInfo?.teacherPic)
    }
    // A null teacherId or shopId becomes the text "null" in the link through toString.
    val content = WeixinShareManager.ShareContentWebpage(
        "你的私人教练${coachInfo?.realName}",
        "99元的教练服务等你来撩！",
        Constant.AppUrl.getShareCoachDetailUrl(coachInfo?.teacherId.toString(), selectStore?.shopId.toString()),
        avatarBitmap
    )
    val fragment = BottomShareDialogFragment(mActivity, content)
    fragment.show()
}
