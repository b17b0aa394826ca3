/*
 * Gives each event subclass two ways to publish itself on the default EventBus.
 */
package com.ixnoro.event

import org.greenrobot.eventbus.EventBus

/**
 * 基本事件
 */
open class BaseEvent {

    /** 发送事件  */
    fun post() {
        EventBus.getDefault().post(this)
    }

    /**
     * 发送粘性事件 <br></br>
     * <br></br>
     * 粘性事件：保存到内存中，当订阅者注册之后会立即获取之前的数据
     */
    fun postStick() {
        // A sticky post stays held by EventBus, so subscribers registering later still receive it.
        EventBus.getDefault().postSticky(this)
    }
}
