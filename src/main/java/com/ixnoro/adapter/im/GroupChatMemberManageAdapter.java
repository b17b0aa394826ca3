/*
 * Member-management list adapter. Each row shows a member's name card, avatar and role label, plus
 * a checkbox. The checkbox's visibility follows the shared show-check flag, and its state follows
 * the bean's checked field. A partial refresh carrying the CHECKED payload updates only that row's
 * checkbox instead of rebinding the whole row.
 */
package com.ixnoro.adapter.im;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.R;
import com.ixnoro.module.im.GroupMemberBean;
import com.ixnoro.utils.ImageLoader;

import java.util.List;

/**
 * 群聊成员管理展示view
 */
public class GroupChatMemberManageAdapter extends BaseQuickAdapter<GroupMemberBean, BaseViewHolder> {

    private boolean mShowCheck;

    /**
     * Payload value for a partial refresh that only re-reads the member's checked state.
     */
    public static final int CHECKED=0x01;

    public boolean isShowCheck() {
        return mShowCheck;
    }

    public void setShowCheck(boolean showCheck) {
        // Does not notify the adapter; visible rows pick up the new flag only when they are next
        // bound.
        this.mShowCheck = showCheck;
    }

    public GroupChatMemberManageAdapter() {
        super(R.layout.item_groupchat_member_manage);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GroupMemberBean item) {
        TextView tv_identity = baseViewHolder.getViewOrNull(R.id.tv_type);
        baseViewHolder.setVisible(R.id.tv_nickname, true);
        baseViewHolder.setText(R.id.tv_nickname, item.getNameCard());
        baseViewHolder.setVisible(R.id.all_select_cb,isShowCheck());
        ((CheckBox) baseViewHolder.getViewOrNull(R.id.all_select_cb)).setChecked(item.isChecked());
        ImageLoader.load((ImageView) baseViewHolder.getViewOrNull(R.id.civ_avatar), item.getIconUrl());
        switch (item.getMemberType()) {
            case 300:
                tv_identity.setVisibility(View.VISIBLE);
                tv_identity.setText("管理员");
                break;
            case 400:
                tv_identity.setVisibility(View.VISIBLE);
                tv_identity.setText("群主");
                break;
            default:
                // An ordinary member's label is GONE, so it takes no space in the row.
                tv_identity.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if(payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else{
            GroupMemberBean mBean=getData().get(position);
            // Each payload must be an Integer, or this loop throws ClassCastException. Integers
            // other than CHECKED are ignored.
            for (Integer mPayloadType : (List<Integer>) (List) payloads) {
                switch (mPayloadType){
                    case CHECKED:
                        ((CheckBox) holder.getViewOrNull(R.id.all_select_cb)).setChecked(mBean.isChecked());
                        break;
                }
            }
        }
    }
}
