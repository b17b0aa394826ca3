/*
 * Shows a permission explanation dialog whose icon, title and body text are chosen by the
 * constructor's type code. It offers two actions: one that only closes the dialog, and one that
 * runs an optional caller callback before closing. The caller creates the dialog with a type and
 * may register that callback through setBackBlock. getLayoutRes, initView and getHeight override
 * hooks of BaseSheetDialogFragment to supply the layout, fill it in and fix the height.
 */
package com.ixnoro.widget.dialogfragment

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.ixnoro.R
import com.ixnoro.utils.DisplayUtils

class PermissionDialogFragment(
    /**
     * 1、相机权限 2、定位权限 3、存储权限 4、麦克风权限 5、拍照、麦克风和存储权限 6、拍照和存储权限 7、系统定位开关
     */
    var type: Int
) : BaseSheetDialogFragment() {
    /**
     * Action for the go button. It stays null unless setBackBlock is called, and while it is null
     * the button only dismisses.
     */
    private var backBlock: (() -> Unit)? = null

    /**
     * This can be called any time before the tap, because the click listener reads backBlock when
     * clicked rather than when initView runs. Passing null clears it.
     */
    fun setBackBlock(block: (() -> Unit)?) {
        backBlock = block
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_permission
    }

    override fun initView(view: View) {
        super.initView(view)
        // Types outside 1..7 match no branch, so the icon and texts keep whatever the layout
        // defines. Types 1, 5 and 6 share the camera icon, and types 2 and 7 share the sport_start
        // icon.
        if (type == 1) {
            this.view?.findViewById<ImageView>(R.id.iv_mark)!!
                .setImageResource(R.drawable.ic_more_camera)
            this.view?.findViewById<TextView>(R.id.tv_title)!!.text = "开启相机权限"
            this.view?.findViewById<TextView>(R.id.tv_content)!!
                .text = "使用拍摄照片、录制视屏或扫描二维码等功能，需要获取相机权限"
        } else if (type == 2) {
            this.view?.findViewById<ImageView>(R.id.iv_mark)!!.setImageResource(R.drawable.sport_start)
            this.view?.findViewById<TextView>(R.id.tv_title)!!.text = "我们需要获取您的定位权限"
            this.view?.findViewById<TextView>(R.id.tv_content)!!
                .text = "允许此权限才能自动定位您当前的位置，查看距高您最近的门店及查看您离门店的距离"
        } else if (type == 3) {
            this.view?.findViewById<ImageView>(R.id.iv_mark)!!
                .setImageResource(R.drawable.ic_more_file)
            this.view?.findViewById<TextView>(R.id.tv_title)!!.text = "开启存储权限"
            this.view?.findViewById<TextView>(R.id.tv_content)!!
                .text = "使用选择图片、拍摄照片、录制视屏等功能，需要获取存储权限"
        } else if (type == 4) {
            this.view?.findViewById<ImageView>(R.id.iv_mark)!!
                .setImageResource(R.drawable.ic_more_video)
            this.view?.findViewById<TextView>(R.id.tv_title)!!.text = "开启麦克风权限"
            this.view?.findViewById<TextView>(R.id.tv_content)!!
                .text = "使用私聊发布语音等功能，需要获取麦克风权限"
        } else if (type == 5) {
            this.view?.findViewById<ImageView>(R.id.iv_mark)!!
                .setImageResource(R.drawable.ic_more_camera)
            this.view?.findViewById<TextView>(R.id.tv_title)!!.text = "开启拍照和存储等多个权限"
            this.view?.findViewById<TextView>(R.id.tv_content)!!
                .text = "使用拍摄照片、录制视屏等功能，需要获取拍照、麦克风、存储权限等"
        } else if (type == 6) {
            this.view?.findViewById<ImageView>(R.id.iv_mark)!!
                .setImageResource(R.drawable.ic_more_camera)
            this.view?.findViewById<TextView>(R.id.tv_title)!!.text = "开启拍照和存储权限"
            this.view?.findViewById<TextView>(R.id.tv_content)!!
                .text = "使用拍摄照片功能，需要获取拍照、存储权限等"
        } else if (type == 7) {
            this.view?.findViewById<ImageView>(R.id.iv_mark)!!.setImageResource(R.drawable.sport_start)
            this.view?.findViewById<TextView>(R.id.tv_title)!!.text = "需要打开系统定位开关"
            this.view?.findViewById<TextView>(R.id.tv_content)!!.text = "用于提供精确的定位服务"
        }

        // Closes the dialog without calling backBlock.
        this.view?.findViewById<TextView>(R.id.tv_stop)!!.setOnClickListener { dismiss() }
        this.view?.findViewById<Button>(R.id.btn_go)!!.setOnClickListener {
            // The callback runs before dismiss, so it executes while the dialog is still showing.
            backBlock?.invoke()
            dismiss()
        }
    }

    override fun getHeight(): Int {
        // Takes 80% of DisplayUtils.realHeight(), and toInt truncates the result. For example,
        // 2400 gives 1920, and 2401 gives 1920.8, which truncates to 1920.
        return (DisplayUtils.realHeight() * 0.8).toInt()
    }

}
