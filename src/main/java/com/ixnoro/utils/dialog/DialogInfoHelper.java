/*
 * Process-wide holder for server-supplied dialog configurations, which persists each dialog's
 * closed flag as JSON through SPUtils so dismissed dialogs stay closed. setDialogInfoList reverses
 * the list, overlays the saved closed flags by id, and then rewrites the stored record. The lookup
 * methods return the first open entry matching an ads code, and for the bottom popup also matching
 * the host's simple class name. setDialogCloseStatus marks entries closed and saves again.
 */
package com.ixnoro.utils.dialog;

import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.reflect.TypeToken;
import com.ixnoro.api.model.DialogInfo;
import com.ixnoro.entity.DialogInfoLocal;
import com.ixnoro.module.base.BaseFragment;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.GsonUtil;
import com.ixnoro.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于集中处理弹窗相关操作
 */
public class DialogInfoHelper {
    /**
     * Holds the caller's list, not a copy, and is reordered by setDialogInfoList.
     */
    private List<DialogInfo> dialogInfoList; //弹窗数据
    /**
     * Dialog fragments are kept only in memory, and getDialogList returns this live list.
     */
    private List<DialogFragment> dialogList = new ArrayList<>(); //弹窗集合，非持久化数据

    public List<DialogInfo> getDialogInfoList() {
        if (CommonUtils.isEmpty(dialogInfoList)){
            return Collections.emptyList();
        }
        List<DialogInfo> dialogInfos = new ArrayList<>();
        for (DialogInfo dialogInfo : dialogInfoList) {
            // Only entries whose closed flag is 0 are returned, in a new list.
            if (dialogInfo.isClosed() == 0){ //0:展示
                dialogInfos.add(dialogInfo);
            }
        }
        return dialogInfos;
    }

    /**
     * 获取主弹窗数据
     */
    public DialogInfo getMainDialogInfo(BaseFragment baseFragment) {
        if (CommonUtils.isEmpty(dialogInfoList)){
            return null;
        }
        for (DialogInfo dialogInfo : dialogInfoList) {
            // The match depends on the host's simple class name, so renaming the fragment class
            // changes which entry matches.
            if ("POP_BOTTOM".equals(dialogInfo.getAdsCode()) && dialogInfo.isClosed() == 0 && TextUtils.equals(dialogInfo.getShowPageAndroid(), baseFragment.getClass().getSimpleName())) {
                return dialogInfo;
            }
        }
        return null;
    }

    /**
     * 获取主弹窗数据
     */
    public DialogInfo getMainDialogInfo(FragmentActivity fragmentActivity) {
        if (CommonUtils.isEmpty(dialogInfoList)){
            return null;
        }
        for (DialogInfo dialogInfo : dialogInfoList) {
            if ("POP_BOTTOM".equals(dialogInfo.getAdsCode()) && dialogInfo.isClosed() == 0 && TextUtils.equals(dialogInfo.getShowPageAndroid(), fragmentActivity.getClass().getSimpleName())) {
                return dialogInfo;
            }
        }
        return null;
    }

    /**
     * 获取悬浮按钮配置
     */
    public DialogInfo getFloatButtonInfo() {
        if (CommonUtils.isEmpty(dialogInfoList)){
            return null;
        }
        for (DialogInfo dialogInfo : dialogInfoList) {
            // Returns the first open entry with ads code "POP_BALL", or null.
            if ("POP_BALL".equals(dialogInfo.getAdsCode()) && dialogInfo.isClosed() == 0) {
                return dialogInfo;
            }
        }
        return null;
    }

    public void setDialogInfoList(List<DialogInfo> dialogInfoList) {
        this.dialogInfoList = dialogInfoList;
        //倒序
        Collections.reverse(dialogInfoList);
        //获取本地记录，标记已经关闭
        updateDialogCloseStatus();
    }

    public List<DialogFragment> getDialogList() {
        return dialogList;
    }

    public void addDialog(DialogFragment dialogFragment){
        dialogList.add(dialogFragment);
    }

    private static DialogInfoHelper instance;
    private DialogInfoHelper(){}

    /**
     * Replaces the shared instance, including with null, in which case the next getInstance
     * creates a new one.
     */
    public static void setInstance(DialogInfoHelper dialogInfoHelper) {
        instance = dialogInfoHelper;
    }

    public static DialogInfoHelper getInstance() {
        if (instance == null) {
            synchronized (DialogInfoHelper.class) {
                if (instance == null) {
                    instance = new DialogInfoHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 设置弹窗状态为关闭
     */
    public void setDialogCloseStatus(int id) {
        if (CommonUtils.isEmpty(dialogInfoList)){
            return;
        }
        for (DialogInfo dialogInfo : dialogInfoList) {
            // Every entry with this id is marked closed, not only the first.
            if (dialogInfo.getId() == id){
                dialogInfo.setClosed(1);
            }
        }

        //存储为本地记录
        saveDialogInfo();
    }


    /**
     * 用本地存储的弹窗关闭状态更新弹窗数据
     */
    private void updateDialogCloseStatus() {
        // Stored records are matched by id, and the first record with the same id supplies the
        // closed flag.
        List<DialogInfoLocal> dialogInfoLocalList = getDialogInfo();
        if (CommonUtils.isEmpty(dialogInfoLocalList) || CommonUtils.isEmpty(dialogInfoList)){
            return ;
        }
        for (DialogInfo dialogInfo : dialogInfoList) {
            for (DialogInfoLocal dialogInfoLocal : dialogInfoLocalList) {
                if (dialogInfoLocal.id == dialogInfo.getId()){
                    dialogInfo.setClosed(dialogInfoLocal.isClosed);
                    break;
                }
            }
        }

        // Rewriting keeps only ids in the current list, so records for dialogs no longer sent are
        // dropped.
        saveDialogInfo();
    }

    private List<DialogInfoLocal> getDialogInfo() {
        String json = SPUtils.getDialogInfoLocal();

        if (CommonUtils.isEmpty(json)){
            return Collections.emptyList();
        }
        // Parses the stored JSON array of id and closed-flag pairs; an empty string yields an
        // empty list.
        return GsonUtil.fromJson(json, new TypeToken<ArrayList<DialogInfoLocal>>(){}.getType());
    }

    private void saveDialogInfo(){
        // With an empty list nothing is written, so older stored flags are kept.
        if (CommonUtils.isEmpty(dialogInfoList)){
            return;
        }

        List<DialogInfoLocal> dialogInfos = new ArrayList<>();
        for (DialogInfo dialogInfo : dialogInfoList) {
            dialogInfos.add(new DialogInfoLocal(dialogInfo.getId(), dialogInfo.isClosed()));
        }

        SPUtils.setDialogInfoLocal(GsonUtil.toJson(dialogInfos));
    }
}
