package com.ixnoro.api.model.home.teach

/*****************参与的学习班（图片和文字内容）**************/
data class StuTrainInfo(
    val afterTrain: List<String>,
    val beforeTrain: List<String>,
    val content: String
)
