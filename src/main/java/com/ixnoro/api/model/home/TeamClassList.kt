/*
 * Pairs a shop's name with the group courses listed under it.
 */
package com.ixnoro.api.model.home

import com.ixnoro.api.model.home.group.GroupCourse

data class TeamClassList(var shopClass: List<GroupCourse>, var shopName: String)
