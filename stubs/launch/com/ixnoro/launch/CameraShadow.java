package com.ixnoro.launch;

// Stand-in for the phone's camera (android.hardware.Camera, as Robolectric's ShadowCamera keeps it): a picture
// taken is the run's -Dcamera.picture, as the JPEG a camera hands over; none given = Robolectric's empty picture.

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import java.io.ByteArrayOutputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class CameraShadow extends ShadowCamera {
    @RealObject private Camera camera;

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        String picture = System.getProperty("camera.picture", "").trim();
        Bitmap seen = picture.isEmpty() ? null : BitmapFactory.decodeFile(picture);
        if (seen == null) {
            super.takePicture(shutter, raw, jpeg);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        seen.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Callbacks run at once inside takePicture, unlike android.hardware.Camera, which delivers
        // them afterwards through its own event handler.
        if (shutter != null) shutter.onShutter();
        if (raw != null) raw.onPictureTaken(null, camera);
        if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), camera);
    }
}
