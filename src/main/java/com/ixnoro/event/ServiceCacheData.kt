package com.ixnoro.event

import com.ixnoro.entity.DictValueEntity
import com.ixnoro.utils.MusicPlayManager

/**
 * Service缓存的数据
 */

class ServiceCacheData(var musicPlayManager: MusicPlayManager?, var category: DictValueEntity?) : BaseEvent()
