/*
 * Picks one skin from a list, downloads it, unzips it if needed, and applies it through the
 * skin-support library, telling one listener when the flow ends. setSkinList starts everything:
 * filterSkin picks a special skin first, then a birthday skin, then a holiday skin. An empty list
 * instead deletes downloaded skins and restores the default theme. A downloaded zip is unpacked on
 * a worker thread and applied on the UI thread; any other file is applied directly. Download or
 * unzip failure still notifies the listener, so it should be registered before setSkinList is
 * called.
 */
package com.ixnoro.utils.skin;

import android.text.TextUtils;

import com.ixnoro.RunApplication;
import com.ixnoro.api.model.SkinInfo;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.ExecutorManager;
import com.ixnoro.utils.FileUtils;
import com.ixnoro.utils.LogUtils;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.helper.CommonDownloader;

import java.io.File;
import java.util.List;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinFileUtils;

/**
 * 类描述：皮肤工具类
 */
public class SkinHelper {
    private static final String TAG = "SkinHelper";

    // 皮肤类型
    public static final int TYPE_HOLIDAY = 800160;     // 节日皮肤
    public static final int TYPE_SPECIAL = 800161;     // 特殊皮肤
    public static final int TYPE_BIRTH = 800162;       // 生日皮肤

    // 管理配置
    private List<SkinInfo> skinList;

    // 判断是否是生日皮肤
    private boolean isBirthSkin = false;

    public boolean isBirthSkin() {
        return isBirthSkin;
    }

    // 解压后的路径
    private String unZipfilePath;

    // 皮肤切换监听
    public interface OnSkinChangeListener {
        void onCompleted();
    }

    private OnSkinChangeListener onSkinChangeListener;

    private static SkinHelper instance;

    // 单例
    private SkinHelper() {
    }

    /**
     * Lazily creates the shared instance, rechecking inside the class lock so two threads cannot
     * both construct it.
     */
    public static SkinHelper getInstance() {
        if (instance == null) {
            synchronized (SkinHelper.class) {
                if (instance == null) {
                    instance = new SkinHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Replacing the list immediately reruns selection and may start a download.
     */
    public void setSkinList(List<SkinInfo> skinList) {
        this.skinList = skinList;
        filterSkin();
    }

    /**
     * 过滤皮肤
     */
    private void filterSkin() {
        // With no skins, the downloaded skin directory is wiped, the birthday-dialog flag is reset
        // and the default theme is restored, which also notifies the listener.
        if (CommonUtils.isEmpty(skinList)) {
            // 即没有假日皮肤，也没有特殊皮肤，那么需要删除已经下载好的皮肤资源
            FileUtils.deleteFile(SkinFileUtils.getSkinDir(RunApplication.getContext()));
            SPUtils.setIsBirthdayDialogShown(false);
            isBirthSkin = false;
            restoreDefault();
            return;
        }

        // 处理有可用皮肤资源的情况
        for (SkinInfo info : skinList) {
            // Special skins take priority over any other entry regardless of list order: for the
            // list [holiday, birth, special], the special entry is downloaded and isBirthSkin is
            // false.
            if (info.getSkinType() == TYPE_SPECIAL) {
                // 需要切换到特殊皮肤
                isBirthSkin = false;
                downloadSkin(info);
                return;
            }
        }

        // 其次是生日皮肤
        for (SkinInfo info : skinList) {
            // Reached only when no special skin exists; this is the only branch that sets
            // isBirthSkin to true.
            if (info.getSkinType() == TYPE_BIRTH) {
                isBirthSkin = true;
                downloadSkin(info);
                return;
            }
        }

        // 这意味着一定是假日皮肤
        for (SkinInfo info : skinList) {
            // Holiday is the last choice; if no entry has any of the three types, nothing is
            // downloaded and the listener is never called.
            if (info.getSkinType() == TYPE_HOLIDAY) {
                isBirthSkin = false;
                downloadSkin(info);
                return;
            }
        }
    }

    /**
     * 下载皮肤
     *
     * @param info {@link SkinInfo}
     */
    private void downloadSkin(SkinInfo info) {
        // Progress is ignored; only success and failure drive the flow.
        new CommonDownloader<>()
                .setEventTag("skin")
                .setProgressCallback((o, progress) -> null)
                .setSuccessCallback(list -> {
                    // 得到下载成功后的资源
                    LogUtils.i("下载完毕，检测是否是压缩包...");
                    // Only the first downloaded path is examined.
                    String str = list.get(0);
                    if (!TextUtils.isEmpty(str) && str.endsWith(".zip")) {
                        // 这意味着这个是一个压缩包
                        LogUtils.i("是压缩包，正在解压...");
                        unZip(str);
                    } else {
                        // 这意味着不是压缩包
                        LogUtils.i("不是压缩包");
                        // loadSkin takes a file name, not a path: "/a/b/night.skin" becomes
                        // "night.skin".
                        startSkin(new File(str).getName());
                    }
                    return null;
                })
                .setFailCallback(o -> {
                    initCallback();
                    return null;
                })
                .addData(info)
                .startDownload();
    }

    /**
     * 解压
     *
     * @param filePath 要解压的文件路径
     */
    private void unZip(final String filePath) {
        ExecutorManager executorManager = new ExecutorManager();
        executorManager.executeWithFixedThreadPool(new ExecutorManager.IThreadCallback() {
            @Override
            public void beforeDoing() {

            }

            @Override
            public void doingBackground() {
                try {
                    // The result goes into a field so runOnUIThread can read it after the
                    // background step; an exception leaves the field unassigned.
                    unZipfilePath = CommonUtils.unZipSkinFile(filePath, SkinFileUtils.getSkinDir(RunApplication.getContext()), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void runOnUIThread() {
                // An empty or null path counts as a failed unzip and ends the flow without
                // changing the skin.
                if (!TextUtils.isEmpty(unZipfilePath)) {
                    LogUtils.i("解压成功");
                    startSkin(new File(unZipfilePath).getName());
                } else {
                    LogUtils.i("解压失败");
                    initCallback();
                }
            }
        });
    }

    /**
     * 通知换肤流程结束
     */
    private void initCallback() {
        // With no listener registered, completion is silently dropped.
        if (onSkinChangeListener != null) {
            onSkinChangeListener.onCompleted();
        }
    }

    public void startSkin(String skinName) {
        LogUtils.i("开始换肤...");
        // Loads by name with no load listener, passing Integer.MAX_VALUE as the strategy argument.
        SkinCompatManager.getInstance().loadSkin(skinName, null, Integer.MAX_VALUE);
        LogUtils.i("恭喜你，换肤完成");
        initCallback();
    }

    public void restoreDefault() {
        SkinCompatManager.getInstance().restoreDefaultTheme();
        initCallback();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnSkinChangeListener(OnSkinChangeListener onSkinChangeListener) {
        this.onSkinChangeListener = onSkinChangeListener;
    }
}
