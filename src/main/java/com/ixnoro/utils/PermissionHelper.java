/*
 * Checks runtime permissions and asks for missing ones through a headless RequestFragment attached
 * to the host FragmentActivity. It reports exactly one granted or denied callback per request.
 * requestPermission answers at once when everything is already held, otherwise it may show the
 * rationale dialog before startRequest adds the fragment and asks. The fragment's result callback
 * removes the fragment and calls notifyResult on the helper it was handed.
 */
package com.ixnoro.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixnoro.RunApplication;

/**
 * 运行时权限：检查、申请并回调结果。with 时只记下页面，真正申请在 requestPermission 时进行，
 * 所以可以在页面创建前（字段初始化时）调用 with。
 */
public class PermissionHelper {

    public interface OnPermissionListener {
        void onPermissionGranted();

        void onPermissionDenied();
    }

    private static final String FRAGMENT_TAG = "PermissionHelper.request";
    /**
     * The fragment ignores results that arrive under any other request code.
     */
    private static final int REQUEST_CODE = 0x5e;

    private final Activity mActivity;
    private final Fragment mFragment;
    private OnPermissionListener mListener;
    private String mRationaleMessage;

    private PermissionHelper(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity, null);
    }

    public static PermissionHelper with(Fragment fragment) {
        return new PermissionHelper(null, fragment);
    }

    public PermissionHelper setOnPermissionListener(OnPermissionListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 用户拒绝过一次后再申请时，先用这段话说明为什么需要权限
     */
    public PermissionHelper setRationaleMessage(String message) {
        mRationaleMessage = message;
        return this;
    }

    public boolean checkPermission(String permission) {
        // When the fragment is not attached yet, the check falls back to the application context,
        // so it works before the page exists.
        Context context = mActivity != null ? mActivity : (mFragment != null ? mFragment.getContext() : null);
        if (context == null) context = RunApplication.getContext();
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(final String... permissions) {
        // An empty permission list counts as all granted.
        if (allGranted(permissions)) {
            notifyResult(true);
            return;
        }
        final Activity activity = hostActivity();
        // A request needs a FragmentActivity to host RequestFragment. A plain Activity, or one
        // already finishing, is reported as denied at once.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            // 没有可用的页面来弹系统申请框
            notifyResult(false);
            return;
        }
        // shouldShowRequestPermissionRationale is true after an earlier denial without "don't ask
        // again", so the dialog appears only on a repeat request. Because the dialog cannot be
        // cancelled, either OK or Cancel always leads to a callback.
        if (!TextUtils.isEmpty(mRationaleMessage) && shouldShowRationale(activity, permissions)) {
            new AlertDialog.Builder(activity)
                    .setMessage(mRationaleMessage)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> startRequest(permissions))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> notifyResult(false))
                    .show();
        } else {
            startRequest(permissions);
        }
    }

    /** Asks through the host activity: a fragment (e.g. a dialog dismissed on asking) may be gone before the answer. */
    private void startRequest(String[] permissions) {
        Activity activity = hostActivity();
        if (!(activity instanceof FragmentActivity)) {
            notifyResult(false);
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        // After the state is saved, a fragment commit would throw, so the request is reported as
        // denied instead.
        if (fm.isStateSaved()) {
            notifyResult(false);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.helper = this;
        fragment.permissions = permissions;
        // commitNow attaches the fragment synchronously, and requestPermissions needs the fragment
        // to be attached.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        // All permissions are asked in one system dialog; the answer arrives in
        // RequestFragment.onRequestPermissionsResult.
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    private Activity hostActivity() {
        if (mActivity != null) return mActivity;
        return mFragment != null ? mFragment.getActivity() : null;
    }

    private boolean allGranted(String[] permissions) {
        for (String permission : permissions) {
            if (!checkPermission(permission)) return false;
        }
        return true;
    }

    private static boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) return true;
        }
        return false;
    }

    private void notifyResult(boolean granted) {
        if (mListener == null) return;
        if (granted) {
            mListener.onPermissionGranted();
        } else {
            mListener.onPermissionDenied();
        }
    }

    /**
     * 不显示界面的 Fragment，只用来接收申请结果，收到后自行移除
     */
    public static class RequestFragment extends Fragment {
        /**
         * These are plain fields that are not saved with fragment state, so they are null after
         * the activity is recreated.
         */
        PermissionHelper helper;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (helper == null) {
                // 页面重建后回调对象已经不存在，直接移除
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] perms, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, perms, grantResults);
            if (requestCode != REQUEST_CODE || helper == null) return;
            // An empty result array, as when the request is interrupted, counts as denied. One
            // denial among several permissions denies the whole request.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            PermissionHelper h = helper;
            // Clearing the helper first makes a repeated delivery return early, so the listener
            // hears the result only once.
            helper = null;
            // The removal runs only while the fragment is added, because a fragment already gone
            // has no parent manager to remove it from.
            if (isAdded()) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            h.notifyResult(granted);
        }
    }
}
