/*
 * Lets the user pick a cover frame from a video. When resumed, it reads the video's metadata on an
 * IO thread and requests one frame per whole second for a horizontal thumbnail strip, showing the
 * first frame as the cover. Scrolling the strip or moving the selection box updates two pixel
 * distances. Their clamped sum, as a fraction of the strip's total width, picks the timestamp of
 * the new cover frame. Confirm hands the chosen bitmap over through TempData and returns a result
 * code. The retriever opened during thumbnail loading stays open for later frame lookups until
 * release().
 */
package com.ixnoro.module

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.VideoEditAdapter
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.getTotalWidth
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.Constant
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.TempData
import com.ixnoro.widget.ThumbnailSelTimeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class EditVideoActivity : BaseActivity<IBasePresenter>() {

    private val videoAdapter by lazy { VideoEditAdapter() }

    /**
     * Read from the "bundle" extra in initViews and passed to setDataSource in initThumbs.
     */
    private var videoPath: String? = null
    //选择框移动距离
    private var tstMovedDistance = 0f
    //RecyclerView移动总距离
    private var rvMovedDistance = 0f
    //视频总时长
    private var mVideoDuration = 0

    /**
     * Kept open after thumbnails are built so getCurrentFrame can reuse it; stays null until the
     * IO block in initThumbs assigns it.
     */
    private var mediaMetadata: MediaMetadataRetriever? = null
    private var mVideoWidth = 0
    private var mVideoHeight = 0
    private var mVideoRotation: String? = null
    //RecyclerView总宽度
    private var totalWidth = 0f
    //封面Bitmap
    private var selectCover: Bitmap? = null

    override fun attachLayoutRes(): Int = R.layout.activity_edit_video

    override fun initInjector() {
        StatusBarUtil.setDarkMode(this)
    }

    override fun initViews() {
        // Precondition: the launching intent must carry a Bundle under the key "bundle", otherwise
        // this cast throws.
        val bundleData = intent.extras?.get("bundle") as Bundle
        videoPath = bundleData.getString("video_path")
        // Confirm stays disabled until thumbnail loading finishes, so it cannot return a cover
        // before selectCover is first set.
        findViewById<TextView>(R.id.tv_ensure).isEnabled = false
        initRecyclerView()
        initListener()
        initThumbs()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    /**
     * 初始化图片列表
     */
    private fun initThumbs() {
        // launchWhenResumed suspends this block whenever the activity is not resumed.
        lifecycleScope.launchWhenResumed {
            showLoadingDialog()
            val thumbs = async(Dispatchers.IO) {
                val videoFrames = ArrayList<Bitmap>()
                try {
                    mediaMetadata = MediaMetadataRetriever().apply {
                        setDataSource(videoPath)
                        mVideoRotation =
                            extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                        mVideoWidth =
                            extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt()!!
                        mVideoHeight =
                            extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt()!!
                        mVideoDuration = extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION
                        )?.toInt()!!
                    }
                    // Integer division drops the partial last second: a 4500 ms video gives num =
                    // 4, with frames requested at 0, 1, 2 and 3 s.
                    val num = mVideoDuration / 1000
                    for (i in 0 until num) {
                        // getFrameAtTime takes microseconds, so second i maps to i * 1,000,000.
                        val frame = this@EditVideoActivity.mediaMetadata?.getFrameAtTime(
                            i * 1000000L,
                            MediaMetadataRetriever.OPTION_CLOSEST
                        )
                        frame?.let { videoFrames.add(it) }
                        if (i == 0) {
                            // The frame at 0 s becomes the default cover, even if it is null and
                            // was left out of the list.
                            selectCover = frame
                        }
                    }
                } catch (e: Exception) {
                    // Any failure, such as missing metadata hitting !! or a bad path, ends
                    // extraction; the frames gathered so far are still shown.
                    e.printStackTrace()
                }
                videoFrames
            }.await()
            videoAdapter.setList(thumbs)
            ImageLoader.load(findViewById(R.id.iv_cover),if (thumbs.isNotEmpty()) thumbs[0] else null)
            // post runs after layout, so getTotalWidth measures the filled strip; until then
            // totalWidth is 0.
            findViewById<RecyclerView>(R.id.recyclerview).post {
                totalWidth =findViewById<RecyclerView>(R.id.recyclerview).getTotalWidth()
            }
            // Enabled even when extraction failed and selectCover is null.
            findViewById<TextView>(R.id.tv_ensure).isEnabled = true
            hideLoadingDialog()
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            object : LinearLayoutManager(this@EditVideoActivity, HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return true
                }
            }
        findViewById<RecyclerView>(R.id.recyclerview).adapter = videoAdapter
    }

    /**
     * 在滚动结束的时候取得当前位置的帧图
     */
    private fun initListener() {
        findViewById<ThumbnailSelTimeView>(R.id.thumbSelTimeView).setOnScrollBorderListener(object :
            ThumbnailSelTimeView.OnScrollBorderListener{
            override fun onScrollStateChange() {
                // The selection box's left edge is its offset within the visible strip.
                tstMovedDistance = findViewById<ThumbnailSelTimeView>(R.id.thumbSelTimeView).rectLeft
                getCurrentFrame()
            }
            override fun OnScrollBorder(downX: Float, moveX: Float, paddingValue: Float) {
            }
        })

        findViewById<RecyclerView>(R.id.recyclerview).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager =
                        findViewById<RecyclerView>(R.id.recyclerview).layoutManager as LinearLayoutManager?
                    //可见范围内第一个的position
                    val left = layoutManager!!.findFirstVisibleItemPosition()
                    val otherLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    val finalChild = otherLayoutManager!!.findViewByPosition(left)
                    val finalWidth = finalChild!!.width
                    // Scroll offset from the first visible item: with left = 3, width = 100 and
                    // child.right = 40, the result is 300 + 60 = 360 px.
                    rvMovedDistance = (left * finalWidth + (finalWidth - finalChild.right)).toFloat()
                    getCurrentFrame()
                }
            }
        })
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener{finish()}
        findViewById<TextView>(R.id.tv_ensure).setOnClickListener{
            // The bitmap goes through TempData; the result Intent carries no data.
            TempData.temp = selectCover
            setResult(Constant.ResultCode.SELECT_VIDEO_COVER, Intent())
            finish()
        }
    }



    /**
     * 取帧
     */
    fun getCurrentFrame() {
        lifecycleScope.launchWhenResumed {
            selectCover = async(Dispatchers.IO) {
                // The offset is clamped to the strip width. Example: totalWidth 1000, rv 800 and
                // tst 300 give 1000, so percent = 1.0.
                val moved =
                    if (rvMovedDistance + tstMovedDistance > totalWidth) totalWidth else rvMovedDistance + tstMovedDistance
                val percent = moved / totalWidth
                // Duration is in ms, so * 1000 gives microseconds: 10000 ms at 0.5 gives
                // 5,000,000.
                val frameAtTime = mediaMetadata?.getFrameAtTime((mVideoDuration * percent * 1000).toLong(),
                    MediaMetadataRetriever.OPTION_CLOSEST)
                frameAtTime
            }.await()
            // A null result clears the cover view and leaves selectCover null.
            ImageLoader.load(findViewById(R.id.iv_cover),selectCover)
        }
    }

    override fun release() {
        super.release()
        // Frees the retriever kept for getCurrentFrame.
        mediaMetadata?.release()
    }


}
