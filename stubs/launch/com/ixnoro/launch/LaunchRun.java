/*
 * Boots as a JUnit class under Robolectric. useBackend starts the backend on the port in the
 * backend.port property (0 if unset) and points the app's stored and in-memory server addresses at
 * it. launch then drives an AppDriver through the launch.steps file, reporting after start and
 * after each step. It stops the backend even if a step throws.
 */
package com.ixnoro.launch;

// The start command's run (not a test; AppLauncher runs it): starts the backend stand-in, points the app's
// server setting at it, starts the app's launcher Activity under Robolectric and performs the steps file.

import android.content.ComponentName;
import android.content.Intent;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.utils.SPUtils;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class LaunchRun {

    /** Points the app's own server setting at the backend stand-in, as the settings screen's switch does. */
    public static String useBackend(String dataFile) throws Exception {
        String url = BackendServer.start(new File(dataFile), Integer.getInteger("backend.port", 0));
        SPUtils.sp = null; // each test's Application has its own preferences; SPUtils keeps them in a static
        SPUtils.putBaseUrl(url);
        SPUtils.UPLOAD_SERVER_URL = url;
        RetrofitService.setBaseUrl(null);
        RetrofitService.init();
        return url;
    }

    @Test
    public void launch() throws Exception {
        String url = useBackend(System.getProperty("launch.data", "stubs/backend/sample-data.json"));
        System.out.println("Backend stand-in: " + url);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        AppDriver d = new AppDriver(new File(System.getProperty("launch.out", "target/launch")));
        try {
            d.launch();
            d.report("start");
            String steps = System.getProperty("launch.steps", "");
            List<String> lines = steps.isEmpty() ? Collections.<String>emptyList()
                    : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8);
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("STEP " + line);
                step(d, line);
                d.report(line);
            }
        } finally {
            BackendServer.stop();
        }
    }

    private static void step(AppDriver d, String line) {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap": d.tap(arg); break;
            case "type": {
                String[] a = arg.split("\\s+", 2);
                d.type(a[0], a.length > 1 ? a[1] : "");
                break;
            }
            case "back": d.back(); break;
            case "swipe": d.swipe(arg); break;
            case "wait": d.pass(Long.parseLong(arg)); break;
            case "restart": d.restart(); break;
            case "start": d.start(intent(arg)); break;
            case "press": {
                String[] a = arg.split("\\s+");
                // press takes an optional trailing hold time: "press Save 500" holds Save for 500
                // ms, while "press Save" holds it for 2000.
                boolean ms = a.length > 1 && a[a.length - 1].matches("\\d+");
                d.press(ms ? arg.substring(0, arg.lastIndexOf(' ')).trim() : arg, ms ? Long.parseLong(a[a.length - 1]) : 2000);
                break;
            }
            case "touch": {
                String[] a = arg.split("\\s+");
                d.touch(a[0], java.util.Arrays.copyOfRange(a, 1, a.length));
                break;
            }
            case "enter": d.enter(arg); break;
            case "grant": d.grant(arg.isEmpty() ? new String[0] : arg.split("\\s+")); break;
            case "install": d.install(arg.equals("alipay") ? "com.eg.android.AlipayGphone" : arg.equals("wechat") ? "com.tencent.mm" : arg); break;
            default: System.out.println("  (unknown step: " + line + ")");
        }
    }

    /** "start com.ixnoro.module.X key=value key:int=3 key:bool=true" */
    static Intent intent(String arg) {
        String[] a = arg.split("\\s+");
        Intent i = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), a[0]));
        for (int k = 1; k < a.length; k++) {
            String[] kv = a[k].split("=", 2);
            String key = kv[0], type = "";
            if (key.contains(":")) {
                type = key.substring(key.indexOf(':') + 1);
                key = key.substring(0, key.indexOf(':'));
            }
            String v = kv.length > 1 ? kv[1] : "";
            switch (type) {
                case "int": i.putExtra(key, Integer.parseInt(v)); break;
                case "long": i.putExtra(key, Long.parseLong(v)); break;
                case "bool": i.putExtra(key, Boolean.parseBoolean(v)); break;
                default: i.putExtra(key, v);
            }
        }
        return i;
    }
}
