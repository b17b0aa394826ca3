/*
 * Shows the chat settings screen for one conversation partner, whose ChatInfo arrives in the
 * launching intent. initViews stores the partner id in mId, fills in name and avatar, starts two
 * asynchronous lookups and wires the block switch. Every remote call goes through the single
 * lazily created ChatInfoPresenter. The lookups fill one shared ContactItemBean, and data2View
 * pushes it into the avatar and switch. Clicks open the partner's profile, confirm and clear the
 * chat history, or open a picker over the last seven days.
 */
package com.ixnoro.module.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ixnoro.R;
import com.ixnoro.event.ClearChatRecordEvent;
import com.ixnoro.module.UserCenterActivity;
import com.ixnoro.module.im.uikit.modules.chat.base.ChatInfo;
import com.ixnoro.module.im.uikit.modules.contact.ContactItemBean;
import com.ixnoro.utils.CalendarUtil;
import com.ixnoro.utils.FastClickUtils;
import com.ixnoro.utils.ImageLoader;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.TempData;
import com.ixnoro.utils.ToastUtils;
import com.ixnoro.widget.dialogfragment.AlertDialogFragment;
import com.ixnoro.widget.dialogfragment.DialogData;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendProfileActivity extends BaseIMActivity {

    @BindView(R.id.tv_toolbarcustom_title)
    TextView title;
    @BindView(R.id.civ_friendprofile_avatar)
    CircleImageView civFriendprofileAvatar;
    @BindView(R.id.tv_friendprofile_name)
    TextView tvFriendprofileName;
    @BindView(R.id.switch_friendprofile_refuse)
    Switch switchFriendprofileRefuse;
    @BindView(R.id.tv_friendprofile_clearrecord)
    TextView tvFriendprofileClearrecord;

    /**
     * Created on first use by getChatInfoPresenter and then reused for every request from this
     * screen.
     */
    private ChatInfoPresenter mChatInfoPresenter;
    /**
     * Filled only when the date picker opens; the picker's change listener reads from it.
     */
    private List<String> mDateList;
    /**
     * Partner id taken from the intent's ChatInfo; every profile, blacklist and history call uses
     * it.
     */
    private String mId;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_friend_profile;
    }

    @Override
    protected void initInjector() {
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);
        // The "content" extra must be a ChatInfo; if it is missing, info is null and the next line
        // throws.
        ChatInfo info=(ChatInfo)getIntent().getSerializableExtra("content");
        tvFriendprofileName.setText(info.getChatName());
        // A first avatar from TempData; data2View replaces it once the profile request returns.
        ImageLoader.load(civFriendprofileAvatar, TempData.getImUserAvatar());
        title.setText("聊天设置");
        // Must be set before loadUserProfile, because both of its requests read mId.
        mId=info.getId();
        loadUserProfile();
        // Checking the switch blacklists the partner and unchecking removes them; setChecked calls
        // from data2View also reach this listener.
        switchFriendprofileRefuse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addBlack();
                }else {
                    deleteBlack();
                }
            }
        });
    }

    /**
     * Asks the presenter to remove mId from the blacklist; neither outcome changes the screen.
     */
    private void deleteBlack() {
        getChatInfoPresenter().deleteBlackList(mId, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult result) {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * Asks the presenter to add mId to the blacklist; neither outcome changes the screen.
     */
    private void addBlack() {
        getChatInfoPresenter().addBlackList(mId, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onSuccess(V2TIMFriendOperationResult result) {

            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    @Override
    protected void updateViews(boolean isReload) {

    }

    /**
     * Starts two independent requests that share one bean, so whichever finishes second renders
     * both results; if the blacklist reply comes first and sets blackList, the later profile reply
     * still keeps the switch on.
     */
    private void loadUserProfile() {
        List<String> users = new ArrayList<>();
        users.add(mId);
        final ContactItemBean bean = new ContactItemBean();
        // The bean starts with blackList unset, so a profile reply alone leaves the switch off.
        bean.setFriend(false);
        getChatInfoPresenter().getUserInfo(mId, new V2TIMValueCallback<V2TIMUserFullInfo>() {
            @Override
            public void onSuccess(V2TIMUserFullInfo v2TIMUserFullInfo) {
                bean.setNickname(v2TIMUserFullInfo.getNickName());
                bean.setId(v2TIMUserFullInfo.getUserID());
                bean.setAvatarurl(v2TIMUserFullInfo.getFaceUrl());
                data2View(bean);
            }

            @Override
            public void onError(int i, String s) {

            }
        });
        getChatInfoPresenter().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                // A null or empty blacklist returns without rendering, so the switch keeps its
                // current state.
                if (v2TIMFriendInfos == null || v2TIMFriendInfos.size() <= 0) {
                    return;
                }
                for (V2TIMFriendInfo info : v2TIMFriendInfos) {
                    // TextUtils.equals also tolerates a null user id in the returned entries.
                    if (TextUtils.equals(info.getUserID(), mId)) {
                        bean.setBlackList(true);
                        data2View(bean);
                        // Stops at the first match, so the bean is rendered at most once from this
                        // list.
                        return;
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * Renders only the avatar URL and the blacklist flag; the name set in initViews is left as it
     * is.
     */
    private void data2View(ContactItemBean bean) {
        ImageLoader.load(civFriendprofileAvatar, bean.getAvatarurl());
        switchFriendprofileRefuse.setChecked(bean.isBlackList());
    }

    @OnClick({R.id.tv_friendprofile_name, R.id.civ_friendprofile_avatar, R.id.tv_toolbarcustom_back, R.id.tv_friendprofile_clearrecord,R.id.tv_friendprofile_lookrecord})
    public void onClick(View v) {
        // Drops taps that FastClickUtils judges too close together, before any branch runs.
        if (FastClickUtils.isFastClicked()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.tv_toolbarcustom_back) {
            this.finish();
        } else if (i == R.id.civ_friendprofile_avatar) {
            // The avatar and the name both open the same profile page for mId.
            UserCenterActivity.launch(mContext, mId);
        } else if (i == R.id.tv_friendprofile_name) {
            UserCenterActivity.launch(mContext, mId);
        }else if (i==R.id.tv_friendprofile_clearrecord){
            showClearConfirmDialog();
        }else if (i==R.id.tv_friendprofile_lookrecord){
            showSelectDateDialog();
        }
    }

    private ChatInfoPresenter getChatInfoPresenter() {
        if (mChatInfoPresenter == null) {
            mChatInfoPresenter = new ChatInfoPresenter();
        }
        return mChatInfoPresenter;
    }

    /**
     * Clears the history only after the user confirms; the dialog is tagged "clear_record".
     */
    private void showClearConfirmDialog() {
        showAlertDialog(new DialogData()
                .setMessage("确认清空聊天记录吗？")
                .setTag("clear_record")
                .setOnPositiveButtonClickListener(new AlertDialogFragment.OnPositiveButtonClickListener() {
                    @Override
                    public void onClick(View view) {
                        // On success the event carries mId, so listeners can tell which
                        // conversation was cleared.
                        getChatInfoPresenter().clearChatRecord(mId, new V2TIMCallback() {
                            @Override
                            public void onError(int code, String desc) {
                                ToastUtils.showToast("清空失败");
                            }

                            @Override
                            public void onSuccess() {
                                ToastUtils.showToast("清空完毕");
                                // 发送事件给聊天
                                new ClearChatRecordEvent(mId).post();
                            }
                        });
                    }
                }));
    }

    /**
     * Builds a single-column picker; the select and change callbacks receive the chosen index into
     * mDateList.
     */
    private void showSelectDateDialog() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

            }
        }).setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(0xffd5d5d5)//设置分割线的颜色
                .setSelectOptions(0)//默认选中项
                .setBgColor(0xffffffff)
                .setTitleBgColor(0xfff5f5f5)
                .setTitleColor(0xff0000ff)
                .setCancelColor(0xff057dff)
                .setSubmitColor(0xff057dff)
                .setTextColorCenter(0xff057dff)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                        // options1 is the index of the highlighted row, so index 0 is the first
                        // entry from getBefore7Days.
                        String tx =mDateList.get(options1);
                    }
                }).build();
        // mDateList is assigned here, after build, but before show, so it is filled before the
        // user can move the wheel.
        pvOptions.setPicker(mDateList = CalendarUtil.getBefore7Days());//一级选择器
        pvOptions.show();
    }
}
