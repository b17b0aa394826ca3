/*
 * Declares a training plan type that adds nothing of its own and passes every constructor argument
 * straight on to TrainingPlan.
 */
package com.ixnoro.entity

class CoursePackageTrainingPlan(className: String, cover: String, dayName: String, limit: Int, nickname: String, productTypeId: Int, statue: String, trainNum: Int, userId: String, videoName: String, id: String, videoId: String)
    : TrainingPlan(className, cover, dayName, limit, nickname, productTypeId, statue, trainNum, userId, videoName, id, videoId)
