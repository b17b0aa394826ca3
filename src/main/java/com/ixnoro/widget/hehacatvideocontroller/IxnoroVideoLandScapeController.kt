/*
 * Uses the landscape controller layout, which the base class inflates from layoutId during
 * construction.
 */
package com.ixnoro.widget.hehacatvideocontroller

import android.content.Context
import com.ixnoro.R

/** Control layer for a landscape (wider than tall) course video. */
class IxnoroVideoLandScapeController(context: Context) : IIxnoroVideoController(context) {
    override fun layoutId(): Int = R.layout.layout_ixnoro_video_landscape_controller
}
