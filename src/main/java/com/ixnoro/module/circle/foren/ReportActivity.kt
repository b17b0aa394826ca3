/*
 * Shows a screen for reporting a post or a comment: the user picks a report reason from a list
 * loaded through the presenter, writes a description and may attach up to three images.
 * initInjector reads the target's kind and id from a "bundle" intent extra and creates the
 * presenter. initViews wires the views, and updateViews asks the presenter for the reasons.
 * Tapping the submit title calls poren, which either sends the report at once or first uploads the
 * chosen image files; a successful upload passes the returned addresses to goFeedBack, which sends
 * the report. imgList holds the local picks, imageList the uploaded addresses, and item the chosen
 * reason.
 */
package com.ixnoro.module.circle.foren

import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.adapter.circle.ReportTypeAdapter
import com.ixnoro.api.model.my.MemberType
import com.ixnoro.ext.initWhiteClose
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.circle.IReportView
import com.ixnoro.presenter.circle.IReportPresenter
import com.ixnoro.presenter.impl.circle.ReportPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.SettingUtil
import com.ixnoro.utils.StatusBarUtil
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

class ReportActivity : BaseActivity<IReportPresenter>(), IReportView {

    /**
     * Image grid adapter. It is assigned in initViews before initRecycleView and
     * initImageClickListen run, and both of those dereference it with !!, so that order must be
     * kept.
     */
    private var mAdapter: GridImageAdapter? = null
    private var contentEt: TextView? = null
    private var reportTypeRv: RecyclerView? = null
    private var footView: View? = null

    //被举报帖子或评论的id
    private var reportId: Int? = 0

    //1、帖子，2、评论
    private var reportType: Int? = 0

    //已上传图片的地址
    private var imageList = listOf<String>()
    /**
     * Local media from the last picker result. poren reads it to choose between sending the report
     * directly and uploading first.
     */
    private var imgList = listOf<LocalMedia>()
    private val reportTypeAdapter: ReportTypeAdapter by lazy { ReportTypeAdapter() }
    /**
     * The selected report reason. It is set to the first reason on load and replaced on each tap.
     * Its id is sent as a string, so a null item yields the text "null" through Kotlin's nullable
     * toString.
     */
    private var item: MemberType? = null

    /**
     * These values are compared with reportType in goFeedBack. Any other value, including the
     * default 0 when the bundle lacks "type", makes goFeedBack send no request.
     */
    companion object {
        const val TYPE_POST = 1
        const val TYPE_COMMENT = 2
    }

    override fun initInjector() {
        intent?.run {
            // Without the extra, reportType and reportId keep their initial 0.
            if (!hasExtra("bundle")) {
                return@run
            }
            val bundle = getBundleExtra("bundle")
            bundle?.run {
                // Bundle.getInt returns 0 for a missing key, so an absent "type" or "id" also
                // becomes 0.
                reportType = getInt("type")
                reportId = getInt("id")
            }
        }
        // Created after the extras are read; updateViews and poren call through mPresenter.
        mPresenter = ReportPresenter(this)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, SettingUtil.getWhiteColor(this), 0)
        findViewById<TextView>(R.id.title_tv)?.text = "举报"
        findViewById<TextView>(R.id.right_title_tv)?.text = "提交"
        findViewById<TextView>(R.id.right_title_tv)?.setTextColor(
            ContextCompat.getColor(applicationContext, R.color.colorPrimary)
        )
        // The right-hand title acts as the submit button.
        findViewById<TextView>(R.id.right_title_tv)?.setOnClickListener { poren() }
        findViewById<Toolbar>(R.id.toolbar)?.run {
            initWhiteClose { finish() }
        }

        mAdapter = GridImageAdapter(this, addPicListener)
        initRecycleView()
        initListener()
        initImageClickListen()
    }

    /**
     * init RecyclerView
     */
    private fun initRecycleView() {
        // The spacing is truncated to whole pixels by toInt, e.g. 8.75f becomes 8.
        val perWidth = resources.getDimension(R.dimen.dp_8)
        findViewById<RecyclerView>(R.id.recycler).run {
            layoutManager = FullyGridLayoutManager(this@ReportActivity, 3, GridLayoutManager.VERTICAL, false)
            addItemDecoration(GridSpacingItemDecoration(3, perWidth.toInt(), false))
        }
        // Matches maxSelectNum(3) in the picker, so the grid and the picker enforce the same
        // limit.
        mAdapter!!.setSelectMax(3)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        reportTypeRv = findViewById(R.id.report_type_rv)
        val typePer = resources.getDimension(R.dimen.dp_15)
        reportTypeRv?.run {
            layoutManager = FullyGridLayoutManager(this@ReportActivity, 2, GridLayoutManager.VERTICAL, false)
        }
        reportTypeRv?.run {
            addItemDecoration(GridSpacingItemDecoration(2, typePer.toInt(), false))
        }
        reportTypeRv?.adapter = reportTypeAdapter
        // Stores the tapped reason and its index, then refreshes the whole list so the highlight
        // moves to the new row.
        reportTypeAdapter.setOnItemClickListener { adapter, view, position ->
            item = reportTypeAdapter.getItem(position)
            reportTypeAdapter.selectedIndex = position
            reportTypeAdapter.notifyDataSetChanged()
        }
        contentEt = findViewById<TextView>(R.id.poren_et)
    }

    /**
     * EditText监听
     */
    private fun initListener() {
        contentEt?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the live character count, e.g. 25 typed characters give "25/1000".
                findViewById<TextView>(R.id.count_tv)?.text = "${s?.length}/1000"
            }

        })
    }

    /**
     * 图片选择回调
     */
    private val addPicListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            // Passing the adapter's current data as selectionData keeps earlier picks selected
            // when the gallery is reopened. The result arrives in MyResultCallback.
            PictureSelector.create(this@ReportActivity)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .isPreviewImage(true)
                .selectionData(mAdapter?.data)
                .isCompress(true)
                .minimumCompressSize(1)
                .maxSelectNum(3)
                .forResult(MyResultCallback(mAdapter))
        }
    }

    /**
     * 图片选择结果回调
     */
    private inner class MyResultCallback(adapter: GridImageAdapter?) : OnResultCallbackListener<LocalMedia> {
        /**
         * Holds the adapter weakly. If it has been collected, the result is dropped and imgList
         * keeps its old value.
         */
        private val mAdapterWeakReference: WeakReference<GridImageAdapter?> = WeakReference<GridImageAdapter?>(adapter)

        override fun onResult(result: MutableList<LocalMedia>) {
            val adapter = mAdapterWeakReference.get()
            if (adapter != null) {
                adapter.setList(result)
                // imgList is updated only together with the adapter, so the grid and the list that
                // poren reads stay in step.
                this@ReportActivity.imgList = result
                adapter.notifyDataSetChanged()
            }
            //防止在回调的时候图片选择器自动获取焦点，导致edittext获取焦点自动弹出软键盘
            contentEt?.clearFocus()
        }

        override fun onCancel() {
            //防止在回调的时候图片选择器自动获取焦点，导致edittext获取焦点自动弹出软键盘
            contentEt?.clearFocus()
        }
    }

    /**
     * 照片点击事件
     */
    private fun initImageClickListen() {
        mAdapter!!.run {
            // Previews all picked images, starting at the tapped position.
            setOnItemClickListener { v, position ->
                //预览图片
                PictureSelector.create(this@ReportActivity)
                    .themeStyle(R.style.picture_default_style) // xml设置主题
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .isNotPreviewDownload(true)// 预览图片长按是否可以下载
                    .imageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(position, mAdapter!!.data)
            }
        }
    }

    override fun updateViews(isRefresh: Boolean) {
        // Answered through selectCoterieReportSuc or selectCoterieReportFail.
        mPresenter.selectCoterieReport()
    }

    /**
     * An empty image selection submits the report at once with no upload, whatever the description.
     * Otherwise the images are uploaded first, and the report is sent only from the upload success
     * callback.
     */
    private fun poren() {
        val desc = contentEt?.text.toString()
        when {
            // imgList is never null, so these branches cover every case: the first two both submit
            // directly, and only the third uploads.
            desc.isBlank() && imgList.isNullOrEmpty() -> {
                goFeedBack()
            }

            imgList.isNullOrEmpty() -> {
                goFeedBack()
            }

            imgList.isNotEmpty() -> {
                val mutableList = mutableListOf<File>()
                for (media in imgList) {
                    // Picks the file that matches the media's last processing step. Cut and
                    // compressed gives compressPath, cut only gives cutPath, and neither gives the
                    // original path.
                    val path = when {
                        media.isCut && !media.isCompressed -> {
                            // 裁剪过
                            media.cutPath
                        }

                        media.isCompressed || (media.isCut && media.isCompressed) -> {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            media.compressPath
                        }

                        else -> {
                            // 原图
                            media.path
                        }
                    }
                    mutableList.add(File(path))
                }
                // The upload answers through uploadImagesSuc or uploadImagesFail. On failure only
                // a toast is shown, so no report is sent.
                mPresenter.uploadImage(mutableList)
            }
        }

    }

    private fun setImagesData(images: List<String>) {
        ToastUtils.showToast("图片上传成功")
        // Keeps the uploaded addresses for goFeedBack, which reads this field rather than taking a
        // parameter.
        imageList = images
        goFeedBack()
    }

    private fun goFeedBack() {
        val desc = contentEt?.text.toString()
        val userId = SPUtils.getUserId()
        var imageStr = ""
        if (imageList.isNotEmpty()) {
            for (i in 0 until imageList.size) {
                imageStr = imageStr + (if (imageStr.isBlank()) imageList[i] else ",${imageList[i]}")
            }
        }

        // The report kind decides which of the first two arguments carries the id. Posts put it
        // second and comments put it first, leaving the other argument empty.
        when (reportType) {
            TYPE_POST -> {
                // imageList holds the uploaded addresses, or is empty when poren submitted without
                // uploading.
                mPresenter.addCoterieReport(
                    "",
                    reportId.toString(),
                    item?.id.toString(),
                    desc,
                    imageList,
                    userId
                )
            }
            TYPE_COMMENT -> {
                mPresenter.addCoterieReport(
                    reportId.toString(),
                    "",
                    item?.id.toString(),
                    desc,
                    imageList,
                    userId
                )
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_report
    }

    /**
     * Preselects the first reason so a report can be sent without a tap; an empty or null list
     * clears the selection.
     */
    override fun selectCoterieReportSuc(list: List<MemberType>) {
        if (list.isNullOrEmpty()) {
            item = null
        } else {
            item = list[0]
        }
        reportTypeAdapter.setList(list)
    }

    override fun selectCoterieReportFail(msg: String?) {
        // Empties the reason list when loading fails.
        reportTypeAdapter.setList(null)
        ToastUtils.showToast(msg)
    }

    override fun addCoterieReportSuc() {
        ToastUtils.showToast("举报成功")
        // Closes the screen only after the server accepts the report; on failure, the screen stays
        // open and the user can submit again.
        finish()
    }

    override fun addCoterieReportFail(msg: String?) {
        ToastUtils.showToast(msg)
    }


    override fun uploadImagesSuc(list: MutableList<String>) {
        // Continues the submit flow that poren started with the upload.
        setImagesData(list)
    }

    override fun uploadImagesFail(msg: String) {
        ToastUtils.showToast(msg)
    }

}
