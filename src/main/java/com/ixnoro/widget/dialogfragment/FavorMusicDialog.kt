/*
 * A dialog that lists the user's liked background songs, loaded once when the view is built, with
 * the song matching playingSongId flagged as playing. Tapping a row flags only that song and
 * passes it to songSelectBlock. The play-all label passes the whole list to playAllBlock and flags
 * the first song. A right swipe menu removes a row after handing it to deleteCollectBlock. Every
 * change to the list size refreshes the label's count and visibility. The three callbacks are
 * public vars that are read only when an event fires.
 */
package com.ixnoro.widget.dialogfragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.FavorMusicAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.entity.ExerciseSong
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.SPUtils
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 收藏音乐弹窗
 */
class FavorMusicDialog(var playingSongId: Int? = null) : BaseDialogFragment() {

    /**网络服务**/
    private val exerciseApi: IExerciseApi by lazy {
        // Lazy, so the service is first created when the song list is requested.
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    /**歌曲播放回调**/
    var songSelectBlock: ((ExerciseSong) -> Unit)? = null

    /**播放全部回调**/
    var playAllBlock : ((List<ExerciseSong>) -> Unit)? = null

    //取消收藏回调
    var deleteCollectBlock: ((ExerciseSong) -> Unit)? = null

    /**音乐列表适配器**/
    private val musicAdapter: FavorMusicAdapter by lazy {
        FavorMusicAdapter()
    }

    override fun getHeight(): Int {
        // Takes 90% of the real screen height; for example, 2000 px gives 1800.
        return (DisplayUtils.realHeight() * 0.9).toInt()
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_favor_music
    }

    override fun initView(view: View?) {
        super.initView(view)
        // The adapter and empty view are attached before loading, so the result of setList is
        // shown as soon as it arrives.
        initAdapter()
        loadFavorSongList()

        this.view?.findViewById<ImageView>(R.id.iv_favor_music_close)!!.setOnClickListener {
            dismiss()
        }
        this.view?.findViewById<TextView>(R.id.tv_favor_playAll)!!.setOnClickListener {
            // With no songs, the callback is not invoked and no flags change.
            if (musicAdapter.data.isNullOrEmpty()) {
                return@setOnClickListener
            }
            playAllBlock?.invoke(musicAdapter.data)
            // Only index 0 is flagged as playing; for three songs the flags become true, false,
            // false.
            musicAdapter.data.forEachIndexed { index, exerciseSong ->
                exerciseSong.isPlaying = index == 0
            }
            musicAdapter.notifyDataSetChanged()
        }
    }

    private fun initAdapter() {
        val rvMusic = view?.findViewById<SwipeRecyclerView>(R.id.rv_favor_music)!!
        rvMusic.layoutManager = LinearLayoutManager(rvMusic.context)
        // Builds one right-hand item per row, full row height and dp_79 wide. It is menu position
        // 0, which the click listener checks.
        rvMusic.setSwipeMenuCreator { _, rightMenu, _ ->
            val item = SwipeMenuItem(mContext)
            item.setBackground(R.color.red_FF5454)
            item.text = "移除\r\n收藏"
            item.setTextColor(ContextCompat.getColor(mContext, R.color.white))
            item.height = ViewGroup.LayoutParams.MATCH_PARENT
            item.width = rvMusic.resources.getDimension(R.dimen.dp_79).toInt()
            rightMenu.addMenuItem(item)
        }
        rvMusic.setOnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            val direction: Int = menuBridge.getDirection()
            val menuPosition: Int = menuBridge.getPosition()
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION && menuPosition == 0) {
                // Ignores positions beyond the current data, so getItem and removeAt stay in
                // range.
                if (position >= musicAdapter.data.size) {
                    return@setOnItemMenuClickListener
                }
                deleteMusic(position)
            }
        }
        rvMusic.adapter = musicAdapter
        //添加空布局
        musicAdapter.setEmptyView(R.layout.empty_no_data)

        musicAdapter.setOnItemClickListener { _, _, position ->
            musicAdapter.data.mapIndexed { index, exerciseSong ->
                run {
                    exerciseSong.isPlaying = position == index
                }
            }
            musicAdapter.notifyDataSetChanged()
            songSelectBlock?.invoke(musicAdapter.data[position])
        }
    }

    private fun deleteMusic(adapterPosition: Int) {
        // The callback gets the song before it leaves the adapter. The dialog itself only updates
        // its local list and count.
        deleteCollectBlock?.invoke(musicAdapter.getItem(adapterPosition))
        musicAdapter.removeAt(adapterPosition)
        updateTotalNum()
    }

    private fun loadFavorSongList() {
        // Results arrive on the main thread and are tied to the activity's lifecycle through
        // bindToLife. mActivity must be a BaseActivity or the cast throws. On error, the list is
        // left as it is.
        exerciseApi.selectUserLikeBgm(SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose((mActivity as BaseActivity<*>).bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    if (!it.data.isNullOrEmpty()) {
                        // If playingSongId is null, every song is false; if it is 7, only the song
                        // with songId 7 is true.
                        it.data.forEach { song ->
                            song.isPlaying = playingSongId?.let { id ->
                                song.songId == id
                            } == true
                        }
                    }
                    // Runs only for successful responses, even when the data is empty, in which
                    // case the empty layout shows.
                    musicAdapter.setList(it.data)
                    updateTotalNum()
                }
            }, {

            })
    }

    private fun updateTotalNum() {
        val tvPlayAll = view?.findViewById<TextView>(R.id.tv_favor_playAll)!!
        tvPlayAll.text = "播放全部(${musicAdapter.data.size})"
        // With zero songs, the label is hidden; otherwise it reads 播放全部(n), for example 播放全部(3).
        tvPlayAll.visibility = if (musicAdapter.data.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
