/*
 * A full-width dialog pinned to the bottom of the screen that offers four course types. A tap on
 * one posts an AppointmentCourseEvent carrying a type string on the shared RxBus, so whatever
 * subscribes to that event acts on the choice, not the dialog. Window layout is set in the
 * constructor, and the click handler is wired by ButterKnife.bind in onCreate.
 */
package com.ixnoro.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.framwork.rxbus.RxBus;
import com.ixnoro.R;
import com.ixnoro.rxbus.event.AppointmentCourseEvent;

public class BottomAppointmentDialog extends Dialog {
    private Context mContext;
    private Activity activity;
    private Fragment fragment;


    public BottomAppointmentDialog(Context context) {
        super(context, R.style.DialogStyle);
        mContext = context;
        init();
    }

    /**
     * Runs from the constructor, before onCreate. Clearing the decor view's padding and setting
     * MATCH_PARENT width with bottom gravity makes the content span the bottom edge of the screen.
     */
    private void init() {
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParams);

    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_appointment);
        // Must follow setContentView, since binding looks up the four row views in the inflated
        // layout to attach onViewClicked.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.ll_team, R.id.ll_private, R.id.ll_video, R.id.ll_small})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_team:
                // The team row posts its event and leaves the dialog open; the other three rows
                // dismiss after posting. Every event's second argument is null.
                RxBus.getDefault().post(new AppointmentCourseEvent("team_course", null));

                break;
            case R.id.ll_private:
                RxBus.getDefault().post(new AppointmentCourseEvent("private_couruse", null));
                dismiss();
                break;
            case R.id.ll_video:
                RxBus.getDefault().post(new AppointmentCourseEvent("video_course", null));
                dismiss();
                break;
            case R.id.ll_small:
                RxBus.getDefault().post(new AppointmentCourseEvent("small_team_course", null));
                dismiss();
                break;
            default:
                break;
        }
    }
}
