/*
 * Reads height and weight from two scale widgets and sends them, with profile values saved earlier
 * in SPUtils, to the presenter as one update request. The two Int fields start from each widget's
 * initial value and are replaced by its update listener, so an untouched scale still contributes
 * its default. The IWeightView callbacks handle the outcome. Success stores height and weight
 * locally and opens FaceActivity, while failure only shows the message. Back finishes the screen,
 * and skip opens FaceActivity without sending anything.
 */
package com.ixnoro.module.user.info

import android.content.Intent
import android.util.ArrayMap
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.framwork.base.IBasePresenter
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.injector.components.user.DaggerWeightComponent
import com.ixnoro.injector.modules.user.WeightModule2
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.user.IWeightView
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.widget.BodyWeightScaleTableView

/**
 * 个人信息 -- 身高体重
 */
class Weight2Activity : BaseActivity<IBasePresenter>(), View.OnClickListener, IWeightView {

    private var height: Int = 0
    private var weight: Int = 0

    override fun initInjector() {
        // Builds the Dagger component from the application component and a WeightModule2 given
        // this activity, which also serves as its IWeightView.
        DaggerWeightComponent.builder()
                .applicationComponent(appComponent)
                .weightModule2(WeightModule2(this))
                .build().inject(this)
    }

    override fun attachLayoutRes(): Int = R.layout.activity_weight2

    override fun initViews() {
        StatusBarUtil.setTransparentStatusAndNav(this)
        //按钮监听
        findViewById<ImageView>(R.id.weight_back)!!.setOnClickListener(this)
        findViewById<Button>(R.id.weight_next_btn)!!.setOnClickListener(this)
        findViewById<TextView>(R.id.weight_skip)!!.setOnClickListener(this)
        //获取默认身高体重
        height = findViewById<BodyWeightScaleTableView>(R.id.height_stb)!!.bodyWeight
        weight = findViewById<BodyWeightScaleTableView>(R.id.weight_stb)!!.bodyWeight
        //监听身高体重
        findViewById<BodyWeightScaleTableView>(R.id.height_stb)!!.setBodyWeightUpdateListener(object : BodyWeightScaleTableView.BodyWeightUpdateListener{
            // The callback argument is the new reading of that scale and replaces the stored
            // value.
            override fun update(width: Int) {
                height = width
            }
        })
        findViewById<BodyWeightScaleTableView>(R.id.weight_stb)!!.setBodyWeightUpdateListener(object : BodyWeightScaleTableView.BodyWeightUpdateListener{
            override fun update(width: Int) {
                weight = width
            }
        })
    }

    override fun onClick(v: View?) {
        val vID = v?.id
        when (vID) {
            // Each branch compares the clicked id with the id of a view looked up again here. A
            // null view gives a null id that matches no branch.
            findViewById<ImageView>(R.id.weight_back)!!.id -> {
                finish()
            }
            findViewById<TextView>(R.id.weight_skip)!!.id -> {
                startActivity(Intent(this, FaceActivity::class.java))
                overridePendingTransition(R.anim.slide_right_entry, R.anim.hold)
            }
            findViewById<Button>(R.id.weight_next_btn)!!.id -> {
                //点击保存
                val gender = SPUtils.get("gender","") as String
                val birthday = SPUtils.get("birthday", "") as String
                val nickname = SPUtils.get("nickname", "") as String
                val avatar = SPUtils.get("avatar", "") as String
                val id = SPUtils.get("id", "") as String
                val city = SPUtils.get("city", "") as String
                val province = SPUtils.get("province", "") as String
                val area = SPUtils.get("area", "") as String
                val zone = SPUtils.get("credential", "") as String
                val params = ArrayMap<String, String>()
                params["brith"] = birthday
                params["sex"] = gender
                params["height"] = height.toString()
                params["weight"] = weight.toString()
                params["nickName"] = nickname
                params["avatar"] = avatar
                params["province"] = province
                params["area"] = area
                params["city"] = city
                params["userId"] = id
                params["zone"] = zone
                mPresenter.getData(false, params)
            }
        }
    }

    override fun updateViews(isRefresh: Boolean) {}


    override fun updateUserInfoSuccess() {
        ToastUtils.showToast(getString(R.string.weight_save_success))
        // Saved only in the success callback, so a failed request leaves any earlier stored height
        // and weight in place.
        SPUtils.put("height", height)
        SPUtils.put("weight", weight)
        startActivity(Intent(this, FaceActivity::class.java))
        overridePendingTransition(R.anim.slide_right_entry, R.anim.hold)
    }

    override fun updateUserInfoFailure(msg: String) {
        ToastUtils.showToast(msg)
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class GenderType

}
