package com.ixnoro.presenter.motion

import com.ixnoro.base.IBasePresenter

/*
P层：器械预约
* */
interface IMachineApointmentPresenter : IBasePresenter {

    /**
     * 获取器械状态列表
     */
    fun getMachineStatus(shopId: String)

    /**
     * 健身预约
     */
    fun appointmentMachine(deviceMac: String, usersId: String, deviceId: String)

}
