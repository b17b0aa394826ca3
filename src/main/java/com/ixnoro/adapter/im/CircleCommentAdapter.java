/*
 * Binds one comment entry in a list that can load more pages. Each entry shows the commenter name,
 * date and avatar, an optional picture, the comment text, and a line quoting what was commented
 * on. The comment's type and status decide whether the text reads as a reply, and whether the
 * quoted line shows source text, a deletion notice or a blank.
 */
package com.ixnoro.adapter.im;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.R;
import com.ixnoro.api.model.im.CircleComment;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.ImageUtils;
import com.ixnoro.utils.SpanUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import org.jetbrains.annotations.NotNull;

import de.hdodenhof.circleimageview.CircleImageView;

public class CircleCommentAdapter extends BaseQuickAdapter<CircleComment, BaseViewHolder> implements LoadMoreModule {

    public CircleCommentAdapter() {
        super(R.layout.item_circlecomment);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder baseViewHolder, CircleComment comment) {
        baseViewHolder.setText(R.id.tv_comment_username, comment.getNickname())
                .setText(R.id.tv_comment_date, comment.getCreateTime());
        CircleImageView civ = (CircleImageView) baseViewHolder.getViewOrNull(R.id.civ);
        RoundedImageView riv = (RoundedImageView) baseViewHolder.getViewOrNull(R.id.riv);
        ImageUtils.load(comment.getAvatar(), civ);
        // The picture view is shown and loaded only when there is a picture and the status is 1.
        baseViewHolder.setVisible(R.id.riv, CommonUtils.isNotEmpty(comment.getPic()) && comment.getStatus() == 1);
        if (CommonUtils.isNotEmpty(comment.getPic()) && comment.getStatus() == 1) {
            ImageUtils.load(comment.getPic(), riv);
        }
        // A type-1 comment with a replied-to user id is shown as a reply. It is built from the
        // reply prefix, then the replied-to nickname in the primary color, then a colon and the
        // content. Anything else shows the content alone.
        if (CommonUtils.isNotEmpty(comment.getReUserId()) && comment.getType() == 1) {
            baseViewHolder.setText(R.id.tv_comment_commentcontent, new SpanUtils().append("回复")
                    .setForegroundColor(ContextCompat.getColor(getContext(), R.color.me_black))
                    .append(comment.getToNickname())
                    .setForegroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                    .append(":" + comment.getContent())
                    .setForegroundColor(ContextCompat.getColor(getContext(), R.color.me_black)).create());
        } else {
            baseViewHolder.setText(R.id.tv_comment_commentcontent, comment.getContent());
        }
        // Status 1 quotes the replied-to text for type 1 and the post text otherwise. Status 2
        // shows a grey deletion notice, and any other status blanks the line.
        if (comment.getStatus() == 1) {
            if (comment.getType() == 1) {
                baseViewHolder.setText(R.id.tv_comment_circlecontent, comment.getReContent());
            } else {
                baseViewHolder.setText(R.id.tv_comment_circlecontent, comment.getCoterieContent());
            }
            baseViewHolder.setTextColor(R.id.tv_comment_circlecontent, ContextCompat.getColor(getContext(), R.color.me_black));
        } else if (comment.getStatus() == 2){
            baseViewHolder.setText(R.id.tv_comment_circlecontent, "该帖已被删除，无法查看！").setTextColor(R.id.tv_comment_circlecontent, ContextCompat.getColor(getContext(), R.color.me_grey));
        } else {
            baseViewHolder.setText(R.id.tv_comment_circlecontent, "").setTextColor(R.id.tv_comment_circlecontent, ContextCompat.getColor(getContext(), R.color.me_black));
        }
    }
}
