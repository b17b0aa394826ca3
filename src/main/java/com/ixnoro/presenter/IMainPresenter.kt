/*
 * Declares presenter requests for user info, for a configured picture looked up by name, and for
 * app version data looked up by platform and version.
 */
package com.ixnoro.presenter

import com.framwork.base.IBasePresenter

interface IMainPresenter : IBasePresenter {

    fun getUserInfo(loginType: String, userName: String)

    fun getConfigPic(configName: String)

    fun getAppVersion(platform: String, version: String)


}
