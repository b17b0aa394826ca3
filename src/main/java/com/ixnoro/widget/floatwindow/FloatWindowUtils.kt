/*
 * Holds the overlay permission check that SuspendwindowService runs every time before it adds its
 * floating view.
 */
package com.ixnoro.widget.floatwindow

import android.content.Context
import android.os.Build
import android.provider.Settings

object FloatWindowUtils {
    /** Whether the app may draw over other apps (always before Android 6). */
    @JvmStatic
    fun commonROMPermissionCheck(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
}
