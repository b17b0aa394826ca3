/*
 * Collects a star rating, comment text and up to three picked images for a class, then submits
 * them through the presenter as a comment. initInjector reads the comment type, ids and names from
 * the intent extras and builds the Dagger component. initViews wires the image grid, the per-type
 * badge, the rating labels and a receiver for deletions made in the preview. The type must be read
 * before initViews runs, or the badge falls back to the group default. express either submits at
 * once or first uploads the picked files, and the presenter then calls setImagesData, which
 * submits. setCommentSucc then closes the screen with RESULT_OK.
 */
package com.ixnoro.module.home.mycourse

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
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
import java.util.ArrayList
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Implements ICommentView so the presenter can call back into setImagesData and setCommentSucc;
 * mPresenter is not declared here, so it comes from BaseActivity and is used only after the
 * injection in initInjector.
 */
class ExpressCommentActivity : BaseActivity<ICommentPresenter>(), ICommentView {
    /**
     * Created in initViews; it stays null until then, and the picker callback holds it only
     * through a weak reference.
     */
    private var mAdapter: GridImageAdapter? = null
    /**
     * Starts as the group type and is overwritten from the EXTRAL_TYPE extra; it decides which
     * submit method runs and which badge is shown.
     */
    private var type:Int = TYPE_GROUP_COMMENT
    override fun updateViews(isRefresh: Boolean) {
    }

    @OnClick(R.id.tv_commit_comment)
    fun express(view: View){
        val etContent = findViewById<EditText>(R.id.et_comment_content)
        // isBlank also rejects whitespace-only input, so "   " shows the toast and nothing is
        // sent.
        if(etContent.text.toString().isBlank()){
            ToastUtils.showToast("请输入评论内容")
            return
        }
        // When no images are picked, the comment (a teacher's or another) is sent straight away. Otherwise the files are
        // uploaded first, and the comment is sent from setImagesData once the upload returns.
        if(imgList.isEmpty()) {
            if (type == TYPE_TEACHER_COMMENT) commentTeacher() else comment()
        }else{
            if (imgList.isNotEmpty()) {
                val files: MutableList<File> = ArrayList()
                for (localMedia in imgList) {
                    val file: File
                    // Chooses which file to upload for each picked item: cropped but not
                    // compressed uses cutPath, any compressed item uses compressPath, and anything
                    // else uses the original path; for example, a cropped and compressed image
                    // takes compressPath.
                    file = if ((localMedia.isCut && !localMedia.isCompressed)) {
                        File(localMedia.cutPath)
                    } else if (localMedia.isCompressed || (localMedia.isCut && localMedia.isCompressed)) {
                        File(localMedia.compressPath)
                    } else {
                        File(localMedia.path)
                    }
                    files.add(file)
                }
                // The upload result comes back asynchronously through setImagesData, which then
                // sends the comment.
                mPresenter.uploadImage(files)
            }
        }
    }

    /**
     * Holds the strings returned by the upload; while it is empty the submit methods leave out the
     * picList part.
     */
    private var imageList: List<String> = ArrayList()
    /**
     * Called by the presenter after an upload succeeds; it stores the returned strings and sends
     * the comment for the current type.
     */
    override fun setImagesData(list: List<String>) {
        ToastUtils.showToast("图片上传成功")
        imageList = list
        if(type == TYPE_TEACHER_COMMENT){
            commentTeacher()
        }else {
            comment()
        }
    }

    /**
     * Builds plain-text multipart parts keyed by form field names for the group and mini types;
     * the rating is truncated to an Int, so 3.5 stars is sent as "3".
     */
    private fun comment() {
        val imageMap: MutableMap<String, RequestBody?> = HashMap()
        imageMap["classId"] =
            RequestBody.create(MediaType.parse("text/plain"), classId)
        val body = findViewById<RatingBar>(R.id.level_rating_bar)
        imageMap["classLevel"] =
            RequestBody.create(MediaType.parse("text/plain"), body.rating.toInt().toString())
        if (imageList.isNotEmpty()) {
            // Joins the strings with commas; the first one is added bare because pics is still
            // blank, so ["a","b","c"] becomes "a,b,c".
            var pics = ""
            for (i in imageList.indices) {
                pics += (if (pics.isBlank()) imageList[i] else "," + imageList[i])
            }
            imageMap["picList"] = RequestBody.create(MediaType.parse("text/plain"), pics)
        }
        // The user id comes from SPUtils rather than from the intent.
        imageMap["userId"] =
            RequestBody.create(MediaType.parse("text/plain"), SPUtils.getUserId())
        val etContent = findViewById<EditText>(R.id.et_comment_content)
        imageMap["classNote"] =
            RequestBody.create(MediaType.parse("text/plain"), etContent.text.toString())
        mPresenter.comment(imageMap)
    }
    
    /**
     * Sends the teacher-type comment: besides the fields used by comment, it adds the teacher and
     * order ids from the intent and the ratings from three separate bars, all truncated to Int.
     * Ids whose extras were missing are sent as empty strings.
     */
    private fun commentTeacher(){
        val imageMap: MutableMap<String, RequestBody?> = HashMap()
        imageMap["classId"] =
            RequestBody.create(MediaType.parse("text/plain"), classId)
        imageMap["teacherId"] =
            RequestBody.create(MediaType.parse("text/plain"), teachId)
        imageMap["orderId"] =
            RequestBody.create(MediaType.parse("text/plain"), orderId)
        val levelRating = findViewById<RatingBar>(R.id.level_rating_bar)
        imageMap["class_result"] =
            RequestBody.create(MediaType.parse("text/plain"), levelRating.rating.toInt().toString())
        val teachRating = findViewById<RatingBar>(R.id.teach_rating_bar)
        imageMap["teacher_result"] =
            RequestBody.create(MediaType.parse("text/plain"), teachRating.rating.toInt().toString())
        val envRating = findViewById<RatingBar>(R.id.shop_rating_bar)
        imageMap["area_result"] =
            RequestBody.create(MediaType.parse("text/plain"), envRating.rating.toInt().toString())
        if (imageList.isNotEmpty()) {
            var pics = ""
            for (i in imageList.indices) {
                pics += (if (pics.isBlank()) imageList[i] else "," + imageList[i])
            }
            imageMap["picList"] = RequestBody.create(MediaType.parse("text/plain"), pics)
        }
        imageMap["userId"] =
            RequestBody.create(MediaType.parse("text/plain"), SPUtils.getUserId())
        val etContent = findViewById<EditText>(R.id.et_comment_content)
        imageMap["classNote"] =
            RequestBody.create(MediaType.parse("text/plain"), etContent.text.toString())
        mPresenter.commentTeacher(imageMap)
    }

    /**
     * Reports success to the caller through RESULT_OK before the activity closes.
     */
    override fun setCommentSucc() {
        ToastUtils.showToast("评论成功")
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun setFeedBackSucc() {
    }

    /**
     * Opens the image picker with the adapter's current data preselected, so the result replaces
     * the whole selection, capped at three and compressed.
     */
    private val onAddPicClickListener1 = object:GridImageAdapter.onAddPicClickListener{
        override fun onAddPicClick() {
            // 2: multiple selection mode
            PictureSelector.create(this@ExpressCommentActivity)
                .openGallery(PictureMimeType.ofImage()) 
                .imageEngine(GlideEngine.createGlideEngine()) 
                .selectionMode(2)
                .isPreviewImage(true)
                .selectionData(mAdapter?.data)
                .maxSelectNum(3)
                .isCompress(true)
                .minimumCompressSize(1)
                .forResult(MyResultCallback(mAdapter))
        }

    }

    /**
     * Replaced wholesale by each picker result; express checks it to decide whether to upload
     * before submitting.
     */
    private var imgList: List<LocalMedia> = ArrayList()
    /**
     * Keeps the adapter weakly; if the adapter is gone when a result arrives, the result is
     * dropped and imgList is not updated either.
     */
    private inner class MyResultCallback(adapter: GridImageAdapter?) :
        OnResultCallbackListener<LocalMedia> {
        private val mAdapterWeakReference: WeakReference<GridImageAdapter?>
        override fun onResult(result: List<LocalMedia>) {
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get()!!.setList(result)
                imgList = result
                mAdapterWeakReference.get()!!.notifyDataSetChanged()
            }
        }

        // Cancelling the picker leaves both the adapter and imgList unchanged.
        override fun onCancel() {}

        init {
            mAdapterWeakReference = WeakReference(adapter)
        }
    }

    /**
     * Reads the launch extras. Teacher and order ids are read only for the teacher type, and empty
     * or null values are ignored, so those fields keep their "" defaults.
     */
    override fun initInjector() {
        if(intent.hasExtra(CLASS_TEACH)) {
            teachName = intent.getStringExtra(CLASS_TEACH)
        }

        if(intent.hasExtra(COURSE_NAME)){
            courseName = intent.getStringExtra(COURSE_NAME)
        }

        if(intent.hasExtra(EXTRAL_TYPE)){
            // A missing value defaults to 0, which is TYPE_GROUP_COMMENT.
            type = intent.getIntExtra(EXTRAL_TYPE,0)
            if(type == TYPE_TEACHER_COMMENT){
                if(intent.hasExtra("teacher_id")){
                    val teachId = intent.getStringExtra("teacher_id")
                    if (!teachId.isNullOrEmpty()) {
                        this.teachId = teachId
                    }
                }

                if(intent.hasExtra("order_id")){
                    val orderId = intent.getStringExtra("order_id")
                    if (!orderId.isNullOrEmpty()) {
                        this.orderId = orderId
                    }
                }
            }
        }

        
        if(intent.hasExtra("class_id")) {
            val classId = intent.getStringExtra("class_id")
            if (!classId.isNullOrEmpty()) {
                this.classId = classId
            }
        }
        // The CommentModule receives this activity as the view, which is how the presenter calls
        // back into setImagesData and setCommentSucc.
        DaggerCommentComponent.builder().applicationComponent(appComponent)
            .commentModule(CommentModule(this)).build().inject(this);
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_express_comment
    }

    /**
     * Builds the adapter before initRecycleView and initImageClickListen, which both dereference
     * mAdapter with !!.
     */
    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        mAdapter = GridImageAdapter(this@ExpressCommentActivity, onAddPicClickListener1)
        val tv = findViewById<TextView>(R.id.title1)
        tv.text = "发表评论"
        initToolBar(findViewById<Toolbar>(R.id.toolbar), true, "")
        initRecycleView()
        initImageClickListen()
        //注册删除预览照片监听
        BroadcastManager.getInstance(this@ExpressCommentActivity)
            .registerReceiver(
                broadcastReceiver, "com.luck.picture.lib.action.delete_preview_position"
            )
        
        // Safe calls tolerate a layout that lacks these views.
        val classTeachTv = findViewById<TextView>(R.id.teach_name_tv)
        classTeachTv?.text = "授课教练：$teachName"
        
        val courseNameTv = findViewById<TextView>(R.id.course_name_tv)
        courseNameTv?.text = courseName
        
        // A type outside the three known codes leaves the badge as the layout defines it.
        when(type){
            TYPE_GROUP_COMMENT -> {
                val logoTv = findViewById<TextView>(R.id.logo_tv)
                logoTv?.text = "团"
                
                val logoVl = findViewById<LinearLayout>(R.id.vip_logo_ll)
                logoVl?.setBackgroundResource(R.drawable.small_group_buy_logo_bg)
            }
            TYPE_TEACHER_COMMENT -> {
                val logoTv = findViewById<TextView>(R.id.logo_tv)
                logoTv?.text = "定"

                val logoVl = findViewById<LinearLayout>(R.id.vip_logo_ll)
                logoVl?.setBackgroundResource(R.drawable.teach_logo_bg)
            }
            TYPE_MINI_COMMENT -> {
                val logoTv = findViewById<TextView>(R.id.logo_tv)
                logoTv?.text = "小"

                val logoVl = findViewById<LinearLayout>(R.id.vip_logo_ll)
                logoVl?.setBackgroundResource(R.drawable.mini_logo_bg)
            }
        }

        
        val levelRatingBar = findViewById<RatingBar>(R.id.level_rating_bar)
        // Each of the three listeners rereads its own bar's rating and shows the matching label
        // from getRatingStr; the blocks differ only in their view ids.
        levelRatingBar?.onRatingBarChangeListener = object:RatingBar.OnRatingBarChangeListener{
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                val levelTv = findViewById<TextView>(R.id.course_r_tv)
                levelTv?.text = getRatingStr(findViewById<RatingBar>(R.id.level_rating_bar).rating.toInt())
            }
        }
        
        val teachRatingBar = findViewById<RatingBar>(R.id.teach_rating_bar)
        teachRatingBar?.onRatingBarChangeListener = object:RatingBar.OnRatingBarChangeListener{
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                val levelTv = findViewById<TextView>(R.id.teach_r_tv)
                levelTv?.text = getRatingStr(findViewById<RatingBar>(R.id.teach_rating_bar).rating.toInt())
            }
        }

        val shopRatingBar = findViewById<RatingBar>(R.id.shop_rating_bar)
        shopRatingBar?.onRatingBarChangeListener = object:RatingBar.OnRatingBarChangeListener{
            override fun onRatingChanged(ratingBar: RatingBar?, rating: Float, fromUser: Boolean) {
                val levelTv = findViewById<TextView>(R.id.shop_r_tv)
                levelTv?.text = getRatingStr(findViewById<RatingBar>(R.id.shop_rating_bar).rating.toInt())
            }
        }
    }

    /**
     * Maps the whole-star count to a label: 0 and 1 share the lowest label, and anything outside
     * 0..5 gives an empty string; for example, 4.5 stars becomes 4.
     */
    private fun getRatingStr(rating:Int) = when(rating){
        0 -> "非常差"
        1 -> "非常差"
        2 -> "差"
        3 -> "一般"
        4 -> "好"
        5 -> "非常好"
        else -> ""
    }

    /**
     * Three columns with 8dp spacing; selectMax 3 matches the picker's maxSelectNum, so the grid
     * never offers more slots than the picker allows.
     */
    private fun initRecycleView() {
        val manager = FullyGridLayoutManager(this@ExpressCommentActivity, 3, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler).layoutManager = manager
        findViewById<RecyclerView>(R.id.recycler).addItemDecoration(GridSpacingItemDecoration(3, ScreenUtils.dip2px(this@ExpressCommentActivity, 8f), false))
        mAdapter!!.selectMax = 3
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter
    }

    /**
     * Tapping a thumbnail opens the preview at that position over the adapter's current data.
     */
    private fun initImageClickListen() {
        mAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                //预览图片
                PictureSelector.create(this@ExpressCommentActivity)
                    .themeStyle(R.style.picture_default_style)
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .isNotPreviewDownload(true)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .openExternalPreview(position, mAdapter!!.data)
            }
        })
    }

    /**
     * 删除图片回调
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Handles the delete broadcast from the preview screen by removing that position from the
        // adapter and animating the removal; broadcasts with no action or no extras are ignored.
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.action
            if (TextUtils.isEmpty(action)) {
                return
            }
            if ("com.luck.picture.lib.action.delete_preview_position" == action) {
                // 外部预览图片删除按钮回调
                val extras: Bundle? = intent.extras
                if (extras != null) {
                    val position: Int = extras.getInt("position")
                    if (mAdapter != null) {
                        // 删除图片
                        mAdapter!!.remove(position)
                    }
                    mAdapter?.notifyItemRemoved(position)
                }
            }
        }
    }

    /**
     * Unregisters the receiver with the same action string used when it was registered in
     * initViews.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (broadcastReceiver != null) {
            BroadcastManager.getInstance(this@ExpressCommentActivity)
                .unregisterReceiver(
                    broadcastReceiver,
                    "com.luck.picture.lib.action.delete_preview_position"
                )
        }
    }

    /**
     * Callers must use these keys and type codes when starting the activity; the ids are read
     * under the literal keys "teacher_id", "order_id" and "class_id".
     */
    companion object {
        const val EXTRAL_TYPE = "type"
        const val TYPE_GROUP_COMMENT = 0
        const val TYPE_TEACHER_COMMENT = 1
        const val TYPE_MINI_COMMENT = 2
        const val CLASS_TEACH = "class_teach"
        const val COURSE_NAME = "course_name"
    }

    val TAG = ExpressCommentActivity::class.java.simpleName

    /**
     * These default to empty strings and are sent as such whenever the matching extra is absent or
     * empty.
     */
    private var teachId = ""
    private var classId = ""
    private var orderId = ""

    /**
     * Nullable because getStringExtra can return null; a null name is shown as the text "null".
     */
    private var teachName: String? = ""
    private var courseName: String? = ""
}
