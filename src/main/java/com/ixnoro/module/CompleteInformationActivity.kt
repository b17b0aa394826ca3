/*
 * Collects a new user's nickname, birth date, sex and optional avatar, then submits them and moves
 * on to the main screen. The nickname starts from a cached social-login name or a random one, the
 * birth date comes from a picker, and an avatar can be picked, shown at once and uploaded, with
 * the returned address kept for submission. Tapping start checks the fields and posts a form. On
 * success it reloads the profile, saves it, opens MainActivity and finishes. A field for the
 * avatar address, the sex code and the picker instance is the state shared between these steps.
 */
package com.ixnoro.module

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.contract.ActivityResultContracts
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IMineApi
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.setImageData
import com.ixnoro.module.aiexercise.HHCAIExerciseStepPreActivity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.im.uikit.utils.FileUtil
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.account.UserInfoCache
import com.ixnoro.utils.picselector.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Calendar
import kotlinx.android.synthetic.main.activity_complete_information.*
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Extends BaseActivity with no presenter logic; initInjector and updateViews are left empty, and
 * all work runs from initViews and the click handlers it installs.
 */
class CompleteInformationActivity : BaseActivity<IBasePresenter>() {

    //api
    private val mApi = RetrofitService.getAPIService(IMineApi::class.java)

    //日期选择器
    private var timePickerView: TimePickerView? = null

    //默认性别男性
    private var mSex = "1"

    override fun attachLayoutRes(): Int {
        return R.layout.activity_complete_information
    }

    override fun initInjector() {
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun initViews() {
        //白色状态栏黑色字体
        StatusBarUtil.setLightMode(this)

        // A non-empty cached third-party nickname wins; otherwise a random one is generated. The
        // cursor is then moved to the end so typing appends.
        val wxQQNickName = UserInfoCache.getInstance().wxQQNickName

        et_completeinformation_nickname.setText(
            if (wxQQNickName.isNullOrEmpty()) getRandomNickname() else wxQQNickName
        )
        et_completeinformation_nickname.setSelection(et_completeinformation_nickname.text.length)

        //随机生成昵称
        tv_completeinformation_refresh.setOnClickListener {
            et_completeinformation_nickname.setText(getRandomNickname())
            et_completeinformation_nickname.setSelection(et_completeinformation_nickname.text.length)
        }

        //开始
        btn_completeinformation_start.setOnClickListener {
            // The birthday view still holds its placeholder prompt until the picker writes a date,
            // so comparing against that text detects an unset birth date.
            if (tv_completeinformation_birthday.text == "请选择出生年月") {
                ToastUtils.showToast("请先选择出生年月")
                return@setOnClickListener
            }
            if (et_completeinformation_nickname.text.isNullOrEmpty()) {
                ToastUtils.showToast("请先设置昵称")
                return@setOnClickListener
            }
            modifyUserInfo()
        }

        //出生年月
        tv_completeinformation_birthday.setOnClickListener {
            showBirthDayPicker()
        }

        //选择性别
        civ_man.setOnClickListener {
            // Sex is kept as a string code, "1" for man and "0" for woman. Tapping the side
            // already selected returns early and leaves the images untouched.
            if (mSex == "1") return@setOnClickListener
            civ_man.setImageResource(R.drawable.default_man_selected)
            civ_woman.setImageResource(R.drawable.default_woman_unselected)
            mSex = "1"
        }
        civ_woman.setOnClickListener {
            if (mSex == "0") return@setOnClickListener
            civ_man.setImageResource(R.drawable.default_man_unselected)
            civ_woman.setImageResource(R.drawable.default_woman_selected)
            mSex = "0"
        }
        initListener()
    }

    /**
     * 随机生成昵称
     */
    private fun getRandomNickname(): String {
        // Math.random() is in [0,1), so (r*9+1)*100000 lies in [100000,1000000) and toInt gives a
        // six-digit suffix; for example r=0.5 yields 550000.
        return "嘿哈猫${((Math.random() * 9 + 1) * 100000).toInt()}"
    }

    private fun showBirthDayPicker() {
        // Any earlier picker is dismissed and dropped, so each tap builds a fresh picker with the
        // current date as its range end.
        if (timePickerView != null) {
            if (timePickerView!!.isShowing) {
                timePickerView!!.dismiss()
            }
            timePickerView = null
        }

        //设置起始日期
        val startDate = Calendar.getInstance()
        // The selectable range runs from 1 January 1910 to today, with month 0 being January in
        // Calendar.
        startDate.set(1910, 0, 1)

        //设置结束日期
        val endDate = Calendar.getInstance()

        //默认选中大约18岁的日期
        val selectedDate = Calendar.getInstance()
        // Only the year is moved back, so the picker opens on today's month and day eighteen years
        // ago.
        selectedDate.set(Calendar.YEAR, selectedDate.get(Calendar.YEAR) - 18)

        // The selection callback writes the date as yyyy/MM/dd into the birthday view. The type
        // array shows year, month and day and hides hour, minute and second.
        timePickerView = TimePickerBuilder(
            this
        ) { date, v ->
            val showTime = DateFormatUtils.date2str(date, "yyyy/MM/dd")
            tv_completeinformation_birthday.text = showTime
        }.setRangDate(startDate, endDate)
            .setDate(selectedDate)
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .build()

        timePickerView?.show()
    }

    /**
     * 提交完善的用户信息
     */
    private fun modifyUserInfo() {
        showLoadingDialog()
        val bodyBuilder = FormBody.Builder()

        //userId
        bodyBuilder.add("userId", SPUtils.getUserId())

        //nickname
        val nickName = et_completeinformation_nickname.text.toString()

        //出生日期
        val birthday = tv_completeinformation_birthday.text.toString()

        // The field is sent only when a date was picked; slashes become dashes, so 2005/03/07 is
        // sent as 2005-03-07.
        if (!birthday.isNullOrEmpty() && "请选择出生年月" != birthday) {
            val bird = birthday.replace('/', '-')
            bodyBuilder.add("brith", bird)
        }
        bodyBuilder.add("nickName", nickName)
        bodyBuilder.add("sex", mSex)
        // An uploaded avatar address takes priority. Without one, the cached third-party avatar is
        // sent if present; if neither exists, no avatar field is added. If start is tapped before
        // an upload completes, userAvatar is still null and the fallback applies.
        if (userAvatar.isNullOrEmpty()){
            val wxQQAvatar = UserInfoCache.getInstance().wxQQAvatar
            if (!wxQQAvatar.isNullOrEmpty()){
                bodyBuilder.add("avatar", UserInfoCache.getInstance().wxQQAvatar)
            }
        }else{
            bodyBuilder.add("avatar", userAvatar)
        }

        val body = bodyBuilder.build()

        // On a successful update the profile is fetched again through loadUserInfo; a failed
        // result or a thrown error only hides the loading dialog and shows a toast.
        mApi.updateUserInfo(body).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
                hideLoadingDialog()
                it?.let {
                    if (it.isSuccess) {
                        loadUserInfo()
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    /**
     * Fetches the profile by the stored login type and user name. On success it stores the
     * returned data through SPUtils, opens MainActivity and finishes this screen, so back
     * navigation does not return here.
     */
    private fun loadUserInfo() {
        showLoadingDialog()
        val loginType = SPUtils.getLoginType()
        val userName = SPUtils.getUserName()
        RetrofitService.getAPIService(IUserApi::class.java)
            .getUserInfo(loginType, userName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
                hideLoadingDialog()
                it?.let {
                    if (it.isSuccess) {
                        ToastUtils.showToast(getString(R.string.login_success))
                        //请求个人信息接口 ，保存个人信息字段
                        SPUtils.putBat(it.data)
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(ErrorHandle.throwableTransform2BaseError(it).message)
            })
    }

    /**
     * Looks up a per-user flag by user id and opens the AI exercise intro screen only when the
     * call succeeds and flag equals 1. A failure result or an error does nothing.
     */
    fun getSelectDisableAiByUserData() {
        val userId = SPUtils.getUserId()
        val mApi = RetrofitService.getAPIService(ICommonApi::class.java)
        mApi.selectDisableAiByUser(userId)//网络请求
            .subscribeOn(Schedulers.io())//请求线程
            .observeOn(AndroidSchedulers.mainThread())//主线程处理
            .compose(this.bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    if (it.data.flag == 1) {
                        val intent = Intent(this, HHCAIExerciseStepPreActivity::class.java)
                        startActivity(intent)
                    }
                }
            }, {
                //错误回调
            })
    }

    private fun initListener() {
        // 选择图片
        civ_completeInfo_avatar.setOnClickListener {
        openMultiImagePicker()
        }
    }

    // 注册活动结果启动器
    private val pickMultipleImagesLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            handleImageSelection(result.data)
        }
    }
    

    /**
     * 处理选择的图片
     */
    private fun handleImageSelection(data: Intent?) {
        data?.data?.let { uri ->
            // 处理选择的图片
             var file=FileUtil.uriToFile(uri,mContext)
            civ_completeInfo_avatar.setImageData(file.path)
            val fileBody: RequestBody = RequestBody.create(MediaType.parse("image/*"), file)
            val part: MultipartBody.Part = MultipartBody.Part.createFormData(
                "file",
                file.name,
                fileBody
            )
            val filesList: ArrayList<MultipartBody.Part> = ArrayList()
            filesList.add(part)

            uploadImg(filesList)
        }
    }


    /**
     * 打开图片选择器
     */
    private fun openMultiImagePicker() {
        // The gallery pick intent is launched from inside its own apply block once an activity is
        // found to handle it; if none resolves, the ACTION_GET_CONTENT route is used instead.
        val intent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"

            // 智能配置数据源
            data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

            // 检查设备支持
            if (resolveActivity(packageManager) != null) {
                pickMultipleImagesLauncher.launch(this)
            } else {
                // 降级到 ACTION_GET_CONTENT
                openFallbackImagePicker()
            }
        }
    }

    /**
     * 降级方案：使用 ACTION_GET_CONTENT
     */
    private fun openFallbackImagePicker() {
        // The openable category limits results to content that can be opened as a stream, and
        // brand tweaks are applied before the intent is launched through the same launcher.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)

            // 针对不同厂商的优化
            applyBrandSpecificOptimizationsImage(this)
        }

        pickMultipleImagesLauncher.launch(intent)
    }

    /**
     * 针对不同厂商的优化
     */
    private fun applyBrandSpecificOptimizationsImage(intent: Intent) {
        // The manufacturer is lowercased and matched by substring, and the first matching branch
        // wins. A brand that matches nothing leaves the intent unchanged.
        val brand = Build.MANUFACTURER?.lowercase() ?: ""
        when {
            brand.contains("huawei") || brand.contains("honor") -> {
                // 华为设备优化
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(
                    "image/jpeg", "image/png", "image/gif", "image/webp"
                ))
            }
            brand.contains("xiaomi") || brand.contains("redmi") -> {
                // 小米设备优化
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            }
            // On Samsung the intent is switched back to a gallery pick on the external images URI
            // instead of the content chooser.
            brand.contains("samsung") -> {
                // 三星设备优化
                intent.action = Intent.ACTION_PICK
                intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            brand.contains("oppo") || brand.contains("vivo") -> {
                // OPPO/vivo设备优化
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            }
        }
    }
    
    /**
     * Opens the PictureSelector gallery for a single still image with preview and compression,
     * skipping compression for files under 200 KB, and passes the result to MyResultCallback.
     * Exceptions are only printed.
     */
    private fun openImgPicker() {
        try {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .isGif(false)
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(1) // 单选 1
                .isPreviewImage(true)
                .isCompress(true)
                .minimumCompressSize(200)//小于200kb不压缩
                .forResult(MyResultCallback())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Previews the first item from its real path, then uploads every selected item from its
     * compressed path as a jpeg part named "file". An empty result or a cancel does nothing.
     */
    private inner class MyResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>) {
            if (result.isNotEmpty()) {
                civ_completeInfo_avatar.setImageData(result[0].realPath)
                val filesList = ArrayList<MultipartBody.Part>()
                for (media in result) {
                    val body: RequestBody = RequestBody.create(
                        MediaType.parse("image/jpeg"),
                        File(media.compressPath)
                    )
                    val part = MultipartBody.Part.createFormData("file", media.fileName, body)
                    filesList.add(part)
                }
                uploadImg(filesList)
            }
        }

        override fun onCancel() {

        }
    }




    // 用户头像
    private var userAvatar: String? = null
    /**
     * Uploads the parts and, on success, keeps the first returned address as userAvatar for
     * modifyUserInfo. A failure leaves any earlier address in place and shows a toast.
     */
    private fun uploadImg(filesList: ArrayList<MultipartBody.Part>) {
        showLoadingDialog()
        RetrofitService.getAPIService(ICourseApi::class.java)
            .uploadImg(filesList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
                hideLoadingDialog()
                it?.let {
                    if (it.isSuccess) {
                        val list = it.data as List<String?>
                        userAvatar = list[0]
                    } else {
                        ToastUtils.showToast(it.messages)
                    }
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Dismisses a picker that may still be showing so it is not left attached to the destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        timePickerView?.dismiss()
    }

}
