package com.ixnoro.api.model

/**
 * 经纬度（纬度在前），用于门店距离和地图导航；取不到位置时为空
 */
data class LatLng(val latitude: Double?, val longitude: Double?)
