/*
 * Runs a face-enrolment screen that collects three square face photos. Each photo is taken with
 * the system camera, cropped by the system crop activity, then compressed, and the resulting file
 * paths go to the injected presenter. imageUriList holds the crop-output URIs, and index is the
 * 1-based position of the photo on display, with 0 meaning none; together they drive the counter,
 * the arrow buttons and the delete link. Each capture reserves a list slot before the camera
 * opens, and onActivityResult keeps that slot after a successful crop or removes it on cancel or
 * failure. Upload compresses on an IO thread and the presenter reports back through
 * addUserFaceInfoSuc or addUserFaceInfoFail.
 */
package com.ixnoro.module.my;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class MyFaceActivity extends BaseActivity<IFacePresenter> implements IFaceView {
    private final String TAG = MyFaceActivity.class.getSimpleName();

    private final int MODE_PHOTO = 1;
    private final int MODE_UPLOAD = 2;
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
    @BindView(R.id.delete_tv)
    TextView deleteTv;
    @BindView(R.id.num_tv)
    TextView numTv;
    @BindView(R.id.face_reduce_iv)
    ImageView reduceIv;
    @BindView(R.id.face_add_iv)
    ImageView addIv;
    /**
     * Content URI of the file the camera app writes the full-size photo into; set by initImageUri
     * and used again as the crop source once the camera returns.
     */
    private Uri photoUrl;
    /**
     * File URI of the crop output for the newest slot; it is the same object appended last to
     * imageUriList, so a finished crop lands on the entry the list already holds.
     */
    private Uri imageUri;
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    private static final int REQUEST_CODE_PHOTO_CUT = 3;
    /**
     * Ordered crop-output URIs, one per kept photo plus the slot currently being captured; a size
     * of three or more turns the next button from capturing into uploading.
     */
    private final LinkedList<Uri> imageUriList = new LinkedList<>();
    /**
     * 1-based position of the displayed entry in imageUriList, 0 when nothing is shown; with three
     * entries the valid range is 1 to 3.
     */
    private int index = 0;
    private int mode = MODE_PHOTO;

    /**
     * RxPermissions emits true only when every one of these is granted, so the camera opens only
     * with all three.
     */
    private String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void initInjector() {
        // Builds the component from the app-wide component and a FaceModule bound to this view,
        // then injects the presenter into mPresenter, which the upload consumer later calls.
        DaggerMyFaceComponent.builder()
                .applicationComponent(getAppComponent())
                .faceModule(new FaceModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_face_my;
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);
        initToolBar(toolbar, true, "");
        titleTv.setText("人脸录入");
        // The right-hand toolbar text is hidden on this screen.
        rightTv.setVisibility(View.GONE);
        deleteTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }



    /**
     * Reserves the next slot: index becomes size + 1 so the new photo will show as the last one.
     * With two entries, the files are named face_3_<ms>.jpg and faceCrop_3_<ms>.jpg. The crop URI
     * is appended at once, before any photo exists, so onActivityResult must take it out again
     * when the camera or crop ends without RESULT_OK.
     */
    private synchronized void initImageUri(){
        int size = imageUriList.size();
        index = ++size;
        String pictureName = "face_" +index+"_"+ System.currentTimeMillis()+".jpg";
        File image = new File(FilePathUtil.getInstance().getDiskImagePicCacheDir() + File.separator + pictureName);
        // The camera app writes through a content URI from UriUtil, while the crop target is kept
        // as a plain file URI here and turned into a content URI only inside crop().
        photoUrl = UriUtil.getUriForFile(this.getApplicationContext(), image);

        String pictureCropName = "faceCrop_" +index+"_"+ System.currentTimeMillis()+".jpg";
        imageUri = Uri.fromFile(new File(FilePathUtil.getInstance().getDiskImagePicCacheDir() + File.separator + pictureCropName));
        imageUriList.add(imageUri);
    }

    /**
     * Syncs the preview, counter and controls with index. An index past the end is logged and
     * leaves the views unchanged, and index 0 clears them. Otherwise it shows entry index - 1 with
     * a counter such as "2/3".
     */
    private void updateFaceImg(){
        if(index> imageUriList.size()){
            LogAppUtil.e(TAG,"index > imageUriList.size");
            return;
        }
        if(index<1){
            numTv.setText("");
            reduceIv.setVisibility(View.GONE);
            addIv.setVisibility(View.GONE);
            faceIv.setImageDrawable(null);
            deleteTv.setVisibility(View.GONE);
        }else{
            Uri uri = imageUriList.get(index - 1);
            faceIv.setImageURI(uri);
            numTv.setText(index +"/"+ imageUriList.size());
            reduceIv.setVisibility(View.VISIBLE);
            addIv.setVisibility(View.VISIBLE);
            deleteTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the photo on display and jumps to the last one left, e.g. deleting entry 2 of 3
     * leaves two entries shown as "2/2". Deleting the only entry sets index to 0 and clears the
     * views; the next button gets its capture label back.
     */
    @OnClick(R.id.delete_tv)
    public void onDeleteEvent(View view){
        if(index> imageUriList.size()|| index <1){
            LogAppUtil.e(TAG,"index > imageUriList.size");
        }else{
            imageUriList.remove(index -1);
            index =  imageUriList.size();
            mode = MODE_PHOTO;
            faceBtn.setText(getString(R.string.face_upload_next));
            updateFaceImg();
        }
    }

    /**
     * Steps back one photo and stops at the first.
     */
    @OnClick(R.id.face_reduce_iv)
    public void onReduceEvent(View view){
        if(index<=1){
            return;
        }
        --index;
        updateFaceImg();
    }

    /**
     * Steps forward one photo and stops at the last.
     */
    @OnClick(R.id.face_add_iv)
    public void onAddEvent(View view){
        int size = imageUriList.size();
        if(index>=size){
            return;
        }
        ++index;
        updateFaceImg();
    }

    /**
     * Builds the mapping that compresses every stored photo, walking the imageUriList field
     * directly; upload passes that same list in. For entry n (1-based), it resolves the URI to a
     * file path and writes a compressed copy named faceUp_<n>_<ms>.jpg into the app's disk file
     * directory. It then emits the copies' absolute paths in list order.
     */
    private Function<List<Uri>, Observable<List<String>>> flatMapUri(){
        return imageUris -> {
            List<String> pathList = new ArrayList<>();
            for (int i = 0; i < imageUriList.size(); i++) {
                String pictureName =  "faceUp_" + (i+1) + "_"+System.currentTimeMillis()+".jpg";
                File image = new File(FilePathUtil.getInstance().getDiskFileDir(getApplicationContext(),"") + File.separator + pictureName);
                Uri uri = imageUriList.get(i);
                String newUrl = FilePathUtil.getFilePathByUri(getApplicationContext(),uri);
                BitmapUtil.compressImageFile(getApplicationContext(),newUrl,image.getAbsolutePath());
                pathList.add(image.getAbsolutePath());
            }
            return Observable.just(pathList);
        };
    }

    /**
     * subscribeOn moves the compression onto an IO thread, and observeOn returns the paths to the
     * main thread, where the presenter gets them with the saved user id (empty string when none is
     * saved). Any exception while resolving or compressing ends in a toast and a log line, and the
     * presenter is not called.
     */
    private void upload(){
        Observable.just(imageUriList).subscribeOn(Schedulers.io())
                .flatMap(flatMapUri())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {
                               @Override
                               public void accept(List<String> absolutePaths) throws Exception {
                                   String userId = SPUtils.get("user_id","");
                                   mPresenter.addUserFaceInfo(absolutePaths,userId);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   ToastUtils.showToast("读取图片异常");
                                   LogAppUtil.e(TAG,"throwable="+throwable);
                               }
                           }
                );

    }

    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Handles the next button and ignores clicks within 1000 ms of the last accepted one. With
     * fewer than three stored photos it reserves a new slot, shows the hint and opens the camera;
     * with three or more it uploads.
     */
    @OnClick(R.id.face_next_btn)
    public void OnClickEvent(View view){
        switch (view.getId()){
            case R.id.face_next_btn:
                // Example: a click accepted at 5000 ms sets lastClickTime; one at 5600 differs by
                // 600 and is ignored, while one at 6200 passes and becomes the new lastClickTime.
                long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
                if ((currentTimeMillis-lastClickTime)>1000){
                    lastClickTime = currentTimeMillis;
                    if(imageUriList.size()>=3){
                        upload();
                    }else{
                        initImageUri();
                        faceHintTv.setVisibility(View.VISIBLE);
                        takePhotoBySystem();
                    }
                }
                break;
            case R.id.face_reload_tv:
                faceHintTv.setVisibility(View.VISIBLE);
                takePhotoBySystem();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for the camera and storage permissions, then opens the system camera; its result comes
     * back in onActivityResult under REQUEST_CODE_TAKE_PICTURE.
     */
    @SuppressLint("CheckResult")
    private void takePhotoBySystem() {
        new RxPermissions(this).request(permissions)
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 1 selects the front camera
                        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                        // EXTRA_OUTPUT makes the camera save the full-size image to photoUrl
                        // instead of returning a thumbnail, which is why the result handler reads
                        // from photoUrl and ignores the intent data.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUrl);
                        startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
                    } else {
                        ToastUtils.showToast("请到设置页面打开摄像头权限以及读写存储权限！");
                    }
                });
    }

    /**
     * Starts the system crop activity on source, asking for a 1:1 crop scaled to 480 by 480 JPEG,
     * with the result reported under REQUEST_CODE_PHOTO_CUT.
     */
    private void crop(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        //下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        //aspectX,aspectY是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //output是存放裁剪的图像内容,outputX,outputY是裁剪图片的宽高
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        // These grants let the crop app read the source and write the output; they apply to the
        // intent's data URI and to the URIs in its ClipData.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        //裁剪是否保留比例
        intent.putExtra("scale", true);
        // The crop is written to the file behind the imageUri from the last initImageUri call,
        // which is the URI already stored in the list, through a grantable content URI.
        Uri cropOutput = UriUtil.getUriForFile(getApplicationContext(), imageUri == null ? null : new File(imageUri.getPath()));
        // Putting the output URI into ClipData makes the grant flags above cover it too; a URI
        // passed only as an extra is not covered by them.
        intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, cropOutput));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutput);
        //设置图片压缩的输出格式为JPEG
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", false);// 设置为不返回数据
        startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT);
    }

    /**
     * Finishes or rolls back the slot reserved by initImageUri. A successful crop keeps the slot
     * and shows it; once three are stored, it switches the button label, hides the hint and sets
     * upload mode. A cancelled or failed camera or crop removes entry index - 1 and steps index
     * back, e.g. three entries with index 3 become two entries with index 2. A successful camera
     * result goes straight to crop with photoUrl as the source.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PHOTO_CUT) {
            if (resultCode == RESULT_OK) {
                //判断文件路径
                if (imageUri == null) {
                    ToastUtils.showToast("剪切照片失败！");
                    return;
                }

                imageUri.getPath();
                //设置图片
                faceIv.setImageURI(imageUri);
                if(imageUriList.size()>=3){
                    faceBtn.setText(getString(R.string.face_next));
                    faceHintTv.setVisibility(View.GONE);
                    mode = MODE_UPLOAD;
                }

                // Refreshes the counter and arrows for the new slot, e.g. "3/3".
                updateFaceImg();

            } else if (resultCode == RESULT_CANCELED) {
                ToastUtils.showToast("裁剪照片被取消！");
                if (imageUriList.size() >= index) {
                    imageUriList.remove(index - 1);
                    index--;
                }
            } else {
                imageUriList.remove(index -1);
                index--;
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {

                crop(photoUrl);

            } else if (resultCode == RESULT_CANCELED) {
                // The index >= 1 check keeps remove from being called with -1 when no slot is
                // reserved.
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

    /**
     * Called once the presenter reports success; records face_flag as 1 through SPUtils and closes
     * the screen.
     */
    @Override
    public void addUserFaceInfoSuc() {
        ToastUtils.showToast("人脸录入成功");
        SPUtils.put("face_flag",1);
        finish();
    }

    /**
     * The stored photos stay in the list, so the next button can start the upload again after this
     * message.
     */
    @Override
    public void addUserFaceInfoFail(String msg) {
        ToastUtils.showToast(msg);
    }

    private void takePhoto(){
        new RxPermissions(this).request(permissions).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if(aBoolean){
                    CameraHelper.getInstance().tackPicture(new OnCaptureCallback() {
                        @Override
                        public void onCapture(boolean success, String file) {
                            if(!success){
                                ToastUtils.showToast("拍照失败");
                                CameraHelper.getInstance().startPreview();
                                return;
                            }
                            if (TextUtils.isEmpty(file)) {
                                ToastUtils.showToast("拍照失败");
                                CameraHelper.getInstance().startPreview();
                                return;
                            }
                            File imageFile = new File(file);
                            if (!imageFile.exists()) {
                                ToastUtils.showToast("拍照失败");
                                CameraHelper.getInstance().startPreview();
                                return;
                            }
                            Uri imageUri = UriUtil.getUriForFile(MyFaceActivity.this.getApplicationContext(), imageFile);

                            if (imageUri == null) {
                                ToastUtils.showToast("拍照失败");
                                CameraHelper.getInstance().startPreview();
                                return;
                            }

                            crop(imageUri);
                        }
                    });
                }else{
                    ToastUtils.showToast("请到设置页面打开摄像头权限以及读写存储权限！");
                }
            }
        });
    }
}
