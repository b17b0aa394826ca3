/*
 * Collects a star rating, comment text and up to three gallery images, and submits them either as
 * a class comment or, for the teacher type, as a teacher comment. Intent extras are read while the
 * Dagger graph is built. The submit button checks the text, then either posts at once or first
 * uploads the images through the presenter. The presenter's setImagesData callback then posts with
 * the returned image strings. The grid adapter shows the selected media, and a broadcast receiver
 * keeps it in step when an image is deleted from the full-screen preview.
 */
package com.ixnoro.module.home.mycourse

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.framwork.utils.ToastUtils
import com.ixnoro.R
import com.ixnoro.injector.components.home.DaggerCommentComponent
import com.ixnoro.injector.modules.home.CommentModule
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.home.ICommentView
import com.ixnoro.presenter.home.ICommentPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.picselector.FullyGridLayoutManager
import com.ixnoro.utils.picselector.GlideEngine
import com.ixnoro.utils.picselector.GridImageAdapter
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.broadcast.BroadcastManager
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnItemClickListener
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ScreenUtils

import java.io.File
import java.lang.ref.WeakReference
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

class ExpressCourseCommentActivity : BaseActivity<ICommentPresenter>(),ICommentView {

    val TAG: String = ExpressCourseCommentActivity::class.java.simpleName

    companion object {

        /**
         * Values of the "type" extra; only TYPE_TEACHER_COMMENT changes behaviour, and every other
         * value takes the class comment path.
         */
        const val TYPE_GROUP_COMMENT = 0 //对团会话评价
        const val TYPE_TEACHER_COMMENT = 1 //对老师的评价
        const val TYPE_MINI_COMMENT = 2 //对微课程的评价

        const val CLASS_TEACH = "class_teach"
        const val EXTRAL_TYPE = "type"
        const val COURSE_NAME = "course_name"
    }

    private var mAdapter: GridImageAdapter? = null
    private var type = 0
    /**
     * Strings returned by the image upload, later joined into the picList part.
     */
    private var imageList: List<String> = mutableListOf()
    /**
     * Media from the last gallery result; when it is non-empty, express uploads the images before
     * posting.
     */
    private var imgList: List<LocalMedia> = mutableListOf()


    /**
     * These default to empty strings, so the request parts still get a value when an extra is
     * missing or empty.
     */
    private var teachId: String = ""
    private var classId: String = ""
    private var orderId: String = ""
    private var teachName:String? = ""
    private var courseName:String? = ""

    override fun initInjector() {
        if (intent.hasExtra(CLASS_TEACH)){
             teachName = intent.getStringExtra(CLASS_TEACH)
        }
        if (intent.hasExtra(COURSE_NAME)){
            courseName = intent.getStringExtra(COURSE_NAME)
        }
        if (intent.hasExtra(EXTRAL_TYPE)) {
            // A missing value reads as 0, which is TYPE_GROUP_COMMENT and so takes the class
            // comment path.
            type = intent.getIntExtra(EXTRAL_TYPE, 0)
            if (type == TYPE_TEACHER_COMMENT) {
                if (intent.hasExtra("teacher_id")) {
                    // A null or empty extra leaves the empty default in place; teacher and order
                    // ids are only read for the teacher type.
                    intent.getStringExtra("teacher_id").let {
                        if (!it.isNullOrEmpty()) {
                            teachId = it
                        }
                    }
                }
                if (intent.hasExtra("order_id")) {
                    intent.getStringExtra("order_id").let {
                        if (!it.isNullOrEmpty()) {
                            orderId = it
                        }
                    }
                }
            }
        }

        // The class id is read for every type, since both request builders send it.
        if (intent.hasExtra("class_id")) {
            intent.getStringExtra("class_id").let {
                if (!it.isNullOrEmpty()) {
                    classId = it
                }
            }
        }


        // Passes this activity as the view to CommentModule and injects mPresenter, which express
        // and the comment builders rely on.
        DaggerCommentComponent.builder()
            .applicationComponent(appComponent)
            .commentModule(CommentModule(this))
            .build()
            .inject(this)
    }

    @OnClick(R.id.tv_sub)
    fun express(view : View) {

        val commentContent = findViewById<EditText>(R.id.et_comment_content).text.toString()
        if (commentContent.isBlank()) {
            ToastUtils.showToast("请输入评论内容")
            return
        }

        // Without images there is no upload step, and the matching comment request is sent right
        // away.
        if (imgList.isEmpty()) {
            if (type == TYPE_TEACHER_COMMENT) {
                commentTeacher()
            } else {
                comment()
            }
            return
        }

        if(imgList.isNotEmpty()){
            val imageFiles = mutableListOf<File>()
            for (media in imgList){
               var compressPath: String? = null
                // Picks the file to send. Cut but not compressed uses cutPath, any compressed
                // image uses compressPath, and everything else uses the original path. For
                // example, a cut and compressed photo is sent from compressPath.
                if (media.isCut && !media.isCompressed) {
                    // 裁剪过
                    compressPath = media.cutPath
                } else if (media.isCompressed || (media.isCut && media.isCompressed)) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    compressPath = media.compressPath
                } else {
                    // 原图
                    compressPath = media.path
                }
                imageFiles.add(File(compressPath))
            }

            // The upload runs through the presenter, and posting resumes in setImagesData once the
            // image strings come back.
            mPresenter.uploadImage(imageFiles)
        }

    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        // The adapter has to exist before initRecycleView and initImageClickListen, because both
        // dereference it with !!.
        mAdapter = GridImageAdapter(this, onAddPicClickListener1)

        findViewById<TextView>(R.id.title1).text = "发表评论"
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "")

        initRecycleView()
        initImageClickListen()


        // Registered with the same action string that onDestroy uses to unregister it.
        BroadcastManager.getInstance(this)
            .registerReceiver(
                broadcastReceiver,
                "com.luck.picture.lib.action.delete_preview_position"
            )
    }


    private fun initRecycleView() {

        // A three-column grid with 8dp spacing; setSelectMax(3) matches maxSelectNum(3) in the
        // picker.
        findViewById<RecyclerView>(R.id.recycler).layoutManager = FullyGridLayoutManager(
            this,
            3, GridLayoutManager.VERTICAL, false
        )
        findViewById<RecyclerView>(R.id.recycler).addItemDecoration(
            GridSpacingItemDecoration(
                3, ScreenUtils.dip2px(this, 8f), false
            )
        )
        mAdapter!!.setSelectMax(3)
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
    }


    private fun initImageClickListen() {
        mAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // Opens the full-screen preview at the tapped position over the adapter's current
                // data; a deletion there comes back through broadcastReceiver.
                PictureSelector.create(this@ExpressCourseCommentActivity)
                    .themeStyle(R.style.picture_default_style)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .isNotPreviewDownload(true)
                    .imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(
                        position, mAdapter!!.data
                    )
            }

        })
    }


    override fun onDestroy() {
        super.onDestroy()
        if (broadcastReceiver != null) {
            BroadcastManager.getInstance(this)
                .unregisterReceiver(
                    broadcastReceiver,
                    "com.luck.picture.lib.action.delete_preview_position"
                )
        }
    }

    /**
     * Handles the preview's delete action by reading "position" from the extras and removing that
     * item from the adapter. Intents without an action or without extras are ignored.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.action
            if (TextUtils.isEmpty(action)) {
                return
            }
            if ("com.luck.picture.lib.action.delete_preview_position" == action) {
                intent.extras?.let { bundle ->
                    val position = bundle.getInt("position")
                    if (mAdapter != null) {
                        mAdapter!!.remove(position)
                    }
                    mAdapter?.notifyItemRemoved(position)
                }
            }

        }
    }


    /**
     * Called by the presenter once either comment request succeeds; RESULT_OK tells the caller
     * that a comment was posted.
     */
    override fun setCommentSucc() {
        ToastUtils.showToast("评论成功")
        setResult(Activity.RESULT_OK)
        finish()
    }


    override fun updateViews(isRefresh: Boolean) {
    }


    /**
     * 点击添加图片跳转
     */
    private val onAddPicClickListener1 : GridImageAdapter.onAddPicClickListener = object  : GridImageAdapter.onAddPicClickListener{
        override fun onAddPicClick() {
            // selectionData passes the adapter's current items so they start out selected. The
            // result goes to MyResultCallback, which replaces the whole list rather than appending
            // to it.
            PictureSelector.create(this@ExpressCourseCommentActivity)
                .openGallery(PictureMimeType.ofImage()) //全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎
                .selectionMode(2) // 多选
                .isPreviewImage(true)
                .selectionData(mAdapter?.data)
                .maxSelectNum(3)
                .isCompress(true)
                .minimumCompressSize(1) // 小于xkb的图片不压缩
                .forResult(MyResultCallback(mAdapter))
        }

    }


    /**
     * 图片回调方法
     */
    private inner class MyResultCallback(adapter: GridImageAdapter?) : OnResultCallbackListener<LocalMedia> {
        /**
         * The adapter is held weakly; if it has already been collected, onResult drops the result
         * and leaves imgList unchanged.
         */
        private val mAdapterWeakReference: WeakReference<GridImageAdapter?>

        override fun onResult(result: MutableList<LocalMedia>) {
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get()!!.setList(result)
                // imgList becomes the full returned selection, which already includes items that
                // were preselected through selectionData.
                this@ExpressCourseCommentActivity.imgList = result
                mAdapterWeakReference.get()!!.notifyDataSetChanged()
            }
        }

        override fun onCancel() {}

        init {
            mAdapterWeakReference = WeakReference(adapter)
        }
    }


    /**
     * Upload callback: it stores the returned strings and then continues to the same comment
     * branch that express uses when there are no images.
     */
    override fun setImagesData(list: List<String>) {
        ToastUtils.showToast("图片上传成功")
        imageList = list

        if (type == TYPE_TEACHER_COMMENT) {
            commentTeacher()
        } else {
            comment()
        }


    }

    /**
     * 课程评论
     */
    private fun comment() {
        // Each field is sent as a text/plain RequestBody keyed by the server's part name.
        val params = HashMap<String, RequestBody>()
        params["classId"] = RequestBody.create(MediaType.parse("text/plain"), classId)
        // The rating is truncated to a whole number, so 3.5 stars is sent as "3".
        params["classLevel"] = RequestBody.create(MediaType.parse("text/plain"), findViewById<RatingBar>(R.id.level_rating_bar).rating.toInt().toString())
        if (imageList.isNotEmpty()) {
            var ids = ""
            // Joins the strings with commas, so ["a", "b", "c"] becomes "a,b,c"; the first item
            // goes in without a leading comma because ids is still blank at that point.
            for (i in 0 until imageList.size) {
                if (ids.isBlank()) {
                    ids += imageList[i]
                } else {
                    ids += ("," + imageList[i])
                }
            }
            params["picList"] = RequestBody.create(MediaType.parse("text/plain"), ids)
        }

        params["userId"] = RequestBody.create(MediaType.parse("text/plain"), SPUtils.getUserId())
        params["classNote"] = RequestBody.create(MediaType.parse("text/plain"), findViewById<EditText>(R.id.et_comment_content).text.toString())
        mPresenter.comment(params)
    }


    /**
     * 对老师的评论
     */
    private fun commentTeacher() {
        // Builds the same parts as comment(), plus teacherId and orderId, and sends them through
        // commentTeacher on the presenter.
        val params = HashMap<String, RequestBody>()
        params["classId"] = RequestBody.create(MediaType.parse("text/plain"), classId)
        params["teacherId"] = RequestBody.create(MediaType.parse("text/plain"), teachId)
        params["orderId"] = RequestBody.create(MediaType.parse("text/plain"), orderId)
        params["classLevel"] = RequestBody.create(MediaType.parse("text/plain"), findViewById<RatingBar>(R.id.level_rating_bar).rating.toInt().toString())
        if (imageList.isNotEmpty()) {
            var ids = ""
            for (i in 0 until imageList.size) {
                if (ids.isBlank()) {
                    ids += imageList[i]
                } else {
                    ids += ("," + imageList[i])
                }
            }
            // picList is only added when the upload returned at least one string.
            params["picList"] = RequestBody.create(MediaType.parse("text/plain"), ids)
        }

        params["userId"] = RequestBody.create(MediaType.parse("text/plain"), SPUtils.getUserId())
        params["classNote"] = RequestBody.create(MediaType.parse("text/plain"), findViewById<EditText>(R.id.et_comment_content).text.toString())
        mPresenter.commentTeacher(params)
    }

    /**
     * Layout containing et_comment_content, level_rating_bar, recycler, title1, toolbar and
     * tv_sub, all looked up by id in this class.
     */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_express_course_comment
    }

    override fun setFeedBackSucc() {

    }
}
