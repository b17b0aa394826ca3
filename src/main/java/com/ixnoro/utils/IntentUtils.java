/*
 * Opens the person detail screen or the topic screen for a given id. The id goes into a Bundle
 * stored under the extra "bundle". When the app has a top activity, that activity starts the
 * screen. Otherwise the application context starts it.
 */
package com.ixnoro.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixnoro.RunApplication;
import com.ixnoro.AppManager;
import com.ixnoro.module.circle.person.PersonDetailActivity;
import com.ixnoro.module.circle.topic.TopicActivity;

/**
 * 页面跳转工具类
 */
public final class IntentUtils {

	private static final String TAG = "IntentUtils";

	public static void gotoPersonDetailPage(String userId) {
		Log.d(TAG, "userId:" + userId);
		Bundle bundle = new Bundle();
		// userId must parse as an int. A null or non-numeric value throws NumberFormatException
		// before any screen starts.
		bundle.putInt("user_id", Integer.valueOf(userId));
		Intent intent = new Intent(RunApplication.getContext(), PersonDetailActivity.class);
		intent.putExtra("bundle", bundle);
		Activity topActivity = AppManager.getInstance().getTopActivity();
		if(topActivity!=null) {
			topActivity.startActivity(intent);
		}else {//后台启动时用
			// Android requires FLAG_ACTIVITY_NEW_TASK when a non-Activity context starts an
			// activity, and throws without it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RunApplication.getContext().startActivity(intent);
		}
	}

	public static void gotoMessageDetailPage(int msgId) {
		Log.d(TAG, "msgId:" + msgId);
		Bundle bundle = new Bundle();
		bundle.putInt("id", msgId);
		Intent intent = new Intent(RunApplication.getContext(), TopicActivity.class);
		intent.putExtra("bundle", bundle);
 		Activity topActivity = AppManager.getInstance().getTopActivity();
		if(topActivity!=null) {
			topActivity.startActivity(intent);
		}else {//后台启动时用
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RunApplication.getContext().startActivity(intent);
		}
	}
}
