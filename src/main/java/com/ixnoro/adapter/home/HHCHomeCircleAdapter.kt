/*
 * Feeds a RecyclerView of MemberPost entries, sorting each one into one of four row kinds and
 * binding it with a matching holder. getItemViewType picks the kind, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder dispatches on the holder's class to its bind method.
 * The items list is the only data source: update replaces it, loadMore appends to it, and both
 * redraw every row. Each bound row sends its bind-time position and post to the single optional
 * listener set through setOnItemClickListener.
 */
package com.ixnoro.adapter.home

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.entity.MemberPost
import com.ixnoro.ext.setImageData
import com.ixnoro.utils.ImageLoader

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 首页圈子
 */
class HHCHomeCircleAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds at most one listener; while it is null, row clicks do nothing.
     */
    private var listener: OnItemClickListener? = null
    /**
     * Owned by the adapter; addAll copies the caller's element references in, so later changes to
     * the caller's list don't show here until update or loadMore runs again.
     */
    private val items: MutableList<MemberPost> = mutableListOf()

    // 常量
    companion object {
        // The four values getItemViewType can return; onCreateViewHolder throws for anything else.
        private const val TYPE_TEXT = 0  // 纯文本
        private const val TYPE_CLASS = 1 // 分享类型
        private const val TYPE_VER = 2   // 竖版视频及图片
        private const val TYPE_HOR = 3   // 横版视频及图片
    }

    /**
     * Wraps the lambda in an OnItemClickListener, replacing any listener set earlier.
     */
    fun setOnItemClickListener(onItemClick: (Int, MemberPost) -> Unit) {
        listener = object : OnItemClickListener {
            override fun onItemClick(position: Int, item: MemberPost) {
                onItemClick.invoke(position, item)
            }
        }
    }

    /**
     * Clears before adding, so an empty newItems leaves the list empty; notifyDataSetChanged makes
     * every visible row rebind.
     */
    fun update(newItems: List<MemberPost>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Appends to the end without checking for duplicates, then redraws all rows rather than only
     * the new range.
     */
    fun loadMore(newItems: List<MemberPost>) {
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Share posts are tested first: shareType above 0 gives TYPE_CLASS unless shareId is "1007",
     * in which case the post is classified like any other. Then msgType 2 counts as video and
     * picks by videoType; other posts with pictures pick by picType; posts without pictures are
     * text. Example: shareType 0, msgType 1, two entries in postPic and picType "2" give TYPE_HOR.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return if (item.shareType > 0 && item.shareId != "1007") {
            TYPE_CLASS
        } else {
            if (item.msgType == 2) {
                // A null videoType compares unequal to 1, so it falls to TYPE_HOR.
                if (item.videoType?.toInt() == 1) {
                    TYPE_VER
                } else {
                    TYPE_HOR
                }
            } else {
                // Only non-video posts with at least one picture reach VER or HOR here, which the
                // holders' image branch depends on when it reads postPic.first().
                if (item.postPic.size > 0) {
                    if (item.picType == "1") {
                        TYPE_VER
                    } else {
                        TYPE_HOR
                    }
                } else {
                    TYPE_TEXT
                }
            }
        }
    }

    /**
     * Layouts are inflated without attaching to parent, leaving RecyclerView to add them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_TEXT -> TextCircleViewHolder(inflater.inflate(R.layout.hhc_item_home_circle_text, parent, false))
            TYPE_CLASS -> ClassCircleViewHolder(inflater.inflate(R.layout.hhc_item_home_circle_class, parent, false))
            TYPE_VER -> VerCircleViewHolder(inflater.inflate(R.layout.hhc_item_home_circle_ver, parent, false))
            TYPE_HOR -> HorCircleViewHolder(inflater.inflate(R.layout.hhc_item_home_circle_hor, parent, false))
            else -> throw IllegalArgumentException("Invalid view type")
        }

    }

    /**
     * A holder of any other class is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is TextCircleViewHolder -> holder.bind(item, position)
            is ClassCircleViewHolder -> holder.bind(item, position)
            is VerCircleViewHolder -> holder.bind(item, position)
            is HorCircleViewHolder -> holder.bind(item, position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class TextCircleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvContent: TextView = itemView.findViewById(R.id.tv_circle_text)
        private val tvFavor: TextView = itemView.findViewById(R.id.tv_home_circle_praiseNum)
        private val imageHeader: CircleImageView = itemView.findViewById(R.id.iv_home_circle)
        private val nickname: TextView = itemView.findViewById(R.id.tv_home_circle_name)

        /**
         * The click lambda captures position as of this bind, so it reports the index the row had
         * when it was last bound.
         */
        fun bind(model: MemberPost, position: Int) {
            tvContent.text = model.content
            // The selected state follows isFavor being exactly 1; any other value deselects, which
            // also clears state left by a recycled row.
            tvFavor.isSelected = (model.isFavor == 1)
            tvFavor.text = model.favorCount.toString()
            nickname.text = model.nickname
            ImageLoader.load(imageHeader, model.avatar)
            itemView.setOnClickListener {
                listener?.onItemClick(position, model)
            }
        }
    }

    inner class ClassCircleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvContent: TextView = itemView.findViewById(R.id.tv_circle_text)
        private val tvFavor: TextView = itemView.findViewById(R.id.tv_home_circle_praiseNum)
        private val imageHeader: CircleImageView = itemView.findViewById(R.id.iv_home_circle)
        private val nickname: TextView = itemView.findViewById(R.id.tv_home_circle_name)
        private val imageClass: ImageView = itemView.findViewById(R.id.iv_home_circle_class)
        private val tvClassTitle: TextView = itemView.findViewById(R.id.tv_class_title)
        private val tvClassContent: TextView = itemView.findViewById(R.id.tv_class_content)

        fun bind(model: MemberPost, position: Int) {
            tvContent.text = model.content
            tvFavor.isSelected = (model.isFavor == 1)
            tvFavor.text = model.favorCount.toString()
            nickname.text = model.nickname
            ImageLoader.load(imageHeader, model.avatar)
            ImageLoader.load(imageClass, model.cover)
            tvClassTitle.text = model.productName
            // shareType 1001 and 1002 both get the same sentence built from trainNum; any other
            // type sets an empty string, so a recycled row drops its earlier text.
            val classContent = if (model.shareType == 1001) {
                "${model.trainNum}人练过这门课程，你也快来加入吧~"
            } else if (model.shareType == 1002) {
                "${model.trainNum}人练过这门课程，你也快来加入吧~"
            } else {
                ""
            }
            tvClassContent.text = classContent
            itemView.setOnClickListener {
                listener?.onItemClick(position, model)
            }
        }
    }

    inner class VerCircleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvContent: TextView = itemView.findViewById(R.id.tv_circle_text)
        private val tvFavor: TextView = itemView.findViewById(R.id.tv_home_circle_praiseNum)
        private val imageHeader: CircleImageView = itemView.findViewById(R.id.iv_home_circle)
        private val nickname: TextView = itemView.findViewById(R.id.tv_home_circle_name)
        private val duration: TextView = itemView.findViewById(R.id.tv_circle_duration)
        private val imageV: ImageView = itemView.findViewById(R.id.iv_home_circle_ver)
        private val imagePlay: ImageView = itemView.findViewById(R.id.iv_home_circle_video_play)

        fun bind(model: MemberPost, position: Int) {
            tvContent.text = model.content
            tvFavor.isSelected = (model.isFavor == 1)
            tvFavor.text = model.favorCount.toString()
            nickname.text = model.nickname
            ImageLoader.load(imageHeader, model.avatar)
            // Repeats getItemViewType's msgType test, so the image branch runs only for posts that
            // were sorted here because they have a picture.
            if (model.msgType == 2) {
                // 视频
                duration.text = model.videoTime?.let { formatVideoTime(it) } ?: model.videoTime
                imageV.setImageData(model.postVideo)
                duration.visibility = View.VISIBLE
                imagePlay.visibility = View.VISIBLE
            } else {
                // 图片
                duration.visibility = View.INVISIBLE
                // Like duration, hidden with INVISIBLE, which keeps its layout space instead of
                // removing the view.
                imagePlay.visibility = View.INVISIBLE
                ImageLoader.load(imageV, model.postPic.first())
            }
            itemView.setOnClickListener {
                listener?.onItemClick(position, model)
            }
        }

        /**
         * Turns a count of seconds into mm:ss; for example, "125" is 2 minutes and 5 seconds,
         * giving "02:05". Blank or non-digit strings return null, as does a digit string too large
         * for Int, because toIntOrNull yields null on overflow. Minutes are not capped, so "6000"
         * becomes "100:00".
         */
        private fun formatVideoTime(timeString: String): String? {
            if (timeString.isBlank() || !TextUtils.isDigitsOnly(timeString)) {
                return null
            }
            val totalSeconds = timeString.toIntOrNull() ?: return null
            if (totalSeconds < 0) {
                return null
            }
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            return "${formatTimeUnit(minutes)}:${formatTimeUnit(seconds)}"
        }

        /**
         * Pads values below 10 with one leading zero: 7 gives "07", while 42 stays "42".
         */
        private fun formatTimeUnit(timeUnit: Int): String {
            return if (timeUnit >= 10) timeUnit.toString() else "0$timeUnit"
        }
    }

    /**
     * Binds the same fields in the same way as VerCircleViewHolder, but inside the horizontal
     * layout, where it looks up the same view ids.
     */
    inner class HorCircleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvContent: TextView = itemView.findViewById(R.id.tv_circle_text)
        private val tvFavor: TextView = itemView.findViewById(R.id.tv_home_circle_praiseNum)
        private val imageHeader: CircleImageView = itemView.findViewById(R.id.iv_home_circle)
        private val nickname: TextView = itemView.findViewById(R.id.tv_home_circle_name)
        private val duration: TextView = itemView.findViewById(R.id.tv_circle_duration)
        private val imageV: ImageView = itemView.findViewById(R.id.iv_home_circle_ver)
        private val imagePlay: ImageView = itemView.findViewById(R.id.iv_home_circle_video_play)

        fun bind(model: MemberPost, position: Int) {
            tvContent.text = model.content
            tvFavor.isSelected = (model.isFavor == 1)
            tvFavor.text = model.favorCount.toString()
            nickname.text = model.nickname
            ImageLoader.load(imageHeader, model.avatar)
            if (model.msgType == 2) {
                // 视频
                duration.text = model.videoTime?.let { formatVideoTime(it) } ?: model.videoTime
                imageV.setImageData(model.postVideo)
                duration.visibility = View.VISIBLE
                imagePlay.visibility = View.VISIBLE
            } else {
                // 图片
                duration.visibility = View.INVISIBLE
                imagePlay.visibility = View.INVISIBLE
                ImageLoader.load(imageV, model.postPic.first())
            }
            itemView.setOnClickListener {
                listener?.onItemClick(position, model)
            }
        }

        /**
         * Same seconds-to-mm:ss conversion as in VerCircleViewHolder, returning null for blank,
         * non-digit or out-of-Int input.
         */
        private fun formatVideoTime(timeString: String): String? {
            if (timeString.isBlank() || !TextUtils.isDigitsOnly(timeString)) {
                return null
            }
            val totalSeconds = timeString.toIntOrNull() ?: return null
            if (totalSeconds < 0) {
                return null
            }
            val minutes = totalSeconds / 60
            val seconds = totalSeconds % 60
            return "${formatTimeUnit(minutes)}:${formatTimeUnit(seconds)}"
        }

        private fun formatTimeUnit(timeUnit: Int): String {
            return if (timeUnit >= 10) timeUnit.toString() else "0$timeUnit"
        }
    }

    /**
     * Receives the position recorded at bind time together with the bound post.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int, item: MemberPost)
    }
}
