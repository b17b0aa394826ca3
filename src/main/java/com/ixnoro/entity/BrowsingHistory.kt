/*
 * Holds one browsing-history entry, which may be an article, a moment, a course or a product, with
 * every field defaulting to empty, zero or an empty list. The only logic is itemType, which
 * reduces typeId and, for moments, shareType and msgType to one of the companion constants. A
 * multi-item adapter from the BaseRecyclerViewAdapterHelper library reads itemType to choose a row
 * layout.
 */
package com.ixnoro.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Every constructor property is a var, and data-class equality compares all of them, including
 * both mutable lists.
 */
data class BrowsingHistory(
    var avatar: String = "",
    var averageScore: String = "",
    var cover: String = "",
    var id: Int = 0,
    var introduce: String = "",
    var limit: Int = 0,
    var nickname: String = "",
    var productId: Int = 0,
    var productName: String = "",
    var status: Int = 0,
    var trainNum: Int = 0,
    var typeId: Int = 0,
    var createUser: String = "",
    var userId: Int = 0,
    var commentCount: Int = 0,
    var content: String = "",
    var createTime: String = "",
    var favorCount: Int = 0,
    var forwardCount: Int = 0,
    var isClick: Int = 0,
    var isFavor: Int = 0,
    var isFocus: Int = 0,
    var isFocusTalk: Int = 0,
    var msgId: Int = 0,
    var msgType: Int = 0,
    var picNum: Int = 0,
    var role: Int = 0,
    var shareType: Int = 0,
    var videoType: Int = 0,
    var postCover: String = "",
    var postVideo: String = "",
    var videoTime: String = "",
    var vipOnline: Int = 0,
    var favorNum: Int = 0,
    var title: String = "",
    var price: String = "",
    var shopId: String = "",
    var shopName: String = "",
    var talkByMsg: MutableList<TalkByMsgDTO> = mutableListOf(),
    var postPic: MutableList<String> = mutableListOf(),
    var position: String = "",
    var picType: String = "",
    var spuName: String = "",
    var spuTag: String = "",
    var minPrice: String = "",
    var coverPic: String = "",
    var spuId: Int = 0,
    var jointCardVip: Int = 0,
) : MultiItemEntity {

    /**
     * Moment subtypes use 2 to 9, and the other entries reuse their own typeId values (1, 4005,
     * 5008, 5009, 800181), so no two kinds share a value.
     */
    companion object
    {
        const val TYPE_COURSE_PACKAGE = 5009//课程套餐
        const val TYPE_ARTICLE = 1//文章
        const val TYPE_MOMENTS = 2//动态
        const val TYPE_MOMENTS_VIDEO = 3 //视频动态
        const val TYPE_MOMENTS_ARTICLE = 4 //文章动态

        const val TYPE_MOMENTS_COURSE_PACKAGER = 5 //课包动态
        const val TYPE_MOMENTS_SINGLE_COURSE = 6 //单节课动态
        const val TYPE_MOMENTS_PRODUCT = 7 //商品动态

        const val TYPE_MOMENTS_OFFLINE_COURSE = 8 //动态-线下课动态
        const val TYPE_MOMENTS_IMAGE_TEXT = 9 //图文动态
        const val TYPE_OFFLINE_COURSE = 4005 //线下课程
        const val TYPE_SINGLE_COURSE = 5008//单节课程

        const val TYPE_GOODS_COLLECT = 800181//商品收集
    }

    /**
     * Any typeId, shareType or msgType that no branch matches yields -1, which equals none of the
     * constants.
     */
    override val itemType: Int get() {
        return when (typeId) {
            1 -> TYPE_ARTICLE
            // A typeId of 2 marks a moment, and its layout depends on shareType.
            2 -> {
                when (shareType) {
                    //课包
                    1002 -> TYPE_MOMENTS_COURSE_PACKAGER
                    //课文章
                    1003 -> TYPE_MOMENTS_ARTICLE
                    //单节课
                    1001 -> TYPE_MOMENTS_SINGLE_COURSE
                    //商品
                    1004 -> TYPE_MOMENTS_PRODUCT
                    //线下课
                    1005, 1006 -> TYPE_MOMENTS_OFFLINE_COURSE
                    // Plain moments are split by msgType. For example, shareType 1007 with msgType
                    // 2 gives 3 (video), and msgType 0 gives -1.
                    0, 1007 -> if (msgType == 1) {
                        //图文
                        TYPE_MOMENTS_IMAGE_TEXT
                    } else if (msgType == 2) {
                        //视频
                        TYPE_MOMENTS_VIDEO
                    } else {
                        -1
                    }
                    else -> -1
                }
            }
            // These typeIds return constants equal to the typeId itself.
            4005 -> TYPE_OFFLINE_COURSE
            800181 -> TYPE_GOODS_COLLECT
            5008 -> TYPE_SINGLE_COURSE
            5009 -> TYPE_COURSE_PACKAGE
            else -> -1
        }
    }
}
