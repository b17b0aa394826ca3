package com.ixnoro.module

/**
 * 蓝牙跳绳（旧款，按事件收发：SkippingDataEvent / SkippingBackEvent）的连接状态，
 * 以及本次跳绳的最大连跳次数和中断次数，供 SkippingTrainFragment 读取。
 */
class SkippingActivity {

    companion object {
        private var connected = false

        /** 最大连续跳次(次数) */
        @JvmField
        var continuousMax = 0

        /** 中断次数 */
        @JvmField
        var breakCount = 0

        /** 是否已连上跳绳。 */
        @JvmStatic
        fun isConnect(): Boolean = connected
    }
}
