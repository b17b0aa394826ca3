/*
 * Collects the number of sets, the weight and the repetitions per set for one device, then passes
 * them to TrainingActivity along with the device data this screen was started with. lauch packs
 * the five launch values into extras, and initInjector reads them back. initViews shows the device
 * name, and its start button checks the inputs before training begins.
 */
package com.ixnoro.module.mation.program

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.ToastUtils

/**
 * 训练方案：扫码进入器械后，设置组数、阻力负重和每组次数，再开始跟练（TrainingActivity）。
 */
class TrainProgramActivity : BaseActivity<IBasePresenter>() {

    companion object {
        /**
         * @param deviceId 运动类型id
         * @param shopId 店铺ID
         * @param deviceName  运动类型名字
         * @param planUrl 训练url
         * @param liveUrl 直播url
         */
        @JvmStatic
        fun lauch(context: Context, deviceId: Int, shopId: Int, deviceName: String, planUrl: String, liveUrl: String) {
            val intent = Intent(context, TrainProgramActivity::class.java)
            intent.putExtra("deviceId", deviceId)
            intent.putExtra("shopId", shopId)
            intent.putExtra("deviceName", deviceName)
            intent.putExtra("planUrl", planUrl)
            intent.putExtra("liveUrl", liveUrl)
            context.startActivity(intent)
        }
    }

    private var deviceId = 0
    private var shopId = 0
    private var deviceName = ""
    private var planUrl = ""
    private var liveUrl = ""

    override fun attachLayoutRes(): Int = R.layout.activity_train_program

    override fun initInjector() {
        // Missing extras become 0 for the ids and "" for the strings, so later code never sees
        // null.
        deviceId = intent.getIntExtra("deviceId", 0)
        shopId = intent.getIntExtra("shopId", 0)
        deviceName = intent.getStringExtra("deviceName") ?: ""
        planUrl = intent.getStringExtra("planUrl") ?: ""
        liveUrl = intent.getStringExtra("liveUrl") ?: ""
    }

    override fun initViews() {
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "训练方案")
        findViewById<TextView>(R.id.tv_program_device_name).text = deviceName
        findViewById<TextView>(R.id.tv_program_start).setOnClickListener {
            // Blank or non-numeric input parses to 0 via toIntOrNull. For example, sets "3",
            // weight "" and reps "12" give 3, 0 and 12 and pass; sets "abc" gives 0 and is
            // rejected.
            val times = findViewById<EditText>(R.id.et_program_times).text.toString().toIntOrNull() ?: 0
            val weight = findViewById<EditText>(R.id.et_program_weight).text.toString().toIntOrNull() ?: 0
            val repeatCount = findViewById<EditText>(R.id.et_program_repeat).text.toString().toIntOrNull() ?: 0
            // Sets and reps must be at least one; a weight of 0 means no added resistance.
            if (times <= 0 || repeatCount <= 0) {
                ToastUtils.showToast("请填写组数和每组次数")
                return@setOnClickListener
            }
            // This screen is not finished, so it stays below the training screen in the back
            // stack.
            TrainingActivity.lauch(this, deviceId, shopId, deviceName, planUrl, liveUrl, times, weight, repeatCount)
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }
}
