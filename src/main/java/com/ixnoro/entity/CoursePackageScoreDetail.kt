/*
 * Holds a course package's rating summary: an average score, a comment count, five counts named
 * level1 to level5, and the related talk details.
 */
package com.ixnoro.entity

 data class CoursePackageScoreDetail(val averageScore:Int,
                                            val commentNum:Int,
                                            val level1:Int,
                                            val level2:Int,
                                            val level3:Int,
                                            val level4:Int,
                                            val level5:Int,
                                            val talkDetail:TalkInPackage)
