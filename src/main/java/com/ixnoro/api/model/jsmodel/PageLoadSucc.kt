/*
 * Pairs funcNO with an H5Setting; backticks let the reserved word object serve as a field name.
 */
package com.ixnoro.api.model.jsmodel

data class PageLoadSucc(
        val funcNO: String,
        val `object`: H5Setting
)
