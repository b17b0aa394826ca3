/*
 * Holds the home screen's header data as one data class with several lists of nested record types.
 * Menu and DictValue implement MultiItemEntity with fixed itemType values 2 and 1, so a multi-type
 * adapter can pick a layout for each. SysConfig extends ItemWidgetSuper instead.
 */
package com.ixnoro.api.model.home

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ixnoro.adapter.delegate.ItemWidgetSuper

/**
 * Only webInfo is nullable, so callers must handle a missing list there. The other lists are
 * always non-null.
 */
data class HomeHeadInfo(
    var dictValues: List<DictValue>,
    var messageInfoList: List<MessageInfo>,
    var sysConfigs: List<SysConfig>,
    var menus: List<Menu>,
    var activiMessagee: List<CardInfo>,
    val webInfo: List<WebInfo>?,
) {
    data class Menu(
        var config_url: String,
        var id: Int,
        var link_url: String,
        var nums: Int,
        var web_name: String,
    ) : MultiItemEntity {
        /**
         * Every Menu reports type 2, which keeps it apart from DictValue's type 1.
         */
        override val itemType: Int get() {
            return 2
        }
    }

    /**
     * All fields have defaults except seq, so every construction must pass seq.
     */
    data class DictValue(
        var dict_id: String = "",
        var dict_value: String = "",
        var id: String = "",
        var order_type: Int = 0,
        var config_url: String = "",
        val seq: Int,
    ) :
        MultiItemEntity {
        override val itemType: Int get() {
            return 1
        }
    }

    data class CardInfo(var notice_title: String, var notice_context: String, var noticeTextId: Int)

    /**
     * android_url and param default to empty strings but still accept null.
     */
    data class SysConfig(
        val config_url: String = "",
        val id: String = "",
        val link_url: String = "",
        val nums: Int = 0,
        val web_name: String = "",
        val android_url: String? = "",
        val param: String? = "",
        var jumpType: Int,
        var showPageIOS: String, // ios页面
        var adName: String, // 名称
        var endTime: String, // 活动结束时间
        var beginTime: String, // 活动开始时间
        var launch_type: String, // 广告位置
        var showType: Int = 0,
        var showPageAndroid: String, // 安卓页面
        var jumpTypeIOS: String,
        var showUrl: String, // banner图片
        var conditionJson: String,
        var jumpTypeAndroid: String, // 安卓的跳转类型
        var adsCode: String,
    ) :
        ItemWidgetSuper()


    data class MessageInfo(
        var createTime: String,
        var fromName: String,
        var messageId: Int,
        var notice_context: String,
        var notice_title: String,
    )

    data class WebInfo(
        val url: String,
        val noticeTextId: Int,
    )
}
