/*
 * Holds one video of a sport day as a leaf of the plan list tree: the video's own fields, plus the
 * day title, the part it belongs to, and its lock and current-play flags.
 */
package com.ixnoro.adapter.planlist

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * One video of a course package's sport day, made from the Video JSON (same field names, so it
 * converts back to a Video), plus the day title, its part and whether it is unlocked or current.
 */
class SecondNode : BaseNode() {
    var id: Int = 0
    var videoName: String? = null
    var videoUrl: String? = null
    var cover: String? = null
    var detail: String? = null
    var videoTime: Int? = null
    var restTime: Int? = null
    var calorie: String? = null
    var recordCount: Int? = null
    var collect: Int = 0
    var lock: Boolean = false
    /**
     * 0 marks the video as locked, which makes NodeTreeAdapter show 未解锁; any other value counts as
     * unlocked.
     */
    var isUnlock: Int = 0

    /** The sport day's name, shown above the day's first video (showTitle). */
    var title: String? = null
    /**
     * True only on the first video of a day, and only then is title shown.
     */
    var showTitle: Boolean = false
    var partId: Int = 0
    var partName: String? = null
    /**
     * Marks the video now playing; it is shown as 当前 only when the video is unlocked.
     */
    var currentPlayVideo: Boolean = false

    /**
     * Always null, so a video has no children and cannot be expanded.
     */
    override val childNode: MutableList<BaseNode>? = null
}
