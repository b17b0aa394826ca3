/*
 * Turns a TagAliasBean into a single JPushInterface call on a lazily created singleton.
 * isAliasAction picks the alias or tag branch, and action picks the operation. The caller's
 * sequence is passed through so that JPush's callback can be matched to the request.
 */
package com.ixnoro.utils;

import android.content.Context;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送的别名/标签设置
 */
public class TagAliasOperatorHelper {

    /** 每次请求前自增，作为极光回调里对应请求的序号 */
    public static int sequence = 1;

    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_CLEAN = 4;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile TagAliasOperatorHelper sInstance;

    public static TagAliasOperatorHelper getInstance() {
        if (sInstance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (sInstance == null) {
                    sInstance = new TagAliasOperatorHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * 按 bean 的 action 设置/删除别名，或设置/清空标签
     */
    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        // A null context or bean does nothing. The sequence parameter shadows the static field, so
        // the value passed in is the one sent to JPush.
        if (context == null || bean == null) return;
        if (bean.isAliasAction) {
            switch (bean.action) {
                case ACTION_SET:
                    JPushInterface.setAlias(context, sequence, bean.alias);
                    break;
                case ACTION_DELETE:
                    JPushInterface.deleteAlias(context, sequence);
                    break;
                // Aliases support only set and delete; ACTION_CLEAN and any other code are logged
                // and nothing is sent.
                default:
                    LogUtils.e("unsupported alias action: " + bean.action);
            }
        } else {
            switch (bean.action) {
                case ACTION_SET:
                    JPushInterface.setTags(context, sequence, bean.tags);
                    break;
                case ACTION_CLEAN:
                    JPushInterface.cleanTags(context, sequence);
                    break;
                // Tags support set and clean; ACTION_DELETE lands here and is only logged.
                default:
                    LogUtils.e("unsupported tag action: " + bean.action);
            }
        }
    }

    /**
     * alias is read only for an alias set, and tags only for a tag set.
     */
    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;

    }
}
