package com.ixnoro.event

import com.ixnoro.entity.MemberPost

/**
 * 添加帖子
 */
class AddPostEvent(var post: MemberPost) : BaseEvent()
