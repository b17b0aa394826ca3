// Stand-in for Android-skin-support (skin.support:skin-support): where skin packages are stored (cache dir "skins").
package skin.support.utils;

import android.content.Context;

import java.io.File;

public class SkinFileUtils {
    public static String getSkinDir(Context context) {
        File dir = new File(getCacheDir(context), "skins");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static String getCacheDir(Context context) {
        File external = context.getExternalCacheDir();
        return (external != null ? external : context.getCacheDir()).getAbsolutePath();
    }
}
