/*
 * Shows and edits the signed-in user's privacy settings. Server-backed choices come from the
 * cached UserPrivacySetting, and each change is sent as a single-field form request through
 * mineApi; success posts an UpdatePrivacySettingEvent. The camera, storage and location switches
 * mirror runtime permission state, refreshed in onResume. Tapping an ungranted row runs
 * PermissionDialogFragment and then a permission request, while a granted row opens the system app
 * details page. The personalised recommendation switch is kept only in SPUtils and never reaches
 * the server.
 */
package com.ixnoro.module

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.fragment.app.FragmentActivity

import com.ixnoro.R
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.UserPrivacySetting
import com.ixnoro.event.UpdatePrivacySettingEvent
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.PermissionHelper
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.account.UserInfoCache
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.ixnoro.widget.dialogfragment.PermissionDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_privacy_setting.*

import okhttp3.FormBody

class PrivacySettingActivity : BaseActivity<IBasePresenter>() {

    /**
     * Created lazily, so the Retrofit service is built on the first update request rather than
     * when the screen opens.
     */
    private val mineApi: IMineApi by lazy { RetrofitService.getAPIService(IMineApi::class.java) }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_privacy_setting
    }

    override fun initInjector() {

    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        tv_default_toolbar_title.text = "隐私"

        initListener()

        // Listeners are attached before data2View sets the switches; their isPressed guards stop
        // those programmatic isChecked changes from sending requests.
        data2View()
    }

    private fun data2View(){
        // With no cached setting, both switches end up unchecked and both labels empty.
        userPrivacySetting = UserInfoCache.getInstance().getUserPrivacySetting()
        // A value of 0 means visible, so the switch is on
        switch_privacy_course.isChecked = userPrivacySetting?.trainCourse == 0
        switch_privacy_article.isChecked = userPrivacySetting?.readArticle == 0

        // Read from local preferences, not from userPrivacySetting.
        switch_privacy_individualRecommend.isChecked = SPUtils.enableIndividualRecommend()

        // Codes 0 to 3 follow the list order in showSettingDialog; null or any other code leaves
        // the label empty.
        tv_privacy_focus.text = when(userPrivacySetting?.focusShow){
            0 -> "公开可见"
            1 -> "仅自己可见"
            2 -> "我关注的人可见"
            3 -> "我的粉丝可见"
            else -> ""
        }
        tv_privacy_fans.text = when(userPrivacySetting?.fansShow){
            0 -> "公开可见"
            1 -> "仅自己可见"
            2 -> "我关注的人可见"
            3 -> "我的粉丝可见"
            else -> ""
        }
    }

    @SuppressLint("CheckResult")
    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener { finish() }

        ll_privacy_focus.setOnClickListener { showSettingDialog(TYPE_FOCUS) }

        ll_privacy_fans.setOnClickListener { showSettingDialog(TYPE_FANS) }

        ll_privacy_protocol.setOnClickListener {
            H5Activity.goH5(mContext, "http://www.privacy-site.example/activity/privacy.html", "示例健身隐私政策")
        }

        // Only a user press gets past the guard: checked sends 0 (visible), unchecked sends 1.
        switch_privacy_course.setOnCheckedChangeListener { button, isChecked ->
            if (!button.isPressed){
                return@setOnCheckedChangeListener
            }

            updatePrivateSetting(TYPE_COURSE, if (isChecked) 0 else 1)
        }

        switch_privacy_article.setOnCheckedChangeListener { button, isChecked ->
            if (!button.isPressed){
                return@setOnCheckedChangeListener
            }

            updatePrivateSetting(TYPE_ARTICLE, if (isChecked) 0 else 1)
        }

        // An unchecked row starts the dialog and request flow; a checked row sends the user to the
        // system settings page instead.
        ll_privacy_camera.setOnClickListener {
            if (!switch_privacy_camera.isChecked){
                getPermission(Manifest.permission.CAMERA)
            } else {
                gotoAppSetting()
            }
        }

        // Storage has no request path here, so tapping does nothing unless the permission is
        // already granted.
        ll_privacy_sdcard.setOnClickListener {
            if (switch_privacy_sdcard.isChecked){
                gotoAppSetting()
            }
        }

        ll_privacy_location.setOnClickListener {
            if (!switch_privacy_location.isChecked){
                getPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            } else {
                gotoAppSetting()
            }
        }

        switch_privacy_individualRecommend.setOnCheckedChangeListener { button, isChecked ->
            if (!button.isPressed){
                return@setOnCheckedChangeListener
            }

            SPUtils.setIndividualPush(isChecked)
        }
    }

    /**
     * Runs again when the user comes back from system settings, so grants changed there show up on
     * the switches.
     */
    override fun onResume() {
        super.onResume()

        switch_privacy_camera.isChecked = PermissionHelper.with(this as FragmentActivity).checkPermission(Manifest.permission.CAMERA)
        switch_privacy_sdcard.isChecked = PermissionHelper.with(this as FragmentActivity).checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        val fineOk = PermissionHelper.with(this as FragmentActivity).checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        val coarseOk = PermissionHelper.with(this as FragmentActivity).checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
        // Location counts as on only when both fine and coarse are granted.
        switch_privacy_location.isChecked = fineOk && coarseOk
    }

    /**
     * The package: URI points the details screen at this app.
     */
    private fun gotoAppSetting(){
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.parse("package:" + packageName)
        startActivity(intent)
    }

    /**
     * The dialog type goes by precedence: camera wins, then either location permission, else 4;
     * for example (COARSE, FINE) gives 2.
     */
    private fun getPermission(vararg permission: String){
        // Dialog type: 1 camera, 2 location, 4 storage
        val fragment = PermissionDialogFragment(if (permission.contains(Manifest.permission.CAMERA)) 1
                        else if (permission.contains(Manifest.permission.ACCESS_COARSE_LOCATION) || permission.contains(Manifest.permission.ACCESS_FINE_LOCATION)) 2
                        else 4)
        // The runtime request starts only from this block, after the explanatory dialog has been
        // dismissed.
        fragment.setBackBlock {
            fragment.dismiss()

            PermissionHelper.with(mActivity as FragmentActivity)
                    .setOnPermissionListener(object : PermissionHelper.OnPermissionListener{
                        override fun onPermissionGranted() {
                            // Location is checked before camera, so a mixed request would update
                            // only the location switch.
                            if (permission.any { it == Manifest.permission.ACCESS_COARSE_LOCATION || it == Manifest.permission.ACCESS_FINE_LOCATION }){
                                switch_privacy_location.isChecked = true
                            } else if (permission.any { it == Manifest.permission.CAMERA }){
                                switch_privacy_camera.isChecked = true
                            }
                        }

                        override fun onPermissionDenied() {
                            if (permission.any { it == Manifest.permission.ACCESS_COARSE_LOCATION || it == Manifest.permission.ACCESS_FINE_LOCATION }){
                                switch_privacy_location.isChecked = false
                            } else if (permission.any { it == Manifest.permission.CAMERA }){
                                switch_privacy_camera.isChecked = false
                            }
                        }

                    }).requestPermission(*permission)
        }

        fragment.show(this, "PermissionDialogFragment")
    }


    private fun showSettingDialog(type: Int){
        val dialog = ListDialogFragment()
        // Position gives the code: the first four labels map to 0 to 3, and the fifth entry
        // returns without any change.
        dialog.updateList(arrayListOf("公开可见", "仅自己可见", "我关注的人可见", "我的粉丝可见", "取消"))
        dialog.setTitle("选择操作")
        dialog.setOnItemClickListener { _, item ->
            if (item == "取消") return@setOnItemClickListener
            // The label changes right away, before the server replies.
            when(type){
                TYPE_FOCUS -> tv_privacy_focus.text = item
                TYPE_FANS -> tv_privacy_fans.text = item
            }

            // Unknown labels fall to 0 (public).
            val param = when(item){
                "仅自己可见" -> 1
                "我关注的人可见" -> 2
                "我的粉丝可见" -> 3
                else -> 0
            }

            // For example, picking the third label for TYPE_FANS sends fansShow=2.
            updatePrivateSetting(type, param)
        }
        dialog.show(mActivity as FragmentActivity, "privacy_setting")
    }

    /**
     * Each request carries one setting field plus userId; a type outside 1 to 4 sends userId
     * alone.
     */
    private fun updatePrivateSetting(type: Int, param: Int){
        val builder: FormBody.Builder = FormBody.Builder()
        when(type){
            TYPE_COURSE ->
                builder.add("trainCourse", param.toString())
            TYPE_ARTICLE ->
                builder.add("readArticle", param.toString())
            TYPE_FOCUS ->
                builder.add("focusShow", param.toString())
            TYPE_FANS ->
                builder.add("fansShow", param.toString())
        }
        builder.add("userId", SPUtils.getUserId())

        // The network call runs on the io scheduler and results come back on the main thread. A
        // successful response posts the event, while a failed response toasts the server message
        // and an error toasts the throwable's message.
        mineApi.updateUserPrivacy(builder.build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife<DataResponse<Any>>())
                .subscribe({ dataResponse ->
                    if (dataResponse.isSuccess) {
                        UpdatePrivacySettingEvent().post()
                    } else {
                        ToastUtils.showToast(dataResponse.messages)
                    }
                }) { throwable -> ToastUtils.showToast(throwable.message) }
    }

    override fun updateViews(isRefresh: Boolean) {
    }


    /**
     * Filled by data2View and read only there; updates neither refresh nor write back to it.
     */
    private var userPrivacySetting: UserPrivacySetting? = null

    /**
     * Type codes choose the form field in updatePrivateSetting and the target label in
     * showSettingDialog.
     */
    companion object {
        const val TYPE_COURSE = 1
        const val TYPE_ARTICLE = 2
        const val TYPE_FOCUS = 3
        const val TYPE_FANS = 4
    }
}
