/*
 * Shows a two-tab pager, with purchased courses on page 0 and exercise history on page 1, and a
 * toolbar search box used only on the history tab. Submitting the search box posts a
 * SearchExerciseHistoryEvent for the history list to pick up. The starting tab comes from the
 * "index" extra, which initInjector stores before initTab selects that tab. When the screen is
 * opened from an ad (isAdv == 1), each onPause sends the seconds spent since the last report to
 * saveAppDataForAdv, until onStop switches reporting off.
 */
package com.ixnoro.module

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.SearchExerciseHistoryEvent
import com.ixnoro.ext.hideSoftKeyboard
import com.ixnoro.ext.init
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setInVisible
import com.ixnoro.ext.setVisible
import com.ixnoro.fragments.ExerciseHistoryFragment
import com.ixnoro.fragments.PurchasedCourseFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_mycourse.*

class MyCourseActivity : BaseActivity<IBasePresenter>() {

    private var index = 0

    // True only while an ad-opened visit still needs reporting; set once in initViews and cleared
    // in onStop.
    var isSaveData=false
    var isAdv = 0      //0为非广告跳转 1为广告跳转
    var advId:Int = 0
    // Start of the current timed span in epoch milliseconds; onPause moves it forward after each
    // report.
    var startTime=0L
    // A value of 1 makes the toolbar back button only close this screen; any other value opens
    // MainActivity first.
    var isCoach=0
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        iv_default_toolbar_right.setImageResource(R.drawable.svg_search)
       if (intent.hasExtra("isAdv")){
           isAdv = intent.getIntExtra("isAdv",0)
       }
        // advId falls back to 0 when the extra is absent.
        if (isAdv ==1 ){
            isSaveData = true
            startTime = System.currentTimeMillis()
            advId = intent.getIntExtra("advId",0)
        }
        if (intent.hasExtra("isCoach")){
            isCoach=intent.getIntExtra("isCoach",0)
        }
        initTab()
        initListener()
    }

    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener {
            if(isCoach==1){
                finish()
            }else{
                startActivity(Intent(this@MyCourseActivity, MainActivity::class.java))
                finish()
            }
        }
        // The search icon toggles the field between VISIBLE and GONE, so the hidden field frees
        // its layout space.
        iv_default_toolbar_right.setOnClickListener {
            if (et_mycourse_search.visibility == View.VISIBLE) {
                et_mycourse_search.setGone()
            } else {
                et_mycourse_search.setVisible()
            }
        }
        // Returning true for the search action consumes it; other IME actions return false and
        // keep their default handling.
        et_mycourse_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftKeyboard()
                SearchExerciseHistoryEvent(v.text.toString().trim()).post()
                true
            } else false
        }
    }

    // On page 0 the icon becomes INVISIBLE, which keeps its toolbar slot, and the field is hidden.
    // Turning back to page 1 shows the icon again but leaves the field hidden until it is tapped.
    val pagechangeCallback=object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            when (position) {
                0 -> {
                    //已购课程
                    iv_default_toolbar_right.setInVisible()
                    et_mycourse_search.setGone()
                }
                else -> {
                    //运动记录
                    iv_default_toolbar_right.setVisible()
                }
            }
        }
    }

    private fun initTab() {
        // Registered here and unregistered in release, so the callback is not left on the pager.
        vp2_course_list.registerOnPageChangeCallback(pagechangeCallback)
        val titleList = listOf("已购课程", "运动记录")
        val list: ArrayList<Fragment> = arrayListOf()
        list.add(PurchasedCourseFragment.newInstance())
        list.add(ExerciseHistoryFragment.newInstance())
        vp2_course_list?.init(this, list)
        // With two pages the limit is 1, so the page that is not shown is kept alive.
        vp2_course_list.offscreenPageLimit = list.size - 1
        // titleList is indexed by page position, so its order must match the order of fragments in
        // list.
        TabLayoutMediator(tab_course_list, vp2_course_list, true, true) { tab, position ->
            tab.text = titleList[position]
        }.attach()
        // index is expected to be 0 or 1, the positions of the two tabs.
        tab_course_list.selectTab(tab_course_list.getTabAt(index))
    }

    override fun initInjector() {
        if (intent.hasExtra("index")) {
            index = intent.getIntExtra("index", 0)
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun attachLayoutRes(): Int = R.layout.activity_mycourse

    override fun release() {
        super.release()
        vp2_course_list.unregisterOnPageChangeCallback(pagechangeCallback)
    }

    // The back key closes the screen and the event is marked handled; other keys are passed on.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        if(isSaveData){
            val list = ArrayList<SaveAdvData>()
            // Integer division drops the fraction, e.g. 12,800 ms gives 12 seconds.
            val i = ((System.currentTimeMillis() - startTime)/1000).toInt()
            list.add(SaveAdvData(SPUtils.getUserId(),advId.toString(),0,i,0))
            val advInfo= SaveAdvInfo(list)
            // Resetting before the request means the next pause reports only the time since this
            // one.
            startTime = System.currentTimeMillis()
            RetrofitService.getAPIService(ICommonApi::class.java)
                .saveAppDataForAdv(requestBody = advInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLife())
                .subscribe({
                    // A server-side failure shows the response's messages, and a transport error
                    // shows the throwable's message.
                    if (!it.isSuccess) {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)
                })
        }
    }

    override fun onStop() {
        super.onStop()
        // Nothing sets the flag true again after this, so a visit is reported only until the
        // screen first stops.
        isSaveData=false
    }
}
