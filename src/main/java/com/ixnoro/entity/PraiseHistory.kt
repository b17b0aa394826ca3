/*
 * Describes one entry of a user's favor history and works out which list row type it should use.
 * The fields are plain mutable values. The adapter library reads the row type through
 * `MultiItemEntity.itemType`, which calls `convertType` on every read. The result therefore
 * follows the current `favorType`, `shareType` and `msgType`, and any combination the code does
 * not recognise gives -1.
 */
package com.ixnoro.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class PraiseHistory(
    var avatar: String,
    var commentCount: Int,
    var content: String,
    var createTime: String,
    var favorCount: Int,
    var forwardCount: Int,
    var isClick: Int,
    var isFavor: Int,
    var isFocus: Int,
    var isFocusTalk: Int,
    var msgId: Int,
    var msgType: Int,
    var nickname: String,
    var position: String,
    var postCover: String,
    var postVideo: String,
    var role: Int,
    var shareType: Int,
    var status: Int,
    var userId: Int,
    var videoTime: String,
    var videoType: Int,
    var vipOnline: Int,
    var commentId: Int,
    var cover: String,
    var favorNum: Int,
    var id: Int,
    var productName: String,
    var favorType: String,
    var title: String? = "",
    var talkByMsg: List<TalkByMsgDTO>? = listOf(),
    var postPic: List<String>? = listOf(),
    var picType: String = ""
) : MultiItemEntity {
    /**
     * Every code from 1 to 12 is a separate item type that `convertType` can return, so each value
     * must stay unique.
     */
    companion object {
        const val TYPE_ARTICLE = 1//文章
        const val TYPE_ARTICLE_COMMENT = 2//文章评论
        const val TYPE_MOMENTS_COMMENT = 3//动态评论
        const val TYPE_COURSE_PACKAGE_COMMENT = 4 //课程包评论
        const val TYPE_SINGLE_COURSE_COMMENT = 5//单节课评论
        const val TYPE_MOMENTS_IMAGE_TEXT = 6//图文
        const val TYPE_MOMENTS_VIDEO = 7//视频
        const val TYPE_MOMENTS_OFFLINE_COURSE = 8//线下课
        const val TYPE_MOMENTS_ARTICLE = 9//文章动态
        const val TYPE_MOMENTS_COURSE_PACKAGER = 10//课程包
        const val TYPE_MOMENTS_SINGLE_COURSE = 11//单节课
        const val TYPE_MOMENTS_PRODUCT = 12//带货商品
    }

    /**
     * The `favorType` string picks the category. Only "message" goes on to check `shareType`, and
     * in some cases `msgType`. For example, "message" with `shareType` 1001 gives 11, and an
     * unknown `favorType` gives -1.
     */
    private fun convertType(): Int = when (favorType) {
        "article" -> {
            TYPE_ARTICLE
        }
        "articleComment" -> {
            TYPE_ARTICLE_COMMENT
        }
        "messageComment" -> {
            TYPE_MOMENTS_COMMENT
        }
        "message" -> {
            when (shareType) {
                // `shareType` 0 and 1007 both pass the choice to `msgType`: 1 gives 6, 2 gives 7,
                // and any other value gives -1.
                0, 1007 -> {
                    when (msgType) {
                        1 -> {
                            TYPE_MOMENTS_IMAGE_TEXT //图文
                        }
                        2 -> {
                            TYPE_MOMENTS_VIDEO //视频
                        }
                        else -> -1
                    }

                }
                1001 -> {
                    TYPE_MOMENTS_SINGLE_COURSE//单节课
                }
                1002 -> {
                    TYPE_MOMENTS_COURSE_PACKAGER//课程包
                }
                1003 -> {
                    TYPE_MOMENTS_ARTICLE//文章
                }
                1004 -> {
                    TYPE_MOMENTS_PRODUCT//带货商品
                }
                // `shareType` 1005 and 1006 both map to the same code, 8.
                1005 -> {
                    TYPE_MOMENTS_OFFLINE_COURSE//线下课
                }
                1006 -> {
                    TYPE_MOMENTS_OFFLINE_COURSE//线下课
                }
                else -> -1
            }
        }
        "planComment" -> {
            TYPE_COURSE_PACKAGE_COMMENT
        }
        "onlineComment" -> {
            TYPE_SINGLE_COURSE_COMMENT
        }
        else -> -1
    }


    /**
     * The value is not cached, so every read evaluates the nested `when` again.
     */
    override val itemType: Int
        get() {
            return convertType()
        }
}
