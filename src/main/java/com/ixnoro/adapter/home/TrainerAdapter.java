/*
 * Binds coach items into item_trainer rows: avatar, trimmed nickname, star rating, and a course
 * count placed between two string resources. The constructor is marked for injection, so a
 * dependency graph can supply instances through the matching factory.
 */
package com.ixnoro.adapter.home;

import android.text.TextUtils;
import android.widget.RatingBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.framwork.utils.ImageLoader;
import com.ixnoro.R;
import com.ixnoro.api.model.home.teach.PrivateCoach;
import com.makeramen.roundedimageview.RoundedImageView;

import javax.inject.Inject;

public class TrainerAdapter extends BaseQuickAdapter<PrivateCoach, BaseViewHolder> {
    @Inject
    public TrainerAdapter() {
        super(R.layout.item_trainer);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrivateCoach item) {
        // A null item is skipped entirely, so the recycled row keeps showing the previous coach.
        if(item == null) return;
        RoundedImageView trainer_header_iv = helper.getView(R.id.trainer_header_iv);
        // With an empty avatar URL no load is started, so the image view keeps whatever the holder
        // showed before.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            ImageLoader.load(getContext(), item.getAvatar(), trainer_header_iv, R.mipmap.banner_default);
        }
        String nickname = item.getNickname();
        // An empty or null nickname is cleared explicitly so a recycled row does not keep the old
        // name; otherwise surrounding whitespace is trimmed.
        if (TextUtils.isEmpty(nickname)) {
            helper.setText(R.id.trainer_nickname_tv, "");
        } else {
            helper.setText(R.id.trainer_nickname_tv, nickname.trim());
        }
        RatingBar trainer_rating_bar = helper.getView(R.id.trainer_rating_bar);
        trainer_rating_bar.setRating((float) item.getStars());
        int nums = item.getNums();
        // The count text is the start string, the number, then the end string, with no added
        // spaces.
        helper.setText(R.id.trainer_time_tv, getContext().getString(R.string.course_count_start) +
                nums + getContext().getString(R.string.course_count_end));
    }
}
