package com.ixnoro.module

import com.google.gson.reflect.TypeToken
import com.ixnoro.api.model.act.MyPoint

/**
 * [MyPoint] 的 Gson 解析类型
 */
class MyPointTypeToken : TypeToken<MyPoint?>()
