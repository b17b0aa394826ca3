/*
 * Runs from the face input dialog. It closes that dialog first, then opens FaceInputActivity
 * through the card activity's mContext.
 */
package com.ixnoro.module

import com.ixnoro.widget.dialogfragment.FaceInputDialogFragment

internal class CardInfoActivityCheckFaceAction(
    private val dialog: FaceInputDialogFragment,
    private val activity: CardInfoActivity
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        FaceInputActivity.launch(activity.mContext)
    }
}
