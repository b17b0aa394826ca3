/*
 * Shows every member of a group except the logged-in user in a plain list and returns the tapped
 * member to the caller. The group comes from the serializable "groupInfo" extra; without it the
 * list stays empty. Members are fetched page by page, each request starting from the sequence the
 * previous one returned, until it returns 0. mMembers and mNames grow in step, so one list
 * position indexes both.
 */
package com.ixnoro.module.im.uikit.modules.group.info;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnoro.R;
import com.ixnoro.module.im.BaseIMActivity;
import com.ixnoro.module.im.uikit.utils.ToastUtil;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要 @ 的群成员；结果码 3，带回 user_id_select 与 user_namecard_select
 */
public class StartGroupMemberSelectActivity extends BaseIMActivity {

    public static final int RESULT_SELECTED = 3;

    /**
     * Kept parallel to mNames: every member is added to both lists together, which the click
     * handler relies on when it reads the same position from each.
     */
    private final List<V2TIMGroupMemberFullInfo> mMembers = new ArrayList<>();
    private final List<String> mNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_start_group_member_select;
    }

    @Override
    protected void initInjector() {
    }

    @Override
    protected void initViews() {
        GroupInfo groupInfo = (GroupInfo) getIntent().getSerializableExtra("groupInfo");
        TextView title = findViewById(R.id.member_select_title);
        title.setText(R.string.im_select_member);
        findViewById(R.id.member_select_back).setOnClickListener(v -> finish());
        ListView listView = findViewById(R.id.member_select_list);
        // The adapter is bound directly to mNames, so rows change only after notifyDataSetChanged
        // is called.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("user_id_select", mMembers.get(position).getUserID());
            // The returned name is the shown label, so it may be a nickname or a user id when no
            // name card is set.
            data.putExtra("user_namecard_select", mNames.get(position));
            setResult(RESULT_SELECTED, data);
            finish();
        });
        if (groupInfo != null) {
            loadMembers(groupInfo.getId());
        }
    }

    private void loadMembers(String groupId) {
        loadMembers(groupId, 0);
    }

    private void loadMembers(String groupId, long nextSeq) {
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, nextSeq, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
            @Override
            public void onSuccess(V2TIMGroupMemberInfoResult result) {
                String self = V2TIMManager.getInstance().getLoginUser();
                // Only a request starting at sequence 0 clears the lists, so a fresh load replaces
                // old rows while later pages append to them.
                if (nextSeq == 0) {
                    mMembers.clear();
                    mNames.clear();
                }
                for (V2TIMGroupMemberFullInfo member : result.getMemberInfoList()) {
                    // The current user is skipped in both lists at once, so nobody can pick
                    // themselves and positions stay aligned.
                    if (TextUtils.equals(member.getUserID(), self)) {
                        continue;
                    }
                    mMembers.add(member);
                    // Label falls back from name card to nickname to user id; for example, an
                    // empty card with nickname "N" shows "N".
                    mNames.add(!TextUtils.isEmpty(member.getNameCard()) ? member.getNameCard()
                            : !TextUtils.isEmpty(member.getNickName()) ? member.getNickName() : member.getUserID());
                }
                mAdapter.notifyDataSetChanged();
                // A non-zero next sequence means more members remain, so the next page is
                // requested from inside this callback until the SDK returns 0.
                if (result.getNextSeq() != 0) {
                    loadMembers(groupId, result.getNextSeq());
                }
            }

            @Override
            public void onError(int code, String desc) {
                // A failed page only shows a toast; rows already loaded stay and no further pages
                // are requested.
                ToastUtil.toastShortMessage(desc);
            }
        });
    }

    @Override
    protected void updateViews(boolean isRefresh) {
    }
}
