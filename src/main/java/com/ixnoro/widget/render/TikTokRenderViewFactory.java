/*
 * Gives the dueeeke player a TextureRenderView that remembers the video size. For portrait video
 * it measures itself large enough to cover the player, and landscape or square video keeps the
 * library's own measuring.
 */
package com.ixnoro.widget.render;

import android.content.Context;

import com.dueeeke.videoplayer.render.IRenderView;
import com.dueeeke.videoplayer.render.RenderViewFactory;
import com.dueeeke.videoplayer.render.TextureRenderView;

/**
 * 仿抖音全屏播放：竖屏视频铺满播放器（居中裁剪），其它视频保持比例完整显示。
 */
public class TikTokRenderViewFactory extends RenderViewFactory {

    public static TikTokRenderViewFactory create() {
        return new TikTokRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        return new TikTokRenderView(context);
    }

    static class TikTokRenderView extends TextureRenderView {
        private int mVideoWidth;
        private int mVideoHeight;

        TikTokRenderView(Context context) {
            super(context);
        }

        @Override
        public void setVideoSize(int videoWidth, int videoHeight) {
            // Sizes of zero or below are passed on but not stored, so the last real size stays.
            if (videoWidth > 0 && videoHeight > 0) {
                mVideoWidth = videoWidth;
                mVideoHeight = videoHeight;
            }
            super.setVideoSize(videoWidth, videoHeight);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Also true before any size arrives, since both fields start at 0.
            if (mVideoHeight <= mVideoWidth) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            if (width > 0 && height > 0) {
                // Scaled until both sides cover the player; the overflow is cut off by the parent.
                if ((long) mVideoWidth * height > (long) width * mVideoHeight) {
                    width = (int) ((long) height * mVideoWidth / mVideoHeight);
                } else {
                    height = (int) ((long) width * mVideoHeight / mVideoWidth);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
