/*
 * Shows a message center with three tabs: the IM conversation list in a RecyclerView, and two
 * fragment pages for interaction messages and system notices that share one container. The "index"
 * extra picks the starting tab. showTab swaps which view is visible and lazily adds or shows the
 * matching fragment. On each onResume the activity logs in to the IM SDK when needed and then
 * loads conversations into the adapter. Tapping a row opens ChatActivity with a ChatInfo built
 * from that conversation.
 */
package com.ixnoro.module.im;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixnoro.R;
import com.ixnoro.adapter.im.ConversationListAdapter;
import com.ixnoro.fragments.InteractionMessageFragment;
import com.ixnoro.fragments.SystemNotificationFragment;
import com.ixnoro.module.im.uikit.base.IUIKitCallBack;
import com.ixnoro.module.im.uikit.modules.chat.base.ChatInfo;
import com.ixnoro.module.im.uikit.modules.conversation.ConversationManagerKit;
import com.ixnoro.module.im.uikit.modules.conversation.ConversationProvider;
import com.ixnoro.module.im.uikit.modules.conversation.base.ConversationInfo;
import com.ixnoro.utils.FastClickUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * 消息中心：私信（IM会话列表）、互动消息、系统通知三个页签。
 * 可选 extra "index" 选中页签：0 私信，1 互动，2 通知。
 */
public class ConversationListActivity extends BaseIMActivity {

    /**
     * Tab positions match the order of the addTab calls below, so changing one means changing the
     * other.
     */
    private static final int TAB_CHAT = 0;
    private static final int TAB_INTERACTION = 1;
    private static final int TAB_NOTICE = 2;

    private RecyclerView mConversationList;
    private View mFragmentContainer;
    private ConversationListAdapter mAdapter;
    /**
     * Each fragment is created at most once and afterwards only shown or hidden; it stays null
     * until its tab is first opened or until it is found again by tag.
     */
    private Fragment mInteractionFragment;
    private Fragment mNoticeFragment;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_conversation_list;
    }

    @Override
    protected void initInjector() {
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);
        ((TextView) findViewById(R.id.conversation_title)).setText(R.string.im_message_center);
        findViewById(R.id.conversation_back).setOnClickListener(v -> finish());
        mFragmentContainer = findViewById(R.id.conversation_fragment_container);
        mConversationList = findViewById(R.id.conversation_list);
        mConversationList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ConversationListAdapter();
        mConversationList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A second tap inside FastClickUtils' window is dropped, so the same chat is not
            // opened twice.
            if (FastClickUtils.isFastClicked()) {
                return;
            }
            openChat(mAdapter.getItem(position));
        });

        TabLayout tabLayout = findViewById(R.id.conversation_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.im_tab_chat));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.im_tab_interaction));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.im_tab_notice));
        // The listener is added after the tabs, so the automatic selection of the first tab during
        // addTab never reaches showTab; the start tab is handled below instead.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Out-of-range values fall back to the chat tab; for example, an index of 5 or -1 becomes
        // 0.
        int index = getIntent().getIntExtra("index", TAB_CHAT);
        if (index < TAB_CHAT || index > TAB_NOTICE) {
            index = TAB_CHAT;
        }
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        // Tab 0 is already selected by now, so select() on it would only count as a reselect and
        // never call showTab; it is shown directly instead.
        if (index == TAB_CHAT || tab == null) {
            showTab(TAB_CHAT);
        } else {
            tab.select();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so last messages and unread counts update after
        // returning from a chat.
        loadConversation();
    }

    @Override
    protected void updateViews(boolean isRefresh) {
    }

    private void loadConversation() {
        // When the SDK is not logged in, the list loads only after login succeeds; a failed login
        // leaves the list as it was.
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            new ChatInfoPresenter().login(new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    loadConversationList();
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
            return;
        }
        loadConversationList();
    }

    private void loadConversationList() {
        ConversationManagerKit.getInstance().loadConversation(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The load finishes asynchronously, and a result that arrives after finish() is
                // dropped.
                if (!isFinishing()) {
                    mAdapter.setDataProvider((ConversationProvider) data);
                }
            }

            @Override
            public void onError(String module, int errCode, String errorMsg) {
            }
        });
    }

    private void openChat(ConversationInfo conversation) {
        ChatInfo chatInfo = new ChatInfo();
        // Group conversations open as group chats and all others as one-to-one chats; the avatar
        // URL travels as a separate extra beside chat_info.
        chatInfo.setType(conversation.isGroup() ? V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(conversation.getId());
        chatInfo.setChatName(conversation.getTitle());
        chatInfo.setTopChat(conversation.isTop());
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("chat_info", chatInfo);
        intent.putExtra("avatar", conversation.getIconUrl());
        startActivity(intent);
    }

    private void showTab(int position) {
        // The chat tab shows only the list, and any other tab hides it and shows the fragment
        // container; for example, position 2 hides the list and shows the notice page.
        mConversationList.setVisibility(position == TAB_CHAT ? View.VISIBLE : View.GONE);
        mFragmentContainer.setVisibility(position == TAB_CHAT ? View.GONE : View.VISIBLE);
        if (position == TAB_CHAT) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After the activity is recreated, the FragmentManager restores fragments under these
        // tags; looking them up first keeps a second copy from being added.
        if (mInteractionFragment == null) {
            mInteractionFragment = getSupportFragmentManager().findFragmentByTag("tab_interaction");
        }
        if (mNoticeFragment == null) {
            mNoticeFragment = getSupportFragmentManager().findFragmentByTag("tab_notice");
        }
        // Only the fragment for the requested tab is created, so opening the interaction tab never
        // builds the notice page.
        if (mInteractionFragment == null && position == TAB_INTERACTION) {
            mInteractionFragment = InteractionMessageFragment.getInstance();
            transaction.add(R.id.conversation_fragment_container, mInteractionFragment, "tab_interaction");
        }
        if (mNoticeFragment == null && position == TAB_NOTICE) {
            mNoticeFragment = SystemNotificationFragment.newInstance();
            transaction.add(R.id.conversation_fragment_container, mNoticeFragment, "tab_notice");
        }
        // The chosen fragment is shown and any other fragment already added is hidden, so only one
        // page is visible in the shared container.
        if (mInteractionFragment != null) {
            if (position == TAB_INTERACTION) transaction.show(mInteractionFragment); else transaction.hide(mInteractionFragment);
        }
        if (mNoticeFragment != null) {
            if (position == TAB_NOTICE) transaction.show(mNoticeFragment); else transaction.hide(mNoticeFragment);
        }
        // commitAllowingStateLoss lets the tab switch run even after state was saved, but that
        // change is not kept if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }
}
