/*
 * Two process-wide LiveData holders that SuspendwindowService observes forever, so whoever posts a
 * new view or visibility value drives the overlay.
 */
package com.ixnoro.widget.floatwindow

import android.view.View
import androidx.lifecycle.MutableLiveData

/**
 * Shared state of the floating music window: the view to float (set by ExerciseBgmService) and
 * whether it is shown (the music screen hides it while it is open itself).
 */
object ViewModleMain {
    /**
     * Starts with no value, which the service treats as shown.
     */
    private val showSuspendWindow = MutableLiveData<Boolean>()

    @JvmStatic
    val floatView = MutableLiveData<View>()

    @JvmStatic
    fun isShowSuspendWindow(): MutableLiveData<Boolean> = showSuspendWindow
}
