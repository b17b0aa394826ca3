/*
 * Delivers songs and category; omitting isForce needs a named category argument.
 */
package com.ixnoro.event

import com.ixnoro.entity.DictValueEntity
import com.ixnoro.entity.ExerciseSong

class MusicSourceEvent(var songList: List<ExerciseSong>?, var isForce: Boolean = false, var category: DictValueEntity?) : BaseEvent()
