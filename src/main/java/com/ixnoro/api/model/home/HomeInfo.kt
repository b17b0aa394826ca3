/*
 * Gathers one home-screen response: days, store details, private coaches and team courses.
 */
package com.ixnoro.api.model.home

import com.ixnoro.api.model.home.teach.PrivateCoach

data class HomeInfo(var listDay: List<Day>, var shopInfo: Store, var teacherInfoList: List<PrivateCoach>, var teamClassList: List<HomeCourse>)
