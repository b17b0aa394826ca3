/*
 * Screen for editing a group's notice and publishing it. initViews takes the serialized GroupInfo
 * from the "chat_info" extra, fills the editor with the current notice, and starts a character
 * counter. A text watcher keeps the counter current and enables the publish button only while the
 * text is non-empty. Publishing sends the text through GroupInfoPresenter. On success it posts a
 * ModifyGroupNoticeEvent with the new text and closes the screen; on failure it shows the SDK
 * error and stays open.
 */
package com.ixnoro.module.im;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnoro.R;
import com.ixnoro.event.ModifyGroupNoticeEvent;
import com.ixnoro.module.im.uikit.modules.group.info.GroupInfo;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.ToastUtils;
import com.tencent.imsdk.v2.V2TIMCallback;

/**
 * @Description : 修改群公告
 */
public class ModifyGroupNoticeActivity extends BaseIMActivity {

    /**
     * Used only as the limit shown in the counter text, for example "12/1000"; input length is not
     * capped here.
     */
    private final int MAX_LENGTH_OF_NOTICE = 1000;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_groupchat_notice)
    EditText etGroupchatNotice;
    @BindView(R.id.tv_groupchat_indicator)
    TextView tvGroupchatIndicator;
    private GroupInfo mGroupInfo;

    @Override
    protected void initInjector() {

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_modify_group_notice;
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);
        // When the extra is absent this stays null and the editor starts empty.
        mGroupInfo = (GroupInfo) getIntent().getSerializableExtra("chat_info");
        if (mGroupInfo != null) {
            etGroupchatNotice.setText(mGroupInfo.getNotice());
        }
        title.setText("修改公告");
        tvRight.setText("发布");
        // The counter is set here by hand because the watcher is attached after the prefill, so it
        // never saw that first setText.
        tvGroupchatIndicator.setText(String.format("%s/%s", etGroupchatNotice.getText().length(),
                MAX_LENGTH_OF_NOTICE));
        etGroupchatNotice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty notice disables publishing, and any text enables it again.
                tvRight.setEnabled(!TextUtils.isEmpty(s));
                tvGroupchatIndicator.setText(String.format("%s/%s", s.length(),
                        MAX_LENGTH_OF_NOTICE));
            }
        });
        // This sets the button's starting state for the prefilled text, for the same reason the
        // counter is set by hand above.
        tvRight.setEnabled(!TextUtils.isEmpty(etGroupchatNotice.getText()));
    }

    @Override
    protected void updateViews(boolean refreshView) {

    }

    @OnClick({R.id.iv_close,R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_right:
                // This check also runs on click, so empty text shows a prompt and sends no
                // request.
                if (TextUtils.isEmpty(etGroupchatNotice.getText())) {
                    ToastUtils.showToast("请先编辑讨论组公告");
                } else {
                    new GroupInfoPresenter().modifyGroupNotice(mGroupInfo.getId(),
                            etGroupchatNotice.getText().toString(), new V2TIMCallback() {
                                @Override
                                public void onError(int code, String desc) {
                                    // The message is the raw SDK code and description, for example
                                    // "10007:desc".
                                    ToastUtils.showToast(code + ":" + desc);
                                }

                                @Override
                                public void onSuccess() {
                                    ToastUtils.showToast("公告发布成功");
                                    // The text is read again when the callback runs, and other
                                    // listeners receive it through the event.
                                    new ModifyGroupNoticeEvent(etGroupchatNotice.getText().toString()).post();
                                    finish();
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

}
