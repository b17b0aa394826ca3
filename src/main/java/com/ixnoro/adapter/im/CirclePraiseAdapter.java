/*
 * Binds one praise entry in a list that can load more pages. Each entry shows the user's name,
 * date and avatar, a picture shown only for status 1, and a line quoting the post. Status 1 quotes
 * the post content, status 2 shows a grey deletion notice, and any other status leaves the line
 * blank.
 */
package com.ixnoro.adapter.im;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.R;
import com.ixnoro.api.model.im.CirclePraise;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.ImageUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import org.jetbrains.annotations.NotNull;

import de.hdodenhof.circleimageview.CircleImageView;

public class CirclePraiseAdapter extends BaseQuickAdapter<CirclePraise, BaseViewHolder> implements LoadMoreModule {

    public CirclePraiseAdapter() {
        super(R.layout.item_circlepraise);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, CirclePraise praise) {
        baseViewHolder.setText(R.id.tv_comment_username, praise.getNickname())
                .setText(R.id.tv_comment_date, praise.getCreateTime());
        CircleImageView civ = (CircleImageView) baseViewHolder.getViewOrNull(R.id.civ);
        RoundedImageView riv = (RoundedImageView) baseViewHolder.getViewOrNull(R.id.riv);
        // The avatar loads for every status; only the picture depends on the status.
        ImageUtils.load(praise.getAvatar(), civ);
        // The picture view is shown and loaded only for status 1 with a picture, so other statuses
        // never show a recycled image.
        baseViewHolder.setVisible(R.id.riv, CommonUtils.isNotEmpty(praise.getPic()) && praise.getStatus() == 1);
        if (CommonUtils.isNotEmpty(praise.getPic()) && praise.getStatus() == 1) {
            ImageUtils.load(praise.getPic(), riv);
        }
        // This adapter has no reply form, so the quoted line depends on the status alone.
        if (praise.getStatus() == 1) {
            baseViewHolder.setText(R.id.tv_comment_circlecontent, praise.getContent()).setTextColor(R.id.tv_comment_circlecontent, ContextCompat.getColor(getContext(), R.color.me_black));
        } else if (praise.getStatus() == 2) {
            baseViewHolder.setText(R.id.tv_comment_circlecontent, "该帖已被删除，无法查看！").setTextColor(R.id.tv_comment_circlecontent, ContextCompat.getColor(getContext(), R.color.me_grey));
        } else {
            baseViewHolder.setText(R.id.tv_comment_circlecontent, "").setTextColor(R.id.tv_comment_circlecontent, ContextCompat.getColor(getContext(), R.color.me_black));
        }
    }
}
