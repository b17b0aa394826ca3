/*
 * Guides the user through taking one face photo and registering it. The next button first asks for
 * camera and storage permissions and launches the system camera. The returned photo goes to a 1:1
 * crop activity, and a successful crop shows the image and switches mode so the same button
 * uploads. Upload compresses each Uri in imageUriList on an io thread, then on the main thread
 * passes the compressed paths and the stored user id to the presenter, whose success callback
 * records face_flag and closes the screen. photoUrl is replaced on each camera launch, while
 * imageUri stays fixed, so each crop overwrites one file.
 */
package com.ixnoro.module.my;

import android.Manifest;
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

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.framwork.utils.BitmapUtil;
import com.framwork.utils.ToastUtils;
import com.ixnoro.R;
import com.ixnoro.injector.components.user.DaggerMyFaceComponent;
import com.ixnoro.injector.modules.user.FaceModule;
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

public class MySingleFaceActivity extends BaseActivity<IFacePresenter> implements IFaceView {

    private final String TAG = MySingleFaceActivity.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult; onActivityResult routes on them, so they
     * must stay distinct.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    private static final int REQUEST_CODE_PHOTO_CUT = 3;
    /**
     * mode decides what the next button does: MODE_PHOTO launches the camera, and MODE_UPLOAD, set
     * only after a successful crop, uploads the cropped image instead.
     */
    private final int MODE_PHOTO = 1;
    private final int MODE_UPLOAD = 2;
    private int mode = MODE_PHOTO;
    /**
     * Images to upload; initImageUri adds the crop target imageUri once per call, and flatMapUri
     * reads this list directly.
     */
    private final LinkedList<Uri> imageUriList = new LinkedList<>();
    /**
     * Content Uri the camera writes its photo to; takePhotoBySystem replaces it on each launch,
     * and onActivityResult then crops from it.
     */
    private Uri photoUrl;
    /**
     * A plain file Uri, not the one from UriUtil; crop hands its file to the crop activity as a
     * content Uri from UriUtil, with grant flags so it can write there.
     */
    private Uri imageUri;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_tv)
    TextView rightTv;
    @BindView(R.id.face_iv)
    ImageView faceIv;
    @BindView(R.id.face_next_btn)
    Button faceBtn;
    @BindView(R.id.face_hint)
    TextView faceHintTv;
    @BindView(R.id.face_reload_tv)
    TextView faceReloadTv;

    /**
     * The RxPermissions callbacks below open the camera only when all three of these are granted.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void updateViews(boolean b) {

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_my_single_face;
    }

    @Override
    protected void initInjector() {
        // Builds the component from the app-wide component and a FaceModule bound to this view,
        // then injects this activity so mPresenter is set before upload uses it.
        DaggerMyFaceComponent.builder()
                .applicationComponent(getAppComponent())
                .faceModule(new FaceModule(this)).build().inject(this);
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);
        // Creates photoUrl and imageUri before any click handler or result callback can read them.
        initImageUri();
        initToolBar(toolbar, true, "");
        titleTv.setText("人脸录入");
        rightTv.setVisibility(View.GONE);
    }

    @OnClick({R.id.face_next_btn, R.id.face_reload_tv})
    public void OnClickEvent(View view) {
        switch (view.getId()) {
            //点击下一步
            case R.id.face_next_btn:
                // The first press takes a photo; once a crop has succeeded, mode is MODE_UPLOAD
                // and the same button uploads instead.
                if (mode == MODE_UPLOAD) {
                    FilePathUtil.getFilePathByUri(getApplicationContext(), imageUri);
                    upload();
                } else {
                    // Restores the pre-capture state, with the hint shown and the reload link
                    // hidden, which a successful crop had reversed.
                    faceReloadTv.setVisibility(View.GONE);
                    faceHintTv.setVisibility(View.VISIBLE);
                    takePhotoBySystem();
                }
                break;
            //点击重新照相
            case R.id.face_reload_tv:
                // Retakes whatever the mode is; mode stays MODE_UPLOAD, so after a new crop the
                // next button still uploads.
                faceReloadTv.setVisibility(View.GONE);
                faceHintTv.setVisibility(View.VISIBLE);
                takePhotoBySystem();
                break;

        }
    }

    private void initImageUri() {
        String name = "face_" + System.currentTimeMillis() + ".jpg";
        File file = new File(FilePathUtil.getInstance().getDiskImagePicCacheDir() + File.separator + name);
        // photoUrl goes through UriUtil so the camera app can be handed a content Uri;
        // takePhotoBySystem replaces it before each launch.
        photoUrl = UriUtil.getUriForFile(getApplicationContext(), file);
        name = "faceCrop_" + System.currentTimeMillis() + ".jpg";
        imageUri = Uri.fromFile(new File(FilePathUtil.getInstance().getDiskImagePicCacheDir() + File.separator + name));
        // Adds one entry per call, so the upload list grows only if this runs again.
        imageUriList.add(imageUri);
    }


    /**
     * 压缩图片，转换成Observable<List<String>>
     */
    private Function<List<Uri>, Observable<List<String>>> flatMapUri() {

        // Runs on the io scheduler set in upload, so resolving and compressing files here stays
        // off the main thread.
        return new Function<List<Uri>, Observable<List<String>>>() {
            @Override
            public Observable<List<String>> apply(List<Uri> uris) throws Exception {
                List<String> imageFilePaths = new ArrayList<>();
                // Iterates imageUriList rather than the uris argument; upload passes that same
                // list in, so both hold the same items.
                for (int i = 0; i < imageUriList.size(); i++) {
                    //压缩图片
                    String name = "faceUp_" + (i + 1) + "_" + System.currentTimeMillis() + ".jpg";
                    File uploadFile = new File(FilePathUtil.getInstance().getDiskFileDir(getApplicationContext(), "") + File.separator + name);
                    Uri uri = imageUriList.get(i);
                    // Resolves the Uri to a filesystem path and writes a compressed copy to
                    // uploadFile; the returned list holds those copies' paths in list order.
                    String path = FilePathUtil.getFilePathByUri(getApplicationContext(), uri);
                    BitmapUtil.compressImageFile(getApplicationContext(), path, uploadFile.getAbsolutePath());
                    imageFilePaths.add(uploadFile.getAbsolutePath());
                }
                return Observable.just(imageFilePaths);
            }
        };
    }

    private void upload() {
        // Wraps the list in a single emission so flatMapUri's compression runs on io, then
        // switches to the main thread before calling the presenter.
        Observable.just(imageUriList)
                .subscribeOn(Schedulers.io())
                .flatMap(flatMapUri())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> imageFilePaths) throws Exception {
                        // Falls back to an empty string when no user id is stored, and that value
                        // is still passed to the presenter.
                        String userId = SPUtils.get("user_id", "");
                        //添加人脸信息
                        mPresenter.addUserFaceInfo(imageFilePaths, userId);

                    }
                }, new Consumer<Throwable>() {
                    // Any exception thrown while resolving or compressing ends up here, and
                    // nothing is sent to the presenter.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast("读取图片异常");
                        LogAppUtil.e(TAG, "throwable=" + throwable);
                    }
                });
    }


    /**
     * 使用系统照相机获取资源
     */
    private void takePhotoBySystem() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // RxPermissions emits a single Boolean that is true only when every requested permission
        // is granted.
        rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 拍照后照片的存放目录
                    String name = System.currentTimeMillis() + ".jpg";
                    File file = new File(FilePathUtil.getInstance().getDiskImagePicCacheDir() + File.separator + name);
                    photoUrl = UriUtil.getUriForFile(getApplicationContext(), file);
                    // EXTRA_OUTPUT makes the camera save the full image to this Uri instead of
                    // returning a thumbnail in the result Intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUrl);
                    startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                } else {
                    ToastUtils.showToast("请到设置页面打开摄像头权限以及读写存储权限！");
                }

            }
        });
    }

    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The source is photoUrl after the system camera or a content Uri built in takePhoto.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 裁剪后输出图片的尺寸大小
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        // Gives the crop activity read access to the source and write access to the output.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("scale", true);
        // Rebuilds a content Uri for the imageUri file, so the crop result always lands in the
        // file that onActivityResult then displays.
        Uri cropOutput = UriUtil.getUriForFile(getApplicationContext(), new File(imageUri.getPath()));
        // Grant flags cover the Intent's data and ClipData Uris but not its extras, so the output
        // Uri is also placed in the ClipData to receive write permission.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, cropOutput));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutput);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // The cropped image comes back through the output file, not as bitmap data in the result
        // Intent.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop result shows the cropped file at imageUri and switches to upload mode on success,
        // while a cancel only shows a toast; a camera result sends photoUrl to crop.
        if (requestCode == REQUEST_CODE_PHOTO_CUT) {
            if (resultCode == RESULT_OK) {
                //显示裁剪图
                if (imageUri == null) {
                    ToastUtils.showToast("剪切照片失败！");
                    return;
                }
                imageUri.getPath();

                // ImageView skips reloading when given the Uri it already holds, so clearing it
                // first forces a re-read of the file the crop just rewrote.
                faceIv.setImageURI(null);
                faceIv.setImageURI(imageUri);

                faceBtn.setText(getString(R.string.face_next));
                faceReloadTv.setVisibility(View.VISIBLE);
                faceHintTv.setVisibility(View.GONE);
                mode = MODE_UPLOAD;
            } else if (resultCode == RESULT_CANCELED) {
                ToastUtils.showToast("裁剪照片被取消！");
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            //拍照返回
            crop(photoUrl);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 自定义相机照相
     */
    private void takePhoto() {
        // Uses the same permission gate as takePhotoBySystem but captures through CameraHelper; a
        // failed capture, an empty path, a missing file or a null Uri each shows a toast and
        // restarts the preview for another try.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    CameraHelper.getInstance().tackPicture(new OnCaptureCallback() {

                        @Override
                        public void onCapture(boolean isSuccess, String path) {
                            if (!isSuccess) {
                                ToastUtils.showToast("拍照失败");
                                CameraHelper.getInstance().startPreview();
                            } else {
                                if (TextUtils.isEmpty(path)) {
                                    ToastUtils.showToast("拍照失败");
                                    CameraHelper.getInstance().startPreview();
                                } else {
                                    File file = new File(path);
                                    if (!file.exists()) {
                                        ToastUtils.showToast("拍照失败");
                                        CameraHelper.getInstance().startPreview();
                                    } else {
                                        // Converts the saved file to a content Uri so crop can
                                        // grant the crop activity access to it.
                                        Uri uri = UriUtil.getUriForFile(getApplicationContext(), file);
                                        if (uri == null) {
                                            ToastUtils.showToast("拍照失败");
                                            CameraHelper.getInstance().startPreview();
                                        } else {
                                            //裁剪图片
                                            crop(uri);
                                        }
                                    }
                                }
                            }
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
        // Stores face_flag as 1 before closing the screen, so later reads of that preference see
        // the value 1.
        SPUtils.put("face_flag", Integer.valueOf(1));
        finish();
    }

    @Override
    public void addUserFaceInfoFail(String msg) {
        // Shows the presenter's message and stays on the screen; mode is still MODE_UPLOAD, so
        // pressing next again retries the upload.
        ToastUtils.showToast(msg);
    }
}
