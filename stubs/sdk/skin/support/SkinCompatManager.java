// Stand-in for Android-skin-support (skin.support:skin-support): no skin packages are loaded; the default skin stays.
package skin.support;

public class SkinCompatManager {
    private static volatile SkinCompatManager sInstance;

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    public static SkinCompatManager getInstance() {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatManager();
                }
            }
        }
        return sInstance;
    }

    /** Skin packages are not applied here: the default skin is kept and the listener hears a failure. */
    public void loadSkin(String skinName, SkinLoaderListener listener, int strategy) {
        // The strategy is ignored here, while the library uses it to choose how the named skin is
        // found and loaded.
        if (listener != null) {
            listener.onStart();
            listener.onFailed("skin loading is not available; default skin kept: " + skinName);
        }
    }

    /** The default skin is always the one in use. */
    public void restoreDefaultTheme() {
    }
}
