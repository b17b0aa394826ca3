/*
 * Collects the first step of a partner application (a required nickname, up to four photos and an
 * optional cover image) and hands it on as JSON. Photos come from PictureSelector in multiple
 * mode, and MyResultCallback replaces both the adapter's list and choosedPicList with each picker
 * result. The adapter's delete listener removes entries from choosedPicList. A cover pick goes
 * through MyCoverResultCallback, which shows the image, uploads the compressed file through
 * uploadImg and stores the first returned URL in coverUrl. The next button copies the nickname,
 * photos and coverUrl into an HHCPartnerInfoModel and starts HHCPartnerApplyProductActivity with
 * that model as an extra.
 */
package com.ixnoro.module.partner

import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.partner.HHCPartnerImageAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCPartnerInfoModel
import com.ixnoro.ext.dp2px
import com.ixnoro.ext.setImageData
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.picselector.FullyGridLayoutManager
import com.ixnoro.utils.picselector.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.ref.WeakReference
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class HHCPartnerApplyInfoActivity : BaseActivity<IBasePresenter>() {

    /**
     * Mirrors the photos shown in imgAdapter and is what gets copied into the model on next, so it
     * must stay in step with the adapter on every pick and delete.
     */
    private var choosedPicList: MutableList<LocalMedia> = ArrayList()
    /**
     * Lazy, so the adapter is built on its first read in initListener, after mContext is usable
     * and after onAddPicClickListener1 has been initialized at construction.
     */
    private val imgAdapter: HHCPartnerImageAdapter by lazy {
        return@lazy HHCPartnerImageAdapter(mContext, onAddPicClickListener1 )
    }
    /**
     * Selects the branch in openImgPicker: true gives the single cover pick, false gives the
     * multi-photo pick.
     */
    private var isCoverOpenImage = false

    // 封面
    private var coverUrl : String = ""

    /**
     * Runs when the adapter's add tile is tapped; it resets the flag so that openImgPicker opens
     * the photo grid picker rather than the cover picker.
     */
    private val onAddPicClickListener1 = HHCPartnerImageAdapter.AddPicClickListener {
        //添加图片
        isCoverOpenImage = false
        openImgPicker()
    }

    override fun attachLayoutRes(): Int = R.layout.hhc_activity_partner_apply_info

    override fun initInjector() {
    }

    override fun initViews() {
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "申请成为陪练"
        // The cover preview starts as the saved avatar, which matches the fallback used for
        // coverUrl when no cover has been uploaded.
        ImageLoader.load(findViewById<ImageView>(R.id.im_partner_cover), SPUtils.getAvatar())

        initListener()
        initImgRv()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener(View.OnClickListener { finish() })

        findViewById<LinearLayout>(R.id.ll_personalInfo_changeAvatar).setOnClickListener(View.OnClickListener {
        })

        findViewById<TextView>(R.id.tv_partner_info_next).setOnClickListener {
            // Only the nickname is checked; the photos and the cover may be left empty.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_partner_apply_nickname).text)) {
                ToastUtils.showCenterToast("请输入花名")
                return@setOnClickListener
            }
            val partnerInfoModel = HHCPartnerInfoModel()
            partnerInfoModel.nickname = findViewById<EditText>(R.id.et_partner_apply_nickname).text.toString()
            // Age and star sign are fixed values set here, not read from the form.
            partnerInfoModel.age = 22
            partnerInfoModel.starsign = "白羊座"

            // Assigns the list itself, but the model is serialized to JSON just below, so later
            // edits to choosedPicList do not reach the next screen.
            partnerInfoModel.picList = choosedPicList
            // coverUrl is only set by a successful upload in uploadImg, so a cover that was picked
            // but not yet uploaded still sends the avatar.
            if (TextUtils.isEmpty(coverUrl)){
            partnerInfoModel.coverUrl = SPUtils.getAvatar()
            }else {
                partnerInfoModel.coverUrl = coverUrl
            }


            val intent = Intent(mContext, HHCPartnerApplyProductActivity::class.java)
            // The model travels as a JSON string under partner_info_model, and
            // HHCPartnerApplyProductActivity reads it back with the same key.
            intent.putExtra("partner_info_model", GsonUtil.toJson(partnerInfoModel))
            mContext.startActivity(intent)

        }

        if (imgAdapter != null) {
            // Tapping a photo opens PictureSelector's full-screen preview at the tapped position,
            // over the adapter's current data.
            imgAdapter.setOnItemClickListener { view, position ->
                // 预览图片
                val selectionModel = PictureSelector.create(this@HHCPartnerApplyInfoActivity)
                        .themeStyle(R.style.picture_default_style) //xml设置主题
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 设置相册Activity方向
                        .isNotPreviewDownload(true) // 预览图片长按是否可以下载
                        .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
                selectionModel.openExternalPreview(position, imgAdapter.data)
            }
            imgAdapter.setDeleteListener(object : HHCPartnerImageAdapter.DeleteListener {
                override fun delete(media: LocalMedia?) {
                    // Keeps the mirror list in step with deletions made in the adapter; if media
                    // is null or not in the list, remove returns false and nothing changes.
                    choosedPicList.remove(media)
                }
            })
        }
    }

    private fun initImgRv() {
        val rvPhotoPartner = findViewById<RecyclerView>(R.id.rv_photo_partner)
        // Three columns with 8 dp gaps; the false argument leaves the outer edges without spacing.
        rvPhotoPartner.layoutManager = FullyGridLayoutManager(mContext, 3,
                GridLayoutManager.VERTICAL, false)
        val spacing: Int = rvPhotoPartner.dp2px(8)
        rvPhotoPartner.addItemDecoration(GridSpacingItemDecoration(3, spacing, false))
        findViewById<RecyclerView>(R.id.rv_photo_partner).adapter = imgAdapter
    }


    /**
     * 打开图片选择器
     */
    private fun openImgPicker() {
        if (isCoverOpenImage) {
            try {
                // Cover branch uses single selection, no GIFs and compressed output, so the result
                // callback can upload compressPath as a JPEG.
                PictureSelector.create(this@HHCPartnerApplyInfoActivity).openGallery(PictureMimeType.ofImage())

                        .isGif(false)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.SINGLE)
                        .isPreviewImage(true)
                        .isCompress(true).minimumCompressSize(200) //设置压缩后的最小值
                        .forResult(MyCoverResultCallback())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        else {
            try {
                val selectionModel = PictureSelector.create(this@HHCPartnerApplyInfoActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .isGif(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .selectionMode(PictureConfig.MULTIPLE)
                        .isPreviewImage(true)
                // Passing the current adapter data preselects the photos already shown, so the
                // result is the full new set, capped at four, not just the additions.
                selectionModel.selectionData(imgAdapter?.data)
                        .isCompress(true)
                        .minimumCompressSize(200) //设置压缩后的最小值
                        .maxSelectNum(4)
                        .forResult(MyResultCallback(imgAdapter))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * PictureSelector 结果回调
     */
    private inner class MyCoverResultCallback : OnResultCallbackListener<LocalMedia> {
        override fun onResult(result: MutableList<LocalMedia>) {
            //压缩图就是.jpg格式的图片
            if (result.isNotEmpty()) {
                // The preview uses realPath while the upload below sends compressPath.
                findViewById<ImageView>(R.id.im_partner_cover).setImageData(result.get(0).realPath)
                val multipartBodyParts: ArrayList<MultipartBody.Part> = ArrayList()
                for (media in result) {
                    // Each picked file becomes a form-data part named file with an image/jpeg
                    // body; in SINGLE mode this loop sees one item.
                    val requestBody: RequestBody = RequestBody.create(MediaType.parse("image/jpeg"), File(media.compressPath))
                    val part: MultipartBody.Part = MultipartBody.Part.createFormData("file", media.fileName, requestBody)
                    multipartBodyParts.add(part)
                }
                // uploadImg is asynchronous, so coverUrl stays unset until the response arrives,
                // and pressing next before then sends the avatar instead.
                uploadImg(multipartBodyParts)
            }
        }

        override fun onCancel() {}
    }

    /**
     * PictureSelector 结果回调
     */
    private inner class MyResultCallback(adapter: HHCPartnerImageAdapter) : OnResultCallbackListener<LocalMedia> {
        /**
         * Held weakly so that a pending picker result does not keep the adapter alive.
         */
        private val mAdapterWeakReference: WeakReference<HHCPartnerImageAdapter>

        override fun onResult(result: MutableList<LocalMedia>) {
            if (mAdapterWeakReference.get() != null) {
                // The result replaces the whole list, which matches the preselection passed in
                // openImgPicker, and the mirror list is rebuilt from the same result.
                mAdapterWeakReference.get()!!.setList(result)
                choosedPicList.clear()
                choosedPicList.addAll(result)
                mAdapterWeakReference.get()!!.notifyDataSetChanged()
            }
        }

        override fun onCancel() {}

        init {
            mAdapterWeakReference = WeakReference(adapter)
        }
    }

    private fun uploadImg(parts: ArrayList<MultipartBody.Part>) {
        // The loading dialog is hidden on both the success path and the error path below.
        showLoadingDialog()

        val courseApi: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)
        courseApi.uploadImg(parts)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({ response: DataResponse<List<String>> ->
                    hideLoadingDialog()
                    if (response == null) return@subscribe
                    if (response.isSuccess) {
                        // Only the first returned URL is kept, since the cover is a single image.
                        coverUrl = response.data.get(0)
                    } else {
                        ToastUtils.showToast(response.getMessages())
                    }
                },
                        { e: Throwable ->
                            hideLoadingDialog()
                            ToastUtils.showToast(e.message)
                        })
    }
}
