package com.ixnoro.module

import com.google.gson.reflect.TypeToken
import com.ixnoro.api.model.act.OrderInfoNew

/**
 * [OrderInfoNew] 的 Gson 解析类型
 */
class OrderInfoTypeToken : TypeToken<OrderInfoNew?>()
