// Stand-in for android-gif-drawable (native decoder): shows the GIF's first frame, decoded by
// BitmapFactory; start/stop only switch the running flag (no animation).
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable implements Animatable {
    private boolean mRunning;

    public GifDrawable(File file) throws IOException {
        super(Resources.getSystem(), decode(file));
    }

    private static Bitmap decode(File file) throws IOException {
        if (file == null || !file.isFile()) throw new IOException("no such file: " + file);
        Bitmap bitmap = com.luck.picture.lib.PictureSelectionModel.decodeFile(file.getPath(), null);
        if (bitmap == null) throw new IOException("not an image: " + file);
        return bitmap;
    }

    @Override
    public void start() { mRunning = true; }

    @Override
    public void stop() { mRunning = false; }

    @Override
    public boolean isRunning() { return mRunning; }

    /**
     * Only the single decoded bitmap is recycled here, while the library's recycle frees its
     * native decoder and frame buffers.
     */
    public void recycle() {
        mRunning = false;
        getBitmap().recycle();
    }
}
