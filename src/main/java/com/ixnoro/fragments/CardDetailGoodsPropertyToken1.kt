/*
 * Gson type token that captures the GoodsProperty type for JSON deserialization.
 */
package com.ixnoro.fragments

import com.google.gson.reflect.TypeToken
import com.ixnoro.api.model.act.GoodsProperty

internal class CardDetailGoodsPropertyToken1 : TypeToken<GoodsProperty>()
