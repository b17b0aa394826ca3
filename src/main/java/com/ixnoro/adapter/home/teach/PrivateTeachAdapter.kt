/*
 * Binds one private-coach list row per PrivateCoach. It loads the avatar and fills in the name,
 * certificate count, star rating, price and course count. It also shows the first coach photo and
 * the first student photo, falling back to the login_bg drawable when either list is missing.
 * LoadMoreModule lets the hosting list page in more coaches, and the row layout comes from the
 * constructor.
 */
package com.ixnoro.adapter.home.teach

import android.widget.RatingBar

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.api.model.home.teach.PrivateCoach
import com.makeramen.roundedimageview.RoundedImageView

import de.hdodenhof.circleimageview.CircleImageView

class PrivateTeachAdapter(private val layoutResId: Int) :
    BaseQuickAdapter<PrivateCoach, BaseViewHolder>(layoutResId), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PrivateCoach) {
        val headerCiv = holder.getView<CircleImageView>(R.id.header_civ)
        ImageLoader.load(context, item.avatar, headerCiv)
        holder.setText(R.id.coach_name_tv, item.nickname)
        // The number comes first and is followed by the cert_hint string, so a certnum of 3 shows
        // "3" and then that text.
        holder.setText(R.id.certificate_count_tv, "${item.certnum}" + context.getString(R.string.cert_hint))
        // stars is converted because RatingBar.rating takes a Float.
        holder.getView<RatingBar>(R.id.teach_level_rb).rating = item.stars.toFloat()
        holder.setText(R.id.teach_hour_tv, "￥${item.price}")
        // The course count sits between the course_count_start and course_count_end strings.
        holder.setText(R.id.all_hour_tv, context.getString(R.string.course_count_start) + item.nums + context.getString(R.string.course_count_end))
        val coachPhotoRiv = holder.getView<RoundedImageView>(R.id.coach_photo_riv)
        // Only the first picture is shown. A null or empty list loads the placeholder, so a
        // recycled row does not keep another coach's photo.
        if (!item.teacherPic.isNullOrEmpty()) {
            ImageLoader.load(context, item.teacherPic[0].pic_url, coachPhotoRiv, R.mipmap.login_bg)
        } else {
            ImageLoader.load(context, R.mipmap.login_bg, coachPhotoRiv)
        }

        val traineePhotoRiv = holder.getView<RoundedImageView>(R.id.trainee_photo_riv)
        // Registers the trainee photo as a child-click view, so the adapter's child click listener
        // fires when it is tapped.
        addChildClickViewIds(R.id.trainee_photo_riv)
        if (!item.studentPic.isNullOrEmpty()) {
            ImageLoader.load(context, item.studentPic[0].pic_url, traineePhotoRiv, R.mipmap.login_bg)
        } else {
            ImageLoader.load(context, R.mipmap.login_bg, traineePhotoRiv)
        }
    }
}
