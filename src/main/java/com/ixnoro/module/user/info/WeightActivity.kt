/*
 * Screen where the user picks a height and a weight on two RulerView controls and submits them
 * together with profile values read from SPUtils. Ruler callbacks keep the height and weight
 * fields and their labels in step. The next button builds a parameter map for the injected
 * presenter. Only updateUserInfoSuccess writes height and weight back to SPUtils, and both it and
 * skip move on to SingleFaceActivity.
 */
package com.ixnoro.module.user.info

import android.content.Intent
import android.util.ArrayMap
import android.view.View
import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.injector.components.user.DaggerWeightComponent
import com.ixnoro.injector.modules.user.WeightModule2
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.user.IWeightView
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.RulerView
import kotlinx.android.synthetic.main.activity_weight.*

class WeightActivity : BaseActivity<IBasePresenter>(), IWeightView, View.OnClickListener {

    //身高
    private var height: Int = 0
    //体重
    private var weight: Int = 0

    override fun attachLayoutRes(): Int {
        return R.layout.activity_weight
    }

    // Hands this activity to WeightModule2 so the built component can supply objects that reach it
    // as the view, then injects into this activity.
    override fun initInjector() {
        DaggerWeightComponent
                .builder()
                .applicationComponent(getAppComponent())
                .weightModule2(WeightModule2(this))
                .build()
                .inject(this)
    }

    override fun initViews() {
        StatusBarUtil.setTransparentStatusAndNav(this)

        weight_back.setOnClickListener(this)
        weight_next_btn.setOnClickListener(this)
        weight_skip.setOnClickListener(this)

        // Seeds both fields from each ruler's current bodyWeight, so a submit without touching
        // either ruler sends these starting values.
        height = height_stb.bodyWeight
        weight = weight_stb.bodyWeight
        height_tv?.text = height.toString() + "cm"
        weight_tv?.text = weight.toString() + "kg"
        // Each selection overwrites the field and relabels it; for example, picking 172 shows
        // "172cm" and a later submit sends "172".
        height_stb.setOnNumSelectListener(object : RulerView.OnNumSelectListener {
            override fun onNumSelect(num: Int) {
                height = num
                height_tv?.text = height.toString() + "cm"
            }
        })
        weight_stb.setOnNumSelectListener(object : RulerView.OnNumSelectListener {
            override fun onNumSelect(num: Int) {
                weight = num
                weight_tv?.text = weight.toString() + "kg"
            }
        })
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            weight_back.id -> {
                finish()
            }
            // Skip opens SingleFaceActivity without submitting or saving anything, and this
            // activity stays on the back stack.
            weight_skip.id -> {
                startActivity(Intent(this, SingleFaceActivity::class.java))
                overridePendingTransition(R.anim.slide_right_entry, R.anim.hold)
            }
            weight_next_btn.id -> {
                // Every profile value comes from SPUtils with an empty-string default, and each
                // "as String" cast throws if the stored value is not a String.
                val gender = SPUtils.get("gender", "") as String
                val brith = SPUtils.get("birthday", "") as String
                val nickName: String = SPUtils.get("nickname", "") as String

                val avatar = SPUtils.get("avatar", "") as String
                val userId = SPUtils.get("id", "") as String
                val city = SPUtils.get("city", "") as String
                val pro = SPUtils.get("province", "") as String
                val area = SPUtils.get("area", "") as String
                val zone = SPUtils.get("credential", "") as String

                // Keys go out as written: the birthday value is sent under "brith" and the
                // "credential" value under "zone".
                val params = ArrayMap<String, String>()
                params["brith"] = brith
                params["sex"] = gender
                params["height"] = height.toString()
                params["weight"] = weight.toString()
                params["nickName"] = nickName
                params["avatar"] = avatar
                params["province"] = pro
                params["area"] = area
                params["city"] = city
                params["userId"] = userId
                params["zone"] = zone

                // Nothing is saved locally at this point; the local save waits for
                // updateUserInfoSuccess.
                mPresenter.getData(false, params)
            }
        }

    }

    override fun updateUserInfoFailure(msg: String) {
        ToastUtils.showToast(msg)
    }

    // Height and weight are stored as Ints only here, so a failed update leaves the saved values
    // as they were.
    override fun updateUserInfoSuccess() {
        ToastUtils.showToast(getString(R.string.weight_save_success))

        SPUtils.put("height", height)
        SPUtils.put("weight", weight)

        startActivity(Intent(this, SingleFaceActivity::class.java))
        overridePendingTransition(R.anim.slide_right_entry, R.anim.hold)
    }
}
