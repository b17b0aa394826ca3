/*
 * Image view with pinch zoom, dragging while zoomed, and single-tap clicks. Both detectors update
 * the shared zoomMatrix and scale, then call applyZoom. At 1x it resets to the fitted picture;
 * otherwise it pushes the matrix into the view in MATRIX mode. Pinches take priority, because the
 * tap and drag detector is fed only while no scale gesture is in progress.
 */
package com.ixnoro.widget

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * Full-screen picture view: pinch to zoom (1x to 4x around the fingers), drag while zoomed, a single
 * tap is a click (the avatar dialog closes on it).
 */
class ZoomImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val zoomMatrix = Matrix()
    private var scale = 1f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Clamping first and then deriving the step keeps the running scale in range. At scale
            // 3.5, a factor of 1.5 targets 5.25, which clamps to 4. The matrix is then scaled by
            // 4/3.5 ≈ 1.143 around the focus point.
            val target = (scale * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
            val factor = target / scale
            scale = target
            zoomMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            applyZoom()
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true for the down event lets the detector go on to report scrolls and
        // confirmed taps.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean = performClick()

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // At 1x drags are ignored, so the fitted picture cannot be moved.
            if (scale <= MIN_SCALE) return false
            zoomMatrix.postTranslate(-distanceX, -distanceY)
            applyZoom()
            return true
        }
    })

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) {
            gestureDetector.onTouchEvent(event)
        }
        // Every event is consumed, so the rest of the gesture keeps arriving here.
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun applyZoom() {
        if (scale <= MIN_SCALE) {
            // Back at 1x: the picture returns to its normal fit.
            zoomMatrix.reset()
            scale = MIN_SCALE
            scaleType = ScaleType.FIT_CENTER
            return
        }
        // On the first zoom step, the zoom so far is composed onto the matrix FIT_CENTER produced,
        // so the result carries the fit's scale and offset as well.
        if (scaleType != ScaleType.MATRIX) {
            // Start from the fitted picture so zooming does not jump.
            val start = Matrix(imageMatrix)
            start.postConcat(zoomMatrix)
            zoomMatrix.set(start)
            scaleType = ScaleType.MATRIX
        }
        imageMatrix = zoomMatrix
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 4f
    }
}
