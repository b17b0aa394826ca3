/*
 * Keeps one floating view over other apps in step with ViewModleMain, observing the view and the
 * show flag forever from onCreate to onDestroy. show adds the view through WindowManager, and
 * removeView takes it off. shown records whether the current floatView is in the window manager.
 */
package com.ixnoro.widget.floatwindow

import android.app.Service
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer

/**
 * Floats the view of ViewModleMain.floatView over other apps (when the app may draw overlays) and
 * shows or hides it as ViewModleMain.isShowSuspendWindow says.
 */
class SuspendwindowService : Service() {
    private lateinit var windowManager: WindowManager
    private var floatView: View? = null
    private var shown = false

    private val viewObserver = Observer<View> { view ->
        removeView()
        floatView = view
        // A null flag counts as shown; only an explicit false keeps the new view hidden.
        show(ViewModleMain.isShowSuspendWindow().value != false)
    }

    private val showObserver = Observer<Boolean> { show(it) }

    override fun onCreate() {
        super.onCreate()
        windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        ViewModleMain.floatView.observeForever(viewObserver)
        ViewModleMain.isShowSuspendWindow().observeForever(showObserver)
    }

    private fun show(visible: Boolean) {
        val view = floatView ?: return
        // Without permission nothing is added and shown stays false, so a later true tries again.
        // When the view is already shown the call does nothing, so the same view is never added
        // twice.
        if (visible && !shown && FloatWindowUtils.commonROMPermissionCheck(this)) {
            // FLAG_NOT_FOCUSABLE leaves key input to the window below, and the gravity pins the
            // view to the end edge, centered vertically.
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            ).apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
            windowManager.addView(view, params)
            shown = true
        } else if (!visible) {
            removeView()
        }
    }

    private fun removeView() {
        if (shown) {
            floatView?.let { windowManager.removeView(it) }
            shown = false
        }
    }

    override fun onDestroy() {
        // Observers are removed first, because observeForever would otherwise keep this service
        // referenced and reacting after it is destroyed.
        ViewModleMain.floatView.removeObserver(viewObserver)
        ViewModleMain.isShowSuspendWindow().removeObserver(showObserver)
        removeView()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
