/*
 * Shows a popup with a background picture loaded from popPicStr and three text fields for a
 * countdown, which updateTime fills with minute, second and millisecond values. The two-argument
 * constructor supplies both the activity that show() needs and the picture; a tap on any of the
 * three bound areas dismisses the popup. Helper methods flip the info block around the Y axis and
 * compute the time a given number of minutes or hours from now.
 */
package com.ixnoro.widget.dialogfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnoro.R;
import com.ixnoro.utils.HHCVipTimerManager;
import com.ixnoro.utils.ImageLoader;
import com.ixnoro.utils.Rotate3dAnimation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HHCVipCoBrandTimerDialogFragment extends BaseDialogFragment {
    @BindView(R.id.tv_alert_time_min)
    TextView tv_alert_time_min;
    @BindView(R.id.tv_alert_time_sec)
    TextView tv_alert_time_sec;
    @BindView(R.id.tv_alert_time_milsec)
    TextView tv_alert_time_milsec;
    @BindView(R.id.rl_cobrand_info)
    RelativeLayout rl_cobrand_info;
    @BindView(R.id.im_pop_bg)
    ImageView im_pop_bg;
    /**
     * 10 * 60 * 1000 = 600000 ms, which is ten minutes.
     */
    private long totalTimeInMillis = 10 * 60 * 1000;
    private HHCVipTimerManager timer = HHCVipTimerManager.newInstance();


    private FragmentActivity mContext;
    /**
     * Joins year, month, day, hour, minute and second with dashes in one string, using the
     * Locale.CHINA rules.
     */
    private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
    /**
     * Empty until the two-argument constructor sets it; initView passes it to ImageLoader as the
     * picture source.
     */
    private String popPicStr = "";

    public HHCVipCoBrandTimerDialogFragment() {
    }

    /**
     * Holds the activity from a constructor argument; the system recreates this fragment through
     * the no-argument constructor instead.
     */
    public HHCVipCoBrandTimerDialogFragment(FragmentActivity context, String picStr) {
        this.mContext = context;
        this.popPicStr = picStr;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ImageLoader.load(im_pop_bg, popPicStr);

    }

    public void show() {
        // mContext is set only by the two-argument constructor, so this overload needs that
        // constructor; "vip_cobrand" is the tag passed along.
        super.show(mContext, "vip_cobrand");

    }


    public void updateTime(Long minute, Long second, Long millisecond) {
        // %02d pads to two digits, so 5 becomes "05"; %01d prints the millisecond value unpadded,
        // so 7 gives "7" and 250 gives "250". Call this only after the views are bound.
        tv_alert_time_min.setText(String.format("%02d", minute));
        tv_alert_time_sec.setText(String.format("%02d", second));
        tv_alert_time_milsec.setText(String.format("%01d", millisecond));
    }


    private void startAnimation() {
        // The pivot comes from the laid-out size, so a 300 x 200 block pivots at 150, 100; before
        // layout both values are 0.
        float centerX = rl_cobrand_info.getWidth() / 2F;
        float centerY = rl_cobrand_info.getHeight() / 2F;
        Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(180, 0, centerX, centerY, 0.0f, Rotate3dAnimation.ROTATE_Y_AXIS, true);
        // The flip lasts 1000 ms.
        rotate3dAnimation.setDuration(1000);
        rl_cobrand_info.startAnimation(rotate3dAnimation);

    }


    private Date countDateAddMinutesAction(int minute) {
        Date currentDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        // Calendar.add rolls over into larger units, so adding 30 minutes at 23:50 gives 00:20 on
        // the next day.
        cal.add(Calendar.MINUTE, minute);
        return cal.getTime();

    }

    private Date countDateAddHoursAction(int hour) {
        Date currentDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        // A negative count moves the result back in time instead of forward.
        cal.add(Calendar.HOUR, hour);
        return cal.getTime();

    }

    @OnClick({R.id.rl_cobrand_info, R.id.im_pop_bg, R.id.rl_cobrand_time_alert})
    public void onViewClicked(View v) {
        // Every bound area closes the dialog, whichever one was tapped.
        dismiss();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.hhc_dialog_vip_cobrand_timer_alert;
    }

    @Override
    public void onDestroyView() {
         super.onDestroyView();

    }
}
