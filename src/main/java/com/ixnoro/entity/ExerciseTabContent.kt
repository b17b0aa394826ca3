/*
 * Holds one exercise-tab column: its name and id, optional lists of courses, plans, articles,
 * users and topics, dictionary and config entries, tags, and a type id.
 */
package com.ixnoro.entity

import com.google.gson.annotations.JsonAdapter
import com.ixnoro.adapter.delegate.ItemWidgetSuper
import com.ixnoro.api.model.home.HomeHeadInfo

/**
 * Gson parses this type only through ExerciseTabContentDeserializer, so the default typeId of 0
 * applies only when that deserializer omits it in the constructor call.
 */
@JsonAdapter(ExerciseTabContentDeserializer::class)
data class ExerciseTabContent(
    val columnName: String, //专栏名
    val id: Int,
    val smallList: List<OnlineFitnessCourse>?,
    val planList: List<ExerciseBasePopular>?,
    val articleList: List<ExerciseGoodArticle>?,
    val userList: List<ExerciseGotTalent>?,
    val talkList: List<ExerciseTopic>?,
    val dictValues: List<HomeHeadInfo.DictValue>?,
    val sysConfigs: List<HomeHeadInfo.SysConfig>?,
    val tag: List<String>?,
    val typeId: Int = 0
) : ItemWidgetSuper()
