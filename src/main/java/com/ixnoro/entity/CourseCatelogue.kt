/*
 * Holds one catalogue entry's image, name and duration as plain strings.
 */
package com.ixnoro.entity

data class CourseCatelogue(
        val img : String,
        val name : String,
        val duration : String
) {

}
