/*
 * Pairs an integer height with a class name, with no data-class equality or copy.
 */
package com.ixnoro.api.model.motion

class ChartBean(val height:Int,val class_name:String
)
