package com.ixnoro.entity

//我发布的课程
data class UserPublishedCourse(

    val rows:List<CourseRow>,
    val total:Int

)
