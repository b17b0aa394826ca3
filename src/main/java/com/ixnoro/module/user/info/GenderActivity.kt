/*
 * Lets the user pick a gender, saves it to SPUtils under "gender" and moves on to AgeActivity;
 * skip moves on without saving. The choice lives in the single field genderType, "0" for female
 * and "1" for male. It starts as female, so pressing next without a pick stores "0". Two pairs of
 * click targets change it: the icon views swap their selected and unselected images, while the row
 * views toggle separate check indicators.
 */
package com.ixnoro.module.user.info

import android.content.Intent
import android.view.View
import android.widget.ImageView
import butterknife.BindView
import butterknife.OnClick
import com.framwork.base.IBasePresenter
import com.ixnoro.R
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil

/**
 * 选择性别
 */
class GenderActivity: BaseActivity<IBasePresenter>(){
    @BindView(R.id.gender_man_iv)
    lateinit var manIv:ImageView
    @BindView(R.id.gender_woman_iv)
    lateinit var womanIv: ImageView
    //默认为女
    private var genderType = "0"

    override fun attachLayoutRes(): Int {
        return R.layout.activity_gender
    }

    @OnClick(R.id.gender_skip, R.id.gender_man_iv,R.id.gender_woman_iv, R.id.gender_man_ll, R.id.gender_woman_ll, R.id.gender_next_btn, R.id.gender_back)
    fun onClickEvent(v: View) {
        when (v.id) {
            R.id.gender_back -> finish()
            R.id.gender_skip -> {
                startActivity(Intent(this, AgeActivity::class.java))
                overridePendingTransition(R.anim.slide_right_entry, R.anim.hold)
            }
            R.id.gender_woman_iv -> {
                //点击女
                if(genderType.equals("0")) return
                genderType = "0"
                womanIv.setImageResource(R.mipmap.gender_woman_selected)
                manIv.setImageResource(R.mipmap.gender_man_unselected)
            }

            R.id.gender_man_iv -> {
                //点击男
                if(genderType.equals("1")) return
                genderType = "1"
                womanIv.setImageResource(R.mipmap.gender_woman_unselected)
                manIv.setImageResource(R.mipmap.gender_man_selected)
            }
            R.id.gender_woman_ll -> {
                //点击女
                if(genderType.equals("0")) return
                genderType = "0"
                // These indicators are looked up on each click rather than bound. The rows update
                // only them, not the icon images.
                findViewById<ImageView>(R.id.gender_woman_select_iv).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.gender_man_select_iv).visibility = View.GONE
            }
            R.id.gender_man_ll -> {
                //点击男
                if(genderType.equals("1")) return
                genderType = "1"
                findViewById<ImageView>(R.id.gender_woman_select_iv).visibility = View.GONE
                findViewById<ImageView>(R.id.gender_man_select_iv).visibility = View.VISIBLE
            }

            R.id.gender_next_btn -> {
                // Stored as the "0" or "1" string; Weight2Activity reads this key back as the sex
                // parameter.
                SPUtils.put("gender",genderType)
                val intent = Intent(this,AgeActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_right_entry, R.anim.hold)
            }
        }
    }

    override fun initViews() {
        StatusBarUtil.setTransparentStatusAndNav(this)
    }

    override fun initInjector() {
    }

    override fun updateViews(isRefresh: Boolean) {
    }
}
