/*
 * Animates a view by rotating it about one axis with android.graphics.Camera while pushing it
 * along Z. It then recentres the resulting matrix so the turn pivots on the given point. The
 * framework calls initialize, which creates the Camera, before applyTransformation builds each
 * frame's matrix from the interpolated time.
 */
package com.ixnoro.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D flip of a view around its X, Y or Z axis through (centerX, centerY), with a depth offset on
 * the Z axis. With reverse the depth goes from depthZ back to 0, otherwise from 0 up to depthZ.
 */
public class Rotate3dAnimation extends Animation {
    /**
     * Axis selectors for rotateAxis; applyTransformation treats any value other than ROTATE_X_AXIS
     * or ROTATE_Y_AXIS as the Z axis.
     */
    public static final int ROTATE_X_AXIS = 0;
    public static final int ROTATE_Y_AXIS = 1;
    public static final int ROTATE_Z_AXIS = 2;

    private final float mFromDegrees;
    private final float mToDegrees;
    private final float mCenterX;
    private final float mCenterY;
    private final float mDepthZ;
    private final int mRotateAxis;
    private final boolean mReverse;
    private Camera mCamera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
                             float depthZ, int rotateAxis, boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mRotateAxis = rotateAxis;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend of the angle: from 0 to 90 at interpolatedTime 0.5 gives 45, and the
        // interpolator has already shaped the time.
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        // save and restore bracket the translate and rotate, so each frame starts from an
        // untouched camera instead of adding to the last frame's state.
        mCamera.save();
        if (mReverse) {
            mCamera.translate(0.0f, 0.0f, mDepthZ * (1.0f - interpolatedTime));
        } else {
            mCamera.translate(0.0f, 0.0f, mDepthZ * interpolatedTime);
        }
        if (mRotateAxis == ROTATE_X_AXIS) {
            mCamera.rotateX(degrees);
        } else if (mRotateAxis == ROTATE_Y_AXIS) {
            mCamera.rotateY(degrees);
        } else {
            mCamera.rotateZ(degrees);
        }
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // Moving the pivot to the origin before the camera matrix and back after it makes the
        // rotation turn about (centerX, centerY) rather than the view's top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
