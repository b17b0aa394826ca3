/*
 * Shows a guide screen for a device and, from the values it was started with, opens either the
 * training program screen or the apparatus guide. The companion lauch packs five values into
 * Intent extras, initInjector copies the ones present into fields and sets up the toolbar, and the
 * practice row's click listener hands those fields on to TrainProgramActivity.lauch. The
 * machine-guide row opens ApparatusGuideActivity with no extras.
 */
package com.ixnoro.module.mation.healthcheck

import android.content.Context
import android.content.Intent
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.mation.program.TrainProgramActivity
import com.ixnoro.module.my.apparatusguide.ApparatusGuideActivity

class ScanGuideActivity : BaseActivity<IBasePresenter>() {
    /**
     * These start at 0 or empty text, and each keeps that default when its extra is absent,
     * because initInjector only reads keys that hasExtra reports.
     */
    private var deviceId: Int? = 0
    private var shopId: Int? = 0
    private var deviceName: String? = ""
    private var planUrl: String? = ""
    private var liveUrl: String? = ""
    override fun attachLayoutRes(): Int {
        return R.layout.activity_scan_powerful_machine
    }

    override fun initInjector() {
        // The hasExtra checks matter most for the strings: getStringExtra returns null for a
        // missing key, which would replace the empty default and stop the practice click from
        // launching.
        if (this.intent.hasExtra("deviceId")) {
            deviceId = intent.getIntExtra("deviceId", 0)
        }
        if (this.intent.hasExtra("shopId")) {
            shopId = intent.getIntExtra("shopId", 0)
        }
        if (this.intent.hasExtra("deviceName")) {
            deviceName = intent.getStringExtra("deviceName")
        }
        if (this.intent.hasExtra("planUrl")) {
            planUrl = intent.getStringExtra("planUrl")
        }
        if (this.intent.hasExtra("liveUrl")) {
            liveUrl = intent.getStringExtra("liveUrl")
        }
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "")
    }

    override fun initViews() {
        findViewById<RelativeLayout>(R.id.rl_pratice).setOnClickListener {
            // TrainProgramActivity.lauch runs only when all five values are non-null; if any one
            // is null the click does nothing.
            deviceId?.let { deviceId ->
                shopId?.let { shopId ->
                    planUrl?.let { planUrl ->
                        liveUrl?.let { liveUrl ->
                            deviceName?.let { deviceName ->
                                TrainProgramActivity.lauch(
                                    this,
                                    deviceId,
                                    shopId,
                                    deviceName,
                                    planUrl,
                                    liveUrl
                                )
                            }

                        }

                    }

                }

            }

        }
        findViewById<RelativeLayout>(R.id.rl_machine_guide).setOnClickListener {
            val intent = Intent(this, ApparatusGuideActivity::class.java)
            startActivity(intent)
        }
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    companion object {
        @JvmStatic
        fun lauch(context: Context, deviceId: Int, shopId: Int, deviceName: String, planUrl: String, liveUrl: String) {
            // These extra keys must match the ones initInjector reads, or the values stay at their
            // defaults.
            context.startActivity(Intent(context, ScanGuideActivity::class.java).apply {
                putExtra("deviceId", deviceId)
                putExtra("shopId", shopId)
                putExtra("deviceName", deviceName)
                putExtra("planUrl", planUrl)
                putExtra("liveUrl", liveUrl)
            })
        }
    }
}
