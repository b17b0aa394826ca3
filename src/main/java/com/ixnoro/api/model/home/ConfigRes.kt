/*
 * Wraps a mutable list of HomeHeadInfo.SysConfig entries in a result field.
 */
package com.ixnoro.api.model.home

class ConfigRes(
    val result: MutableList<HomeHeadInfo.SysConfig>
)
