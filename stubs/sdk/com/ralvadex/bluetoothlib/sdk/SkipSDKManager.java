package com.ralvadex.bluetoothlib.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Stand-in for the rope SDK (device SDK, not in the tree). scan() runs a platform BLE scan and
 * reports every named device; the skipping sessions (free, by time, by count) keep the callback
 * of the running session until stopSkip(). The session clock ticks each second on the main
 * thread; the jump total comes from the rope (ropeJumps, which the rope's notifications - here a
 * run or test standing in for the device - call; a run's rope, -Drope=NAME,MAC,jumpsPerSecond, jumps
 * that many times each second of a session, each jump reported as it happens, spread evenly over the
 * second). Each tick and each count is reported: by time
 * (jumps, seconds left), by count (jumps left, seconds), free (jumps, seconds); a timed or counted
 * session ends when nothing is left.
 */
public class SkipSDKManager {

    private static SkipSDKManager instance;

    private OnScanCallBack scanCallBack;
    private ScanCallback platformCallback;
    private OnSkipCallBack skipCallBack;

    private static final int FREE = 0, TIME = 1, COUNT = 2;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int mode;
    private int target;
    private int jumps;
    private int seconds;
    private boolean over;
    /** The rope near (-Drope=NAME,MAC,jumpsPerSecond, or a test's AppDriver.rope): its jumps each second of a session; 0 = none given. */
    private int ropeJumpsPerSecond;
    /** The session's start (uptime) and the rope's jumps counted so far by the clock (-Drope). */
    private long start;
    private int jumped;
    /**
     * The session clock: each jump of the run's rope is reported as it happens, spread evenly over its second
     * (jump n at n * 1000 / jumpsPerSecond ms), and each whole second is reported (with a jump falling on it).
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis() - start;
            seconds = (int) (now / 1000);
            if (ropeJumpsPerSecond > 0) {
                int due = (int) (now * ropeJumpsPerSecond / 1000);
                jumps += due - jumped;
                jumped = due;
            }
            report();
            if (!over) {
                handler.postAtTime(this, start + next());
            }
        }
    };

    /** The next beat of the session clock (ms from its start): the next whole second, or the rope's next jump if sooner. */
    private long next() {
        long next = (seconds + 1) * 1000L;
        if (ropeJumpsPerSecond > 0) {
            next = Math.min(next, ((jumped + 1) * 1000L + ropeJumpsPerSecond - 1) / ropeJumpsPerSecond);
        }
        return next;
    }

    private static int ropeJumpsPerSecond(String rope) {
        String[] p = rope.split(",");
        return p.length > 2 ? Integer.parseInt(p[2].trim()) : 0;
    }

    public static synchronized SkipSDKManager getInstance() {
        if (instance == null) {
            instance = new SkipSDKManager();
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void scan(Activity activity, OnScanCallBack callBack) {
        stopScan();
        scanCallBack = callBack;
        callBack.onStart();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            stopScan();
            return;
        }
        platformCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                BluetoothDevice device = result.getDevice();
                if (device != null && device.getName() != null && scanCallBack != null) {
                    scanCallBack.onScan(new BleInfo(device.getName(), device.getAddress()));
                }
            }
        };
        scanner.startScan(platformCallback);
    }

    @SuppressLint("MissingPermission")
    public void stopScan() {
        if (platformCallback != null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(platformCallback);
            }
            platformCallback = null;
        }
        if (scanCallBack != null) {
            OnScanCallBack callBack = scanCallBack;
            scanCallBack = null;
            callBack.onStop();
        }
    }

    public void goSkipFree(OnSkipCallBack callBack) {
        begin(FREE, 0, callBack);
    }

    public void goSkipTime(int seconds, OnSkipCallBack callBack) {
        begin(TIME, seconds, callBack);
    }

    public void goSkipCount(int count, OnSkipCallBack callBack) {
        begin(COUNT, count, callBack);
    }

    public void stopSkip() {
        handler.removeCallbacks(tick);
        skipCallBack = null;
    }

    /** The connected rope's jump total since the session began (its count notification). */
    public void ropeJumps(int total) {
        if (skipCallBack == null || over) {
            return;
        }
        jumps = total;
        report();
    }

    private void begin(int mode, int target, OnSkipCallBack callBack) {
        stopSkip();
        this.mode = mode;
        this.target = target;
        ropeJumpsPerSecond = ropeJumpsPerSecond(System.getProperty("rope", ""));
        jumps = 0;
        jumped = 0;
        seconds = 0;
        over = false;
        skipCallBack = callBack;
        start = SystemClock.uptimeMillis();
        handler.postAtTime(tick, start + next());
    }

    private void report() {
        OnSkipCallBack callBack = skipCallBack;
        if (callBack == null) {
            return;
        }
        if (mode == TIME) {
            int left = Math.max(0, target - seconds);
            over = left == 0;
            callBack.onSkip(jumps, left);
        } else if (mode == COUNT) {
            int left = Math.max(0, target - jumps);
            over = left == 0;
            callBack.onSkip(left, seconds);
        } else {
            callBack.onSkip(jumps, seconds);
        }
        if (over) {
            handler.removeCallbacks(tick);
        }
    }
}
