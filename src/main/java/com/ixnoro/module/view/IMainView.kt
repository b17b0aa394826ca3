/*
 * Callbacks for three separate requests: loading the user, checking the app version and fetching a
 * configured picture, each with a success and a failure method.
 */
package com.ixnoro.module.view

import com.framwork.base.IBaseView
import com.ixnoro.api.model.AppVersionInfo
import com.ixnoro.api.model.home.HomeHeadInfo
import com.ixnoro.api.model.user.AppUser

interface IMainView : IBaseView {
    fun getUserInfoSuc(userInfo: AppUser)
    fun getUserInfoFail(msg: String)

    fun getAppVersionSuc(appVersionInfo: AppVersionInfo)
    fun getAppVersionFail(msg: String)

    fun getConfigPicSuc(sysConfig: HomeHeadInfo.SysConfig)
    fun getConfigPicFail(msg: String)

}
