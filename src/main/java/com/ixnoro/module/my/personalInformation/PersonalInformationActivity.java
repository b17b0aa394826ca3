/*
 * Shows and edits the signed-in user's profile: nickname, sex, birth date, height, weight and
 * avatar. On start it fills fixed option lists, loads the profile from the mine API into the text
 * views and builds a date picker. Row clicks open pickers that write their choice straight into
 * those text views, which therefore act as the form state. A picked photo is compressed, uploaded
 * through the course API, and its URL is kept in headImgUrl. Save reads the views back, drops
 * placeholders and unit suffixes, posts the form, and on success finishes and caches avatar and
 * nickname.
 */
package com.ixnoro.module.my.personalInformation;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.framwork.utils.ImageLoader;
import com.framwork.utils.StringUtils;
import com.framwork.utils.ToastUtils;
import com.ixnoro.Config;
import com.ixnoro.R;
import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.mine.UserInfoData;
import com.ixnoro.api.server.ICourseApi;
import com.ixnoro.api.server.IMineApi;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.utils.LogAppUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.picselector.GlideEngine;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 个人信息
 */
public class PersonalInformationActivity extends BaseActivity {

    @BindView(R.id.root_rl)
    RelativeLayout rootRl;
    @BindView(R.id.head_image)
    public CircleImageView head_image;
    @BindView(com.luck.picture.lib.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.name_nick_tv)
    TextView name_nick_tv;
    @BindView(R.id.six_tv)
    TextView six_tv;
    @BindView(R.id.birth_tv)
    TextView birth_tv;
    @BindView(R.id.height_tv)
    TextView height_tv;
    @BindView(R.id.weight_tv)
    TextView weight_tv;
    @BindView(R.id.save_bt)
    Button save_bt;


    private final String TAG = PersonalInformationActivity.class.getSimpleName();
    /**
     * Picker sources filled by initData; the entries are the exact strings later shown in the
     * views, so changeUserInfo can parse a value back just by stripping its unit.
     */
    private ArrayList<String> sexLists = new ArrayList<>();
    private ArrayList<String> bodyHeightList = new ArrayList<>();
    private ArrayList<String> bodyWeightList = new ArrayList<>();
    /**
     * Built by initTimePicker; the birth row's click dereferences it, so the picker must exist
     * before clicks arrive.
     */
    private TimePickerView pvTime;

    private IMineApi mApi = RetrofitService.getAPIService(IMineApi.class);
    private ICourseApi mCourseApi = RetrofitService.getAPIService(ICourseApi.class);
    /**
     * Replaced by a new picker on every showTheDialog call; only the latest one is kept.
     */
    private OptionsPickerView optionDialog;

    /**
     * Stays null until an upload succeeds, and changeUserInfo sends an avatar only when it is
     * non-null, so an unchanged avatar is not resent.
     */
    private String headImgUrl = null;

    /**
     * Empty because this screen takes its API services directly from RetrofitService in field
     * initializers.
     */
    @Override
    protected void initInjector() {

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_personal_information;
    }

    /**
     * The lists are filled before the asynchronous profile request starts, and all pickers are
     * built here, before any click can reach setClicked.
     */
    @Override
    protected void initViews() {
        initToolBar(toolbar, true, "");
        StatusBarUtil.setLightMode(this);
        initData();
        getDataFromNet();
        initTimePicker();
    }

    /**
     * Heights 100 to 230 give 131 entries such as "170cm", and weights 30 to 150 give 121 entries
     * such as "65kg"; "男" at index 0 matches sex code "1" in setUiData and changeUserInfo.
     */
    private void initData() {
        sexLists.add("男");
        sexLists.add("女");

        for (int i = 100; i <= 230; i++) {
            bodyHeightList.add(i + "cm");
        }

        for (int i = 30; i <= 150; i++) {
            bodyWeightList.add(i + "kg");
        }

    }

    /**
     * Requests the profile for the stored user id on an IO thread and handles the reply on the
     * main thread; bindToLife ties the subscription to the activity's lifecycle. A null reply or a
     * failure flag shows a toast and leaves the views as laid out.
     */
    private void getDataFromNet() {
        mApi.getMineUserInfo(SPUtils.getUserId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DataResponse<UserInfoData>>bindToLife()).subscribe(new Consumer<DataResponse<UserInfoData>>() {
            @Override
            public void accept(DataResponse<UserInfoData> data) throws Exception {
                if (data == null) {
                    LogAppUtil.e(TAG, "data=null");
                    ToastUtils.showToast("获取信息失败");
                    return;
                }
                if (data.isSuccess()) {
                    setUiData(data.getData());
                } else {
                    ToastUtils.showToast(data.getMessages());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils.showToast(throwable.getMessage());
            }
        });
    }

    private void uploadImg(List<MultipartBody.Part> files) {
        mCourseApi.uploadImg(files).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DataResponse<List<String>>>bindToLife()).subscribe(new Consumer<DataResponse<List<String>>>() {
            @Override
            public void accept(DataResponse<List<String>> data) throws Exception {
                if (data == null) {
                    LogAppUtil.e(TAG, "data=null");
                    ToastUtils.showToast("获取信息失败");
                    return;
                }
                if (data.isSuccess()) {
                    // Only the first returned URL is kept; the avatar is shown at once but sent to
                    // the server only when Save is pressed.
                    headImgUrl = data.getData().get(0);
                    ImageLoader.loadCircleCrop(PersonalInformationActivity.this, headImgUrl, head_image, R.mipmap.unknown_mine_icon);
                } else {
                    ToastUtils.showToast(data.getMessages());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils.showToast(throwable.getMessage());
            }
        });
    }

    /**
     * An empty field shows the placeholder 请填写; nickname, height and weight also show it for the
     * literal text "null". changeUserInfo treats the placeholder as not set. Height and weight get
     * their unit appended, so "170" shows as "170cm".
     */
    private void setUiData(UserInfoData data) {
        if (data == null) {
            return;
        }
        if (StringUtils.isEmpty(data.getNickname()) || "null".equals(data.getNickname())) {
            name_nick_tv.setText("请填写");
        } else {
            name_nick_tv.setText(data.getNickname().trim());
        }
        if(StringUtils.isEmpty(data.getBrith())){
            birth_tv.setText("请填写");
        } else {
            birth_tv.setText(data.getBrith());
        }
        if (StringUtils.isEmpty(data.getHight()) || "null".equals(data.getHight())) {
            height_tv.setText("请填写");
        } else {
            height_tv.setText(data.getHight() + "cm");
        }

        if (StringUtils.isEmpty(data.getWeight()) || "null".equals(data.getWeight())) {
            weight_tv.setText("请填写");
        } else {
            weight_tv.setText(data.getWeight() + "kg");
        }

        if (StringUtils.isEmpty(data.getSex())) {
            six_tv.setText("请填写");
        } else {
            // Any value other than "1", including "0" or an unknown code, shows 女.
            String sex = "1".equals(data.getSex()) ? "男" : "女";
            six_tv.setText(sex);
        }
        ImageLoader.loadCircleCrop(PersonalInformationActivity.this, data.getAvatar(), head_image, R.mipmap.unknown_mine_icon);

    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

    /**
     * Reports RESULT_OK on every exit, both back navigation and the finish after a successful
     * save.
     */
    @Override
    public void finish() {
        setResult(Activity.RESULT_OK);
        super.finish();

    }

    /**
     * Each picker receives the TextView it should fill; its selection listener gets that view back
     * and writes the chosen text into it.
     */
    @OnClick({R.id.head_image, R.id.save_bt, R.id.six_rl, R.id.birth_rl, R.id.height_rl, R.id.weight_rl})
    public void setClicked(View v) {
        switch (v.getId()) {
            case R.id.head_image:
                setHeader();
                break;
            case R.id.save_bt:
                changeUserInfo();
                break;
            case R.id.six_rl:
                showTheDialog(six_tv, sexLists);
                break;
            case R.id.birth_rl:
                pvTime.show(birth_tv);
                break;
            case R.id.height_rl:
                showTheDialog(height_tv, bodyHeightList);
                break;
            case R.id.weight_rl:
                showTheDialog(weight_tv, bodyWeightList);
                break;
            default:
                break;
        }
    }

    /**
     * A single-image gallery with cropping and compression on; MyResultCallback reads
     * getCompressPath, so it relies on compression staying enabled.
     */
    private void setHeader() {
        PictureSelector.create(PersonalInformationActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isPreviewImage(true)
                .isSingleDirectReturn(true)
                .circleDimmedLayer(true)
                .isCompress(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .isEnableCrop(true)
                .minimumCompressSize(1)
                .forResult(new MyResultCallback());
    }

    /**
     * Builds the form from what the views currently show, and fields still showing the placeholder
     * are left out rather than sent empty. For example, weight_tv "65kg" sends weight=65, and
     * "请填写" sends nothing.
     */
    private void changeUserInfo() {
        FormBody.Builder params = new FormBody.Builder();
        params.add("userId", SPUtils.getUserId());
        // The placeholder holds no unit, so it passes through replace unchanged and is filtered by
        // the checks below.
        String weight = weight_tv.getText().toString().replace("kg", "");
        String uname = name_nick_tv.getText().toString();
        String height = height_tv.getText().toString().replace("cm", "");
        String brith = birth_tv.getText().toString();
        if(!StringUtils.isEmpty(weight) && !"请填写".equals(weight)){
            params.add("weight", weight);
        }
        if (!StringUtils.isEmpty(brith) && !"请填写".equals(brith)) {
            params.add("brith", brith);
        }
        if (!StringUtils.isEmpty(height) && !"请填写".equals(height)) {
            params.add("height", height);
        }
        if (!StringUtils.isEmpty(uname) && !"请填写".equals(uname)) {
            params.add("nickName", uname);
        }
        // Any non-placeholder text other than 男 is sent as "0".
        if (!"请填写".equals(six_tv.getText().toString())) {
            if (six_tv.getText().toString().equals("男")) {
                params.add("sex", "1");
            } else {
                params.add("sex", "0");
            }
        }
        if (headImgUrl != null) {
            params.add("avatar", headImgUrl);
        }


        // On success, finish() is called before the cache writes, which still run because finish
        // only schedules teardown.
        mApi.updateUserInfo(params.build()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DataResponse<Object>>bindToLife()).subscribe(new Consumer<DataResponse<Object>>() {
            @Override
            public void accept(DataResponse<Object> data) throws Exception {
                if (data == null) {
                    LogAppUtil.e(TAG, "data=null");
                    ToastUtils.showToast("修改失败");
                    return;
                }
                if (data.isSuccess()) {
                    ToastUtils.showToast("修改成功");
                    finish();
                    if (headImgUrl != null && headImgUrl.length() > 0) {
                        SPUtils.put("avatar", headImgUrl);

                    }
                    // Caches the text the nickname view shows at the moment the update succeeds.
                    if (name_nick_tv.getText().toString() != null && name_nick_tv.getText().toString().length() > 0) {
                        SPUtils.put("nickname", name_nick_tv.getText().toString());
                    }

                } else {
                    ToastUtils.showToast(data.getMessages());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils.showToast(throwable.getMessage());
            }
        });
    }

    /**
     * Copies the displayed texts into static Config fields, with the units stripped from height
     * and weight.
     */
    private void saveDate() {
        Config.MeNickName = name_nick_tv.getText().toString();
        Config.MeSix = six_tv.getText().toString();
        Config.MeBirth = birth_tv.getText().toString();
        Config.MeHeight = height_tv.getText().toString().replace("cm", "");
        Config.MeWeight = weight_tv.getText().toString().replace("kg", "");
    }

    /**
     * Builds a date-only picker that shows year, month and day and hides hour, minute and second.
     * It runs as a dialog, formats the chosen date as yyyy-MM-dd (for example 2000-01-31) and
     * writes it into the TextView passed to show().
     */
    private void initTimePicker() {
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView textView = (TextView) v;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String format1 = format.format(date);
                textView.setText(format1);
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true)
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2.0f)
                .isAlphaGradient(true)
                .build();

        // When the picker has no dialog, all of the restyling below is skipped.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {


            // Together with bottom gravity and zero margins, the picker spans the full width at
            // the bottom of the screen.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // A dim of 0.3 darkens the screen behind lightly; 0 means no dimming and 1 fully
                // opaque.
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * Builds a fresh one-column picker each time, starting at index 0 rather than at the current
     * value; the view passed in must be a TextView, because the listener casts it.
     */
    private void showTheDialog(View v, final ArrayList<String> arrayList) {
        optionDialog = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View clickView) {

                //返回的分别是三个级别的选中位置
                final String tx = arrayList.get(options1);
                TextView convertView = (TextView) v;
                convertView.setText(tx);

            }
        })
                .setContentTextSize(20)
                .setDividerColor(0xFFD5D5D5)
                .setSelectOptions(0)
                .setBgColor(0xFFFFFFFF)
                .setTitleBgColor(0xFFF5F5F5)
                .setTitleColor(0xFF0000FF)
                .setCancelColor(0xFF057DFF)
                .setSubmitColor(0xFF057DFF)
                .setTextColorCenter(0xFF057DFF)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false)

                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        optionDialog.setPicker(arrayList);
        optionDialog.show(v);

    }

    /**
     * Turns each picked image into a multipart part named "file", typed image/jpeg and read from
     * its compressed file, and uploads them all in one request; with single selection that is one
     * part. Cancelling leaves the previous avatar as it was.
     */
    class MyResultCallback implements OnResultCallbackListener<LocalMedia> {

        @Override
        public void onResult(List<LocalMedia> result) {
            List<MultipartBody.Part> files = new ArrayList<>();

            for (LocalMedia localMedia : result) {

                RequestBody fileBody = RequestBody.create(MediaType.parse("image/jpeg"), new File(localMedia.getCompressPath()));
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", "tup", fileBody);
                files.add(part);
            }

            uploadImg(files);
        }

        @Override
        public void onCancel() {

        }
    }
}
