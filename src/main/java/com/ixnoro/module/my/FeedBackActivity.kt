/*
 * Collects feedback text, an optional contact field and up to three gallery images, then sends
 * them to the presenter as text/plain request parts. The add-picture tile opens an image-only
 * multi-select picker, and the picker's result replaces both the grid's list and imgList. On
 * commit, a blank text stops with a toast. With no images the feedback is sent at once. Otherwise
 * the chosen files are uploaded first, and the presenter's setImagesData callback stores the
 * returned URLs and then sends the feedback. Success shows a toast and closes the screen, and each
 * failure shows the presenter's message.
 */
package com.ixnoro.module.my

import android.content.pm.ActivityInfo
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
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
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnItemClickListener
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.luck.picture.lib.tools.ScreenUtils
import kotlinx.android.synthetic.main.activity_feedback_me.*
import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

class FeedBackActivity : BaseActivity<ICommentPresenter>(), ICommentView {
    /**
     * Builds the comment component from the application component plus a CommentModule bound to
     * this activity as its view, then injects this screen.
     */
    override fun initInjector() {
        DaggerCommentComponent.builder()
            .applicationComponent(appComponent)
            .commentModule(CommentModule(this))
            .build()
            .injectFeedBack(this)
    }

    /**
     * Created in initViews before either init helper runs, which is why those helpers can
     * dereference it with !!.
     */
    private var mAdapter: GridImageAdapter? = null
    /**
     * URLs returned by the image upload, which goFeedBack joins into the fbPicUrl part.
     */
    private var imageList: List<String> = ArrayList()
    /**
     * Media from the latest picker result; whether it is empty decides if commit uploads images
     * before sending.
     */
    private var imgList: List<LocalMedia> = ArrayList()

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        // The adapter has to exist before the two calls below, since both use mAdapter!!.
        mAdapter = GridImageAdapter(this, onAddPicClickListener)
        initRecycleView()
        initImageClickListen()
    }

    private fun initRecycleView() {
        // A three-column grid, matching the column count given to the spacing decoration and the
        // three-image cap.
        var manager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recycler.layoutManager = manager;
        recycler.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                ScreenUtils.dip2px(this, 8f),
                false
            )
        );
        // Limits the grid to 3 images, the same cap as maxSelectNum in the picker.
        mAdapter!!.setSelectMax(3);
        recycler.adapter = mAdapter
    }

    private fun initImageClickListen() {
        // Tapping a thumbnail opens a full-screen preview at that position, over the adapter's
        // current list.
        val onItemClickListener = OnItemClickListener { v, position ->
            PictureSelector.create(this@FeedBackActivity)
                .themeStyle(R.style.picture_default_style) // xml设置主题
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 设置屏幕方向
                .isNotPreviewDownload(true) // 预览图片长按是否可以下载
                .imageEngine(GlideEngine.createGlideEngine()) // 外部传入图片加载引擎，必传项
                .openExternalPreview(position, mAdapter!!.data)
        }
        mAdapter!!.setOnItemClickListener(onItemClickListener)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_feedback_me
    }

    private val onAddPicClickListener = object : GridImageAdapter.onAddPicClickListener {
        override fun onAddPicClick() {
            val selectionModel: PictureSelectionModel = PictureSelector.create(this@FeedBackActivity)
                .openGallery(PictureMimeType.ofImage()) // 选择图片
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .isPreviewImage(true) // 是否可预览图片
            // Passing the current adapter data keeps already chosen images ticked, so the result
            // is the whole new selection and not an addition to it.
            selectionModel.selectionData(mAdapter?.data)//已选择数据
                .isCompress(true)
                .minimumCompressSize(1) // 小于1kb 不压缩
                .maxSelectNum(3)
                .forResult(MyResultCallback(mAdapter))
        }
    }

    /**
     * Holds the adapter only through a weak reference, so a pending picker result does not keep
     * the grid alive.
     */
    private inner class MyResultCallback(adapter: GridImageAdapter?) :
        OnResultCallbackListener<LocalMedia> {
        private val mAdapterWeakReference: WeakReference<GridImageAdapter?> = WeakReference(adapter)

        /**
         * The result replaces both the grid list and imgList. If the adapter has already been
         * collected, neither one is updated.
         */
        override fun onResult(result: MutableList<LocalMedia>) {
            val adapter = mAdapterWeakReference.get()
            if (adapter != null) {
                adapter.setList(result)
                imgList = result
                adapter.notifyDataSetChanged()
            }
        }

        /**
         * Cancelling leaves the earlier selection in place.
         */
        override fun onCancel() {

        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    @OnClick(R.id.back_iv, R.id.btn_commit)
    fun oncliicked(view: View) {
        when (view.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.btn_commit -> {
                // isBlank treats text made only of whitespace as empty.
                if (et_comment.text.toString().isBlank()) {
                    ToastUtils.showToast("请输入反馈内容")
                } else {
                    if (imgList.isEmpty()){
                        goFeedBack()
                    }else if (imgList.isNotEmpty()) {
                        //如果开启了压缩
                        var files = mutableListOf<File>()
                        imgList.forEach {
                            // The compressed file wins whenever compression ran, then the cropped
                            // file, and then the original path. For example, compressed and cut
                            // gives compressPath, and only cut gives cutPath.
                            var file = when {
                                it.isCompressed && it.isCut -> {
                                    File(it.compressPath)
                                }
                                it.isCompressed && !it.isCut -> {
                                    File(it.compressPath)
                                }
                                !it.isCompressed && it.isCut -> {
                                    File(it.cutPath)
                                }
                                else -> {
                                    File(it.path)
                                }
                            }
                            files.add(file)
                        }
                        // The outcome comes back through setImagesData on success or uploadImgFail
                        // on failure.
                        mPresenter.uploadImage(files)
                    }
                }
            }
        }
    }

    /**
     * Upload succeeded: the URLs are stored first, because goFeedBack reads imageList.
     */
    override fun setImagesData(list: List<String>) {
        ToastUtils.showToast("图片上传成功")
        this.imageList = list
        goFeedBack()
    }
    /**
     * Every value in the parts map is a text/plain RequestBody keyed by the server field name.
     */
    fun goFeedBack() {
        val params = HashMap<String, RequestBody>()
        val userId = MediaType.parse("text/plain")
        val body = RequestBody.create(
            userId,
            SPUtils.getUserId()
        )
        params["userId"] = body
        body.also {
            val fbcontent = MediaType.parse("text/plain")
            val body = RequestBody.create(
                fbcontent,
                et_comment.text.toString()
            )
            params["fbcontext "] = body
        }
        if (imageList.isNotEmpty()) {
            var images = ""
            for (i in 0 until imageList.size) {
                // Joins the URLs with commas, so ["a","b","c"] becomes "a,b,c".
                images =
                    if (images.isBlank()) imageList[i] else images.plus(",").plus(imageList[i])
            }
            body.also {
                val type = MediaType.parse("text/plain")
                val body = RequestBody.create(
                    type,
                    images
                )
                params["fbPicUrl"] = body
            }
        }
        // The contact part is sent only when that field has non-blank text.
        if (et_link_way.text.toString().isNotBlank()) {
                val type = MediaType.parse("text/plain")
                val body = RequestBody.create(
                    type,
                    et_link_way.text.toString()
                )
            params["linkInfo"] = body
            }
        // The presenter reports back through setFeedBackSucc or feedBackFail.
        mPresenter.feedBack(
            params
        )
    }

    override fun setCommentSucc() {
    }

    override fun uploadImgFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun feedBackFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Closes the screen only after the presenter reports success.
     */
    override fun setFeedBackSucc() {
        ToastUtils.showToast("评论成功")
        finish()
    }
}
