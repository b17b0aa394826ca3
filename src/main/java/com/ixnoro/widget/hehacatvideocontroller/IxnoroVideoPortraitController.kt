/*
 * Uses the portrait controller layout, which the base class inflates from layoutId during
 * construction.
 */
package com.ixnoro.widget.hehacatvideocontroller

import android.content.Context
import com.ixnoro.R

/** Control layer for a portrait (taller than wide) course video. */
class IxnoroVideoPortraitController(context: Context) : IIxnoroVideoController(context) {
    override fun layoutId(): Int = R.layout.layout_ixnoro_video_portrait_controller
}
