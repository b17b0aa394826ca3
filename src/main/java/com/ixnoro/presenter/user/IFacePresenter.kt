/*
 * Declares one call taking a list of strings and a user id.
 */
package com.ixnoro.presenter.user

import com.ixnoro.base.IBasePresenter

/**
 * 人脸录入：上传照片（每个路径一个文件）
 */
interface IFacePresenter : IBasePresenter {
    fun addUserFaceInfo(userRoleList: List<String>, userId: String)
}
