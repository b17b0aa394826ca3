/*
 * Collects agreement to a service protocol, then submits a partner application built from data
 * passed in by the previous screen. initViews parses the partner info and store JSON extras, and
 * initListener wires up the buttons. Once the agreement image is selected, tapping next maps each
 * chosen picture to a local file and hands the files to uploadImage, which shows the loading
 * dialog and uploads them as multipart parts. After a successful upload, the returned URLs go into
 * uploadedPicList and goPartner posts the JSON application. goPartner hides the dialog and opens
 * the success screen when the server reports success.
 */
package com.ixnoro.module.partner

import android.content.Intent
import android.util.ArrayMap
import android.view.Gravity
import android.widget.Toast

import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IPartnerApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCPartnerInfoModel
import com.ixnoro.module.H5Activity
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.hhc_activity_partner_apply_protocol.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class HHCPartnerApplyProtocolActivity : BaseActivity<IBasePresenter>() {
    /**
     * Parsed from the "partner_info_model" extra. It stays null when that extra is absent, and
     * then every field goPartner reads from it is sent as null.
     */
    private var partnerInfoModel: HHCPartnerInfoModel? = null
    /**
     * Only its shopId is used, and it is sent inside shopIdList.
     */
    private var store: Store? = null
    /**
     * Each API is created on first use through RetrofitService. partnerApi sends the application
     * and courseApi uploads the pictures.
     */
    val partnerApi: IPartnerApi by lazy { RetrofitService.getAPIService(IPartnerApi::class.java) }
    val courseApi: ICourseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) }

    /**
     * Set only by uploadImage's success branch, just before it calls goPartner, so goPartner
     * always reads the URLs from the upload that just finished.
     */
    private var uploadedPicList: List<String> = arrayListOf()

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_partner_apply_protocol
    }

    override fun initInjector() {
    }

    override fun initViews() {
        tv_default_toolbar_title.text = "申请成为陪练"
        if (intent.hasExtra("partner_info_model")) {
            val json = intent.getStringExtra("partner_info_model")!!
            // The anonymous TypeToken subclass keeps the full target type for GsonUtil.
            partnerInfoModel = GsonUtil.fromJson<HHCPartnerInfoModel>(json, object : TypeToken<HHCPartnerInfoModel>() {}.type)
        }
        if (intent.hasExtra("store")) {
            val json = intent.getStringExtra("store")!!
            store = GsonUtil.fromJson<Store>(json, object : TypeToken<Store>() {}.type)
        }
        initListener()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }

        // The selected state of this image view serves as the agreement flag that the next button
        // checks.
        iv_partner_privateLegacy.setOnClickListener {
            iv_partner_privateLegacy.isSelected = !iv_partner_privateLegacy.isSelected
        }

        tv_partnter_protocol.setOnClickListener {
            H5Activity.goH5(mContext, "http://www.demo-host.example/activity/protocal.html", "门店会员服务协议")
        }

        tv_partner_protocol_next.setOnClickListener {
            // Nothing is uploaded until the agreement image has been toggled on.
            if (!iv_partner_privateLegacy.isSelected) {
                toastCenter("请先阅读并同意《门店会员服务协议》")
                return@setOnClickListener
            }
            val fileList = mutableListOf<File>()
            // A cut but uncompressed picture uses cutPath, any compressed one uses compressPath,
            // and any other uses realPath. For example, isCut true with isCompressed true gives
            // compressPath. If partnerInfoModel or its picList is null, nothing is added and an
            // empty list is uploaded.
            partnerInfoModel?.picList?.forEach { localMedia ->
                val url = if (localMedia.isCut && !localMedia.isCompressed) {
                    // 裁剪过
                    localMedia.cutPath
                } else if (localMedia.isCompressed || (localMedia.isCut && localMedia.isCompressed)) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    localMedia.compressPath
                } else {
                    // 原图
                    localMedia.realPath
                }
                fileList.add(File(url))
            }
            uploadImage(fileList)
        }
    }

    /**
     * Same as a short toast, but centered on the screen instead of at the default position.
     */
    fun toastCenter(msg: String) {
        val toast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    private fun goPartner() {
        // Every nested entry below repeats the user id from SPUtils as partnerId, and the
        // application itself is sent with status 0.
        val body = ArrayMap<String, Any?>()
        val picList = mutableListOf<MutableMap<String, Any?>>()
        // Each uploaded URL becomes one picture entry, so picList is empty when no pictures were
        // uploaded.
        uploadedPicList.forEach {
            val pic = ArrayMap<String, Any?>()
            pic["partnerId"] = SPUtils.getUserId()
            pic["picUrl"] = it
            picList.add(pic)
        }
        body["picList"] = picList
        body["starsign"] = partnerInfoModel?.starsign
        body["sex"] = partnerInfoModel?.sex
        body["nickname"] = partnerInfoModel?.nickname
        body["partnerPic"] = partnerInfoModel?.coverUrl
        body["partnerId"] = SPUtils.getUserId()
        body["status"] = 0
        
        val partnerProduct = ArrayMap<String, Any?>()
        partnerProduct["price"] = partnerInfoModel?.price
        partnerProduct["duration"] = partnerInfoModel?.duration
        partnerProduct["partnerId"] = SPUtils.getUserId()
        partnerProduct["productName"] = partnerInfoModel?.productName
        val partnerProductList = mutableListOf<MutableMap<String, Any?>>()
        // The single product is wrapped in a one-element list, and the store is sent the same way
        // in shopIdList.
        partnerProductList.add(partnerProduct)
        body["partnerProduct"] = partnerProductList

        val shopIdList = mutableListOf<MutableMap<String, Any?>>()
        val shopIdInfo = ArrayMap<String, Any?>()
        shopIdInfo["partnerId"] = SPUtils.getUserId()
        shopIdInfo["shopId"] = store?.shopId
        shopIdList.add(shopIdInfo)
        body["shopIdList"] = shopIdList

        val bodyJson = GsonUtil.toJson(body)
        // The map is sent as a raw JSON body rather than as form fields.
        val requestBody = RequestBody.create(MediaType.parse("application/json"), bodyJson)
        partnerApi.applyPartner(requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // The loading dialog was shown in uploadImage and is hidden here on both the
                // success and error paths.
                hideLoadingDialog()
                // The server message is shown whether or not the request succeeded. Only success
                // opens the success screen.
                ToastUtils.showToast(it.messages)
                if (it.isSuccess) {
                    val intent = Intent(mContext, HHCPartnerApplySuccessActivity::class.java)
                    mContext.startActivity(intent)
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun uploadImage(files: List<File>) {
        val listParts: MutableList<MultipartBody.Part> = mutableListOf()
        for (file: File in files) {
            // Every file is labeled image/jpeg and sent under the same form field name "file",
            // with one part per file.
            val requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
            val part = MultipartBody.Part.createFormData("file", file.getName(), requestBody)
            listParts.add(part)
        }

        // The dialog stays up across both requests. It is hidden only by the failure branches
        // below or by goPartner.
        showLoadingDialog()
        courseApi.uploadImg(listParts)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                // A null response hides the dialog and stops without showing a message or sending
                // the application.
                if (it == null) {
                    hideLoadingDialog()
                    return@subscribe
                }
                if (it.isSuccess) {
                    // The upload's data is taken as the list of uploaded picture URLs.
                    val picList = it.data as List<String>
                    uploadedPicList = picList
                    goPartner()
                } else {
                    // An unsuccessful upload shows the server message and does not send the
                    // application.
                    hideLoadingDialog()
                    ToastUtils.showToast(it.messages)
                }
            }) {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            }
    }
}
