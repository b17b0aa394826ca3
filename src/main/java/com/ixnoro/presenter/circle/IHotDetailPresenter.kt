/*
 * Adds a talk detail query, joining a group and joining a talk to the shared circle actions.
 */
package com.ixnoro.presenter.circle

interface IHotDetailPresenter: ICircleOperationPresenter {

    fun selectTalkDetail(talkId: String, userId: String)

    fun addGroupMember(groupId: String, userId: String)

    /*
 *加入话题
  */
    fun addTalk(talkId: String, userId: String)
}
