/*
 * Binds the header row of the private coach detail list from a PrivateCoachDetail. It fills in the
 * nickname, a course count framed by two string resources, the star rating and the avatar. For
 * each of the album, student picture and certificate lists, it shows only the first entry. A null
 * or empty list skips its image load instead of reading index 0. The child click override only
 * defers to the base class.
 */
package com.ixnoro.adapter.home.teach.provider

import android.view.View
import android.widget.RatingBar

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter
import com.ixnoro.api.model.home.teach.PrivateCoachDetail
import com.makeramen.roundedimageview.RoundedImageView

import de.hdodenhof.circleimageview.CircleImageView

class TeachHeadProvider : BaseItemProvider<PrivateCoachDetail>() {

    override val itemViewType: Int
        get() = PrivateTeachDetailAdapter.TEACH_HEADER


    override val layoutId: Int
        get() = R.layout.header_private_coach

    override fun onChildClick(helper: BaseViewHolder, view: View, data: PrivateCoachDetail, position: Int) {
        super.onChildClick(helper, view, data, position)

    }

    override fun convert(helper: BaseViewHolder, item: PrivateCoachDetail) {

        helper.setText(R.id.title_tv, item.nickname)
        // Builds the text as start resource + nums + end resource, so the count sits between the
        // two localized pieces.
        helper.setText(
                R.id.all_hour_tv, "${context.getString(R.string.course_count_start)}${item.nums}${context.getString(
                R.string.course_count_end
        )}"
        )
        // The rating bar's own star count and step size govern how this value is drawn.
        helper.getView<RatingBar>(R.id.ratingbar).rating = item.stars.toFloat()
        ImageLoader.load(context, item.avatar, helper.getView<CircleImageView>(R.id.trainer_header_ci))

        // Copying the property into a local lets the null check smart-cast it, so the [0] below
        // compiles without !!.
        val teacherAlbum=item.teacherAlbum
        if (!teacherAlbum.isNullOrEmpty()) {
            // When the list is empty nothing is loaded, and a recycled view keeps whatever image
            // it had before.
            ImageLoader.load(context, teacherAlbum[0].pic_url, helper.getView<RoundedImageView>(R.id.coach_photo_iv))
        }
        val studentPic = item.studentPic
        if (!studentPic.isNullOrEmpty()) {
            // Unlike the other loads, this one passes an extra drawable resource,
            // R.mipmap.login_bg, to ImageLoader.load.
            ImageLoader.load(context, studentPic[0].pic_url, helper.getView<RoundedImageView>(R.id.trainee_photo_iv),R.mipmap.login_bg)
        }
        val teacherCert = item.teacherCert
        if (!teacherCert.isNullOrEmpty()) {
            ImageLoader.load(context, teacherCert[0].cert_url, helper.getView<RoundedImageView>(R.id.trainee_certificate_iv))
        }
    }

}
