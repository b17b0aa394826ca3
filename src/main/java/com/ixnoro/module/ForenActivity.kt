package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.ForenTopicAdapter
import com.ixnoro.api.model.circle.Talk
import com.ixnoro.database.RoomHelper
import com.ixnoro.database.Topic
import com.ixnoro.entity.ArticleDetail
import com.ixnoro.entity.CoursePackageDetail
import com.ixnoro.entity.ExerciseProduct
import com.ixnoro.entity.LocationEntity
import com.ixnoro.entity.MemberPost
import com.ixnoro.entity.OnlineCourseDetail
import com.ixnoro.entity.RecruitResultShareEntity
import com.ixnoro.entity.TalkByMsgDTO
import com.ixnoro.event.AddPostEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.circle.IForenView
import com.ixnoro.presenter.circle.IForenPresenter
import com.ixnoro.presenter.impl.circle.ForenPresenter
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.picselector.FullyGridLayoutManager
import com.ixnoro.utils.picselector.GlideEngine
import com.ixnoro.utils.picselector.GridImageAdapter
import com.ixnoro.utils.picselector.GridSpacingItemDecoration
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 发布动态：文字、最多9张图片或一个视频（可选封面）、最多3个话题、所在位置、是否公开，
 * 也用于把课程、文章、商品、代言人海报等分享到动态（shareType + shareContent）
 */
class ForenActivity : BaseActivity<IForenPresenter>(), IForenView {

    private val picAdapter by lazy { GridImageAdapter(this, GridImageAdapter.AddPicClickListener { openGallery() }) }
    private val topicAdapter by lazy { ForenTopicAdapter() }

    private var postType = POST_TYPE_PLAZA
    private var shareType = 0
    private var shareContent: Parcelable? = null
    private var location: LocationEntity? = null
    private var isPrivate = 0
    private var videoPath: String? = null
    private var videoCover: File? = null

    // 上传后的服务器地址
    private var uploadedPics: List<String> = ArrayList()
    private var uploadedVideo: String? = null
    private var uploadedCover: String? = null

    override fun attachLayoutRes(): Int = R.layout.activity_foren

    override fun initInjector() {
        mPresenter = ForenPresenter(this)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        postType = intent.getIntExtra("type", POST_TYPE_PLAZA)
        shareType = intent.getIntExtra("share_type", 0)
        shareContent = intent.getParcelableExtra("share_content")
        findViewById<TextView>(R.id.tv_foren_cancel).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_foren_publish).setOnClickListener { publish() }
        val etContent = findViewById<EditText>(R.id.et_foren_content)
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.tv_foren_count).text = "${s?.length ?: 0}/$MAX_CONTENT_LENGTH"
            }
        })
        findViewById<RecyclerView>(R.id.rv_foren_pic).apply {
            layoutManager = FullyGridLayoutManager(this@ForenActivity, 3, GridLayoutManager.VERTICAL, false)
            addItemDecoration(GridSpacingItemDecoration(3, resources.getDimension(R.dimen.dp_8).toInt(), false))
            adapter = picAdapter
        }
        picAdapter.setSelectMax(MAX_PIC_NUM)
        picAdapter.setOnItemClickListener { _, position ->
            PictureSelector.create(this).themeStyle(R.style.picture_default_style)
                .imageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(position, picAdapter.data)
        }
        findViewById<RecyclerView>(R.id.rv_foren_topic).apply {
            layoutManager = LinearLayoutManager(this@ForenActivity, RecyclerView.HORIZONTAL, false)
            adapter = topicAdapter
        }
        topicAdapter.addChildClickViewIds(R.id.iv_foren_topicDelete)
        topicAdapter.setOnItemChildClickListener { _, _, position -> topicAdapter.removeAt(position) }
        // 从话题详情进入时带上该话题
        val talkId = intent.getStringExtra("talk_id")?.toIntOrNull()
        if (talkId != null) {
            val talkName = intent.getStringExtra("talk_name")
            topicAdapter.addData(Talk(talkId, "", talkName, talkId, 0, 0, talkName, 0, false))
        }
        findViewById<TextView>(R.id.tv_foren_addTopic).setOnClickListener {
            SelectTopicActivity.launch(this, SelectTopicActivity.OPERATION_SELECT_TOPIC,
                    ArrayList(topicAdapter.data), REQUEST_TOPIC)
        }
        findViewById<TextView>(R.id.tv_foren_location).setOnClickListener {
            startActivityForResult(Intent(this, SelectLocationActivity::class.java), REQUEST_LOCATION)
        }
        findViewById<TextView>(R.id.tv_foren_private).setOnClickListener {
            isPrivate = if (isPrivate == 0) 1 else 0
            (it as TextView).text = if (isPrivate == 1) "仅自己可见" else "公开"
        }
        findViewById<TextView>(R.id.tv_foren_addVideo).setOnClickListener { openVideo() }
        initShare(etContent)
    }

    /** 分享到动态的内容：显示分享卡片；代言人海报作为图片发布 */
    private fun initShare(etContent: EditText) {
        val content = shareContent ?: return
        if (content is RecruitResultShareEntity) {
            etContent.setText(content.content)
            picAdapter.setList(listOf(LocalMedia(content.imgPath, "image/jpeg")))
            picAdapter.notifyDataSetChanged()
            return
        }
        findViewById<TextView>(R.id.tv_foren_share).apply {
            setVisible()
            text = when (content) {
                is OnlineCourseDetail -> content.productName
                is CoursePackageDetail -> content.planName
                is ArticleDetail -> content.title
                else -> ""
            }
        }
    }

    private fun shareId(): String = when (val content = shareContent) {
        is OnlineCourseDetail -> content.productId ?: ""
        is CoursePackageDetail -> content.productId.toString()
        is ArticleDetail -> content.articleId.toString()
        is ExerciseProduct -> content.goodsId.toString()
        else -> ""
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun openGallery() {
        if (videoPath != null) {
            ToastUtils.showToast("图片和视频不能同时发布")
            return
        }
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .selectionMode(PictureConfig.MULTIPLE)
            .selectionData(picAdapter.data)
            .isCompress(true)
            .maxSelectNum(MAX_PIC_NUM)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    picAdapter.setList(result)
                    picAdapter.notifyDataSetChanged()
                }

                override fun onCancel() {
                }
            })
    }

    private fun openVideo() {
        if (picAdapter.data.isNotEmpty()) {
            ToastUtils.showToast("图片和视频不能同时发布")
            return
        }
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofVideo())
            .imageEngine(GlideEngine.createGlideEngine())
            .selectionMode(PictureConfig.SINGLE)
            .maxSelectNum(1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>) {
                    val media = result.firstOrNull() ?: return
                    videoPath = media.path
                    findViewById<TextView>(R.id.tv_foren_addVideo).text = "选择封面"
                    findViewById<TextView>(R.id.tv_foren_addVideo).setOnClickListener {
                        val bundle = Bundle()
                        bundle.putString("video_path", videoPath)
                        startActivityForResult(Intent(this@ForenActivity, EditVideoActivity::class.java)
                                .putExtra("bundle", bundle), REQUEST_VIDEO_COVER)
                    }
                }

                override fun onCancel() {
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            requestCode == REQUEST_TOPIC && resultCode == RESULT_TOPIC -> {
                topicAdapter.setList(data?.getParcelableArrayListExtra<Talk>("selected_topic"))
            }
            requestCode == REQUEST_LOCATION && resultCode == RESULT_LOCATION -> {
                location = data?.getParcelableExtra("selected_location")
                findViewById<TextView>(R.id.tv_foren_location).text = location?.areaName ?: "所在位置"
            }
            requestCode == REQUEST_VIDEO_COVER && resultCode == RESULT_VIDEO_COVER -> {
                val bitmap = TempData.temp as? Bitmap ?: return
                val file = File(cacheDir, "video_cover_${System.currentTimeMillis()}.jpg")
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                videoCover = file
                findViewById<ImageView>(R.id.iv_foren_videoCover).setImageBitmap(bitmap)
            }
        }
    }

    private fun postContent() = findViewById<EditText>(R.id.et_foren_content).text.toString().trim()

    /** 发布：先上传图片或视频（及封面），都成功后提交动态 */
    private fun publish() {
        if (postContent().isEmpty() && picAdapter.data.isEmpty() && videoPath == null && shareContent == null) {
            ToastUtils.showToast("请输入动态内容")
            return
        }
        if (postContent().length > MAX_CONTENT_LENGTH) {
            ToastUtils.showToast("内容不能超过${MAX_CONTENT_LENGTH}字")
            return
        }
        findViewById<TextView>(R.id.tv_foren_publish).isEnabled = false
        showLoadingDialog()
        when {
            picAdapter.data.isNotEmpty() -> mPresenter.uploadImage(picAdapter.data.map {
                File(when {
                    it.isCompressed && !it.compressPath.isNullOrEmpty() -> it.compressPath
                    it.isCut && !it.cutPath.isNullOrEmpty() -> it.cutPath
                    else -> it.path
                })
            })
            videoPath != null -> mPresenter.uploadVideo(File(videoPath!!))
            else -> submit()
        }
    }

    private fun submit() {
        val map = ArrayMap<String, String>()
        map["userId"] = SPUtils.getUserId()
        map["content"] = postContent()
        map["postType"] = postType.toString()
        map["msgType"] = when {
            uploadedVideo != null -> "2"
            topicAdapter.data.isEmpty() -> "0"
            else -> "1"
        }
        map["isPrivate"] = isPrivate.toString()
        if (uploadedPics.isNotEmpty()) {
            map["postPic"] = uploadedPics.joinToString(",")
        }
        uploadedVideo?.let { map["postVideo"] = it }
        uploadedCover?.let { map["postCover"] = it }
        if (topicAdapter.data.isNotEmpty()) {
            map["talkIds"] = topicAdapter.data.joinToString(",") { it.talkId.toString() }
        }
        location?.let {
            map["position"] = it.areaName
            map["latitude"] = it.latitude.toString()
            map["longitude"] = it.longitude.toString()
        }
        if (shareType != 0 && shareContent !is RecruitResultShareEntity) {
            map["shareType"] = shareType.toString()
            map["shareId"] = shareId()
        }
        mPresenter.foren(map)
    }

    override fun uploadImagesSuc(list: List<String>) {
        uploadedPics = list
        submit()
    }

    override fun uploadImagesFail(msg: String?) {
        failed(msg)
    }

    override fun uploadVideoSuc(url: String) {
        uploadedVideo = url
        val cover = videoCover
        if (cover != null) mPresenter.uploadVideoCover(cover) else submit()
    }

    override fun uploadVideoFail(msg: String?) {
        failed(msg)
    }

    override fun uploadVideoCoverSuccess(msg: String) {
        uploadedCover = msg
        submit()
    }

    override fun uploadVideoCoverFail(msg: String?) {
        failed(msg)
    }

    override fun forenSuc(msgId: String) {
        hideLoadingDialog()
        ToastUtils.showToast("发布成功")
        val talks = topicAdapter.data.toList()
        // 记下用过的话题，下次添加话题时显示在历史里
        if (talks.isNotEmpty()) {
            val userId = SPUtils.getUserId()
            val time = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date())
            lifecycleScope.launch(Dispatchers.IO) {
                RoomHelper.database.getTopicDao().insert(talks.map { Topic(it.talkId ?: -1, it.talkName ?: "", userId, time) })
            }
        }
        EventBus.getDefault().post(AddPostEvent(MemberPost().apply {
            this.msgId = msgId?.toIntOrNull() ?: -1
            content = postContent()
            postPic = uploadedPics.toMutableList()
            postVideo = uploadedVideo ?: ""
            postCover = uploadedCover ?: ""
            avatar = SPUtils.getAvatar() ?: ""
            nickname = SPUtils.getNickName() ?: ""
            userId = SPUtils.getUserId().toIntOrNull() ?: -1
            position = location?.areaName ?: ""
            msgType = when {
                uploadedVideo != null -> 2
                talks.isEmpty() -> 0
                else -> 1
            }
            shareType = 0
            talkByMsg = talks.map { t -> TalkByMsgDTO().apply { talkId = t.talkId ?: -1; talkName = t.talkName ?: "" } }.toMutableList()
            favorCount = 0
            commentCount = 0
            forwardCount = 0
            createTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
            isFavor = 0
            isPrivate = this@ForenActivity.isPrivate
        }))
        finish()
    }

    override fun forenFail(msg: String?) {
        failed(msg)
    }

    private fun failed(msg: String?) {
        hideLoadingDialog()
        findViewById<TextView>(R.id.tv_foren_publish).isEnabled = true
        ToastUtils.showToast(msg)
    }

    companion object {
        const val POST_TYPE_PLAZA = 1 //广场
        const val POST_TYPE_TOPIC = 3 //话题
        const val MAX_PIC_NUM = 9
        const val MAX_CONTENT_LENGTH = 1000
        const val REQUEST_TOPIC = 4101
        const val REQUEST_LOCATION = 4102
        const val REQUEST_VIDEO_COVER = 4098
        const val RESULT_TOPIC = 4101
        const val RESULT_LOCATION = 4102
        const val RESULT_VIDEO_COVER = 4098

        @JvmStatic
        @JvmOverloads
        fun launch(context: Context, type: Int, shareType: Int = 0, shareContent: Parcelable? = null,
                   talkId: String? = "", talkName: String? = "") {
            val intent = Intent(context, ForenActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("share_type", shareType)
            intent.putExtra("share_content", shareContent)
            intent.putExtra("talk_id", talkId)
            intent.putExtra("talk_name", talkName)
            context.startActivity(intent)
        }
    }
}
