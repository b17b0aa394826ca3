// Stand-in for DanmakuFlameMaster (not served): a View that scrolls danmaku items right to left (or shows
// them fixed at top/bottom) on its own clock, drawing each through the context's ViewCacheStuffer.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.ViewCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private static final long FRAME_MS = 16;
    private DanmakuContext config;
    private DrawHandler.Callback callback;
    private final List<BaseDanmaku> items = new ArrayList<>();
    private final Map<BaseDanmaku, ViewCacheStuffer.ViewHolder> holders = new HashMap<>();
    private final Map<BaseDanmaku, Integer> lines = new HashMap<>();
    private final List<BaseDanmaku> shown = new ArrayList<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private boolean prepared, started, paused, released;
    private long clockBase;
    private int nextLine;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!started || paused || released) return;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        released = false;
        if (parser != null) {
            for (BaseDanmaku d : parser.getDanmakus().items()) addDanmaku(d);
        }
        post(() -> {
            if (released) return;
            prepared = true;
            if (callback != null) callback.prepared();
        });
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void start() {
        if (released) return;
        started = true;
        paused = false;
        clockBase = android.os.SystemClock.uptimeMillis() - timer.currMillisecond;
        removeCallbacks(frame);
        post(frame);
    }

    @Override
    public void pause() {
        if (!started) return;
        paused = true;
        removeCallbacks(frame);
    }

    @Override
    public void resume() {
        if (!started || !paused) return;
        start();
    }

    @Override
    public void release() {
        released = true;
        started = false;
        prepared = false;
        removeCallbacks(frame);
        BaseCacheStuffer stuffer = config == null ? null : config.cacheStuffer;
        for (BaseDanmaku d : new ArrayList<>(items)) {
            if (stuffer != null) stuffer.releaseResource(d);
        }
        items.clear();
        holders.clear();
        lines.clear();
        shown.clear();
    }

    /**
     * Ignored here; the library's view draws a frames-per-second readout when this is on.
     */
    @Override
    public void showFPS(boolean show) {
    }

    /**
     * Ignored here; the library uses this to turn its drawing caches on or off.
     */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item == null || released) return;
        item.lastDrawTime = getCurrentTime();
        items.add(item);
        lines.put(item, nextLine(item.getType()));
        if (config != null && config.cacheStuffer != null) config.cacheStuffer.prepare(item, false);
        invalidate();
    }

    private int nextLine(int type) {
        Integer max = config == null ? null : config.maximumLines.get(type);
        int count = max == null || max <= 0 ? 5 : max;
        // One counter shared by all types cycles items over the lines. With a limit of 3 for a
        // type, that type's items land on counter % 3, so 0, 1, 2, 0. With no limit, 5 lines are
        // used. The library instead shows no more than that many lines and drops what does not
        // fit. This view also never reads duplicateMergingEnabled or overlappingPrevented, which
        // the library uses to merge repeats and keep items from overlapping.
        return nextLine++ % count;
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        if (remeasure) holders.remove(item);
        invalidate();
    }

    @Override
    public long getCurrentTime() {
        if (started && !paused) timer.update(android.os.SystemClock.uptimeMillis() - clockBase);
        return timer.currMillisecond;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Items added and not yet gone off screen (for a look at what the view holds). */
    public List<BaseDanmaku> getItems() {
        return new ArrayList<>(items);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) return;
        long now = getCurrentTime();
        if (callback != null) callback.updateTimer(timer);
        BaseCacheStuffer stuffer = config == null ? null : config.cacheStuffer;
        float scale = config == null ? 1f : config.scaleTextSize;
        for (BaseDanmaku d : new ArrayList<>(items)) {
            d.lastDrawTime = now;
            if (now < d.getTime()) continue;
            if (d.isTimeOut(now)) {
                items.remove(d);
                holders.remove(d);
                lines.remove(d);
                shown.remove(d);
                if (stuffer != null) stuffer.releaseResource(d);
                continue;
            }
            View v = null;
            if (stuffer instanceof ViewCacheStuffer) {
                ViewCacheStuffer vcs = (ViewCacheStuffer) stuffer;
                ViewCacheStuffer.ViewHolder h = holders.get(d);
                if (h == null) {
                    h = vcs.onCreateViewHolder(vcs.getItemViewType(0, d));
                    holders.put(d, h);
                }
                vcs.onBindViewHolder(0, h, d, config.displayerConfig, paint);
                v = h.getItemView();
                v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            }
            // Uses a fixed 14 sp scaled by scaleTextSize and ignores the item's textSize, its
            // textShadowColor and the displayer style; the library draws each item at its own
            // textSize.
            paint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 14 * scale);
            paint.setColor(d.textColor == 0 ? Color.WHITE : d.textColor);
            paint.setFakeBoldText(config != null && config.displayerConfig.isFakeBoldText);
            String text = d.text == null ? "" : d.text.toString();
            float w = v != null ? v.getMeasuredWidth() : paint.measureText(text);
            float h = v != null ? v.getMeasuredHeight() : paint.getTextSize() * 1.3f;
            Integer line = lines.get(d);
            float y = (line == null ? 0 : line) * h;
            float progress = (now - d.getTime()) / (float) d.duration;
            float x;
            switch (d.getType()) {
                case BaseDanmaku.TYPE_SCROLL_LR: x = -w + progress * (getWidth() + w); break;
                case BaseDanmaku.TYPE_FIX_TOP: x = (getWidth() - w) / 2; break;
                case BaseDanmaku.TYPE_FIX_BOTTOM: x = (getWidth() - w) / 2; y = getHeight() - h - y; break;
                default: x = getWidth() - progress * (getWidth() + w);
            }
            canvas.save();
            canvas.translate(x, y);
            if (v != null) v.draw(canvas);
            else canvas.drawText(text, 0, -paint.ascent(), paint);
            canvas.restore();
            if (!shown.contains(d)) {
                shown.add(d);
                if (callback != null) callback.danmakuShown(d);
            }
        }
        if (callback != null) callback.drawingFinished();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }
}
