/*
 * Screen shown after a device scan, offering two choices: start training on the scanned device, or
 * open the apparatus guide. The device id, shop id, device name and two URLs arrive as extras set
 * by lauch. initInjector copies them into fields, and they are passed on unchanged to
 * TrainProgramActivity.lauch when the practice row is tapped.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.mation.program.TrainProgramActivity
import com.ixnoro.utils.StatusBarUtil

class ScanGuideActivity : BaseActivity<IBasePresenter>() {
    /**
     * Defaults apply when an extra is absent. The String fields become null if an extra is present
     * but holds null.
     */
    private var deviceId: Int? = 0
    private var shopId: Int? = 0
    private var deviceName: String? = ""
    private var planUrl: String? = ""
    private var liveUrl: String? = ""

    companion object {
        @JvmStatic
        fun lauch(
            context: Context,
            deviceId: Int,
            shopId: Int,
            deviceName: String,
            planUrl: String,
            liveUrl: String
        ) {
            // These keys must match the ones initInjector checks.
            val intent = Intent(context, ScanGuideActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("shopId", shopId)
            intent.putExtra("deviceName", deviceName)
            intent.putExtra("planUrl", planUrl)
            intent.putExtra("liveUrl", liveUrl)
            context.startActivity(intent)
        }
    }

    override fun initInjector() {
        if (intent.hasExtra("deviceId")){
            // getIntExtra returns a non-null Int, so the two id fields never become null here.
            deviceId = intent.getIntExtra("deviceId",0)
        }
        if (intent.hasExtra("shopId")){
            shopId = intent.getIntExtra("shopId",0)
        }

        if (intent.hasExtra("deviceName")){
            deviceName = intent.getStringExtra("deviceName")
        }

        if (intent.hasExtra("planUrl")){
            planUrl = intent.getStringExtra("planUrl")
        }
        if (intent.hasExtra("liveUrl")){
            liveUrl = intent.getStringExtra("liveUrl")
        }

    }

    override fun initViews() {
        findViewById<LinearLayout>(R.id.ll_default_toolbar).setBackgroundColor(Color.TRANSPARENT)
        // The default back icon is replaced with a white variant on the transparent toolbar.
        findViewById<ImageView>(R.id.iv_default_toolbar_back)
            .setImageResource(R.drawable.back_left_white_36dp)

        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.fitStatusBarHeight(findViewById(R.id.view_default_toolbar_holder))
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.rl_pratice).setOnClickListener {
            // The program screen opens only when all five values are non-null; otherwise the tap
            // does nothing.
            if (deviceId!=null&&shopId!=null&&planUrl!=null&&liveUrl!=null&&deviceName!=null){
                TrainProgramActivity.lauch(this,deviceId!!,shopId!!, deviceName!!,planUrl!!,liveUrl!!)
            }

        }

        findViewById<RelativeLayout>(R.id.rl_machine_guide).setOnClickListener {
            // The apparatus guide is opened without any of the scanned device's extras.
            startActivity(Intent(this,ApparatusGuideActivity::class.java))
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_scan_powerful_machine
    }

    override fun updateViews(isRefresh: Boolean) {
    }
}
