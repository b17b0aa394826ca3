// Stand-in for Android-skin-support (skin.support:skin-support): views/activities that re-apply a skin.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
