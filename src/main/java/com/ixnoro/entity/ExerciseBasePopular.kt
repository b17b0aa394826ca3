/*
 * Popular exercise plan record; every field is nullable and defaults to empty or zero.
 */
package com.ixnoro.entity

data class ExerciseBasePopular(val coverAfter:String? = "",val coverBefore:String? = "",val coverMiddle:String? = "",val id:Int? = 0,val limit:Int? = 0,val planName:String? = "",val trainNum:Int? = 0)
