/*
 * Collects at least three cropped face photos and uploads them. While fewer than three are listed,
 * each accepted press of the next button reserves a camera file and a crop file through
 * initImageUri. It then asks for camera and storage permissions, opens the system camera, and
 * sends the photo on to the system crop screen. onActivityResult keeps the reserved crop entry on
 * success and removes it on cancel or failure. Once three or more are listed, the next button
 * compresses every listed image on an IO thread and hands the paths to the presenter, whose
 * success callback marks the face as recorded and opens LoginActivity. imageUriList and the
 * 1-based index of the shown image are the state shared by all these steps.
 */
package com.ixnoro.module.user.info;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.framwork.utils.BitmapUtil;
import com.framwork.utils.ToastUtils;
import com.ixnoro.R;
import com.ixnoro.injector.components.user.DaggerFaceComponent;
import com.ixnoro.injector.modules.user.FaceModule;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.LoginActivity;
import com.ixnoro.module.view.user.IFaceView;
import com.ixnoro.presenter.user.IFacePresenter;
import com.ixnoro.utils.FilePathUtil;
import com.ixnoro.utils.LogAppUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.UriUtil;
import com.ixnoro.utils.camrea.CameraHelper;
import com.ixnoro.utils.camrea.OnCaptureCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class FaceActivity extends BaseActivity<IFacePresenter> implements IFaceView {

    private final String TAG = FaceActivity.class.getSimpleName();

    @BindView(R.id.face_iv)
    ImageView faceIv;
    @BindView(R.id.face_next_btn)
    Button faceBtn;
    @BindView(R.id.face_hint)
    TextView faceHintTv;
    @BindView(R.id.face_reload_tv)
    TextView faceReloadTv;
    @BindView(R.id.delete_tv)
    TextView deleteTv;
    @BindView(R.id.num_tv)
    TextView numTv;
    @BindView(R.id.face_reduce_iv)
    ImageView reduceIv;
    @BindView(R.id.face_add_iv)
    ImageView addIv;

    @Retention(value = RetentionPolicy.SOURCE)
    public @interface GenderType {
    }

    /**
     * 拍照
     */
    private final int MODE_PHOTO = 1;

    /**
     * 上传
     */
    private final int MODE_UPLOAD = 2;

    /**
     * 拍照
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    /**
     * 裁剪照片
     */
    private static final int REQUEST_CODE_PHOTO_CUT = 3;

    /**
     * Content URI the system camera writes the full photo to; crop reads from it.
     */
    private Uri photoUrl;

    /**
     * File URI of the crop output reserved most recently; crop writes into it and onActivityResult
     * displays it.
     */
    private Uri imageUri;

    private Uri ImageUri2;

    private Uri ImageUri3;

    /**
     * Crop outputs in capture order. An entry is added before the photo is taken, so a pending
     * capture already occupies a slot until its result arrives.
     */
    private final LinkedList<Uri> imageUriList = new LinkedList<>();

    /**
     * 1-based position of the image on screen; 0 means no image is shown.
     */
    private int index = 0;

    private int mode = MODE_PHOTO;

    @Override
    protected void initInjector() {
        // Building the component with a FaceModule for this activity and injecting it sets
        // mPresenter, which upload relies on.
        DaggerFaceComponent
                .builder()
                .applicationComponent(getAppComponent())
                .faceModule(new FaceModule(this))
                .build()
                .inject(this);
    }


    /**
     * 控件初始化
     */
    @Override
    protected void initViews() {
        StatusBarUtil.setTransparentStatusAndNav(this);

        // setFlags replaces the paint's existing flags instead of adding to them, so the underline
        // is the only flag left set.
        TextPaint tp = deleteTv.getPaint();
        // 下划线
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    private synchronized void initImageUri() {
        // New slot number is one past the current count. Example: with 2 entries, index becomes 3
        // and the files are named face_3_<millis>.jpg and faceCrop_3_<millis>.jpg.
        index = imageUriList.size();
        index++;
        String fileName = "face_" + index + "_" + System.currentTimeMillis() + ".jpg";
        File file = new File(FilePathUtil.getInstance().getDiskImagePicCacheDir() + File.separator + fileName);
        // Turned into a shareable URI because the camera app in another process must be able to
        // write to it.
        photoUrl = UriUtil.getUriForFile(getApplicationContext(), file);

        String fileCropName = "faceCrop_" + index + "_" + System.currentTimeMillis() + ".jpg";
        Uri uri = Uri.fromFile(new File(FilePathUtil.getInstance().getDiskImagePicCacheDir() + File.separator + fileCropName));
        imageUri = uri;
        // The slot is appended now, so onActivityResult must remove it if the capture or the crop
        // does not succeed.
        imageUriList.add(uri);
    }

    private void updateFaceImg() {
        // index is 1-based, so the image shown is entry index - 1. Example: index 2 of 3 entries
        // shows entry 1 and the counter text "2/3".
        if (index > imageUriList.size()) {
            LogAppUtil.e(TAG, "index > imageUriList.size");
            return;
        }
        // With no current image, the counter, arrows, preview and delete link are all cleared or
        // hidden.
        if (index < 1) {
            numTv.setText("");
            reduceIv.setVisibility(View.GONE);
            addIv.setVisibility(View.GONE);
            faceIv.setImageDrawable(null);
            deleteTv.setVisibility(View.GONE);
            return;
        }
        Uri uri = imageUriList.get(index - 1);
        faceIv.setImageURI(uri);
        numTv.setText(index + "/" + imageUriList.size());
        reduceIv.setVisibility(View.VISIBLE);
        addIv.setVisibility(View.VISIBLE);
        deleteTv.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.delete_tv})
    public void onDeleteEvent(View view) {
        if (index > imageUriList.size() || index < 1) {
            LogAppUtil.e(TAG, "index > imageUriList.size");
            return;
        }
        // After removal the last remaining image is shown. Example: deleting 2 of 3 leaves 2
        // entries with index 2, so "2/2" is shown. Deleting the only entry gives index 0, which
        // hides the controls.
        imageUriList.remove(index - 1);
        index = imageUriList.size();
        // The list is now below three, so the button goes back to its capture label.
        mode = MODE_PHOTO;
        faceBtn.setText(getString(R.string.face_upload_next));
        updateFaceImg();
    }

    @OnClick({R.id.face_reduce_iv})
    public void onReduceEvent(View view) {
        // Stops at the first image and never moves below 1.
        if (index <= 1) {
            return;
        }
        index--;
        updateFaceImg();
    }

    @OnClick({R.id.face_add_iv})
    public void onAddEvent(View view) {
        // Stops at the last image.
        if (index >= imageUriList.size()) {
            return;
        }
        index++;
        updateFaceImg();
    }

    private Function<List<Uri>, Observable<List<String>>> flatMapUri() {
        return new Function<List<Uri>, Observable<List<String>>>() {
            @Override
            public Observable<List<String>> apply(List<Uri> uris) throws Exception {
                // Reads imageUriList directly and ignores the uris argument. Each image is
                // compressed into a new file, and the new paths are returned in list order.
                List<String> faceListPath = new ArrayList<>();
                int index = 0;
                // The counter runs 1, 2, 3…, so the files are named faceUp_1_<millis>.jpg,
                // faceUp_2_<millis>.jpg and so on.
                for (int i = 0; i < imageUriList.size(); i++, index = i) {
                    index++;
                    String fileName = "faceUp_" + index + "_" + System.currentTimeMillis() + ".jpg";
                    File file = new File(FilePathUtil.getInstance().getDiskFileDir(getApplicationContext(), "") + File.separator + fileName);

                    Uri contentUri = imageUriList.get(i);

                    String oldPath = FilePathUtil.getFilePathByUri(getApplicationContext(), contentUri);
                    BitmapUtil.compressImageFile(getApplicationContext(), oldPath, file.getAbsolutePath());

                    faceListPath.add(file.getAbsolutePath());
                }
                // An exception from any step in the loop ends the whole batch and reaches the
                // error consumer in upload.
                return Observable.just(faceListPath);
            }
        };
    }

    private void upload() {
        // File compression runs on the IO scheduler. The result is switched back to the main
        // thread before the presenter is called, and the presenter reports through
        // addUserFaceInfoSuc or addUserFaceInfoFail.
        Observable.just(imageUriList)
                .subscribeOn(Schedulers.io())
                .flatMap(flatMapUri())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> pathList) throws Exception {
                        // The user id comes from stored preferences and falls back to an empty
                        // string when none is saved.
                        String ui = SPUtils.get("user_id", "");
                        mPresenter.addUserFaceInfo(pathList, ui);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast("读取图片异常");
                        LogAppUtil.e(TAG, "throwable=" + throwable);
                    }
                });
    }

    /**
     * 上一次点击时间
     */
    private long lastClickTime = 0;

    /**
     * 两次点击时间间隔
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * 下一步、返回监听
     *
     * @param view
     */
    @OnClick({R.id.face_back, R.id.face_next_btn, R.id.face_skip})
    public void OnClickEvent(View view) {
        switch (view.getId()) {
            case R.id.face_next_btn:
                // Only the next button is throttled. Example: presses at 5000 ms and 5600 ms are
                // 600 ms apart, which is not over 1000, so the second press does nothing.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    // The button uploads from three images on and captures another photo below
                    // that. initImageUri must run first so that photoUrl and imageUri point at the
                    // new slot.
                    if (imageUriList.size() >= 3) {
                        // 开始上传
                        upload();
                    } else {
                        // 初始化文件名
                        initImageUri();
                        // 拍照
                        takePhotoBySystem();
                    }

                }
                break;
            case R.id.face_back:
                finish();
                break;
            case R.id.face_skip:
                // Opens LoginActivity without finishing this screen.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_entry, R.anim.hold);
                break;
            case R.id.face_reload_tv:
                takePhotoBySystem();
                break;
            default:
        }
    }

    /**
     * All three permissions are requested together before any capture.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private void takePhotoBySystem() {
        new RxPermissions(this)
                .request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // RxPermissions sends true only when every requested permission is
                        // granted.
                        if (granted) {
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // 设置系统相机拍摄照片完成后图片文件的存放地址
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUrl);
                            startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_PICTURE);
                        } else {
                            ToastUtils.showToast("请到设置页面打开摄像头权限以及读写存储权限！");
                        }
                    }
                });

    }


    private void takePhoto() {
        new RxPermissions(this)
                .request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            CameraHelper.getInstance().tackPicture(new OnCaptureCallback() {
                                @Override
                                public void onCapture(boolean b, final String path) {
                                    if (!b) {
                                        ToastUtils.showToast("拍照失败");
                                        CameraHelper.getInstance().startPreview();
                                        return;
                                    }
                                    if (TextUtils.isEmpty(path)) {
                                        ToastUtils.showToast("拍照失败");
                                        CameraHelper.getInstance().startPreview();
                                        return;
                                    }
                                    File imageFile = new File(path);
                                    if (!imageFile.exists()) {
                                        ToastUtils.showToast("拍照失败");
                                        CameraHelper.getInstance().startPreview();
                                        return;
                                    }
                                    Uri photoUri = UriUtil.getUriForFile(getApplicationContext(), imageFile);
                                    if (photoUri == null) {
                                        ToastUtils.showToast("拍照失败");
                                        CameraHelper.getInstance().startPreview();
                                        return;
                                    }
                                    crop(photoUri);
                                }
                            });
                        } else {
                            ToastUtils.showToast("请到设置页面打开摄像头权限以及读写存储权限！");
                        }
                    }
                });
    }


    /**
     * 打开照片裁剪的页面
     *
     * @param uri
     */

    private void crop(Uri uri) {
        // Asks a crop activity for a square 480 by 480 JPEG.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("scale", true);
        // The crop output is the file behind imageUri, turned into a shareable URI so the crop app
        // can write to it.
        Uri cropOutput = UriUtil.getUriForFile(getApplicationContext(), imageUri == null ? null : new File(imageUri.getPath()));
        // The output URI is also set as ClipData, so the read and write grant flags cover it and
        // not only the input.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, cropOutput));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutput);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // With return-data false, the result is taken from the output file and not from the
        // intent.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a crop, success keeps the slot reserved by initImageUri; index already points at it,
        // so updateFaceImg shows the new image.
        if (requestCode == REQUEST_CODE_PHOTO_CUT) {
            if (resultCode == RESULT_OK) {
                if (imageUri == null) {
                    ToastUtils.showToast("剪切照片失败！");
                    return;
                }
                String renalPathStr = imageUri.getPath();
                faceIv.setImageURI(imageUri);
                // From the third image on, the button switches to its next-step label, and the
                // following press uploads.
                if (imageUriList.size() >= 3) {
                    faceBtn.setText(getString(R.string.face_next));
                    mode = MODE_UPLOAD;
                }
                updateFaceImg();
            } else if (resultCode == RESULT_CANCELED) {
                ToastUtils.showToast("裁剪照片被取消！");
                // On a cancelled or failed crop, the reserved slot at index - 1 is removed and
                // index goes back by one.
                if (imageUriList.size() >= index) {
                    imageUriList.remove(index - 1);
                    index--;
                }
            } else {
                imageUriList.remove(index - 1);
                index--;
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                // A finished capture goes straight to cropping the photo.
                crop(photoUrl);
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled or failed capture removes the slot that initImageUri reserved before
                // the camera opened.
                if (index >= 1 && imageUriList.size() >= index) {
                    imageUriList.remove(index - 1);
                    index--;
                }
            } else {
                if (imageUriList.size() >= index) {
                    imageUriList.remove(index - 1);
                    index--;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

    @Override
    protected int attachLayoutRes() {
        // Layout that the base activity inflates, holding the views bound into the fields above.
        return R.layout.activity_face;
    }

    @Override
    public void addUserFaceInfoSuc() {
        ToastUtils.showToast("人脸录入成功");
        // Stores face_flag as 1, then opens LoginActivity and finishes this screen so back does
        // not return here.
        SPUtils.put("face_flag", 1);
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void addUserFaceInfoFail(String message) {
        ToastUtils.showToast(message);
    }

}
