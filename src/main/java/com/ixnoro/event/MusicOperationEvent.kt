/*
 * Sends a music command selected by an operation code that matches one of the companion constants;
 * any extra payload fields are assigned after construction.
 */
package com.ixnoro.event

import com.ixnoro.entity.ExerciseSong

class MusicOperationEvent(var operation: Int) : BaseEvent() {

    /**
     * Starts at 0 and must be set separately, since the constructor takes only the operation.
     */
    var progress: Int = 0
    var customSong: ExerciseSong? = null

    companion object {

        /** 操作-收藏  */
        const val OPERATION_COLLECT = 1
        /** 操作-下一首  */
        const val OPERATION_NEXT = 2
        /** 操作-上一首  */
        const val OPERATION_LAST = 3
        /** 操作-继续播放  */
        const val OPERATION_CONTINUE_PLAY = 4
        /** 操作-开始播放  */
        const val OPERATION_START_PLAY = 5
        /** 操作-暂停  */
        const val OPERATION_PAUSE = 6
        /** 操作-修改播放模式  */
        const val OPERATION_CHANGE_MODE = 7
        /** 操作-修改播放进度  */
        const val OPERATION_SEEK_TO_PROGRESS = 8
        /** 播放自定义歌曲  */
        const val OPERATION_PLAY_CUSTOM = 9
    }

}
