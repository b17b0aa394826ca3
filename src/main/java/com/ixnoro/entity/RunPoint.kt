package com.ixnoro.entity

import com.amap.api.maps.model.LatLng

/**
 * One located point of a run: position, speed at that moment and the time it was taken.
 */
data class RunPoint(
    var point: LatLng,
    var speed: Float,
    var longitude: String,
    var latitude: String,
    var time: String?
)
