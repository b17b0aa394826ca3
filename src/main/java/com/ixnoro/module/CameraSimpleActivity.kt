package com.ixnoro.module

import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.view.SurfaceHolder
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_camera_simple.*
import java.io.File

/**
 * 简单拍照页：前置摄像头预览，点击拍照后把照片存入缓存目录，
 * 以 RESULT_OK 和 "imagePath" 返回给调用方（FaceInputActivity）
 */
@Suppress("DEPRECATION")
class CameraSimpleActivity : BaseActivity<IBasePresenter>(), SurfaceHolder.Callback {

    private var camera: Camera? = null
    private var cameraId = 0
    private var taking = false

    override fun attachLayoutRes(): Int = R.layout.activity_camera_simple

    override fun initInjector() {
    }

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        sv_camera_preview.holder.addCallback(this)
        iv_camera_close.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        iv_camera_take.setOnClickListener {
            takePicture()
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        openCamera()
    }

    override fun onPause() {
        super.onPause()
        releaseCamera()
    }

    /**
     * 优先打开前置摄像头，没有前置时打开第一个
     */
    private fun openCamera() {
        if (camera != null) return
        cameraId = 0
        val info = Camera.CameraInfo()
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i
                break
            }
        }
        camera = try {
            Camera.open(cameraId)
        } catch (e: RuntimeException) {
            null
        }
        if (camera == null) {
            ToastUtils.showToast("无法打开相机")
            return
        }
        startPreview(sv_camera_preview.holder)
    }

    private fun startPreview(holder: SurfaceHolder) {
        val c = camera ?: return
        try {
            c.setPreviewDisplay(holder)
            c.setDisplayOrientation(90)
            c.startPreview()
        } catch (e: Exception) {
            ToastUtils.showToast("相机预览失败")
        }
    }

    private fun releaseCamera() {
        camera?.let {
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    private fun takePicture() {
        val c = camera
        if (c == null) {
            ToastUtils.showToast("无法打开相机")
            return
        }
        if (taking) return
        taking = true
        c.takePicture(null, null, Camera.PictureCallback { data, _ ->
            taking = false
            if (data == null) {
                ToastUtils.showToast("拍照失败，请重试")
                return@PictureCallback
            }
            val file = File(cacheDir, "face_${System.currentTimeMillis()}.jpg")
            try {
                file.writeBytes(data)
            } catch (e: Exception) {
                ToastUtils.showToast("照片保存失败")
                return@PictureCallback
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("imagePath", file.absolutePath))
            finish()
        })
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        startPreview(holder)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
    }
}
