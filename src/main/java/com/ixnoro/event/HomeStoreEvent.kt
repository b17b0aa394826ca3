package com.ixnoro.event

import com.ixnoro.api.model.home.Store

/**
 * 首页门店
 */

class HomeStoreEvent(val shopInfo: Store?) : BaseEvent()
