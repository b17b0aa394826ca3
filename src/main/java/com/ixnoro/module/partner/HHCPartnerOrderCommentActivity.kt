/*
 * Lets the user rate a partner order, write a comment and attach up to six images, then submits
 * the review. The order arrives as JSON in the launching intent and is parsed in initViews. Picked
 * images flow from the picker callback into both the adapter and choosedPicList. On commit, each
 * item's final file is uploaded first and the returned references are stored in uploadedPicList;
 * only then is the comment posted with them. A successful post broadcasts refreshOrderListEvent
 * and closes the screen.
 */
package com.ixnoro.module.partner

import android.content.pm.ActivityInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.adapter.partner.HHCPartnerImageAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IPartnerApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCPartnerOrderModel
import com.ixnoro.event.refreshOrderListEvent
import com.ixnoro.ext.dp2px
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.KTUtils
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.picselector.FullyGridLayoutManager
import com.ixnoro.utils.picselector.GlideEngine
import com.ixnoro.widget.ratingbar.AndRatingBar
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

class HHCPartnerOrderCommentActivity : BaseActivity<IBasePresenter>() {
    /**
     * Stays null when the intent lacks the extra; comitCommentData then sends its ids as the
     * string "null", because toString is called on a nullable value.
     */
    private var orderModel: HHCPartnerOrderModel? = null

    //图片选择
    private val choosedPicList:MutableList<LocalMedia> = ArrayList()

    private val imgAdapter: HHCPartnerImageAdapter by lazy {
        HHCPartnerImageAdapter(mContext, onAddPicClickListenerComment)
    }

    /**
     * Filled only by a successful upload and read by comitCommentData, so it must be set before
     * that call.
     */
    private var uploadedPicList: List<String> = ArrayList()

    val courseApi: ICourseApi by lazy { RetrofitService.getAPIService(ICourseApi::class.java) as ICourseApi }

    val partnerApi: IPartnerApi by lazy { RetrofitService.getAPIService(IPartnerApi::class.java) as IPartnerApi }

    override fun attachLayoutRes(): Int = R.layout.hhc_activity_partner_order_comment

    override fun initViews() {
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "订单评价"
        if (intent.hasExtra("partner_order_model")){
            val json = intent.getStringExtra("partner_order_model")!!
            orderModel = GsonUtil.fromJson(json,object : TypeToken<HHCPartnerOrderModel>(){}.type)
        }
        initListener()
        initImgRv()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            this@HHCPartnerOrderCommentActivity.finish()
        }
        // Tapping an image opens a full-screen preview of the adapter's current items, starting at
        // the tapped position, with downloading disabled.
        imgAdapter?.setOnItemClickListener { v, position ->
            PictureSelector.create(this@HHCPartnerOrderCommentActivity)
                .themeStyle(R.style.picture_default_style)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isNotPreviewDownload(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position, imgAdapter.data)
        }
        // Keeps choosedPicList in step with the adapter so that deleted images are not uploaded.
        imgAdapter?.setDeleteListener {
            choosedPicList.remove(it)
        }
        findViewById<TextView>(R.id.tv_partner_order_comment_commit).setOnClickListener {
            val sendFiles = ArrayList<File>()
            choosedPicList?.forEach { it ->
                val path: String
                // Only compressed items use compressPath; an uncompressed cropped item uses
                // cutPath, and any other uncompressed item uses its realPath. For example,
                // cut=true with compressed=false picks cutPath, while cut=true with
                // compressed=true picks compressPath.
                path = if (it.isCut && !it.isCompressed) {
                    // 裁剪过
                    it.cutPath
                } else if (!it.isCompressed && (!it.isCut || !it.isCompressed)) {
                    // 原图
                    it.realPath
                } else {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    it.compressPath
                }
                sendFiles.add(File(path))
            }

            // With no images the upload step is skipped and the comment is posted directly, with
            // an empty image list.
            if(sendFiles.size>0){
                uploadImage(sendFiles)
            }else{
                comitCommentData()
            }
        }

        findViewById<AndRatingBar>(R.id.ratingbar_order_comment)?.setOnRatingChangeListener { ratingBar, rating ->
            findViewById<TextView>(R.id.tv_partner_order_score)?.text = KTUtils.getScoreLevelNew(rating).toString()
        }
    }

    /**
     * Each file becomes a multipart part under the same form name "file", typed image/jpeg
     * whatever its real format. The loading dialog shown here is hidden on failure or on a null
     * response. After a successful upload it is hidden later, by comitCommentData.
     */
    private fun uploadImage(files: List<File>) {
        val list = ArrayList<MultipartBody.Part>()
        for (file in files){
            val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/jpeg"), file)
            val requestFiles: MultipartBody.Part =
                MultipartBody.Part.createFormData("file", file.name, requestFile)
            list.add(requestFiles)
        }
        showLoadingDialog()
        courseApi.uploadImg(list)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response ->
                response?.let {
                    if (it.isSuccess) {
                        // The server-returned image references replace any earlier list before the
                        // code chains into the comment request.
                        this@HHCPartnerOrderCommentActivity.uploadedPicList = it.data
                        comitCommentData()
                    } else {
                        hideLoadingDialog()
                        ToastUtils.showToast(it.messages)
                    }
                }?:run{
                    hideLoadingDialog()
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun comitCommentData() {
        // Images are sent as one comma-separated string: two references a and b become "a,b", and
        // none gives an empty string.
        var imglist = ""
        if(uploadedPicList.size>0){
            imglist = uploadedPicList.joinToString(",")
        }

        // The comment text and the rating are read from the views at send time. The rating float
        // is sent via toString, so 4.5 becomes "4.5".
        partnerApi.toComment(orderModel?.orderId.toString(),SPUtils.getUserId(),findViewById<EditText>(R.id.et_partner_order).text.toString(),
            findViewById<AndRatingBar>(R.id.ratingbar_order_comment).rating.toString(),imglist,orderModel?.partnerId.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                hideLoadingDialog()
                if(it.isSuccess){
                    ToastUtils.showToast("评价成功")
                    // HHCPartnerOrderMainActivity listens for this event and refreshes all of its
                    // order lists.
                    refreshOrderListEvent().post()
                    finish()
                }else{
                    ToastUtils.showToast(it.messages)
                }
            },{
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }


    private fun initImgRv() {
        this.findViewById<RecyclerView>(R.id.rv_photo_partner_order_comment).run {
            layoutManager = FullyGridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false)
            val spanCount = 3 // 3 columns
            val spacing = dp2px(8) // 8dp
            val includeEdge = false
            addItemDecoration(GridSpacingItemDecoration(spanCount, spacing, includeEdge))
            adapter = imgAdapter
        }
    }

    /**
     * The picker is seeded with the adapter's data, so its result is the whole new selection
     * rather than just the additions. That is why MyResultCallback replaces the list instead of
     * appending to it. Exceptions from building the picker are only printed.
     */
    private fun openImgPicker() {
        try {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .isGif(true) //是否显示gif 默认不显示 不需要和 imageFormat 配合
                .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
                .selectionMode(PictureConfig.MULTIPLE) // 单选 or 多选 MULTIPLE 多选 PictureConfig.SINGLE单选
                .isPreviewImage(true)
                .selectionData(imgAdapter.data) //选择的数据
                .isCompress(true)
                .minimumCompressSize(200) // 小于大小不压缩
                .maxSelectNum(6)
                .forResult(MyResultCallback(imgAdapter))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val onAddPicClickListenerComment =
        HHCPartnerImageAdapter.AddPicClickListener {
            openImgPicker()
        }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun initInjector() {
    }

    /**
     * Holds the adapter weakly; when the adapter is gone, the result is dropped and choosedPicList
     * is left untouched.
     */
    private inner class MyResultCallback
    internal constructor(adapter: HHCPartnerImageAdapter) :
        OnResultCallbackListener<LocalMedia> {
        private val mAdapterWeakReference: WeakReference<HHCPartnerImageAdapter> = WeakReference<HHCPartnerImageAdapter>(adapter)
        override fun onResult(result: List<LocalMedia>) {
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get()!!.setList(result)
                choosedPicList.clear()
                choosedPicList.addAll(result)
                mAdapterWeakReference.get()!!.notifyDataSetChanged()
            }
        }

        override fun onCancel() {}

    }
}
