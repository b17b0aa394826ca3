// Stand-in for DanmakuFlameMaster (not served): its clock helper.
package master.flame.danmaku.danmaku.util;

public class SystemClock {
    public static long uptimeMillis() {
        return android.os.SystemClock.uptimeMillis();
    }
}
