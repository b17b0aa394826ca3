// Stand-in for DanmakuFlameMaster (not served): the displayer's drawing settings.
package master.flame.danmaku.danmaku.model.android;

public class AndroidDisplayer {
    public static class DisplayerConfig {
        public boolean isFakeBoldText;
        public int styleType;
        public float strokeWidth;
    }
}
