/*
 * A TypeToken subclass that keeps the MyPoint type available for Gson at runtime.
 */
package com.ixnoro.module

import com.google.gson.reflect.TypeToken
import com.ixnoro.api.model.act.MyPoint

class CardInfoActivityMyPointType : TypeToken<MyPoint>()
