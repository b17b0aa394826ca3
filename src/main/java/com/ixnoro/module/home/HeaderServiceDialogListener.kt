/*
 * On the location-service dialog's confirm button, starts the system location source settings from
 * the header's fragment and waits for a result.
 */
package com.ixnoro.module.home

import android.content.Intent
import android.provider.Settings
import android.view.View
import com.ixnoro.R
import com.ixnoro.widget.dialog.CommonDialog

class HeaderServiceDialogListener(private val listener: HeaderClickListener) : CommonDialog.OnCenterItemClickListener {
    override fun OnCenterItemClick(dialog: CommonDialog, view: View) {
        if (view.id == R.id.tv_Confirm) {
            // Unlike the permission dialog's listener, this one does not dismiss the dialog on
            // confirm.
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // The request code must match the fragment's result handling.
            listener.fragment.startActivityForResult(intent, HomeFragment.REQUEST_CODE_LOCATION_SERVER)
        }
    }
}
