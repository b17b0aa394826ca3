/*
 * Shares the current moment: it loads the author's avatar as a bitmap, builds web-page share
 * content, and shows a bottom share dialog. As a suspend extension on MomentsDetailActivity, it
 * must be called from a coroutine.
 */
package com.ixnoro.module

import androidx.fragment.app.FragmentActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MomentsDetailActivity.shareMoments() {
    // Only the avatar download runs on the IO dispatcher; the rest runs on the caller's
    // dispatcher.
    val bitmap = withContext(Dispatchers.IO) {
        CommonUtils.getBitmapFromUrl(
                momentsDetail?.avatar
        )
    }

    // A null or empty content falls back to the fixed app title.
    val title = momentsDetail?.content.let {
        if (it.isNullOrEmpty()) "示例健身应用" else it
    }.toString()
    val desc = "来自${momentsDetail?.nickname}的动态分享"
    // When momentsDetail is null, toString() turns these ids into the text "null".
    val url = Constant.AppUrl.getMomentsUrl(
            momentsDetail?.userId.toString(),
            momentsDetail?.msgId.toString()
    )
    val content = WeixinShareManager.ShareContentWebpage(title, desc, url, bitmap)
    val shareDialog = BottomShareDialogFragment(mActivity as FragmentActivity, content)
    // Marks the dialog as a moment share and passes it the moment id.
    shareDialog.setShareMoments(true)
    shareDialog.setMsgId(momentsDetail?.msgId.toString())
    shareDialog.show()
}
