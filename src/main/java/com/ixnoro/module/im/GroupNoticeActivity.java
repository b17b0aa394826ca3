/*
 * Shows a group's notice together with its name, avatar and creation time, and lets users with
 * group permission open an editor for it. initViews fills the name and notice from the GroupInfo
 * passed in the launching Intent. It then loads details through GroupInfoPresenter for the avatar
 * and date and stores them in IMUserInfoCache. An edited notice comes back two ways, as a result
 * Intent in onActivityResult and as a ModifyGroupNoticeEvent, and either one replaces the shown
 * text.
 */
package com.ixnoro.module.im;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnoro.R;
import com.ixnoro.event.ModifyGroupNoticeEvent;
import com.ixnoro.module.im.cache.IMUserInfoCache;
import com.ixnoro.module.im.uikit.modules.group.info.GroupInfo;
import com.ixnoro.utils.DateFormatUtils;
import com.ixnoro.utils.ImageLoader;
import com.ixnoro.utils.StatusBarUtil;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupNoticeActivity extends BaseIMActivity {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.right_iv)
    ImageView rightIv;
    @BindView(R.id.civ_avatar)
    CircleImageView civAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_groupchat_notice)
    TextView tvGroupchatNotice;
    @BindView(R.id.tv_groupchat_noticepermission)
    TextView tvGroupChatNoticePermission;
    @BindView(R.id.tv_right)
    TextView tvRight;

    private GroupInfo mGroupInfo;

    private GroupInfoPresenter mGroupInfoPresenter;

    private GroupInfoPresenter getGroupInfoPresenter() {
        if (mGroupInfoPresenter == null) {
            mGroupInfoPresenter = new GroupInfoPresenter();
        }

        return mGroupInfoPresenter;
    }

    /**
     * Opts in to event bus registration, which modifyGroupNoticeEvent needs in order to receive
     * notice changes.
     */
    @Override
    protected boolean isRegistEventBus() {
        return true;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_group_notice;
    }

    @Override
    protected void initInjector() {

    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);

        title.setText("讨论组公告");
        tvRight.setText("编辑");

        // The launching Intent must supply a GroupInfo under "chat_info", since mGroupInfo is
        // dereferenced at once; an empty notice shows placeholder text.
        mGroupInfo = (GroupInfo) getIntent().getSerializableExtra("chat_info");
        tvGroupchatNotice.setText(TextUtils.isEmpty(mGroupInfo.getNotice()) ? "暂无公告" : mGroupInfo.getNotice());
        tvNickname.setText(mGroupInfo.getGroupName());
        getGroupInfoPresenter().loadGroupDetailInfo(mGroupInfo.getId(), new V2TIMValueCallback<V2TIMGroupInfoResult>() {
            public void onSuccess(V2TIMGroupInfoResult v) {
                String iconUrl = v.getGroupInfo().getFaceUrl();
                ImageLoader.load(civAvatar, iconUrl, R.drawable.group_avatar);
                // The SDK's creation time is in seconds, so it is multiplied by 1000L to give the
                // milliseconds long2Str formats.
                tvDate.setText(DateFormatUtils.long2Str(v.getGroupInfo().getCreateTime()*1000L,"yyyy/MM/dd HH:mm"));

                IMUserInfoCache.getInstance().setGroupInfo(v.getGroupInfo());
            }

            @Override
            public void onError(int code, String desc) {

            }
        });



        // The edit button and the no-permission hint are shown as opposites, based on the cached
        // permission at the moment this runs; onClick checks the permission again before opening
        // the editor.
        tvRight.setVisibility(IMUserInfoCache.getInstance().hasGroupPermission()?View.VISIBLE:View.INVISIBLE);
        tvRight.setEnabled(IMUserInfoCache.getInstance().hasGroupPermission());
        tvGroupChatNoticePermission.setVisibility(IMUserInfoCache.getInstance().hasGroupPermission()?View.INVISIBLE:View.VISIBLE);

    }

    @Override
    protected void updateViews(boolean isSuccess) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returned Intent updates the text, whatever the request or result code.
        if (data != null) {
            String notice = data.getStringExtra("im_group_notice");
            tvGroupchatNotice.setText(notice);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                if (!IMUserInfoCache.getInstance().hasGroupPermission()){
                    return;
                }
                // The current GroupInfo is passed to the editor under the same "chat_info" key
                // that this screen reads.
                Intent intent = new Intent(this, ModifyGroupNoticeActivity.class);
                intent.putExtra("chat_info", mGroupInfo);
                startActivityForResult(intent, 257);
                break;
        }
    }

    /**
     * Runs on the main thread, so the TextView can be updated directly. mGroupInfo is updated too,
     * so a later edit starts from the new notice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyGroupNoticeEvent(ModifyGroupNoticeEvent event) {
        if (event != null) {
            mGroupInfo.setNotice(event.getNotice());
            tvGroupchatNotice.setText(event.getNotice());
        }
    }

}
