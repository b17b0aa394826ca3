/*
 * Shows a group's members in a list and, based on an integer operation code from the launching
 * Intent, lets the user mute a member, open a member's profile, or pick members and remove them
 * from the group. initViews reads the group id and code, sets up the title and right-hand button,
 * and calls initData. initData loads the group info through a lazily created GroupInfoPresenter;
 * setGroupInfo and loadGroupMembers then fetch the members into mSourceList. mSourceList holds
 * every loaded member in sorted order, while the adapter shows either that list or a filtered copy
 * from search. In removal mode the first press of the right-hand button turns on check boxes, and
 * later presses remove the checked members, reload the list and post a DeleteMemberEvent.
 */
package com.ixnoro.module.im;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixnoro.R;
import com.ixnoro.adapter.im.GroupChatMemberManageAdapter;
import com.ixnoro.event.DeleteMemberEvent;
import com.ixnoro.module.UserCenterActivity;
import com.ixnoro.module.im.uikit.base.IUIKitCallBack;
import com.ixnoro.module.im.uikit.modules.group.info.GroupInfo;
import com.ixnoro.module.im.uikit.modules.group.member.GroupMemberInfo;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.ToastUtils;
import com.ixnoro.widget.dialogfragment.AlertDialogFragment;
import com.ixnoro.widget.dialogfragment.DialogData;
import com.ixnoro.widget.dialogfragment.ListDialogFragment;
import com.lxj.xpopup.util.KeyboardUtils;
import com.tencent.imsdk.v2.V2TIMCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class GroupMemberManageActivity extends BaseIMActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_iv)
    ImageView rightIv;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_right)
    TextView tvRight;

    /**
     * The adapter's current data is either mSourceList or a search result, and getSelectMemeberIs
     * reads checked state from whichever it holds.
     */
    private GroupChatMemberManageAdapter mMemberAdapter;
    private String mGroupId;
    /**
     * Operation code from the Intent, 0 when absent: 1 selects muting, 2 profile browsing and 3
     * member removal. 0 or any other value matches none of the click branches, so item taps then
     * do nothing.
     */
    private int mOperation;
    /**
     * Becomes true once the right-hand button switches to selection mode. Only onClick sets it and
     * nothing here resets it, so it stays true after a removal.
     */
    private boolean mIsEdit;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_group_member_manage;
    }

    @Override
    protected void initInjector() {

    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);


        Intent intent = getIntent();
        mGroupId = intent.getStringExtra("im_group_id");
        mOperation = intent.getIntExtra("im_group_manage_operation", 0);


        // In mute mode the title is fixed here; the other two modes set it later in setGroupInfo
        // from the loaded group name and member count.
        if (isForbidSpeakOperation()) {
            title.setText("选择禁言成员");
        }

        // Removal mode starts with the icon visible and the text button hidden but still taking
        // its space; onClick swaps the two when selection begins.
        if (isDeleteMemberOperation()) {
            rightIv.setImageResource(R.drawable.delete_member);
            rightIv.setVisibility(View.VISIBLE);
            tvRight.setVisibility(View.INVISIBLE);
        }

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        mMemberAdapter = new GroupChatMemberManageAdapter();
        // mIsEdit starts false, so check boxes begin hidden even in removal mode.
        mMemberAdapter.setShowCheck(isDeleteMemberOperation() && mIsEdit);
        recyclerview.setAdapter(mMemberAdapter);
        mMemberAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Position indexes the adapter's current list, which may be a search result, so
                // the bean is taken from the adapter rather than from mSourceList.
                final GroupMemberBean groupMemberBean = mMemberAdapter.getData().get(position);
                if (isDeleteMemberOperation()) {
                    if (mIsEdit) {
                        groupMemberBean.setChecked(!groupMemberBean.isChecked());
                        // In selection mode a tap only flips the bean's checked flag; the non-null
                        // payload lets the adapter update that one row partially if it handles
                        // payloads.
                        mMemberAdapter.notifyItemChanged(position,1);
                    }else {
                        UserCenterActivity.launch(mContext,groupMemberBean.getAccount());
                    }
                } else if (isForbidSpeakOperation()) {
                    showForbidSpeakDialog(groupMemberBean);
                } else if (isLookMoreOperation()) {
                    UserCenterActivity.launch(mContext,groupMemberBean.getAccount());
                }

            }
        });

        // Starts the two-step asynchronous load: group info first, then members, each arriving
        // through its own callback.
        initData();

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is consumed; other actions return false so the
                // EditText keeps its default handling. An empty keyword leaves the list unchanged.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索
                    KeyboardUtils.hideSoftInput(textView);
                    String keyWorld = etSearch.getText().toString();
                    if (CommonUtils.isEmpty(keyWorld)){
                        return true;
                    }
                    List<GroupMemberBean> searchList = search(keyWorld);
                    mMemberAdapter.setList(searchList);
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on every edit, so the search action above usually repeats the
                // current result; emptying the field shows the full mSourceList again.
                if (TextUtils.isEmpty(s)) {
                    mMemberAdapter.setList(mSourceList);
                    return;
                }
                List<GroupMemberBean> searchList = search(s.toString());
                mMemberAdapter.setList(searchList);

            }
        });
    }

    private GroupInfo mGroupInfo;
    private GroupInfoPresenter mGroupInfoPresenter;

    /**
     * Created lazily and reused, so every load, mute and kick call in this activity goes through
     * the same presenter.
     */
    private GroupInfoPresenter getGroupInfoPresenter(){
        if (mGroupInfoPresenter == null){
            mGroupInfoPresenter = new GroupInfoPresenter();
        }

        return mGroupInfoPresenter;
    }
    private void initData() {
        // On success the result is cast to GroupInfo and handed on; setGroupInfo then starts the
        // member load, which is why initData also serves as the refresh after a removal.
        getGroupInfoPresenter().loadGroupInfo(mGroupId, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                setGroupInfo((GroupInfo) data);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }

        });
    }

    private boolean isForbidSpeakOperation() {
        return mOperation == 1;
    }

    private boolean isDeleteMemberOperation() {
        return mOperation == 3;
    }

    private boolean isLookMoreOperation(){
        return mOperation == 2;
    }

    /**
     * Returns a new list of members whose name card or account contains keyword, in mSourceList's
     * sorted order. The account is tested only when the name card misses, so each member is added
     * at most once; keyword "ab" matches a name card "TAB" as well as an account "ab12".
     */
    public List<GroupMemberBean> search(String keyword) {
        List<GroupMemberBean> searchList = new ArrayList<>();
        // keyword is matched literally, ignoring case
        Pattern pattern = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
        GroupMemberBean bean;
        // mSourceList is null until members have loaded, so a search typed before that finds
        // nothing.
        if (mSourceList == null) {
            return searchList;
        }
        int size = mSourceList.size();
        for (int i = 0; i < size; i++) {
            bean = mSourceList.get(i);
            if (pattern.matcher(bean.getNameCard()).find()) {
                searchList.add(bean);
            } else if (pattern.matcher(bean.getAccount()).find()) {
                searchList.add(bean);
            }
        }
        return searchList;
    }

    /**
     * Null results are ignored. In removal and browsing modes the title becomes name(count): a
     * group "Team" with 5 members shows "Team(5)". The member load then starts from this info.
     */
    private void setGroupInfo(GroupInfo info) {
        if (info == null) {
            return;
        }
        mGroupInfo = info;
        //更新显示内容
        if(isDeleteMemberOperation()||isLookMoreOperation()) {
            this.title.setText(String.format("%s(%s)", info.getGroupName(), info.getMemberCount()));
        }
        loadGroupMembers(mGroupInfo);

    }

    private void loadGroupMembers(GroupInfo info) {
        // mSourceList is created on the first success and cleared on later ones, so a reload after
        // a removal replaces the members rather than appending to them.
        getGroupInfoPresenter().getGroupMemberList(info, 0L, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (mSourceList == null) {
                    mSourceList = new ArrayList<>();
                } else {
                    mSourceList.clear();
                }
                // Each SDK member is copied into a fresh GroupMemberBean, so checked flags from an
                // earlier load do not carry over.
                for (GroupMemberInfo info : (List<GroupMemberInfo>) data) {
                    mSourceList.add(convert(info));
                }

                // Sorts by member type, highest first: comparing a type-3 member with a type-1
                // member gives 1 - 3 = -2, so the type-3 member comes first. Collections.sort is
                // stable, so members of equal type keep the order the SDK returned.
                Collections.sort(mSourceList, new Comparator<GroupMemberBean>() {
                    @Override
                    public int compare(GroupMemberBean o1, GroupMemberBean o2) {
                        return o2.getMemberType() - o1.getMemberType();
                    }
                });

                mMemberAdapter.setList(mSourceList);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        });
    }

    /**
     * Copies the SDK member's fields one by one into a new view bean, which also carries the
     * checked flag used in selection mode.
     */
    private GroupMemberBean convert(GroupMemberInfo info) {
        GroupMemberBean viewBean = new GroupMemberBean();
        viewBean.setIconUrl(info.getIconUrl());
        viewBean.setAccount(info.getAccount());
        viewBean.setSignature(info.getSignature());
        viewBean.setLocation(info.getLocation());
        viewBean.setBirthday(info.getBirthday());
        viewBean.setNameCard(info.getNameCard());
        viewBean.setTopChat(info.isTopChat());
        viewBean.setFriend(info.isFriend());
        viewBean.setJoinTime(info.getJoinTime());
        viewBean.setTinyId(info.getTinyId());
        viewBean.setMemberType(info.getMemberType());
        return viewBean;
    }

    /**
     * Every member from the last successful load, sorted by type; null until the first member
     * callback. Search filters this list, and an empty search box shows it again.
     */
    private List<GroupMemberBean> mSourceList;

    @Override
    protected void updateViews(boolean isSuccess) {

    }

    /**
     * Offers four fixed durations and turns the chosen label into seconds, for example 12 * 60 *
     * 60 = 43200 for the twelve-hour entry. The switch matches the same strings as the array, so
     * both must change together; a label with no case leaves seconds at 0. The outcome is toasted,
     * with errors shown as code:description.
     */
    private void showForbidSpeakDialog(GroupMemberBean groupMemberBean) {
        ListDialogFragment dialog = new ListDialogFragment();
        String[] strings = new String[]{"10分钟", "1小时", "12小时", "1天"};
        dialog.updateList(strings);
        dialog.setTitle("选择禁言时长");
        dialog.setOnItemClickListener(new ListDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, String value) {
                int seconds = 0;
                switch (value) {
                    case "10分钟":
                        seconds = 10 * 60;
                        break;
                    case "1小时":
                        seconds = 60 * 60;
                        break;
                    case "12小时":
                        seconds = 12 * 60 * 60;
                        break;
                    case "1天":
                        seconds = 24 * 60 * 60;
                        break;
                }
                getGroupInfoPresenter().mute(mGroupId, groupMemberBean.getAccount(), seconds, new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        ToastUtils.showToast(code+":"+desc);
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtils.showToast("禁言成功");
                    }
                });
            }
        });
        dialog.show(this, "forbiden_speak");
    }

    /**
     * Back closes the screen, and the icon and text buttons share one action. Outside selection
     * mode a press enters it, showing check boxes in removal mode and replacing the icon with the
     * text button. Inside it a press asks for confirmation before removing the checked members, or
     * toasts when none are checked.
     */
    @OnClick({R.id.iv_back,R.id.right_iv,R.id.tv_right})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.right_iv:
            case R.id.tv_right:
                if (mIsEdit){
                    if (CommonUtils.isEmpty(getSelectMemeberIs())){
                        ToastUtils.showToast("请选择要删除的成员");
                        return;
                    }

                    showDeleteConfirmDialog();
                }else {
                    mIsEdit = true;
                    mMemberAdapter.setShowCheck(isDeleteMemberOperation()&&mIsEdit);
                    // A full refresh is needed because every visible row must now draw its check
                    // box.
                    mMemberAdapter.notifyDataSetChanged();
                    rightIv.setVisibility(View.INVISIBLE);
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText("清除");
                }
                break;
        }
    }

    /**
     * On confirmation the accounts checked at that moment are collected again and kicked. Success
     * toasts, reloads the group through initData and posts DeleteMemberEvent so other screens can
     * refresh; failure toasts the SDK's description.
     */
    private void showDeleteConfirmDialog(){
        DialogData dialogData = new DialogData().setTag("im_delete_member")
                .setMessage("确认移出讨论组吗？")
                .setOnPositiveButtonClickListener(new AlertDialogFragment.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick(View v) {
                        getGroupInfoPresenter().kick(mGroupId, getSelectMemeberIs(), new V2TIMCallback() {
                            @Override
                            public void onError(int code, String desc) {
                                ToastUtils.showToast(desc);
                            }

                            @Override
                            public void onSuccess() {
                                ToastUtils.showToast("移出成功");
                                initData();

                                //通知，刷新讨论组页面
                                new DeleteMemberEvent().post();
                            }
                        });
                    }
                });
        showAlertDialog(dialogData);
    }

    /**
     * Collects accounts of checked beans from the adapter's current list, so after a search only
     * checked members still shown are returned; an empty list means nothing is selected.
     */
    private List<String> getSelectMemeberIs(){
        List<GroupMemberBean> data = mMemberAdapter.getData();
        ArrayList<String> selectAccountList = new ArrayList<>();
        for (GroupMemberBean groupMemberBean : data) {
            if (groupMemberBean.isChecked()){
                selectAccountList.add(groupMemberBean.getAccount());
            }
        }

        return selectAccountList;
    }
}
