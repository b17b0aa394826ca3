/*
 * Holds one feed post, with Gson mapping the JSON key private to isPrivate. itemType chooses the
 * post's list layout for a multi-type adapter. Most int fields start at -1 until they are set.
 * Parceling writes only a marker int, so an unparceled post is a fresh default instance.
 */
package com.ixnoro.entity

import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

class MemberPost() : Parcelable, MultiItemEntity {
    var jointCardVip = 0
    var vipOnline =
        -1 //是否是vip 0->否 1->是

    var msgType = -1 //0->普通动态  1->话题  2->说说

    var role = -1 //是否有身份标识 0->否 1->是

    var postPic: MutableList<String> = ArrayList()
    var isFavor = -1 //是否点赞 1->是
    var picNum = -1

    var msgId = -1
    var isFocusTalk = -1 //话题是否已关注

    var avatar: String = ""
    var userId = -1
    var shareType = -1 //是否被分享

    var favorCount = -1 //点赞数量

    var content = ""

    var commentCount = -1 //评论数量

    var isClick = -1 //是否可以点击 1->否

    var isFocus = -1 //是否关注 0->末关注
    var createTime: String = ""
    var nickname: String = ""
    var talkByMsg: MutableList<TalkByMsgDTO> =
        ArrayList() //话题的动态


    var forwardCount = -1 //转发数量
    var position: String = ""
    var cover: String = ""

    //视频封面
    var postCover: String = ""

    //视频链接
    var postVideo: String = ""

    //视频时长
    var videoTime = ""

    var productName: String = ""
    var createUser: String = ""
    var trainNum = -1
    var shareId: String = ""

    @SerializedName("private")
    var isPrivate = -1

    //置顶字段  0未置顶 1置顶
    var istop = -1

    //置顶字段  0未置顶 1置顶
    var talkTop = -1

    //置顶字段  0未置顶 1置顶
    var userTop = -1

    //视频布局类型
    var videoType: Int? = 0

    //图片是否是九宫格（grid_image），头部LG（top_center：展示在顶部居中，宽度充满;long_view展示在顶部下方，宽度充满，且高度为加长样式,如果是视频则会显示的地方在屏幕居中）
    var picType = ""

    //是否是官方发表vlog  danger不高亮，不是的话为空
    var isOfficial = ""

    /**
     * Two posts are equal when their msgId values match, whatever their other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null)
            return false

        return (other as MemberPost).msgId == msgId
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only a placeholder int is written, so none of the post's data survives a trip through a
     * parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    //多类型布局，shareType 为 0 或 1007 时按 msgType 区分
    override val itemType: Int get() {
        // For example, shareType 1003 gives layout 4 and 1005 gives 8. An unlisted code such as
        // 1008 gives -1.
        return if (shareType != 0 && shareType != 1007) {
            when (shareType) {
                //分享视频
                1001 ->
                    6
                //点赞
                1002 ->
                    5
                //评论
                1003 ->
                    4
                //转发
                1004 ->
                    7
                //转发动态
                1005, 1006 ->
                    8
                else -> -1

            }
        } else {
            // Reached only when shareType is 0 or 1007. A topic (msgType 1) maps to 9, msgType 2
            // maps to 3, and an ordinary post (0) maps to -1.
            if (msgType == 1)
                9
            else if (msgType == 2)
                3 else -1
        }


    }

    companion object CREATOR : Parcelable.Creator<MemberPost> {
        override fun createFromParcel(parcel: Parcel): MemberPost {
            // Consumes the marker int written by writeToParcel, then returns a new default post.
            parcel.readInt()
            return MemberPost()
        }

        override fun newArray(size: Int): Array<MemberPost?> {
            return arrayOfNulls(size)
        }
    }
}
