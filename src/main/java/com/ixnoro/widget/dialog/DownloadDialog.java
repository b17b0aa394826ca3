/*
 * Progress dialog that ignores both back and outside touches. The progress value is kept in a
 * field, so setProgress works before or after onCreate. onCreate finds progress_pb and
 * progress_tv, fixes the bar's maximum at 100, and replays the stored value. Clicks on the listed
 * view ids go to the listener and leave the dialog open.
 */
package com.ixnoro.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.framwork.utils.StringUtils;
import com.ixnoro.R;

/**
 * 下载进度Dialog：布局中的 progress_pb / progress_tv 显示进度
 */
public class DownloadDialog extends Dialog implements View.OnClickListener {
    private int layoutResID;
    private int[] listenedItem;
    private OnCenterItemClickListener listener;
    private String desc;
    private ProgressBar progressBar;
    private TextView progressText;
    private int progress;

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(DownloadDialog dialog, View view);
    }

    public DownloadDialog(Context context, int layoutResID, int[] listenedItems, String descStrResName) {
        super(context, R.style.DialogTheme);
        desc = descStrResName;
        this.layoutResID = layoutResID;
        listenedItem = listenedItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        TextView tvDesc = findViewById(R.id.tv_desc);
        if (tvDesc != null && !StringUtils.isBlank(desc)) {
            tvDesc.setText(desc);
        }
        progressBar = findViewById(R.id.progress_pb);
        progressText = findViewById(R.id.progress_tv);
        if (progressBar != null) {
            progressBar.setMax(100);
        }
        setProgress(progress);
        // Set after the content is in place, so neither an outside touch nor back closes the
        // dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The ids come straight from the constructor with no null guard, so the array must be
        // non-null.
        for (int id : listenedItem) {
            View v = findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    /**
     * @param percent 0..100
     */
    public void setProgress(int percent) {
        // Clamped to 0..100 so the bar and the label agree. For example, 130 becomes 100 and shows
        // "100%", and -5 becomes 0.
        progress = Math.max(0, Math.min(100, percent));
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (progressText != null) {
            progressText.setText(progress + "%");
        }
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.OnCenterItemClick(this, v);
        }
    }
}
