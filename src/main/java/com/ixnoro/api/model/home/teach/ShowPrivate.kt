package com.ixnoro.api.model.home.teach

/*************展示隐私数据的json*************/
data class ShowPrivate(var flag: Int)
