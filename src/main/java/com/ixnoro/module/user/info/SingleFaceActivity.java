/*
 * Takes one face photo, crops it square and uploads it for the current user. While mode is
 * MODE_PHOTO, a click on the next button or on the reload text asks for camera and storage
 * permissions, then starts the system camera, which writes to photoUrl. The camera result starts
 * the system crop, which writes into the file behind imageUri. A successful crop shows the image
 * and switches mode to MODE_UPLOAD. A next click in upload mode compresses each Uri in
 * imageUriList into a new file on an io thread and hands the paths and the stored user id to the
 * presenter. On success the presenter stores a face flag and opens MainActivity.
 */
package com.ixnoro.module.user.info;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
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
import com.ixnoro.module.MainActivity;
import com.ixnoro.module.base.BaseActivity;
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
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The view side of the face screen: the injected presenter reports the upload result back through
 * addUserFaceInfoSuc and addUserFaceInfoFail.
 */
public class SingleFaceActivity extends BaseActivity<IFacePresenter> implements IFaceView {

    private final String TAG = SingleFaceActivity.class.getSimpleName();

    @BindView(R.id.face_hint)
    TextView faceHintTv;
    @BindView(R.id.face_iv)
    ImageView faceIv;
    @BindView(R.id.face_next_btn)
    Button faceBtn;
    @BindView(R.id.face_reload_tv)
    TextView faceReloadTv;

    /**
     * mode decides what the next button does. It starts as MODE_PHOTO and changes only after a
     * crop returns RESULT_OK, when it becomes MODE_UPLOAD; it never goes back.
     */
    private final int MODE_PHOTO = 1;
    private final int MODE_UPLOAD = 2;
    private int mode = MODE_PHOTO;

    /**
     * The images to upload. initImageUri adds the crop target once, so each upload sends whatever
     * the last crop wrote to that one file.
     */
    private final LinkedList<Uri> imageUriList = new LinkedList<>();

    /**
     * All three are requested together; the callback gets true only when every one is granted.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 图片uri，进行裁剪时使用
     */
    private Uri imageUri;
    /**
     * Where the camera writes. takePhotoBySystem points it at a new timestamped file before each
     * capture, and onActivityResult reads it to start the crop.
     */
    private Uri photoUrl;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_single_face;
    }

    @Override
    protected void initInjector() {
        // Builds the face component from the app component and a module given this view, then
        // injects mPresenter. This must happen before any presenter call.
        DaggerFaceComponent.builder()
                .applicationComponent(getAppComponent())
                .faceModule(new FaceModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initViews() {
        // initImageUri runs here, so imageUri and the list are set before any crop or upload reads
        // them.
        StatusBarUtil.setTransparentStatusAndNav(this);
        initImageUri();
    }

    @OnClick({R.id.face_back, R.id.face_skip, R.id.face_next_btn, R.id.face_reload_tv})
    public void OnClickEvent(View v) {
        // One handler serves all four views and branches on the clicked id.
        switch (v.getId()) {
            case R.id.face_back:
                finish();
                break;
            case R.id.face_skip:
                // Skip opens the main screen without finishing this one, so back returns here.
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.slide_right_entry,R.anim.hold);
                break;
            case R.id.face_reload_tv:
                // Reload swaps the retake text for the hint and captures again. mode stays
                // MODE_UPLOAD, so the next button uploads the current crop file, which a new
                // successful crop overwrites in place.
                faceReloadTv.setVisibility(View.GONE);
                faceHintTv.setVisibility(View.VISIBLE);
                //拍照
                takePhotoBySystem();
                break;
            case R.id.face_next_btn:
                if (mode == MODE_UPLOAD) {
                    FilePathUtil.getFilePathByUri(getApplicationContext(),imageUri );
                    //上传
                    upload();
                } else {
                    faceReloadTv.setVisibility(View.GONE);
                    faceHintTv.setVisibility(View.VISIBLE);
                    //拍照
                    takePhotoBySystem();
                }

                break;
        }
    }

    private void initImageUri() {
        // The millisecond timestamp in the file name keeps files from separate visits apart.
        String fileName = "face_" + System.currentTimeMillis() + ".jpg";
        File file = new File(FilePathUtil.getInstance().getDiskImagePicCacheDir() + File.separator + fileName);
        // UriUtil wraps the file as a Uri that can be handed to another app.
        photoUrl = UriUtil.getUriForFile(getApplicationContext(), file);

        //裁剪图片uri
        String cropFileName = "faceCrop_" + System.currentTimeMillis() + ".jpg";
        // This is a plain file Uri, not one from UriUtil; crop hands its file to the crop activity
        // as EXTRA_OUTPUT through a content Uri from UriUtil.
        imageUri = Uri.fromFile(new File(FilePathUtil.getInstance().getDiskImagePicCacheDir() + File.separator + cropFileName));
        // The list holds just this one Uri, so each submit uploads one file.
        imageUriList.add(imageUri);
    }

    /**
     * Runs on the io thread inside upload. It reads imageUriList directly, which is the same list
     * upload emits, so the argument is not needed. For each Uri it resolves a file path,
     * compresses that file into a new one in the disk file dir and collects the new paths. Any
     * exception, for example a path that cannot be resolved, ends the stream in upload's error
     * consumer.
     */
    private Function<List<Uri>, Observable<List<String>>> flatMapUri() {
        //将Uri转置操作
        return new Function<List<Uri>, Observable<List<String>>>() {
            @Override
            public Observable<List<String>> apply(List<Uri> uris) throws Exception {
                List<String> fileList = new ArrayList<>();
                for (int index = 0; index < imageUriList.size(); index++) {
                    // Index 0 gives faceUp_1_<millis>.jpg, so the numbers start at 1.
                    String fileName = "faceUp_" + (index + 1) + "_" + System.currentTimeMillis() + ".jpg";
                    File file = new File(FilePathUtil.getInstance().getDiskFileDir(getApplicationContext(), "") + File.separator + fileName);
                    //通过Uri获取文件绝对路径并压缩复制
                    Uri uri = imageUriList.get(index);
                    String filePath = FilePathUtil.getFilePathByUri(getApplicationContext(), uri);
                    BitmapUtil.compressImageFile(getApplicationContext(), filePath, file.getAbsolutePath());
                    fileList.add(file.getAbsolutePath());
                }
                // All paths are emitted as one list, so the presenter gets a single call per
                // upload.
                return Observable.just(fileList);
            }
        };
    }
    private void upload() {
        // Steps before observeOn run on an io thread. The consumers run on the main thread, where
        // the presenter call and the toasts happen.
        Observable.just(imageUriList)
                .subscribeOn(Schedulers.io())
                .flatMap(flatMapUri())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> strings) throws Exception {
                        // user_id falls back to an empty string when none is stored, and that
                        // value is passed on unchanged.
                        String userId = SPUtils.get("user_id", "");
                        mPresenter.addUserFaceInfo(strings,userId);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Shown for any failure while reading or compressing the images; the
                        // throwable is also logged.
                        ToastUtils.showToast("读取图片异常");
                        LogAppUtil.e(TAG,"throwable="+throwable);
                    }
                });

    }
    /**
     * These codes route the results in onActivityResult, so they must differ.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    private static final int REQUEST_CODE_PHOTO_CUT = 3;

    private void takePhotoBySystem() {
        // RxPermissions is tied to this activity, which hosts the system permission dialogs.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            //拍照输出文件为jpg
                            String outFileName = System.currentTimeMillis()+".jpg";
                            File outputImage = new File(FilePathUtil.getInstance().getDiskImagePicCacheDir() + File.separator + outFileName);

                            photoUrl = UriUtil.getUriForFile(getApplicationContext(),outputImage);
                            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUrl);
                            startActivityForResult(takePhotoIntent, REQUEST_CODE_TAKE_PICTURE);
                        } else {
                            ToastUtils.showToast("请到设置页面打开摄像头权限以及读写存储权限！");
                        }
                    }
                });
    }

    /**
     * 调用系统裁剪
     *
     * @param uri 裁剪图片Uri
     */
    private void crop(Uri uri) {
        // A crop intent whose extras are read by whichever app handles this action.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //读写的权限
        intent.putExtra("scale", true);
        //设置了此项uri裁剪存储至自己设置的uri路径下,返回至onActivityResult的uri是null
        Uri cropOutput = UriUtil.getUriForFile(getApplicationContext(), new File(imageUri.getPath()));
        // Putting the output Uri in ClipData makes the read and write grant flags cover it as well
        // as the input Uri, so the crop app can write the file.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, cropOutput));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutput);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//返回格式
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);//此处我不需要从data中获取数据

        startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop result is checked first. A camera result is acted on only with RESULT_OK; any
        // other combination is ignored.
        if (requestCode == REQUEST_CODE_PHOTO_CUT) {
            if (resultCode == Activity.RESULT_OK) {
                if (imageUri == null) {
                    ToastUtils.showToast("剪切照片失败！");
                    return;
                }
                imageUri.getPath();

                // Clearing first forces a reload. The crop always writes to the same imageUri, and
                // ImageView skips setImageURI when the Uri equals the current one.
                faceIv.setImageURI(null);
                faceIv.setImageURI(imageUri);
                faceBtn.setText(getString(R.string.face_next));
                faceReloadTv.setVisibility(View.VISIBLE);
                faceHintTv.setVisibility(View.GONE);
                // From here on, the next button uploads instead of capturing.
                mode = MODE_UPLOAD;
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtils.showToast("裁剪照片被取消！");
            }
        }else  if (requestCode == REQUEST_CODE_TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            // Crops the file behind photoUrl, which was set just before the camera started.
            crop(photoUrl);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

    /**
     * Captures through CameraHelper's own preview instead of the system camera, behind the same
     * permission check.
     */
    private void takePhoto() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            //拍照
                            CameraHelper.getInstance().tackPicture(new OnCaptureCallback() {
                                @Override
                                public void onCapture(boolean isSuccess, String picturePath) {
                                    // On each failure (no success flag, empty path, missing file
                                    // or no Uri), it shows a toast and restarts the preview so the
                                    // user can try again; only a usable file reaches crop.
                                    if (!isSuccess) {
                                        ToastUtils.showToast("拍照失败");
                                        CameraHelper.getInstance().startPreview();
                                        return;
                                    }
                                    if (TextUtils.isEmpty(picturePath)) {
                                        ToastUtils.showToast("拍照失败");
                                        CameraHelper.getInstance().startPreview();
                                        return;
                                    }
                                    final File file = new File(picturePath);
                                    if (!file.exists()) {
                                        ToastUtils.showToast("拍照失败");
                                        CameraHelper.getInstance().startPreview();
                                        return;
                                    }
                                    Uri uri = UriUtil.getUriForFile(getApplicationContext(), file);
                                    if (uri == null) {
                                        ToastUtils.showToast("拍照失败");
                                        CameraHelper.getInstance().startPreview();
                                        return;
                                    }
                                    crop(uri);

                                }
                            });
                        } else {
                            ToastUtils.showToast("请到设置页面打开摄像头权限以及读写存储权限！");
                        }
                    }
                });
    }

    @Override
    public void addUserFaceInfoSuc() {
        ToastUtils.showToast("人脸录入成功");
        // face_flag set to 1 records that face entry is done. Finishing after opening main keeps
        // back from returning here.
        SPUtils.put("face_flag",1);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void addUserFaceInfoFail(String msg) {
        // Shows the presenter's message. mode stays MODE_UPLOAD, so the next button tries the
        // upload again.
        ToastUtils.showToast(msg);
    }
}
