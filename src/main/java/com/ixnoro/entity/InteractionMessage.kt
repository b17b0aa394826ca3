package com.ixnoro.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Items are grouped into the comment, praise or follow view types by getItemType().
 */
class InteractionMessage : MultiItemEntity {

//    \"onlineCourseComment\" 课程评论,\"onlineCourseFavor\" 课程点赞,
//    \"shopclassComment\" 课堂评论, \"shopClassFavor\" 课堂点赞,
//    \"articleComment\" 文章评论,\"articleFavor\" 文章点赞.\"planComment\"
//    计划评论,\"planFavor\" 计划点赞,\"forward\" 动态评论,
//    \"favor\" 动态点赞,\"collect\" 动态收藏

    companion object {
        //评论
        const val TYPE_COMMENT = 1

        //点赞
        const val TYPE_PRAISE = 2

        //关注
        const val TYPE_FOCUS = 3
    }

    var status: Int = 0

    var id: String = ""

    var avatar: String = ""

    var createTime: String = ""

    var msgId: String = ""

    var type: String = ""

    var nickname: String = ""

    var pic: String = ""

    var content: String = ""

    var userId: String = ""

    /**
     * The flag is an Int rather than a Boolean. It is reached only through isFocus() and
     * setFocus().
     */
    private var isFocus: Int = 0

    var readFlag: Int = 0

    fun isFocus(): Int {
        return isFocus
    }

    fun setFocus(isFocus: Int) {
        this.isFocus = isFocus
    }


    /**
     * The match is exact and case-sensitive, so "shopclassComment" and "shopClassFavor" differ in
     * case. "collect" is grouped with comments, not praise. Any other string, including an empty
     * type, gives -1, which matches none of the TYPE_ constants.
     */
    override val itemType: Int get() {
        return when (type) {
            //评论信息
            "onlineCourseComment",//课程评论,
            "shopclassComment",//课堂评论,
            "articleComment",//文章评论,
            "planComment",//计划评论,
            "forward",//动态评论,
            "comment",
            "collect" -> TYPE_COMMENT //动态收藏  -- 以上  都是评论数
            //点赞信息
            "favor",//动态点赞,
            "onlineCourseFavor",//课程点赞,
            "shopClassFavor",//课堂点赞,
            "articleFavor",//文章点赞,
            "planFavor" -> TYPE_PRAISE //计划点赞
            "focus" -> TYPE_FOCUS
            else -> -1
        }
    }
}
