package com.ixnoro.entity

/**
 * A background-music track. isCollect 1 means the user likes it; isPlaying is set by the player
 * list, not by the server.
 */
data class ExerciseSong(
    var songId: Int? = null,
    var songName: String? = "",
    var songAuthor: String? = "",
    var songUrl: String? = "",
    var cover: String? = "",
    var isCollect: Int = 0,
    var isPlaying: Boolean = false
)
