package com.ixnoro.event

/**
 * 查看文章列表事件
 */

class LookMoreArticleEvent : BaseEvent()
