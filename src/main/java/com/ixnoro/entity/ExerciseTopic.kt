package com.ixnoro.entity

//话题
data class ExerciseTopic(
    val talkName: String,
    val talkNum: Int,
    val talkId: Int
)
