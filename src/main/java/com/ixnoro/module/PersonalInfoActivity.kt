/*
 * Shows the signed-in user's profile and lets them edit it. The profile is fetched by the stored
 * user id, drawn by data2View and cached in userInfo. Avatar changes run from the content picker
 * through uploadImg, which sends the first returned image entry on to modifyUserInfo. The area
 * picker's listener also feeds modifyUserInfo. Nickname, slogan, sex/birthday and height/weight
 * open their own editor screens, and a ModifyUserInfoEvent makes this screen reload.
 */
package com.ixnoro.module

import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.mine.UserInfoData
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IMineApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.ModifyUserInfoEvent
import com.ixnoro.ext.setImageData
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.im.uikit.utils.FileUtil
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.picselector.GlideEngine
import com.ixnoro.widget.ProvinceCityAreaPicker
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_personal_info.*
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PersonalInfoActivity : BaseActivity<IBasePresenter>() {

    /**
     * Created on first use, then shared by modifyUserInfo and loadUserInfo.
     */
    private val userApi: IMineApi by lazy {
        RetrofitService.getAPIService(IMineApi::class.java)
    }
    /**
     * Last profile drawn by data2View. The editor screens read it for their initial values, so
     * before the first load finishes they get nulls.
     */
    private var userInfo: UserInfoData? = null
    /**
     * The result is null when the user backs out of the picker, and then nothing happens.
     * Otherwise the chosen image is shown at once, before the upload succeeds. It is copied to a
     * File and sent as a single multipart list whose part is named "file".
     */
    private val pickImageLauncher = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let {
            Glide.with(this).load(uri).into(civ_personalInfo_avatar)
            val file = FileUtil.uriToFile(uri, mContext)
            val requestFile = RequestBody.create(MediaType.parse("image/*"), file)
            val part = MultipartBody.Part.createFormData("file", file.name, requestFile)
            val parts = ArrayList<MultipartBody.Part>()
            parts.add(part)
            uploadImg(parts)
        }
    }

    /**
     * Reloads the profile on every delivered ModifyUserInfoEvent. This includes the event that
     * modifyUserInfo posts, so a successful update can trigger two loads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun modifyUserInfoEvent(event: ModifyUserInfoEvent) {
        loadUserInfo()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_personal_info
    }

    override fun isRegistEventBus(): Boolean {
        return true
    }

    override fun initInjector() {
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        tv_default_toolbar_title.text = "个人资料"
        // Listeners are wired before the first load starts, so clicks made before data arrives
        // open the editors with null values.
        initListener()
        loadUserInfo()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener { finish() }
        //点击修改头像
        ll_personalInfo_changeAvatar.setOnClickListener {
            openImagePicker()
        }
        ll_personalInfo_nickname.setOnClickListener {
            // Mode 1 edits the nickname and mode 2 edits the slogan. The field the mode does not
            // use is passed as an empty string.
            ModifyNickNameAndSloganActivity.launch(mContext, 1, userInfo?.nickname, "")
        }
        ll_personalInfo_slogan.setOnClickListener {
            ModifyNickNameAndSloganActivity.launch(mContext, 2, "", userInfo?.comment)
        }
        ll_personalInfo_sexAndBirthday.setOnClickListener {
            ModifySexAndBirthdayActivity.launch(mContext, userInfo?.sex, userInfo?.brith)
        }
        ll_personalInfo_heightAndWeight.setOnClickListener {
            ModifyHeightAndWeightActivity.launch(mContext, userInfo?.hight, userInfo?.weight)
        }
        ll_personalInfo_area.setOnClickListener {
            openAreaPicker()
        }

    }

    //选择地区
    private fun openAreaPicker() {
        val areaDialog = ProvinceCityAreaPicker(mContext)
        // The picked province, city and area go straight to the server. The area label only
        // changes after the reload that follows a successful update.
        areaDialog.setSelectListener { province, city, area ->
            modifyUserInfo(
                mapOf(
                    "province" to province,
                    "city" to city,
                    "area" to area
                )
            )
        }


    }

    private fun openImagePicker() {
        // Starts pickImageLauncher with an image MIME filter, so the result arrives in that
        // launcher's callback.
        pickImageLauncher.launch("image/*")
    }

    private fun openImgPicker() {
        try {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isGif(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(true)
                .isCompress(true)
                .minimumCompressSize(200)
                .forResult(MyResultCallback())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>) {
            if (result.isNotEmpty()) {
                civ_personalInfo_avatar.setImageData(result[0].realPath)
                val multipartBodyList = ArrayList<MultipartBody.Part>()
                result.forEach { media ->
                    val photoRequestBody = RequestBody.create(
                        MediaType.parse("image/jpeg"),
                        File(media.compressPath)
                    )
                    val photoBody =
                        MultipartBody.Part.createFormData(
                            "file",
                            media.fileName,
                            photoRequestBody
                        )
                    multipartBodyList.add(photoBody)
                }
                uploadImg(multipartBodyList)

            }
        }

        override fun onCancel() {
        }
    }

    //上传图片
    private fun uploadImg(multipartBodyList: ArrayList<MultipartBody.Part>) {
        showLoadingDialog()
        RetrofitService.getAPIService(ICourseApi::class.java)
            .uploadImg(multipartBodyList)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife()).subscribe({
                hideLoadingDialog()
                if (it?.isSuccess() == true) {
                    //修改用户头像
                    modifyUserInfo(mapOf("avatar" to it.data!![0]))
                } else {
                    it?.let { response ->
                        ToastUtils.showToast(response.messages)
                    }
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    //修改用户信息
    private fun modifyUserInfo(map: Map<String, String?>) {
        showLoadingDialog()
        // userId is always sent. Of the map, only avatar, province, zone, country, city and area
        // are forwarded, and null or empty values are dropped. For example, {province=A, city=B,
        // area=""} produces userId, province=A and city=B. Any other key, such as nickname, is
        // ignored.
        val form = FormBody.Builder()
            .add("userId", SPUtils.getUserId())
        if (!map["avatar"].isNullOrEmpty()) {
            form.add("avatar", map["avatar"])
        }
        if (!map["province"].isNullOrEmpty()) {
            form.add("province", map["province"])
        }
        if (!map["zone"].isNullOrEmpty()) {
            form.add("zone", map["zone"])
        }
        if (!map["country"].isNullOrEmpty()) {
            form.add("country", map["country"])
        }
        if (!map["city"].isNullOrEmpty()) {
            form.add("city", map["city"])
        }
        if (!map["area"].isNullOrEmpty()) {
            form.add("area", map["area"])
        }
        userApi.updateUserInfo(form.build()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLife()).subscribe({
                hideLoadingDialog()
                // On success the profile is reloaded here, and the event is posted so that other
                // subscribers reload too.
                if (it?.isSuccess() == true) {
                    loadUserInfo()
                    ModifyUserInfoEvent().post()
                } else {
                    it?.let { response ->
                        ToastUtils.showToast(response.messages)
                    }
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun loadUserInfo() {
        userApi.getMineUserInfo(SPUtils.getUserId()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLife()).subscribe({
                // This callback also closes any loading dialog still shown by the caller.
                hideLoadingDialog()
                if (it?.isSuccess() == true) {
                    data2View(it.data)
                } else {
                    it?.let { response ->
                        ToastUtils.showToast(response.messages)
                    }
                }
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    private fun data2View(data: UserInfoData?) {
        userInfo = data
        civ_personalInfo_avatar.setImageData(data?.avatar)
        tv_personalInfo_nickname.text = data?.nickname
        // The fallback applies only when comment is null, so an empty comment leaves the label
        // blank.
        tv_personalInfo_slogan.text = data?.comment ?: "你还没有签名"
        // Shows the placeholder only when both values are empty. If one is set, a missing sex
        // becomes an empty code for CommonUtils and a missing birthday becomes "未知". For example,
        // sex set and brith null gives "<sex text>/未知".
        tv_personalInfo_sexAndBirthday.text =
            if (data?.sex.isNullOrEmpty() && data?.brith.isNullOrEmpty()) {
                "未设置"
            } else {
                "${CommonUtils.transformSexCode2String(data?.sex ?: "")}/${data?.brith ?: "未知"}"
            }
        // Needs both values. For example, hight "170" and weight "60" gives "170cm/60kg", while
        // either one being empty gives "未设置".
        tv_personalInfo_heightAndWeight.text =
            if (data?.hight.isNullOrEmpty() || data?.weight.isNullOrEmpty()) {
                "未设置"
            } else {
                "${data?.hight}cm/${data?.weight}kg"
            }

        // All three parts must be non-empty. They are then joined with no separator, so "A", "B",
        // "C" shows as "ABC".
        tv_personalInfo_area.text =
            if (data?.province.isNullOrEmpty() || data?.city.isNullOrEmpty() || data?.area.isNullOrEmpty()) {
                "请选择"
            } else {
                "${data?.province}${data?.city}${data?.area}"
            }
    }


}
