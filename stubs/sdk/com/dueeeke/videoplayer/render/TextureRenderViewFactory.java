// Stand-in for DKVideoPlayer (dkplayer-java 3.2): the default render view factory (TextureView).
package com.dueeeke.videoplayer.render;

import android.content.Context;

public class TextureRenderViewFactory extends RenderViewFactory {
    public static TextureRenderViewFactory create() {
        return new TextureRenderViewFactory();
    }

    @Override
    public IRenderView createRenderView(Context context) {
        return new TextureRenderView(context);
    }
}
