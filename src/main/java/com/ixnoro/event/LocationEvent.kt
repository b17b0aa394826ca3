/*
 * Pairs a success flag with a nullable AMap location, so receivers must null-check it.
 */
package com.ixnoro.event

import com.amap.api.location.AMapLocation

class LocationEvent(val isSuccess: Boolean, val location: AMapLocation?) : BaseEvent()
