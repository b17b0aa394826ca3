// Stand-in for DanmakuFlameMaster (not served): creates danmaku items with the context's defaults.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        BaseDanmaku d = new BaseDanmaku(type);
        if (context != null && context.scrollSpeedFactor > 0) {
            d.duration = (long) (d.duration / context.scrollSpeedFactor);
        }
        return d;
    }
}
