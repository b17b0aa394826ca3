/*
 * Holds one comment-history entry and reports its list item type for a multi-item adapter. The
 * itemType getter maps the commentType string to one of eight constants in the companion object. A
 * changed commentType therefore changes the view type on the next read.
 */
package com.ixnoro.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 评论历史
 */
data class CommentHistory(
    var avatar: String,
    var commentId: Int,
    var commentType: String, // 评论类型: 在线课程评论:onlineComment;在线课程回复:onlineRecomment;留言评论：messageComment;留言回复：messageRecomment;文章评论:articleComment;文章回复:articleRecomment
    var content: String,
    var createTime: String,
    var create_time: String,
    var favorNum: Int,
    var id: Int,
    var nickname: String,
    var quote: Quote?,
    var role: Int,
    var userId: Int,
    var vipOnline: Int
) : MultiItemEntity {

    /**
     * Computed on every access rather than stored, so it always follows the current commentType.
     */
    override val itemType: Int get() = convertType()


    /**
     * Matches whole strings exactly; an unknown or misspelled type yields -1, which none of the
     * constants uses.
     */
    private fun convertType() =
        when (commentType) {
            "onlineComment" -> TYPE_SINGLE_COURSE // 在线课程评论
            "onlineRecomment" -> TYPE_SINGLE_COURSE_RECOMMENT // 在线课程回复

            "messageComment" -> TYPE_MESSAGE // 留言评论
            "messageRecomment" -> TYPE_REMESSAGE // 留言回复

            "articleComment" -> TYPE_ARTICLE // 文章评论
            "articleRecomment" -> TYPE_ARTICLE_RECOMMENT // 文章回复

            "planComment" -> TYPE_COURSE_PACKAGE // 课程包评论
            "planRecomment" -> TYPE_COURSE_PACKAGE_RECOMMENT // 课程包回复

            else -> -1
        }


    /**
     * Numbers don't follow declaration order, e.g. article comment is 2 and course reply is 5, so
     * a new type must pick an unused value.
     */
    companion object {

        // 在线课程评论
        const val TYPE_SINGLE_COURSE = 1

        // 在线课程回复
        const val TYPE_SINGLE_COURSE_RECOMMENT = 5


        // 留言评论
        const val TYPE_MESSAGE = 3

        // 留言回复
        const val TYPE_REMESSAGE = 4

        // 文章评论
        const val TYPE_ARTICLE = 2

        // 文章回复
        const val TYPE_ARTICLE_RECOMMENT = 6

        // 课程包评论
        const val TYPE_COURSE_PACKAGE = 7

        // 课程包回复
        const val TYPE_COURSE_PACKAGE_RECOMMENT = 8

    }

}
