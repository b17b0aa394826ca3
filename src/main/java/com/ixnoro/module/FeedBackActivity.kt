/*
 * Collects a feedback form (a type, comment text, optional contact details and up to three images)
 * and sends it through the presenter. Submitting calls commitFeedBack. With no images it goes
 * straight to goFeedBack. With images it first calls uploadImage. The presenter's setImagesData
 * callback then stores the returned strings in imageList and calls goFeedBack, which builds text
 * parts and calls feedBack. The state shared across these steps is type, imgList (the media shown
 * in the grid) and imageList (the upload results); the fail and success callbacks close the
 * loading dialog.
 */
package com.ixnoro.module

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.ext.dp2px
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.im.uikit.utils.FileUtil
import com.ixnoro.module.view.home.ICommentView
import com.ixnoro.presenter.home.ICommentPresenter
import com.ixnoro.presenter.impl.home.CommentPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.picselector.FullyGridLayoutManager
import com.ixnoro.utils.picselector.GlideEngine
import com.ixnoro.utils.picselector.GridImageAdapter
import com.ixnoro.widget.dialogfragment.ListDialogFragment
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import java.lang.ref.WeakReference

/**
 * Implements ICommentView so the presenter can report upload and submit outcomes back through the
 * overridden callbacks below.
 */
class FeedBackActivity :  BaseActivity<ICommentPresenter>(), ICommentView {

    /**
     * Holds one of the companion constants; initInjector sets it from the intent and the type
     * dialog changes it, and goFeedBack sends it.
     */
    private var type = TYPE_OTHER                               //反馈类型
    /**
     * Filled only by setImagesData, then joined into the fbPicUrl part.
     */
    private var imageList: List<String> = ArrayList()//上传图片的结果
    /**
     * The list commitFeedBack checks to decide whether an upload is needed first.
     */
    private var imgList: List<LocalMedia> = ArrayList()   //获取到的图片实体

    /**
     * Called from the adapter's add tile; shows a toast once imageList holds three or more
     * entries, otherwise opens the gallery.
     */
    private val onAddPicClickListener1 = GridImageAdapter.AddPicClickListener {
        if (imageList.size >= 3) {
            ToastUtils.showToast("最多选择三张图片")
        } else {
            openMultiImagePicker()
        }
    }

    /**
     * Created on first access, in initRecycleView or handleImageSelection.
     */
    private val imgAdapter by lazy {
        GridImageAdapter(mContext, onAddPicClickListener1)
    }


    /**
     * Holds the adapter weakly; on a result it replaces the grid contents and imgList with the
     * picked media.
     */
    private inner class MyResultCallback(adapter: GridImageAdapter) :
        OnResultCallbackListener<LocalMedia> {
        private val mAdapterWeakReference: WeakReference<GridImageAdapter>

        init {
            mAdapterWeakReference = WeakReference<GridImageAdapter>(adapter)
        }

        override fun onResult(result: List<LocalMedia>) {
            val imageAdapter = mAdapterWeakReference.get()
            if (imageAdapter != null) {
                imageAdapter.setList(result)
                imgList = result
                imageAdapter.notifyDataSetChanged()
            }
        }

        override fun onCancel() {

        }
    }
    /**
     * Keeps growing across picks, and this same list object becomes both the adapter's list and
     * imgList.
     */
    private val mResult = mutableListOf<LocalMedia>()
    /**
     * Registered during field initialization, since a launcher must be registered before the
     * activity starts; results other than RESULT_OK, such as a cancel, are ignored.
     */
    private val pickMultipleImagesLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                handleImageSelection(result.data)
            }
        }

    /**
     * Reads only the single Uri in data.data, so a null intent or null Uri leaves the grid
     * unchanged.
     */
    private fun handleImageSelection(data: Intent?) {
        data?.let { data ->
            var weakReference = WeakReference(imgAdapter)
            // 单张图片选择结果处理
            data.data?.also { uri ->
               val file = FileUtil.uriToFile(uri, mContext)
                // Stores the copied file's path as both path and realPath, so commitFeedBack's
                // last branch (uncut, uncompressed) uploads this file.
                val media = LocalMedia().apply {
                    path = file.path
                    setRealPath(file.path)
                }
                // Appends instead of replacing, so after two picks the grid shows both images.
                mResult.add(media)
                weakReference.get()?.apply {
                    setList(mResult)
                    imgList = mResult
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Reads the extra that launch puts in the intent; a missing extra leaves TYPE_OTHER.
     */
    override fun initInjector() {
        mPresenter = CommentPresenter(this)
        //获取Intent传递的数据
        type = intent.getIntExtra("type", TYPE_OTHER)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        //toolbar
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "意见反馈"


        // Submit starts disabled, and afterTextChanged enables it; the color state list gives it
        // different colors for the enabled and disabled states.
        findViewById<TextView>(R.id.tv_default_toolbar_right).apply {
            text = "提交"
            isEnabled = false
            setTextColor(
                ContextCompat.getColorStateList(
                    mContext,
                    R.color.selector_textcolor_enable_themecolor_unenable_grey
                )
            )
        }


        initListener()

        initRecycleView()

        // Any value outside the three constants is displayed as the third label, while type keeps
        // the raw number.
        findViewById<TextView>(R.id.tv_feedback_questionType).text = when (type) {
            TYPE_ONLINE -> "App应用"
            TYPE_OFFLINE -> "健身门店"
            TYPE_OTHER -> "其他"
            else -> "其他"
        }
    }

    private fun initListener() {

        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_default_toolbar_right).setOnClickListener {
            commitFeedBack()
        }

        // The chosen label is matched back to a constant by its text, so these labels must match
        // those used in initViews.
        findViewById<LinearLayout>(R.id.ll_feedback_questionType).setOnClickListener {
            val dialog = ListDialogFragment()
            dialog.updateList(arrayListOf("App应用", "健身门店", "其他"))
            dialog.setTitle("选择类型")
            dialog.setOnItemClickListener { position, item ->
                findViewById<TextView>(R.id.tv_feedback_questionType).text = item
                when (item) {
                    "App应用" -> {
                        type = TYPE_ONLINE
                    }

                    "健身门店" -> {
                        type = TYPE_OFFLINE
                    }

                    "其他" -> {
                        type = TYPE_OTHER
                    }

                    else -> {}
                }
            }
            dialog.show(mActivity, "reply_report_dialog")
        }

        findViewById<EditText>(R.id.et_comment).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Enabled whenever the text is non-empty; whitespace alone counts as non-empty even
            // though goFeedBack trims the comment.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_default_toolbar_right).apply {
                    isEnabled = !(s == null || s!!.isEmpty())
                }
            }
        })
    }

    /**
     * Images, when present, must be uploaded first; the form itself is then sent from
     * setImagesData.
     */
    private fun commitFeedBack() {
        if (imgList.isEmpty()) {
            goFeedBack()
        } else if (imgList.isNotEmpty()) {
            val files = mutableListOf<File>()
            // Picks one file per media item. A compressed item uses compressPath, a cut-only item
            // uses cutPath, and anything else uses realPath. For example, an item that is both cut
            // and compressed matches the second branch and uploads compressPath.
            imgList.forEach {
                files.add(
                    File(
                        if (it.isCut && !it.isCompressed) {
                            //裁剪过,未压缩的处理策略
                            it.cutPath
                        } else if (it.isCompressed) {
                            //压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            it.compressPath
                        } else if (it.isCut && it.isCompressed) {
                            //裁剪同时压缩过,以最终压缩过图片为准
                            it.compressPath
                        } else {
                            //原图
                            it.realPath
                        }
                    )
                )
            }
            // The dialog stays up until a presenter callback hides it, and on upload success
            // goFeedBack shows it again.
            showLoadingDialog()
            mPresenter.uploadImage(files)
        }
    }


    private fun initRecycleView() {
        findViewById<RecyclerView>(R.id.rv_feedback).apply {
            // Three columns with 8dp spacing, matching the three-image limit set on the adapter.
            layoutManager = FullyGridLayoutManager(mContext, 3, FullyGridLayoutManager.VERTICAL, false)
            addItemDecoration(GridSpacingItemDecoration(3, dp2px(8), false))
            imgAdapter.setSelectMax(3)
            adapter = imgAdapter
            imgAdapter.setOnItemClickListener { v, position -> //预览图片
                previewPic(position)
            }
        }
    }
    /**
     * Opens the full-screen preview at the tapped position over the adapter's current data, with
     * downloading turned off.
     */
    private fun previewPic(position: Int) {
        val selector = PictureSelector.create(this)
            .themeStyle(R.style.picture_default_style)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .isNotPreviewDownload(true)
            .imageEngine(GlideEngine.createGlideEngine())
        selector.openExternalPreview(position, imgAdapter.data)
    }



    // 打开图库选择图片
    private fun openMultiImagePicker() {
        // Tries a gallery pick on external images first, and uses the fallback picker when no
        // activity can handle this intent.
        Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
            data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            if (resolveActivity(packageManager) != null) {
                pickMultipleImagesLauncher.launch(this)
            } else {
                openFallbackImagePicker()
            }
        }
    }

    // 备用方案
    private fun openFallbackImagePicker() {
        // A generic content chooser limited to openable image documents.
        Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            // 按品牌优化
            applyBrandSpecificOptimizationsImage(this)
            pickMultipleImagesLauncher.launch(this)
        }
    }

    /**
     * Matches the lowercased manufacturer string by substring, and the first matching branch wins;
     * other devices keep the intent unchanged.
     */
    private fun applyBrandSpecificOptimizationsImage(intent: Intent) {
        val manufacturer = Build.MANUFACTURER?.lowercase() ?: ""

        when {
            manufacturer.contains("huawei") || manufacturer.contains("honor") -> {
                // 华为设备优化
                intent.putExtra(
                    Intent.EXTRA_MIME_TYPES,
                    arrayOf("image/jpeg", "image/png", "image/gif", "image/webp")
                )
            }

            manufacturer.contains("xiaomi") || manufacturer.contains("redmi") -> {
                // 小米设备优化
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            }

            // In this branch the intent becomes a gallery pick on external images again, replacing
            // ACTION_GET_CONTENT.
            manufacturer.contains("samsung") -> {
                // 三星设备优化
                intent.action = Intent.ACTION_PICK
                intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }

            manufacturer.contains("oppo") || manufacturer.contains("vivo") -> {
                // OPPO/VIVO设备优化
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
            }
        }
    }


    /**
     * Each field is sent as a text/plain part.
     */
    private fun goFeedBack() {
        showLoadingDialog()

        val params = HashMap<String, RequestBody>()
        // The type is sent as its decimal string, so TYPE_OFFLINE becomes "2".
        params["fbType"] =
            RequestBody.create(MediaType.parse("text/plain"), type.toString())
        params["userId"] =
            RequestBody.create(MediaType.parse("text/plain"), SPUtils.getUserId())
        // The comment is trimmed before it is sent.
        params["fbcontext "] = RequestBody.create(
            MediaType.parse("text/plain"),
            findViewById<EditText>(R.id.et_comment).text.toString().trim()
        )
        // Sent only after an upload; ["a","b"] is sent as "a,b".
        if (imageList.isNotEmpty()) {
            params["fbPicUrl"] = RequestBody.create(
                MediaType.parse("text/plain"),
                TextUtils.join(",", imageList)
            )
        }
        // Sent only when not blank, and untrimmed.
        val linkWay = findViewById<EditText>(R.id.et_link_way).text.toString()
        if (linkWay.isNotBlank()) {
            params["linkInfo"] = RequestBody.create(
                MediaType.parse("text/plain"),
                linkWay
            )
        }
        mPresenter.feedBack(params)
    }

    /**
     * Upload success continues straight into sending the form with the returned strings.
     */
    override fun setImagesData(list: List<String>) {
        imageList = list
        goFeedBack()
    }

    /**
     * Hides the dialog shown by commitFeedBack; the form is not sent.
     */
    override fun uploadImgFail(msg: String?) {
        hideLoadingDialog()
        ToastUtils.showToast(msg)
    }

    /**
     * Hides the dialog shown by goFeedBack and shows the presenter's message.
     */
    override fun feedBackFail(msg: String?) {
        hideLoadingDialog()
        ToastUtils.showToast(msg)
    }

    /**
     * Closes the screen after showing a thank-you toast.
     */
    override fun setFeedBackSucc() {
        hideLoadingDialog()
        ToastUtils.showToast("反馈已收到，感谢您的宝贵意见~.~")
        finish()
    }

    override fun attachLayoutRes() = R.layout.activity_feedback_me

    override fun updateViews(isRefresh: Boolean) {
    }


    companion object {
        //反馈对象
        const val TYPE_ONLINE = 1
        const val TYPE_OFFLINE = 2
        const val TYPE_OTHER = 3

        /**
         * The caller should pass one of the constants above, because initViews displays any other
         * value as the third label.
         */
        fun launch(context: Context, type: Int) {
            val intent = Intent(context, FeedBackActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }


}
