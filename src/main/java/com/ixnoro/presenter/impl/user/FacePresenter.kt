/*
 * Uploads face images for a user as one multipart request and reports the outcome to an IFaceView.
 * addUserFaceInfo builds text parts for the user id and the stored role, adds one image part per
 * path, and sends them off the main thread. The reply is routed on the main thread to the success,
 * token-failure or failure callback.
 */
package com.ixnoro.presenter.impl.user

import android.util.ArrayMap

import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.server.IUserApi
import com.ixnoro.module.view.user.IFaceView
import com.ixnoro.presenter.user.IFacePresenter
import com.ixnoro.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FacePresenter(private val mView: IFaceView) : IFacePresenter {

    var api = RetrofitService.getAPIService(IUserApi::class.java)

    /**
     * Produces a plain form field with no filename, used here for the id and role values.
     */
    private fun toRequestBodyOfText(keyStr: String, value: String): MultipartBody.Part {
        return MultipartBody.Part.createFormData(keyStr, value)
    }

    /**
     * Wraps the file as the part body under the given field name, with the file's own name as the
     * upload filename.
     */
    private fun toRequestBodyOfImage(keyStr: String, pFile: File): MultipartBody.Part {
        val builder = RequestBody.create(MediaType.parse("multipart/form-data"), pFile)
        return MultipartBody.Part.createFormData(keyStr, pFile.name, builder)
    }

    override fun addUserFaceInfo(userRoleList: List<String>, userId: String) {
        // The role is read from the preference key "role", with 0 when it is absent, and not from
        // the userRoleList parameter.
        val roleOfUser = SPUtils.get("role", 0) as Int
        val requestMap = ArrayList<MultipartBody.Part>()
        requestMap.add(toRequestBodyOfText("userId", userId))
        requestMap.add(toRequestBodyOfText("userRole", roleOfUser.toString()))
        // Each entry of userRoleList is treated as a file path, and every image is sent under the
        // same field name "file". An empty list sends only the two text fields.
        for (it in userRoleList) {
            requestMap.add(toRequestBodyOfImage("file", File(it)))
        }
        // The request runs on the io scheduler, delivers its result on the main thread, and is
        // composed with the view's bindToLife transformer.
        api.addUserFaceInfo(requestMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe({
                    if (it.isSuccess()) {
                        mView.addUserFaceInfoSuc()
                    } else if (it.isTokenFailure()) {
                        mView.tokenFailure()
                    } else {
                        mView.addUserFaceInfoFail(it.messages)
                    }
                }, {
                    // Transport and parsing errors are converted into a base error and shown
                    // through the same failure callback as a server-side rejection.
                    val error = ErrorHandle.throwableTransform2BaseError(it)
                    mView.addUserFaceInfoFail(error.message)
                })
    }


    override fun getMoreData(arrayMap: ArrayMap<String, String>) {
        TODO("Not yet implemented")
    }

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>) {
        TODO("Not yet implemented")
    }
}
