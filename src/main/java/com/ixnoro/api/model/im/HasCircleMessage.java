/*
 * Carries two Integer flags from the reminder response, a comment flag and a favor flag; Gson
 * fills them by their JSON keys and leaves either null when its key is missing.
 */
package com.ixnoro.api.model.im;

import com.google.gson.annotations.SerializedName;

/**
 * 朋友圈消息提醒相关 接口返回的数据 返回的
 */
public class HasCircleMessage {
    @SerializedName("commentFlag")
    private Integer commentFlag;

    @SerializedName("favorFlag")
    private Integer favorFlag;

    public Integer getCommentFlag() {
        return commentFlag;
    }

    public void setCommentFlag(Integer commentFlag) {
        this.commentFlag = commentFlag;
    }

    public Integer getFavorFlag() {
        return favorFlag;
    }

    public void setFavorFlag(Integer favorFlag) {
        this.favorFlag = favorFlag;
    }

}
