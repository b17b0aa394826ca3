/*
 * Holds one dictionary option's value, id and sequence, all as strings.
 */
package com.ixnoro.entity

data class DictValueEntity(val dict_value:String,val optionId:String,val seq:String)
