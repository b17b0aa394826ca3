/*
 * Chat detail callbacks for adding a group member, loading a TalkDetail and posting a message, on
 * top of paged loading and shared operations.
 */
package com.ixnoro.module.view.circle

import com.framwork.base.ILoadDataView
import com.ixnoro.api.model.circle.TalkDetail

interface ITalkDetailListView<T> : ILoadDataView<T>,ICircleOperationView {

    //添加成员
    fun addGroupMemberSuc()
    fun addGroupMemberFail(msg: String)

    //聊天信息
    fun selectTalkDetailSuc(talkDetail: TalkDetail)
    fun selectTalkDetailFail(msg: String)

    //留言
    fun addTalkSuc()
    fun addTalkFail(msg: String)
}
