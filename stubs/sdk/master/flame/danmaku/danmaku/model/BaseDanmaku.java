// Stand-in for DanmakuFlameMaster (not served): one danmaku item (text, time, type, tag).
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_SCROLL_LR = 6;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_FIX_BOTTOM = 4;

    public CharSequence text;
    public int textColor;
    public int textShadowColor;
    public float textSize = -1;
    public byte priority;
    public Object tag;
    /** How long the item stays on screen, in ms. */
    public long duration = 4000;
    private long time;
    private final int type;
    /** The view's clock when this item was last drawn, set by the view. */
    public long lastDrawTime;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Past its time on screen, measured on the clock of the view that shows it. */
    public boolean isTimeOut() {
        return lastDrawTime - time > duration;
    }

    public boolean isTimeOut(long ctime) {
        return ctime - time > duration;
    }
}
