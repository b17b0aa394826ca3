/*
 * Provides a screen for composing and publishing a post made of text, up to 9 images, an optional
 * circle and topic, and a public or non-public setting. initInjector reads the post type and any
 * preset item from the "bundle" extra, and initViews then wires the toolbar, image grid and
 * listeners. Publishing runs foren, which uploads the images first when there are any;
 * uploadImagesSuc stores the returned URLs and calls goFeedBack, which builds the request map for
 * the presenter. forenSuc broadcasts an update event and closes the screen.
 */
package com.ixnoro.module.circle.foren

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.view.OptionsPickerView
import com.framwork.rxbus.RxBus
import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.api.model.circle.Circle
import com.ixnoro.api.model.circle.Talk
import com.ixnoro.ext.getOptionsPickerView
import com.ixnoro.ext.initWhiteClose
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.circle.IForenView
import com.ixnoro.presenter.circle.IForenPresenter
import com.ixnoro.presenter.impl.circle.ForenPresenter
import com.ixnoro.rxbus.event.MessageEvent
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
import com.luck.picture.lib.tools.ScreenUtils

import java.io.File
import java.lang.ref.WeakReference

class ForenActivity : BaseActivity<IForenPresenter>(), IForenView {

    private var headView: View? = null
    private var footView: View? = null

    /**
     * Grid adapter showing the picked media; it also feeds the picker's preselection and the
     * full-screen preview.
     */
    private var mAdapter: GridImageAdapter? = null
    private var openStatusOpv: OptionsPickerView<Any>? = null
    /**
     * Circle and talk come from the intent or from the selection screens, and their ids are only
     * sent when non-zero.
     */
    private var circle: Circle? = null
    private var talk: Talk? = null
    private var contentEt: TextView? = null
    private var syncCircleTv: TextView? = null
    private var planTv: TextView? = null
    private var openTv: TextView? = null
    /**
     * URLs returned by the image upload, joined into postPic.
     */
    private var imageList: List<String> = ArrayList()
    /**
     * Local media chosen in the picker; being non-empty is what makes foren upload before posting.
     */
    private var imgList: List<LocalMedia> = ArrayList()
    /**
     * Order matters: goFeedBack compares the shown text with the second entry to set isShare to 1.
     */
    var statusList = arrayListOf("公开", "不公开")
    /**
     * Request codes that route results in onActivityResult.
     */
    val REQUEST_CODE_CIRCLE = 2000
    val REQUEST_CODE_PLAN = 2001
    //动态类型
    private var postType: Int? = 0

    /**
     * The post type decides which parcelable class "item" is read as, and which selection screen
     * is locked.
     */
    companion object {
        const val POST_TYPE_PLAZA = 1 //广场
        const val POST_TYPE_CIRCLE = 2//圈子
        const val POST_TYPE_TOPIC = 3 //计划
        const val EXTAL_TYPE = "type"
    }

    /**
     * The type must be read before "item", because the when on postType picks the parcel class.
     * For example, type 2 reads item as a Circle, while a missing type leaves postType at 0 and
     * ignores item.
     */
    override fun initInjector() {
        intent?.run {
            getBundleExtra("bundle")?.let {
                if (it.containsKey(EXTAL_TYPE)) {
                    postType = it.getInt(EXTAL_TYPE, 0)
                }
                if (it.containsKey("item")) {
                    when (postType) {
                        POST_TYPE_CIRCLE -> circle = it.getParcelable<Circle>("item")
                        POST_TYPE_TOPIC -> talk = it.getParcelable<Talk>("item")
                    }
                }
            }
        }
        // foren and goFeedBack call this presenter, so it must exist before any publish.
        mPresenter = ForenPresenter(this)
    }

    override fun attachLayoutRes(): Int = R.layout.activity_poren

    /**
     * The adapter is created before initRecycleView and initImageClickListen because both
     * dereference mAdapter with !!.
     */
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, SettingUtil.getWhiteColor(this), 0)
        findViewById<Toolbar>(R.id.toolbar)?.apply {
            initWhiteClose {
                finish()
            }
        }
        findViewById<TextView>(R.id.title_tv)?.apply {
            text = "发帖"
        }
        findViewById<TextView>(R.id.right_title_tv)?.apply {
            text = "发布"
        }
        findViewById<TextView>(R.id.right_title_tv)?.apply {
            setOnClickListener {
                foren()
            }
        }
        mAdapter = GridImageAdapter(this, onAddPicClickListener1)
        initRecycleView()
        initListener()
        initImageClickListen()
    }

    /**
     * Sets up a 3-column grid with 8dp spacing, binds the text views and shows any preset circle
     * or talk name.
     */
    private fun initRecycleView() {
        findViewById<RecyclerView>(R.id.recycler).layoutManager =
            FullyGridLayoutManager(
                this,
                3,
                1,
                false
            )
        findViewById<RecyclerView>(R.id.recycler).addItemDecoration(
            GridSpacingItemDecoration(
                3,
                ScreenUtils.dip2px(this, 8f),
                false
            )
        )
        // Matches maxSelectNum(9) in the picker, so the grid and the picker agree on the limit.
        mAdapter!!.setSelectMax(9)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
        contentEt = findViewById(R.id.poren_et)
        syncCircleTv = findViewById(R.id.sync_circle_tv)
        planTv = findViewById(R.id.plan_name_tv)
        openTv = findViewById(R.id.open_name_tv)
        syncCircleTv?.text = circle?.coterieName
        planTv?.text = talk?.talkName
    }


    override fun updateViews(isRefresh: Boolean) {
    }

    private fun initListener() {
        findViewById<TextView>(R.id.right_title_tv)?.setOnClickListener {
            foren()
        }

        contentEt?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Shows the live length against 1000; for example, 12 characters shows "12/1000".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.count_tv)?.text =
                    "${s?.length.toString()}/1000"
            }

        })
        // Choosing a circle is only possible when the post did not start from a circle; the
        // current circle is passed to the selection screen.
        syncCircleTv?.setOnClickListener {
            if (postType != POST_TYPE_CIRCLE) {
                val intent = Intent(this, SelectCircleActivity::class.java)
                intent.putExtra("item", circle)
                startActivityForResult(intent, REQUEST_CODE_CIRCLE)
            }
        }
        // Choosing a topic is only possible when the post did not start from a topic; the screen
        // is told whether one is already chosen.
        planTv?.setOnClickListener {
            if (postType != POST_TYPE_TOPIC) {
                var intent = Intent(this, TopicListActivity::class.java)
                intent.putExtra("extal_selected", talk != null)
                startActivityForResult(intent, REQUEST_CODE_PLAN)
            }
        }
        openTv?.setOnClickListener {
            openStatusOpv?.show()
        }
        // Writes the picked label into openTv, which is the only place goFeedBack reads the share
        // setting from.
        openStatusOpv = getOptionsPickerView<Any>(this, null, "请选择", statusList)
        { options1, _, _, _ ->
            var tx = statusList[options1]
            openTv?.text = tx
        }
    }

    /**
     * Holds the adapter weakly, and on a result replaces both the grid list and imgList with the
     * full returned selection.
     */
    private inner class MyResultCallback
    constructor(adapter: GridImageAdapter?) :
        OnResultCallbackListener<LocalMedia> {
        private val mAdapterWeakReference: WeakReference<GridImageAdapter> =
            WeakReference(adapter)

        override fun onResult(result: List<LocalMedia>) {
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get()!!.setList(result)
                imgList = result
                mAdapterWeakReference.get()!!.notifyDataSetChanged()

            }
        }

        // Cancelling keeps the previous selection untouched.
        override fun onCancel() {

        }
    }

    /**
     * Results only count with RESULT_OK, so backing out keeps the old choice. A topic result
     * without "status" true clears the talk, and a circle result without an item clears the
     * circle.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PLAN) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getBooleanExtra("status", false)) {
                    talk = data.getParcelableExtra<Talk>("item")
                    planTv?.text = talk?.talkName
                } else {
                    planTv?.text = ""
                    talk = null
                }
            }
        } else if (requestCode == REQUEST_CODE_CIRCLE) {
            if (resultCode == Activity.RESULT_OK) {
                circle = data?.getParcelableExtra<Circle>("item")
                if (circle == null) {
                    syncCircleTv?.text = null
                } else syncCircleTv?.text = circle?.coterieName
            }
        }
    }

    /**
     * Opens the gallery for multiple images with compression, preselecting what the adapter
     * already holds, so the result is the whole new set.
     */
    private val onAddPicClickListener1 = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            try {
                PictureSelector.create(this@ForenActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(
                        PictureConfig.MULTIPLE
                    )
                    .isPreviewImage(true)
                    .selectionData(mAdapter?.data)
                    .isCompress(true)
                    .minimumCompressSize(1)
                    .maxSelectNum(9)
                    .forResult(
                        MyResultCallback(
                            mAdapter
                        )
                    )
            } catch (e: Exception) {
                // Failures are only logged and the user gets no message.
                e.printStackTrace()
            }
        }
    }

    //点击照片预览
    private fun initImageClickListen() {
        // Opens a full-screen preview of the adapter's data starting at the tapped position, with
        // downloading disabled.
        mAdapter!!.setOnItemClickListener { v, position ->
            PictureSelector.create(
                this
            ).themeStyle(R.style.picture_default_style) // xml设置主题
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .isNotPreviewDownload(true)// 是否可预览下载功能
                .imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(
                    position,
                    mAdapter!!.data
                )

        }
    }

    //发表动态
    private fun foren() {

        var content = contentEt?.text.toString()
        // Text or images alone are enough; only both empty is rejected.
        if (content.isBlank() && imgList.isEmpty()) {
            ToastUtils.showToast("请输入发帖内容")
            return
        }
        // Without images the post goes out directly; otherwise it waits for the upload callback.
        if (imgList.isEmpty()) {
            goFeedBack()
        } else {
            if (imgList.isNotEmpty()) {
                val files = ArrayList<File>()
                imgList.forEach {
                    // A cropped but uncompressed image uses cutPath, any compressed image uses
                    // compressPath, and everything else uses the original path.
                    var path = if (it.isCut && !it.isCompressed) {
                        // 裁剪过
                        it.cutPath
                    } else if (it.isCompressed || it.isCut && it.isCompressed) {
                        // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                        it.compressPath
                    } else {
                        // 原图
                        it.path
                    }
                    files.add(File(path))

                }
                // The outcome arrives asynchronously in uploadImagesSuc or uploadImagesFail.
                mPresenter.uploadImage(files)
            }
        }

    }

    /**
     * The URLs must be stored before goFeedBack runs, since it reads imageList.
     */
    override fun uploadImagesSuc(list: List<String>) {
        ToastUtils.showToast("图片上传成功")
        imageList = list
        goFeedBack()
    }

    /**
     * On failure nothing is posted, and publishing again uploads all images again.
     */
    override fun uploadImagesFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Collects every field as a string into the map sent by the presenter's foren.
     */
    private fun goFeedBack() {

        var content = contentEt?.text.toString()
        var userId = SPUtils.getUserId()
        // Any text other than the second status entry, including the default one, gives 0.
        var isShare = if (openTv?.text.toString() == "不公开") 1 else 0
        var circleId = circle?.coterieId
        var talkId = talk?.id
        var images: String? = null
        // The URLs are joined with commas, so ["a","b"] gives "a,b"; with no URLs, images stays
        // null and postPic is left out.
        if (imageList.isNotEmpty()) {
            images = ""
            for (i in 0 until imageList.size) {
                images += if (images.isNullOrBlank()) "" else ","
                images += imageList[i]
            }
        }

        val map = ArrayMap<String, String>()
        map["content"] = content
        if (circleId != null && circleId != 0) map["coterieId"] = circleId.toString()
        map["isShare"] = isShare.toString()
        if (images != null) map["postPic"] = images
        // Sends 0 when no type was supplied in the intent.
        map["postType"] = postType.toString()
        if (talkId != null && talkId != 0) map["talkId"] = talkId.toString()
        map["userId"] = userId
        mPresenter.foren(map)
    }

    /**
     * The video callbacks are empty because this screen only selects images.
     */
    override fun uploadVideoCoverSuccess(msg: String) {
    }

    override fun uploadVideoCoverFail(msg: String?) {
    }

    override fun uploadVideoSuc(url: String) {
    }

    override fun uploadVideoFail(msg: String?) {
    }

    /**
     * Posts "message_update_post" on RxBus so other subscribers can refresh, then closes the
     * screen.
     */
    override fun forenSuc(msgId: String) {
        ToastUtils.showToast("提交成功")
        RxBus.getDefault().post(
            MessageEvent("message_update_post", null)
        )
        finish()
    }

    override fun forenFail(msg: String?) {
        ToastUtils.showToast(msg)
    }


}
