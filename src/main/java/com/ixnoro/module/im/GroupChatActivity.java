/*
 * Drives the settings screen of one discussion group, identified by the "group_id" intent extra.
 * initViews sets up a 4-column member grid and role-dependent rows, then calls initData. initData
 * loads the group info through the shared GroupInfoPresenter, and only once that succeeds are the
 * members loaded and sorted into the grid. Flags from IMUserInfoCache decide whether the user
 * dismisses or exits the group, whether the forbid-speak row shows, and whether the last grid cell
 * adds a member. Confirm dialogs call the presenter and post EventBus events, while @Subscribe
 * handlers update the notice or reload everything after a member deletion.
 */
package com.ixnoro.module.im;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixnoro.R;
import com.ixnoro.adapter.im.GroupChatMemberAdapter;
import com.ixnoro.event.ClearChatRecordEvent;
import com.ixnoro.event.DeleteMemberEvent;
import com.ixnoro.event.DismissGroupEvent;
import com.ixnoro.event.ModifyGroupNoticeEvent;
import com.ixnoro.module.UserCenterActivity;
import com.ixnoro.module.im.cache.IMUserInfoCache;
import com.ixnoro.module.im.uikit.base.IUIKitCallBack;
import com.ixnoro.module.im.uikit.modules.group.info.GroupInfo;
import com.ixnoro.module.im.uikit.modules.group.member.GroupMemberInfo;
import com.ixnoro.utils.CalendarUtil;
import com.ixnoro.utils.FastClickUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.ToastUtils;
import com.ixnoro.widget.dialogfragment.AlertDialogFragment;
import com.ixnoro.widget.dialogfragment.DialogData;
import com.tencent.imsdk.v2.V2TIMCallback;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 讨论组聊天设置页面
 */

public class GroupChatActivity extends BaseIMActivity {
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.tv_groupchat_notice)
    TextView tvNotice;
    @BindView(R.id.tv_groupchat_dissolution)
    TextView tvDissolution;
    @BindView(R.id.tv_groupchat_forbidspeak)
    TextView tvForbidSpeak;
    @BindView(R.id.tv_groupchat_moremember)
    TextView tvMoreMember;
    @BindView(R.id.divider_forbidspeak)
    View dividerForbidSpeak;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Filled only in the member-list success callback; the grid stays empty until then.
     */
    private GroupChatMemberAdapter mMemberAdapter;
    /**
     * Set only by setGroupInfo after a successful load; it is handed to GroupNoticeActivity and
     * later patched by the notice event.
     */
    private GroupInfo mGroupInfo;
    /**
     * Assigned each time the date picker opens and read by index in the picker's change listener.
     */
    private List<String> mDateList;
    //讨论组的id
    private String mGroupId;
    /**
     * Created lazily; go through getGroupInfoPresenter so every call shares one instance.
     */
    private GroupInfoPresenter mGroupInfoPresenter;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_group_chat;
    }

    @Override
    protected boolean isRegistEventBus() {
        return true;
    }

    @Override
    protected void initInjector() {

    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);
        tvTitle.setText("讨论组设置");
        // The same id is forwarded as "im_group_id" to GroupMemberManageActivity and used for the
        // clear, dismiss and exit calls.
        mGroupId = getIntent().getStringExtra("group_id");
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        mMemberAdapter = new GroupChatMemberAdapter();
        rv.setAdapter(mMemberAdapter);
        // The host flag chosen here must match the branch in showDissolutionConfirmDialog, which
        // reads the same flag again.
        tvDissolution.setText(IMUserInfoCache.getInstance().isGroupHost() ? "解散讨论组" : "退出讨论组");
        tvForbidSpeak.setVisibility(IMUserInfoCache.getInstance().hasGroupPermission() ? View.VISIBLE : View.GONE);
        // The divider becomes INVISIBLE rather than GONE, so it keeps its layout space while the
        // forbid-speak row collapses.
        dividerForbidSpeak.setVisibility(IMUserInfoCache.getInstance().hasGroupPermission() ? View.VISIBLE : View.INVISIBLE);
        mMemberAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (FastClickUtils.isFastClicked()) return;
                // Only for users with group permission is the last position treated as the
                // add-member entry, opened with operation 3. Everyone else, and every other
                // position, opens that member's user center. Example: with 6 items and permission,
                // position 5 opens member management and positions 0–4 open user centers.
                if (position == adapter.getItemCount() - 1 && IMUserInfoCache.getInstance().hasGroupPermission()) {
                    //点击添加成员
                    Intent intent = new Intent(GroupChatActivity.this, GroupMemberManageActivity.class);
                    intent.putExtra("im_group_manage_operation", 3);
                    intent.putExtra("im_group_id", mGroupId);
                    startActivity(intent);
                } else {
                    //跳转到用户的个人中心
                    UserCenterActivity.launch(mContext, mMemberAdapter.getItem(position).getAccount());
                }
            }
        });
        // Called last, after the adapter and click listener exist, so the asynchronous results
        // have somewhere to land.
        initData();
    }

    private GroupInfoPresenter getGroupInfoPresenter() {
        if (mGroupInfoPresenter == null) {
            mGroupInfoPresenter = new GroupInfoPresenter();
        }
        return mGroupInfoPresenter;
    }

    private void initData() {
        // A failed load is ignored, leaving the notice and grid unchanged.
        getGroupInfoPresenter().loadGroupInfo(mGroupId, new IUIKitCallBack() {
            @Override public void onSuccess(Object data) {
                setGroupInfo((GroupInfo) data);
            }
            @Override public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    private void setGroupInfo(GroupInfo groupInfo) {
        // A null result leaves the previous group info and UI untouched.
        if (groupInfo == null) return;
        mGroupInfo = groupInfo;
        // TextUtils.isEmpty covers both null and "", and either shows the "暂无公告" placeholder.
        tvNotice.setText(TextUtils.isEmpty(mGroupInfo.getNotice()) ? "暂无公告" : mGroupInfo.getNotice());
        loadGroupMembers(mGroupInfo);
    }

    private void loadGroupMembers(GroupInfo groupInfo) {
        getGroupInfoPresenter().getGroupMemberList(groupInfo, 0, new IUIKitCallBack() {
            @Override public void onSuccess(Object data) {
                List<GroupMemberInfo> list = (List<GroupMemberInfo>) data;
                // Sorts in place by memberType, highest first. For example, a member with type 2
                // comes before one with type 1, and equal types compare as 0.
                Collections.sort(list, new Comparator<GroupMemberInfo>() {
                    @Override
                    public int compare(GroupMemberInfo o1, GroupMemberInfo o2) {
                        return o2.getMemberType() - o1.getMemberType();
                    }
                });

                mMemberAdapter.setList(list);
                // The "more members" entry appears above 7 members for permission holders but
                // above 8 for others. So a list of exactly 8 shows it only to permission holders.
                if (IMUserInfoCache.getInstance().hasGroupPermission()) {
                    tvMoreMember.setVisibility(list.size() <= 7 ? View.GONE : View.VISIBLE);
                } else {
                    tvMoreMember.setVisibility(list.size() <= 8 ? View.GONE : View.VISIBLE);
                }
            }

            // Errors are ignored, so the grid keeps whatever list it had before.
            @Override public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    @Override
    protected void updateViews(boolean isReLoadData) {

    }

    private void showClearConfirmDialog() {
        // Clearing happens only after the user confirms.
        showAlertDialog(new DialogData().setMessage("确认清空聊天记录吗？")
                .setTag("clear_record")
                .setOnPositiveButtonClickListener(new AlertDialogFragment.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        getGroupInfoPresenter().clearChatRecord(mGroupId, new V2TIMCallback() {
                            @Override public void onSuccess() {
                                ToastUtils.showToast("清空完毕");
                                // Posted only on success and carries the group id, so subscribers
                                // can tell which conversation was cleared. Failures are silent.
                                new ClearChatRecordEvent(mGroupId).post();
                            }

                            @Override public void onError(int code, String desc) {

                            }
                        });
                    }
                }));
    }

    private void showSelectDateDialog() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override public void onOptionsSelect(int options1, int options2, int options3, View v) {
            }
        })
                .setContentTextSize(20)
                .setDividerColor(0xffd5d5d5)
                .setSelectOptions(0)
                .setBgColor(0xffffffff)
                .setTitleBgColor(0xfff5f5f5)
                .setTitleColor(0xff0000ff)
                .setCancelColor(0xff057dff)
                .setSubmitColor(0xff057dff)
                .setTextColorCenter(0xff057dff)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                        String tx = mDateList.get(options1);
                    }
                })
                .build();
        // The list is fetched after build() but before setPicker, so the change listener can index
        // it with options1 from the picker's own items.
        mDateList = CalendarUtil.getBefore7Days();
        pvOptions.setPicker(mDateList);
        pvOptions.show();
    }

    @OnClick({R.id.iv_back, R.id.ll_groupchat_groupnotice, R.id.tv_groupchat_dissolution, R.id.tv_groupchat_forbidspeak, R.id.tv_groupchat_lookrecord, R.id.tv_groupchat_moremember, R.id.tv_groupchat_clearrecord})
    public void onClick(View view) {
        // Rapid repeat taps are dropped here, in addition to the debouncing the view binding
        // applies.
        if (FastClickUtils.isFastClicked()) return;
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_groupchat_groupnotice:
                Intent intent = new Intent(GroupChatActivity.this, GroupNoticeActivity.class);
                // Passes the GroupInfo loaded by setGroupInfo; the notice screen reports edits
                // back through ModifyGroupNoticeEvent.
                intent.putExtra("chat_info", mGroupInfo);
                startActivity(intent);
                break;
            case R.id.tv_groupchat_dissolution:
                showDissolutionConfirmDialog();
                break;
            case R.id.tv_groupchat_forbidspeak:
                Intent forbidIntent = new Intent(GroupChatActivity.this, GroupMemberManageActivity.class);
                // Operation 1 is sent from the forbid-speak row, 2 from "more members" and 3 from
                // the add-member cell, so all three screens share one activity.
                forbidIntent.putExtra("im_group_manage_operation", 1);
                forbidIntent.putExtra("im_group_id", mGroupId);
                startActivity(forbidIntent);
                break;
            case R.id.tv_groupchat_lookrecord:
                showSelectDateDialog();
                break;
            case R.id.tv_groupchat_moremember:
                Intent moreIntent = new Intent(GroupChatActivity.this, GroupMemberManageActivity.class);
                moreIntent.putExtra("im_group_manage_operation", 2);
                moreIntent.putExtra("im_group_id", mGroupId);
                startActivity(moreIntent);
                break;
            case R.id.tv_groupchat_clearrecord:
                showClearConfirmDialog();
                break;
        }
    }

    private void showDissolutionConfirmDialog() {
        // Message and action both follow isGroupHost, which is read again when the user confirms.
        String msg = IMUserInfoCache.getInstance().isGroupHost() ? "确认解散讨论组吗？" : "确认退出讨论组吗？";
        showAlertDialog(new DialogData().setMessage(msg)
                .setTag("clear_record")
                .setOnPositiveButtonClickListener(new AlertDialogFragment.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The host dismisses the group. Others run exitsGroup and then, only if it
                        // succeeds, quitGroup. Both paths post DismissGroupEvent and finish only
                        // after the final call succeeds; any failure shows "code:desc" and keeps
                        // the screen open.
                        if (IMUserInfoCache.getInstance().isGroupHost()) {
                            getGroupInfoPresenter().dismissGroup(mGroupId, new V2TIMCallback() {
                                @Override public void onSuccess() {
                                    new DismissGroupEvent().post();
                                    finish();
                                }

                                @Override public void onError(int code, String desc) {
                                    ToastUtils.showToast(code + ":" + desc);
                                }
                            });
                        } else {
                            getGroupInfoPresenter().exitsGroup(mGroupId, new V2TIMCallback() {
                                @Override public void onSuccess() {
                                    getGroupInfoPresenter().quitGroup(mGroupId, new V2TIMCallback() {
                                        @Override public void onSuccess() {
                                            new DismissGroupEvent().post();
                                            finish();
                                        }

                                        @Override public void onError(int code, String desc) {
                                            ToastUtils.showToast(code + ":" + desc);
                                        }
                                    });
                                }

                                @Override public void onError(int code, String desc) {
                                    ToastUtils.showToast(code + ":" + desc);
                                }
                            });
                        }
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyGroupNoticeEvent(ModifyGroupNoticeEvent event) {
        // Updates both the cached GroupInfo and the label. Unlike setGroupInfo, an empty notice is
        // shown as is, without the placeholder.
        if (event != null) {
            mGroupInfo.setNotice(event.getNotice());
            tvNotice.setText(event.getNotice());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteMemberEvent(DeleteMemberEvent event) {
        // Reloads the group info and then the member list, so the grid and the "more" entry
        // reflect the deletion.
        initData();
    }

}
