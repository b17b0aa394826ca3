/*
 * Carries one spokesperson's contact, comment and favor details. favorNum and isFavor are the only
 * mutable fields, so favor state can be updated in place.
 */
package com.ixnoro.api.model.home

import com.ixnoro.adapter.delegate.ItemWidgetSuper

data class SpokesPersonInfo(
        val avatar: String = "",
        val comment: String = "",
        var favorNum: Int=0,
        var isFavor: Int=0,
        val phone: String = "",
        val realName: String = "",
        val userId: String = "",
        val weixin: String = ""
) : ItemWidgetSuper()
