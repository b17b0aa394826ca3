// Stand-in for DanmakuFlameMaster (not served): an ordered collection of danmaku items.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus {
    /**
     * A list in insertion order that accepts duplicates; the library's Danmakus keeps items in a
     * set sorted by time.
     */
    private final List<BaseDanmaku> items = new ArrayList<>();

    public boolean addItem(BaseDanmaku item) {
        return items.add(item);
    }

    public boolean removeItem(BaseDanmaku item) {
        return items.remove(item);
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public List<BaseDanmaku> items() {
        return items;
    }
}
