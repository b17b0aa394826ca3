// Stand-in for DanmakuFlameMaster (not served): supplies a view's initial danmaku items.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {
    private Danmakus danmakus;

    protected abstract Danmakus parse();

    public Danmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
            // A null from parse becomes an empty Danmakus here; the library's getDanmakus returns
            // the null as it is.
            if (danmakus == null) danmakus = new Danmakus();
        }
        return danmakus;
    }
}
