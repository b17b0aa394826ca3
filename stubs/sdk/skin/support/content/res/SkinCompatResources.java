// Stand-in for Android-skin-support (skin.support:skin-support): resources always come from the default (app) skin.
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class SkinCompatResources {
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
