/*
 * Collects a user's report against a post, comment, course, article, course package or private
 * chat; callers start it through launch with a target id and one of the TYPE constants. The
 * presenter loads report reasons into a two-column grid, and the first reason is preselected. The
 * user can type text and attach an image from the system picker. On submit, poren uploads any
 * picked images first, then uploadImagesSuc passes the returned URLs to goFeedBack, which sends
 * the report in the argument layout its type needs. Presenter callbacks hide the loading dialog
 * and show a toast, and on success they close the page.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView
import android.os.Build
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.ReportTypeAdapter
import com.ixnoro.api.model.my.MemberType
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.im.uikit.utils.FileUtil
import com.ixnoro.module.view.circle.IReportView
import com.ixnoro.presenter.circle.IReportPresenter
import com.ixnoro.presenter.impl.circle.ReportPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.picselector.FullyGridLayoutManager
import com.ixnoro.utils.picselector.GlideEngine
import com.ixnoro.utils.picselector.GridImageAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import java.io.File
import java.lang.ref.WeakReference

/**
 * 举报页
 */
class ReportActivity : BaseActivity<IReportPresenter>(), IReportView {
    /**
     * Grid of picked media, capped at three by initRecycleView; its add tile opens the system
     * picker and tapping a picked image opens a preview.
     */
    private var mAdapter: GridImageAdapter? = null
    /**
     * URLs returned by the image upload, passed unchanged to the presenter; empty until an upload
     * succeeds.
     */
    private var imageList: List<String> = mutableListOf()
    private var reportTypeRv: RecyclerView? = null
    /**
     * Chosen report reason, set to the first loaded reason and replaced when the user taps
     * another.
     */
    private var item: MemberType? = null
    /**
     * Media the user picked; poren uploads these only when the list is non-empty, so it must
     * change together with the adapter's list.
     */
    private var imgList: List<LocalMedia> = mutableListOf()
    private val reportTypeAdapter by lazy {
        ReportTypeAdapter()
    }
    private var contentEt: TextView? = null
    private var id: String = ""
    private var reportType: Int? = 0

    override fun initInjector() {
        // A missing extra gives 0, which matches no TYPE constant, so goFeedBack then makes no
        // report call.
        reportType = intent.getIntExtra("type", 0)
        // The "id" extra is required: the !! throws if it is absent. launch always sets it.
        id = intent.getStringExtra("id")!!
        mPresenter = ReportPresenter(this)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        //你的Toolbar初始化，设置其他属性等等
        findViewById<TextView>(R.id.tv_default_toolbar_title)?.text = "举报"
        findViewById<TextView>(R.id.tv_default_toolbar_right)?.text = "提交"
        findViewById<TextView>(R.id.tv_default_toolbar_right)?.setTextColor(
            ContextCompat.getColor(
                applicationContext, R.color.colorPrimary
            )
        )
        findViewById<TextView>(R.id.tv_default_toolbar_right)?.setOnClickListener {
            // Submit button.
            poren()
        }
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
        // mAdapter must exist before initRecycleView and initImageClickListen, which dereference
        // it with !!. The add-picture listener is already set here because property initializers
        // run when the activity is constructed.
        mAdapter = GridImageAdapter(this, onAddPicClickListener1)
        // initRecycleView also looks up contentEt, so initListener has to run after it or the text
        // watcher would attach to nothing.
        initRecycleView()
        initListener()
        initImageClickListen()
    }

    /**
     * 提交举报：选了图片时先上传图片
     */
    private fun poren() {
        val content = contentEt?.text.toString()
        // Blank text with no picked image submits at once; picked images are always uploaded.
        if (content.isBlank() && imgList.isEmpty()) {
            goFeedBack()
        } else {
            if (imgList.isEmpty()) {
                goFeedBack()
            } else {
                if (imgList.isNotEmpty()) {
                    val files: MutableList<File> = arrayListOf()
                    for (media in imgList) {
                        // Chooses which file to upload for each media item: the cropped path when
                        // cropped without compression, the compressed path when compressed, and
                        // otherwise the original path. Items from handleImageSelection have
                        // neither flag set, so their copied file path is used.
                        val realPath = if (media.isCut && !media.isCompressed) {
                            // 裁剪过，不压缩
                            media.cutPath
                        } else if (!media.isCompressed && media.isCut && media.isCompressed) {
                            // 裁剪过，也压缩过，取压缩路径
                            media.compressPath
                        } else if (media.isCompressed) {
                            // 压缩过
                            media.compressPath
                        } else {
                            //原图
                            media.path
                        }
                        files.add(File(realPath))
                    }
                    // The dialog stays open through the upload and the report call; the success
                    // and failure callbacks hide it.
                    showLoadingDialog()
                    mPresenter.uploadImage(files)
                }
            }
        }
    }

    /**
     * Runs after a successful upload, so the report is sent with the uploaded URLs.
     */
    private fun setImagesData(result: List<String>) {
        imageList = result
        goFeedBack()
    }

    private fun goFeedBack() {
        showLoadingDialog()
        val content = contentEt?.text.toString()
        val memberId = SPUtils.getUserId()
        if (imageList.isNotEmpty()) {
            val size = imageList.size
            if (size > 0) {
                var images = ""
                for (i in 0 until size) {
                    images += if (images.isBlank()) imageList[i] else "," + imageList[i]
                }
            }
        }
        // Picks the presenter call by type. Comments and posts use addCoterieReport with the id in
        // the first or second slot. Course, article and course package use
        // addCourseAndArticleReport with a kind code of "1", "2" or "3"; for example, type 4
        // (article) sends the id first, an empty second slot and "2".
        if (reportType != null && reportType == TYPE_COMMENT) {
            // 评论举报
            mPresenter.addCoterieReport(id, "", item?.id.toString(), content, imageList, memberId)
        } else if (reportType != null && reportType == TYPE_POST) {
            // 帖子
            mPresenter.addCoterieReport("", id, item?.id.toString(), content, imageList, memberId)
        } else if (reportType != null && reportType == TYPE_COURSE) {
            // 课程
            mPresenter.addCourseAndArticleReport(
                "",
                id,
                item?.id.toString(),
                content,
                imageList,
                "1",
                memberId
            )
        } else if (reportType != null && reportType == TYPE_ARTICLE) {
            // 文章
            mPresenter.addCourseAndArticleReport(
                id,
                "",
                item?.id.toString(),
                content,
                imageList,
                "2",
                memberId
            )

        } else if (reportType != null && reportType == TYPE_COURSE_PACKAGE) {
            // 课程包
            mPresenter.addCourseAndArticleReport(
                "",
                id,
                item?.id.toString(),
                content,
                imageList,
                "3",
                memberId
            )
        } else if (reportType != null && reportType == TYPE_IM) {
            // IM
            addCourseAndArticleReportSuccess()
        }
    }

    private fun initListener() {
        contentEt?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length against 200, e.g. 57 typed characters show "57/200".
                findViewById<TextView>(R.id.count_tv)?.text = "${s?.length}/200"
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    private fun initImageClickListen() {
        mAdapter!!.setOnItemClickListener { v, position ->
            openImgPicker(position)
        }
    }

    private fun openImgPicker(position: Int) {
        try {
            // Full-screen preview of the picked images, starting at the tapped position, with the
            // download option hidden; any exception is printed, not thrown.
            val selector = PictureSelector.create(this)
                .themeStyle(R.style.picture_default_style)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isNotPreviewDownload(true)
                .imageEngine(GlideEngine.createGlideEngine())
            selector.openExternalPreview(position, mAdapter!!.data)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun updateViews(isRefresh: Boolean) {
        mPresenter.selectCoterieReport()
    }

    private fun openPicker() {
        try {
            // Gallery picker for images only, multiple selection up to three, preselecting what
            // the grid already shows and compressing with a minimum size setting of 200; results
            // arrive in MyResultCallback.
            val selector = PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .isPreviewImage(true)
                .selectionData(mAdapter?.data)//是否传入已选图片
                .isCompress(true)
                .minimumCompressSize(200)
                .maxSelectNum(3)
            selector.forResult(MyResultCallback(mAdapter))
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Holds the adapter through a weak reference, so the pending picker callback does not keep it
     * alive; if the adapter is gone, the result is dropped.
     */
    private inner class MyResultCallback(adapter: GridImageAdapter?) :
        OnResultCallbackListener<LocalMedia> {
        private val mAdapterWeakReference: WeakReference<GridImageAdapter?> =
            WeakReference(adapter)

        override fun onResult(result: MutableList<LocalMedia>) {
            val adapter = mAdapterWeakReference.get()
            if (adapter != null) {
                adapter.setList(result)
                // Kept in step with the adapter so that poren uploads exactly what the grid shows.
                imgList = result
                adapter.notifyDataSetChanged()
            }
            // Runs whether or not the adapter survived, and also on cancel, so the keyboard does
            // not reopen over the grid.
            contentEt?.clearFocus()
        }

        override fun onCancel() {
            contentEt?.clearFocus()
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_report

    private fun initRecycleView() {
        // Dimensions resolve to pixels and are truncated by toInt below.
        val itemDecoration = resources.getDimension(R.dimen.dp_8)
        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                itemDecoration.toInt(), false
            )
        )
        mAdapter!!.setSelectMax(3)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        reportTypeRv = findViewById<RecyclerView>(R.id.report_type_rv)
        val reportItemSpace = resources.getDimension(R.dimen.dp_15)
        reportTypeRv?.layoutManager =
            FullyGridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        reportTypeRv?.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                reportItemSpace.toInt(), false
            )
        )
        reportTypeRv?.adapter = reportTypeAdapter
        // Tapping a reason stores it and moves the highlight; a full refresh redraws both the old
        // and the new selected cell.
        reportTypeAdapter.setOnItemClickListener { adapter, view, position ->
            item = reportTypeAdapter.getItem(position)
            reportTypeAdapter.selectedIndex = position
            reportTypeAdapter.notifyDataSetChanged()
        }
        contentEt = findViewById<TextView>(R.id.poren_et)
    }

    /**
     * The first reason becomes the default, so submitting without tapping a reason uses it; an
     * empty list leaves no reason selected.
     */
    override fun selectCoterieReportSuc(data: List<MemberType>) {
        if (data.isEmpty()) {
            item = null
        } else {
            item = data[0]
        }
        reportTypeAdapter.setList(data)
    }

    override fun selectCoterieReportFail(msg: String?) {
        hideLoadingDialog()
        // Clears the grid but leaves item as it was.
        reportTypeAdapter.setList(null)
        ToastUtils.showToast(msg)
    }

    override fun addCoterieReportSuc() {
        hideLoadingDialog()
        ToastUtils.showToast("举报成功")
        finish()
    }

    override fun addCoterieReportFail(msg: String?) {
        hideLoadingDialog()
        ToastUtils.showToast(msg)
    }

    override fun addCourseAndArticleReportSuccess() {
        hideLoadingDialog()
        ToastUtils.showToast("举报成功")
        finish()
    }

    override fun addCourseAndArticleReportFail(msg: String?) {
        hideLoadingDialog()
        ToastUtils.showToast(msg)
    }

    override fun uploadImagesSuc(data: MutableList<String>) {
        setImagesData(data)
    }

    override fun uploadImagesFail(msg: String) {
        hideLoadingDialog()
        ToastUtils.showToast(msg)
    }

    /**
     * Registered as a property initializer, because registerForActivityResult must be called
     * before the activity reaches STARTED. Only RESULT_OK results are handled.
     */
    private val pickMultipleImagesLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            handleImageSelection(result.data)
        }
    }

    private fun openMultiImagePicker() {
        // Targets the shared image collection; the picker is used only if some app can handle it,
        // and otherwise the content picker below is used.
        val intent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
            data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI  // 强制指定数据源
        }
        if (intent.resolveActivity(packageManager) != null) { // 检查是否有应用可处理
            pickMultipleImagesLauncher.launch(intent)
        } else {
            openFallbackImagePicker() // 降级方案
        }
    }

    /**
     * 备选方案：使用全局文件选择器
     */
    private fun openFallbackImagePicker() {
        // Generic content picker for openable images, adjusted per device maker before launch.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            // 品牌特定优化
            applyBrandSpecificOptimizationsImage(this)
        }
        pickMultipleImagesLauncher.launch(intent)
    }

    /**
     * 应用品牌特定优化
     */
    private fun applyBrandSpecificOptimizationsImage(intent: Intent) {
        // Matches lowercase substrings of the device maker in order, and the first match wins.
        // Depending on the group, it limits MIME types to JPEG, PNG, GIF and WebP, requests
        // local-only content, turns the intent back into ACTION_PICK on the shared image
        // collection, or turns multiple selection off. An unmatched maker leaves the intent
        // unchanged.
        val manufacturer = Build.MANUFACTURER?.lowercase() ?: ""
        when {
            // 华为/荣耀设备优化
            manufacturer.contains("huawei") || manufacturer.contains("honor") -> {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(
                    "image/jpeg", "image/png", "image/gif", "image/webp"
                ))
            }
            // 小米设备优化
            manufacturer.contains("xiaomi") || manufacturer.contains("redmi") -> {
                intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            }
            // 三星设备优化
            manufacturer.contains("samsung") -> {
                intent.action = Intent.ACTION_PICK
                intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            // OPPO/vivo设备优化
            manufacturer.contains("oppo") || manufacturer.contains("vivo") -> {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false) // 禁用多选
            }
        }
    }

    private val onAddPicClickListener1 = GridImageAdapter.AddPicClickListener {
        openMultiImagePicker()
    }

    /**
     * Reads the single URI in the result's data, copies it to a file through FileUtil and replaces
     * the whole selection with that one item. A result without a URI changes nothing.
     */
    private fun handleImageSelection(data: Intent?) {
        data?.let {
            val adapterWeakRef: WeakReference<GridImageAdapter?> = WeakReference(mAdapter)
            val selectedUri = it.data
            selectedUri?.let { uri ->
                val file = FileUtil.uriToFile(uri, mContext)
                val selectList: MutableList<LocalMedia> = ArrayList()
                val media = LocalMedia();
                // path and realPath both point at the copied file; the cut and compress flags stay
                // false, so poren uploads path.
                media.path = file.path
                media.realPath = file.path
                selectList.add(media)
                val adapter = adapterWeakRef.get()
                if (adapter != null) {
                    adapter.setList(selectList)
                    imgList=selectList
                    adapter.notifyDataSetChanged()
                }
                contentEt?.clearFocus()
            }
        }
    }

    // 静态启动方法
    companion object {
        /**
         * Values sent as the "type" extra and compared in goFeedBack.
         */
        const val TYPE_POST = 1 //帖子
        const val TYPE_COMMENT = 2 //评论
        const val TYPE_COURSE = 3 //课程
        const val TYPE_ARTICLE = 4 //文章
        const val TYPE_COURSE_PACKAGE = 5 //课程包
        const val TYPE_IM = 6 //私聊

        @JvmStatic
        fun launch(context: Context, id: String, type: Int) {
            val intent = Intent(context, ReportActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
