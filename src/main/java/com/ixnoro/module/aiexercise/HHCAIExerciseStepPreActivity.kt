/*
 * Shows a choice before the AI exercise steps. Start opens HHCAIExerciseStepActivity, and stop
 * records the "ai_questionnaire_jump" analytics event. Either way this screen closes.
 */
package com.ixnoro.module.aiexercise

import android.content.Intent
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.hhc_activity_aiexercise_step_pre_view.*

class HHCAIExerciseStepPreActivity : BaseActivity<IBasePresenter>() {

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_aiexercise_step_pre_view
    }

    override fun initInjector() {
    }

    override fun initViews() {
        initListener()
    }

    private fun initListener() {
        tv_start.setOnClickListener {
            startActivity(Intent(mContext, HHCAIExerciseStepActivity::class.java))
            // Finishing here removes this screen from the back stack once the step screen has been
            // launched.
            finish()
        }
        tv_stop.setOnClickListener {
            MobclickAgent.onEventObject(mContext, "ai_questionnaire_jump", SPUtils.getUMClickMap())
            finish()
        }
    }

    override fun updateViews(isRefresh: Boolean) {

    }
}
