/*
 * Grid adapter for a group's member preview. It shows at most seven members and, for users with
 * group permission, one extra cell with a kick-member icon. getDefItemCount sets the cell count,
 * and onBindViewHolder sends the cell just past the data to convert with a null item. convert then
 * picks the icon cell or a member cell by position and the permission flag from IMUserInfoCache.
 */
package com.ixnoro.adapter.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.R;
import com.ixnoro.module.im.cache.IMUserInfoCache;
import com.ixnoro.module.im.uikit.modules.group.member.GroupMemberInfo;
import com.ixnoro.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 群聊成员adapter
 */
public class GroupChatMemberAdapter extends BaseQuickAdapter<GroupMemberInfo, BaseViewHolder> {

    /**
     * Cells 0 to 6 show members; once the group has more than seven members, index 7 is the extra
     * cell.
     */
    public static final int MAX_COUNT = 7;

    public GroupChatMemberAdapter() {
        super(R.layout.item_groupchat_member);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GroupMemberInfo item) {
        TextView tv_identity = baseViewHolder.getViewOrNull(R.id.tv_type);
        int index = baseViewHolder.getAdapterPosition();
        //只有群主和管理员才有删除成员权限
        if (IMUserInfoCache.getInstance().hasGroupPermission()
                && (index == MAX_COUNT || index == getData().size())) {
            baseViewHolder.setVisible(R.id.tv_nickname, false);
            ((CircleImageView) baseViewHolder.getViewOrNull(R.id.civ_avatar)).setImageResource(R.drawable.group_chat_kick_member);
            tv_identity.setVisibility(View.INVISIBLE);
        } else {
            baseViewHolder.setVisible(R.id.tv_nickname, true);
            if (!TextUtils.isEmpty(item.getNameCard())) {
                baseViewHolder.setText(R.id.tv_nickname,item.getNameCard());
            } else {
                baseViewHolder.setText(R.id.tv_nickname,item.getAccount());
            }
            ImageLoader.load((ImageView) baseViewHolder.getViewOrNull(R.id.civ_avatar), item.getIconUrl());
            baseViewHolder.getViewOrNull(R.id.civ_avatar).setBackground(null);
            // Member type 300 is labelled as an admin and 400 as the owner. Any other type hides
            // the label but keeps its space.
            switch (item.getMemberType()){
                case 300:
                    tv_identity.setVisibility(View.VISIBLE);
                    tv_identity.setText("管理员");
                    break;
                case 400:
                    tv_identity.setVisibility(View.VISIBLE);
                    tv_identity.setText("群主");
                    break;
                default:
                    tv_identity.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (getData() != null && getData().size() > 0) {
            if (position == getData().size()) {
                return IMUserInfoCache.getInstance().hasGroupPermission() ? 0 : super.getItemViewType(position);
            } else {
                return super.getItemViewType(position);
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    protected int getDefItemCount() {
        if(getData()!=null&&getData().size()>0){
            // Example: 10 members gives 8 cells whatever the permission. 3 members gives 4 cells
            // with permission and 3 without.
            if(getData().size()>MAX_COUNT){
                return MAX_COUNT+1;
            }
            return IMUserInfoCache.getInstance().hasGroupPermission()?super.getDefItemCount()+1:super.getDefItemCount();
        }
        return super.getDefItemCount();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getData() != null && getData().size() > 0) {
            // A position equal to the member count exists only with seven or fewer members and
            // group permission, so convert draws the action cell from a null item.
            if (position == getData().size()) {
                convert(holder, null);
            } else {
                super.onBindViewHolder(holder, position);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
