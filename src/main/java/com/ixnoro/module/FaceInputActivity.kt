/*
 * Lets the user take a face photo, preview it and upload it as the account's face record.
 * initViews reads the launch flags and wires the buttons. The next button either starts the
 * camera, when no photo is held, or begins the upload. The camera result stores the image path in
 * mImagePath, which every later step reads and which the reload and delete actions clear. The
 * upload runs on the io scheduler, is observed on the main thread and is bound to the activity
 * lifecycle. When it succeeds, the screen either closes or, if opened from the card-opening flow,
 * shows an advice dialog.
 */
package com.ixnoro.module

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.advertisement.AdvData
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.ModifyUserInfoEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.fragments.HHCFaceAdviseDialogFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.PermissionHelper
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.dialogfragment.PermissionDialogFragment
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_my_single_face.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FaceInputActivity : BaseActivity<IBasePresenter>() {

    /**
     * Request code for the camera screen; onActivityResult accepts a result only when its request
     * code equals this value.
     */
    val REQUEST_CODE = 10665
    //是否重新录入人脸
    private var isReInput = false
    //是否从开卡页
    private var isbuycard = false;
    /**
     * Local path of the current photo; null or empty means no photo is held, and the next button
     * then opens the camera instead of uploading.
     */
    private var mImagePath: String? = null
    /**
     * The API client is created on first use, so building the activity makes no network setup.
     */
    private val userApi: IUserApi by lazy {
        RetrofitService.getAPIService(IUserApi::class.java)
    }

    /**
     * Picker callback that takes the compressed path of the first selected item and updates the
     * preview and button text; an empty result or a cancel restores the no-photo state.
     */
    private val callback: OnResultCallbackListener<LocalMedia> = object : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: List<LocalMedia>) {
            if (result.isNotEmpty()) {
                mImagePath = result[0].compressPath
                ImageLoader.loadLocal(face_iv, mImagePath)
                face_next_btn.text = getString(R.string.face_next)
                face_reload_tv.setVisible()
                face_hint.setGone()
            } else {
                face_next_btn.text = getString(R.string.face_upload_next)
                face_reload_tv.setGone()
                face_hint.setVisible()
            }
        }
        override fun onCancel() {
            face_next_btn.text = getString(R.string.face_upload_next)
            face_reload_tv.setGone()
            face_hint.setVisible()
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_my_single_face

    override fun initInjector() {

    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        tv_default_toolbar_title.text = "人脸录入"

        // Both flags default to false, matching the defaults in launch, so an intent without these
        // extras acts as a plain first-time entry.
        isReInput = intent.getBooleanExtra("is_reinput", false)
        isbuycard = intent.getBooleanExtra("is_buy_card_face", false)
        // setFlags replaces every paint flag with the underline flag, which is why anti-aliasing
        // is switched back on in the next line.
        tv_delete.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG  )
        tv_delete.getPaint().setAntiAlias(true)

        initListener()
    }

    fun initListener() {
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }
        // With a photo held, a re-entry first deletes the stored face and uploads only after that
        // succeeds. A first entry uploads directly. With no photo, the button resets the hint
        // views and opens the camera.
        face_next_btn.setOnClickListener {
            if (!mImagePath.isNullOrEmpty()) {
                if (isReInput) {
                    deleteOldFace()
                } else {
                    upload()
                }
            } else {
                face_next_btn.text = getString(R.string.face_upload_next)
                face_reload_tv.setGone()
                face_hint.setVisible()
                takePhotoBySystem()
            }
        }
        // Retake discards the current path and preview and opens the camera again, so a later next
        // press cannot upload the old image.
        face_reload_tv.setOnClickListener {
            mImagePath = null
            ImageLoader.loadLocal(face_iv, "")
            face_reload_tv.setGone()
            face_hint.setVisible()
            face_next_btn.text = getString(R.string.face_upload_next)
            takePhotoBySystem()
        }
        // Delete undoes what onActivityResult applied: the background goes back to face_head_bg,
        // the preview and delete link are hidden, and the next button reverts to its upload label.
        tv_delete.setOnClickListener {
            mImagePath = null
            face_bg.setBackgroundResource(R.drawable.face_head_bg)
            tv_delete.setVisibility(View.GONE)
            face_next_btn.text = getString(R.string.face_upload_next)
            face_iv.setVisibility(View.GONE)

        }
    }

    /**
     * Deletes the user's existing face on the server; only a successful response continues to
     * upload. A server error message or a thrown error is passed to addUserFaceInfoFail for the
     * toast.
     */
    private fun deleteOldFace() {
        userApi.deleteUserFace(SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                if (response.isSuccess) {
                    upload()
                } else {
                    addUserFaceInfoFail(response.messages)
                }
            }, {
                addUserFaceInfoFail(it.message)
            })
    }

    /**
     * Wraps the single path in a list, so addUserFaceInfo sends exactly one file part, and shows
     * the loading dialog that the success and failure handlers hide.
     */
    private fun upload() {
        val userId = SPUtils.getUserId()
        val imgList = ArrayList<String>()
        imgList.add(mImagePath ?: "")
        showLoadingDialog()
        addUserFaceInfo(imgList, userId)
    }

    //通过系统打开摄像头
    private fun takePhotoBySystem() {
        // The camera screen opens at once only if the CAMERA permission is already held. Otherwise
        // the explanatory dialog is shown first.
        if (!PermissionHelper.with(mActivity).checkPermission(Manifest.permission.CAMERA)) {
            //设置权限申请弹窗
            var permissionDialogFragment = PermissionDialogFragment(1)
            // The camera permission is requested through the dialog fragment; on grant the camera is
            // launched from this activity (the dialog is gone by then); a denial does nothing.
            permissionDialogFragment.setBackBlock {
                permissionDialogFragment.dismiss()

                PermissionHelper.with(permissionDialogFragment)
                    .setOnPermissionListener(object : PermissionHelper.OnPermissionListener {
                        override fun onPermissionGranted() {                     //允许使用相机
                            startActivityForResult(
                                Intent(mActivity, CameraSimpleActivity::class.java), REQUEST_CODE
                            )
                        }

                        override fun onPermissionDenied() {}
                    }).requestPermission(Manifest.permission.CAMERA)
            }
            permissionDialogFragment.show(this, "PermissionDialogFragment")

        } else {                                                            //允许使用相机
            startActivityForResult(
                Intent(mActivity, CameraSimpleActivity::class.java), REQUEST_CODE
            )

        }

    }

    /**
     * The stored path is replaced even when the "imagePath" extra is absent, but the views change
     * only for a non-empty path.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with RESULT_OK update the photo.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mImagePath = data?.getStringExtra("imagePath")
            if (!mImagePath.isNullOrEmpty()) {
                face_iv.setVisibility(View.VISIBLE)
                ImageLoader.loadLocal(face_iv, mImagePath)
                face_next_btn.text = getString(R.string.face_next)
                face_bg.setBackgroundResource(R.drawable.face_head_full_bg)

                tv_delete.setVisible()
            }
        }
    }

    /**
     * 将String类封装为okhttp POST请求的数据类型
     * @param keyStr 表单名
     * @param value  提交的值
     */
    private fun toRequestBodyOfText(keyStr: String, value: String): MultipartBody.Part {
        return MultipartBody.Part.createFormData(keyStr, value)
    }

    /**
     * 将image类封装为okhttp POST请求的数据类型
     * @param keyStr 表单名
     * @param pFile 文件
     */
    private fun toRequestBodyOfImage(keyStr: String, pFile: File): MultipartBody.Part {
        // The file part uses the "multipart/form-data" media type and the file's own name as the
        // form filename.
        val requestBody = RequestBody.create(
            MediaType.parse("multipart/form-data"),
            pFile
        )
        return MultipartBody.Part.createFormData(keyStr, pFile.name, requestBody)
    }


    /**
     * Builds the multipart form: a userId text part, a userRole text part and one "file" part for
     * each path in userRoleList. For one path, the request carries three parts.
     */
    private fun addUserFaceInfo(userRoleList: List<String>, userId: String) {
        val userRole = SPUtils.getRole()
        val content: MutableList<MultipartBody.Part> = ArrayList()
        content.add(toRequestBodyOfText("userId", userId))
        content.add(toRequestBodyOfText("userRole", userRole.toString()))
        for (i in userRoleList.indices) {
            content.add(toRequestBodyOfImage("file", File(userRoleList[i])))
        }
        // The result is observed on the main thread because both handlers touch views and dialogs.
        userApi.addUserFaceInfo(content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    addUserFaceInfoSuc()
                } else {
                    addUserFaceInfoFail(it.messages)
                }
            }, {
                addUserFaceInfoFail(it.message)
            })
    }


    /**
     * 扫脸服务获取必读
     */
    private fun getFaceAdvise() {
        // Requests the "FACE_AF_PIC" system configuration and shows the advice dialog with only
        // the first entry of the returned data. A null response, an unsuccessful response or an
        // empty list shows nothing, and a thrown error becomes a toast.
        RetrofitService.getAPIService(ICommonApi::class.java).sysConfig("FACE_AF_PIC")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it != null) {
                    if (it!!.isSuccess) {
                        if (it!!.data != null) {
                            if (it!!.data.size > 0) {
                                HHCFaceAdviseDialogFragment(mActivity as FragmentActivity, (it!!.data  as MutableList<AdvData>).first()).show()
                            }
                        }
                    }
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }


    /**
     * Hides the loading dialog, saves the has-face flag and posts ModifyUserInfoEvent before
     * deciding whether to close.
     */
    private fun addUserFaceInfoSuc() {
        hideLoadingDialog()
        ToastUtils.showToast("人脸录入成功")
        SPUtils.setHasFace(true)
        ModifyUserInfoEvent().post()
        // In the card-opening flow the activity stays open so the advice dialog can appear over
        // it. Otherwise the activity finishes right away.
        if(isbuycard){
            getFaceAdvise()
        }else{
            finish()
        }
    }

    /**
     * Shared failure path for the delete and upload calls; msg may be null when neither the
     * response nor the error carries a message.
     */
    private fun addUserFaceInfoFail(msg: String?) {
        hideLoadingDialog()
        ToastUtils.showToast(msg)
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    companion object {
        /**
         * 启动人脸录入页的方法
         * @param context 上下文
         * @param isReInput 是否重新录入人脸
         * @param isBuyCard 是否从开卡页
         */
        fun launch(context: Context,isReInput:Boolean = false,isBuyCard:Boolean = false) {
            val intent = Intent(context, FaceInputActivity::class.java)
            intent.putExtra("is_reinput", isReInput)
            intent.putExtra("is_buy_card_face", isBuyCard)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // the flag is added only in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }


}
