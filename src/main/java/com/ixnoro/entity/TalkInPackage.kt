/*
 * Immutable value record of two Ints and a String; equality and hashing compare all three fields.
 */
package com.ixnoro.entity

data class TalkInPackage(
    val talkId: Int,
    val talkName: String,
    val talkNum: Int
) {

}
