package com.ixnoro.module.view.home

import com.ixnoro.base.IBaseView

/**
 * @Description 描述: 扫描回调
 */

interface IScanView : IBaseView {
    /**
     * 健身房设备PowerFul接口
     */
    fun onPowerFulScanner(map: Map<String, Any>)

    /**
     * 健身房设备PowerFul接口
     */
    fun onPowerFulScanner(msg: String)

    /**
     * 健身房设备TiZhi接口
     */
    fun onTiZhiScanner()
    /**
     * 健身房HintNo接口
     */
    fun onNoHintScanner()
}
