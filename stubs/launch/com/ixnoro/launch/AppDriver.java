/*
 * Drives a Robolectric-hosted app through shared state: a stack of ActivityControllers with a
 * parallel list of request codes, the Services built so far (keyed by class), and the outside
 * requests that still await an answer. Every public action ends in settle(), which idles the main
 * looper in 100 ms slices of 16 ms frames and hands each waiting Choreographer its vsync. It also
 * calls follow() to push or pop Activities and to run started Services, and it waits until no io
 * work counted by CountedIo is pending. The constructor installs the io hook and pauses the
 * Choreographer, so it runs before the app does any of that work.
 */
package com.ixnoro.launch;

// The host's part of the start (stand-in for Android's activity manager under Robolectric): starts the
// launcher Activity, follows the Activities the app starts and finishes (with results), binds and runs its
// Services, answers the system's picture picker, waits for the app's calls to the backend, performs the steps
// of a steps file, and prints / saves each screen. Used by the start command and by the tests.

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayEventReceiver;
import org.robolectric.res.android.NativeObjRegistry;
import org.robolectric.util.ReflectionHelpers;
import android.view.Choreographer;
import android.view.animation.AnimationUtils;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class AppDriver {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** Intents to other apps started for a result (the settings screen, a camera), with their requester. */
    private final List<Object[]> outsideForResult = new ArrayList<>();
    private final java.util.Set<Object> answeredPermissionRequests = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private final java.util.Map<Class<?>, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    private int serviceStarts;
    private String lastToast;
    private int shot;
    private final File outDir;

    public AppDriver(File outDir) {
        this.outDir = outDir;
        // A frame (an animation's, a layout's) runs when the app's clock reaches it and moves the clock by nothing: an
        // unpaused Choreographer moves the clock on by a frame for each frame it runs, so a running animation (a
        // spinner) made one idle() run seconds of frames.
        ShadowChoreographer.setPaused(true);
        // a test's clock starts again from its beginning while the main thread stays: the frame time that its
        // Choreographers keep, and the animation clock (AnimationUtils, the time scrolls and animations read) that
        // never goes back, would stand still at the last test's time until this test's clock passed it
        for (Choreographer c : choreographers()) ReflectionHelpers.setField(c, "mLastFrameTimeNanos", 0L);
        ReflectionHelpers.<ThreadLocal<?>>getStaticField(AnimationUtils.class, "sAnimationState").remove();
        // Robolectric's MediaPlayer plays only media it is told about: any file or URL plays 3 s here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the phone's storage: 16 GB, 8 GB of it free (Robolectric's StatFs tells no space at all, so a download
        // that knows its size, FileDownloader's, refused to start)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 4 << 20, 2 << 20, 2 << 20);
        // a bindService of the app's own Service creates it and hands its binder to the connection, as Android does
        System.setProperty("robolectric.bindRealServices", "true");
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(CountedIo::new);
        String rope = System.getProperty("rope", "");
        if (!rope.trim().isEmpty()) rope(rope);
    }

    /**
     * A Bluetooth rope near the phone ("NAME,MAC[,jumpsPerSecond]", the run's -Drope): Bluetooth is on and a scan
     * finds it; the rope SDK stand-in (SkipSDKManager) reports its jumps, each as it happens, while a session runs
     * (given again with another jumps per second: the next session's).
     */
    public void rope(String spec) {
        System.setProperty("rope", spec);
        String[] p = spec.split(",");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(p[1].trim());
        shadowOf(device).setName(p[0].trim());
        if (ropes.add(device.getAddress())) shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0));
    }

    /** The ropes near (a scan finds each once). */
    private final java.util.Set<String> ropes = new java.util.HashSet<>();

    /** Starts the MAIN/LAUNCHER activity the way the launcher would, then follows the app. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo ri = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, ri.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        push(main, -1);
        settle(1500);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Starts an Activity by class name, with extras as an intent would carry them. */
    public Activity start(Intent intent) {
        push(intent, -1);
        settle(1500);
        return top();
    }

    private void push(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity current = top();
            if (current != null && !current.isFinishing()) {
                ActivityController<? extends Activity> c = stack.get(stack.size() - 1);
                c.pause().stop();
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) popTop(false);
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.add(c);
            requestCodes.add(requestCode);
            c.setup();
        } catch (ClassNotFoundException e) {
            System.out.println("  (no such activity: " + intent.getComponent() + ")");
        }
    }

    private void popTop(boolean resumeNext) {
        ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
        int requestCode = requestCodes.remove(requestCodes.size() - 1);
        Activity done = c.get();
        ShadowActivity sa = shadowOf(done);
        try {
            c.pause().stop().destroy();
        } catch (RuntimeException e) {
            System.out.println("  (destroy " + done.getClass().getSimpleName() + ": " + e + ")");
        }
        if (resumeNext && !stack.isEmpty()) {
            ActivityController<? extends Activity> prev = stack.get(stack.size() - 1);
            if (requestCode >= 0) {
                shadowOf(prev.get()).callOnActivityResult(requestCode, sa.getResultCode(), sa.getResultIntent());
            }
            if (!prev.get().isFinishing()) prev.restart().resume();
        }
    }

    /**
     * Runs the main looper while letting time pass, following activity starts and finishes; before each 100 ms
     * of the looper's time the app's pending calls to the backend are answered (awaitCalls).
     */
    public void settle(long millis) {
        settle(millis, false);
    }

    /** Lets millis pass for the looper and in real time, for the timers that run on threads (ExecutorManager). */
    public void pass(long millis) {
        settle(millis, true);
    }

    private static final long FRAME = 16;

    /** The main thread's Choreographers (the app's and the one that SurfaceFlinger's vsync drives), those created. */
    private static List<Choreographer> choreographers() {
        List<Choreographer> all = new ArrayList<>();
        for (String instance : new String[] {"sThreadInstance", "sSfThreadInstance"}) {
            ThreadLocal<Choreographer> local = ReflectionHelpers.getStaticField(Choreographer.class, instance);
            if (local.get() != null) all.add(local.get());
        }
        return all;
    }

    /**
     * Gives each of the main thread's Choreographers that waits for a frame its vsync. A paused Robolectric
     * Choreographer keeps one due vsync for all of them and hands it to the first that listens, so a second one
     * (Choreographer.getSfInstance()) that asked for a frame would wait for ever: its animations stop half way.
     */
    private static void vsync() {
        for (Choreographer c : choreographers()) {
            if (!(Boolean) ReflectionHelpers.getField(c, "mFrameScheduled")) continue;
            long ptr = ReflectionHelpers.getField(ReflectionHelpers.getField(c, "mDisplayEventReceiver"), "mReceiverPtr");
            NativeObjRegistry<?> receivers = ReflectionHelpers.getStaticField(ShadowDisplayEventReceiver.class, "nativeObjRegistry");
            ReflectionHelpers.callInstanceMethod(receivers.getNativeObject(ptr), "doVsync");
        }
    }

    private void settle(long millis, boolean realTime) {
        long step = 100;
        long budget = System.currentTimeMillis() + 10000 + (realTime ? millis : 0);
        // the app's clock moves by millis, in slices of step, a frame at a time: the frames fall due as it moves
        for (long t = 0; t < Math.max(millis, 1); t += step) {
            long slice = Math.min(step, millis - t);
            long begun = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            awaitCalls(budget);
            long left = begun + slice - System.currentTimeMillis();
            if (realTime && left > 0) sleep(left);
            for (long f = 0; f < slice; f += FRAME) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(FRAME, slice - f)));
                vsync();
                shadowOf(Looper.getMainLooper()).idle();
            }
            follow();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  TOAST: " + toast);
        }
        lastToast = toast;
        Activity t = top();
        ShadowActivity.PermissionsRequest asked = t == null ? null : shadowOf(t).getLastRequestedPermission();
        if (asked != null && asked != lastAsked && !answeredPermissionRequests.contains(asked)) {
            System.out.println("  ASKS: " + String.join(" ", asked.requestedPermissions) + "   (a `grant` step allows)");
        }
        lastAsked = asked;
    }

    private ShadowActivity.PermissionsRequest lastAsked;

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }

    /** The app's io work (its backend calls, subscribeOn(Schedulers.io())) from its scheduling to its end, by start time. */
    private static final java.util.Map<Object, Long> ioWork = new java.util.concurrent.ConcurrentHashMap<>();

    /** Schedulers.io() counting the work given to it, so that a call counts as pending before its thread wakes. */
    private static final class CountedIo extends io.reactivex.Scheduler {
        private final io.reactivex.Scheduler io;

        CountedIo(io.reactivex.Scheduler io) {
            this.io = io;
        }

        @Override
        public Worker createWorker() {
            Worker w = io.createWorker();
            return new Worker() {
                @Override
                public io.reactivex.disposables.Disposable schedule(Runnable run, long delay, java.util.concurrent.TimeUnit unit) {
                    Object work = new Object();
                    if (delay <= 0) ioWork.put(work, System.currentTimeMillis());
                    return w.schedule(() -> {
                        try {
                            run.run();
                        } finally {
                            ioWork.remove(work);
                        }
                    }, delay, unit);
                }

                @Override
                public void dispose() {
                    w.dispose();
                }

                @Override
                public boolean isDisposed() {
                    return w.isDisposed();
                }
            };
        }
    }

    /**
     * Runs the main looper until the app has no call to the backend pending (no work given to RxJava's io threads
     * in the last 5 s unfinished, no io thread at work: the app makes its calls there), three checks in a row, or
     * until the budget ends.
     */
    private void awaitCalls(long budget) {
        for (int quiet = 0; quiet < 3; ) {
            sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            if (!callsPending()) {
                quiet++;
            } else if (System.currentTimeMillis() > budget) {
                return;
            } else {
                quiet = 0;
            }
        }
    }

    private static boolean callsPending() {
        long recent = System.currentTimeMillis() - 5000;
        for (long since : ioWork.values()) {
            if (since > recent) return true;
        }
        Thread[] threads = new Thread[Thread.activeCount() + 16];
        int n = Thread.enumerate(threads);
        for (int i = 0; i < n; i++) {
            Thread.State s = threads[i].getState();
            if (threads[i].getName().startsWith("RxCachedThreadScheduler") && (s == Thread.State.RUNNABLE || s == Thread.State.BLOCKED)) return true;
        }
        return false;
    }

    private void follow() {
        for (int guard = 0; guard < 20; guard++) {
            boolean changed = startServices();
            Activity t = top();
            ShadowActivity.IntentForResult next = t != null ? shadowOf(t).getNextStartedActivityForResult() : null;
            // a start from an activity is recorded twice (the activity's list and the app's): take it once
            Intent plain = shadowOf(app).getNextStartedActivity();
            if (next != null) plain = null;
            if (next != null || plain != null) {
                Intent intent = next != null ? next.intent : plain;
                if (intent.getComponent() == null) {
                    ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
                    if (ri != null) intent.setClassName(app, ri.activityInfo.name);
                }
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    push(intent, next != null ? next.requestCode : -1);
                } else {
                    // a permission request shows as the system's dialog: the ASKS line and the grant step
                    if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) System.out.println("  (outside intent: " + intent + ")");
                    if (next != null && next.requestCode >= 0 && isPicturePick(intent)) {
                        answerPick(t, next.requestCode, intent);
                    } else if (next != null && next.requestCode >= 0) {
                        outsideForResult.add(new Object[] {t, next.requestCode, intent});
                    }
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing() || stack.get(i).get().isDestroyed()) {
                    if (i == stack.size() - 1) {
                        popTop(true);
                    } else {
                        ActivityController<? extends Activity> c = stack.remove(i);
                        requestCodes.remove(i);
                        try {
                            c.destroy();
                        } catch (RuntimeException ignored) {
                        }
                    }
                    changed = true;
                }
            }
            if (!changed) return;
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean isPicturePick(Intent intent) {
        String type = intent.getType();
        return (Intent.ACTION_GET_CONTENT.equals(intent.getAction()) || Intent.ACTION_PICK.equals(intent.getAction()))
                && type != null && type.startsWith("image/");
    }

    /**
     * The system's picture picker: the user picks the run's -Dpicture.pick pictures (the first, or all where the
     * app allows several), returned as their Uri; none given = the user backs out.
     */
    private void answerPick(Activity asker, int requestCode, Intent ask) {
        List<Uri> picked = new ArrayList<>();
        for (String p : System.getProperty("picture.pick", "").split(",")) {
            if (!p.trim().isEmpty()) picked.add(Uri.fromFile(new File(p.trim())));
        }
        if (picked.isEmpty()) {
            System.out.println("  (picture picker: nothing given, backed out)");
            shadowOf(asker).callOnActivityResult(requestCode, Activity.RESULT_CANCELED, null);
            return;
        }
        if (!ask.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) picked = picked.subList(0, 1);
        Intent data = new Intent().setData(picked.get(0)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (picked.size() > 1) {
            ClipData clip = ClipData.newRawUri(null, picked.get(0));
            for (Uri u : picked.subList(1, picked.size())) clip.addItem(new ClipData.Item(u));
            data.setClipData(clip);
        }
        System.out.println("  (picture picker: picked " + picked + ")");
        shadowOf(asker).callOnActivityResult(requestCode, Activity.RESULT_OK, data);
    }

    /** Runs the Services the app started, as Android would (create, then each start command). */
    private boolean startServices() {
        boolean any = false;
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            any = true;
            try {
                Class<? extends Service> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> c = services.get(cls);
                if (c == null) {
                    c = Robolectric.buildService(cls, i).create();
                    services.put(cls, c);
                }
                c.withIntent(i).startCommand(0, ++serviceStarts);
            } catch (ClassNotFoundException | RuntimeException e) {
                System.out.println("  (service " + i.getComponent() + ": " + e + ")");
            }
        }
        return any;
    }

    /** The window on top: the latest shown dialog of the top activity, else the activity's decor view. */
    public View screen() {
        View popup = popup();
        if (popup != null) return popup;
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) return d.getWindow().getDecorView();
        Activity a = top();
        return a == null ? null : a.getWindow().getDecorView();
    }

    /** The window of the top activity's showing PopupWindow, if any. */
    private View popup() {
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        if (p == null || !p.isShowing() || p.getContentView() == null || top() == null) return null;
        android.content.Context c = p.getContentView().getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c == top() ? p.getContentView().getRootView() : null;
    }

    /** Shown and at least partly inside its window, as a user sees it. */
    public static boolean inWindow(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** The view with that id name (else that text) on the screen: the one a user sees first (the shown page of a pager). */
    public View find(String idOrText) {
        View root = screen();
        View decor = top() == null ? null : top().getWindow().getDecorView();
        View best = null;
        int bestSeen = -1;
        for (View r : decor == root ? new View[] {root} : new View[] {root, decor}) {
            if (r == null) continue;
            List<View> found = new ArrayList<>();
            int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
            if (id != 0) findId(r, id, found);
            if (found.isEmpty()) findText(r, idOrText, found);
            if (found.isEmpty() && idOrText.matches("[A-Z]\\w*(:\\d+)?")) findClass(r, idOrText, found);
            for (View c : found) {
                int s = seen(c);
                if (s > bestSeen) {
                    best = c;
                    bestSeen = s;
                }
            }
            if (bestSeen >= 2) break;
        }
        return best;
    }

    /** 3: inside the window; 2: shown in a parent inside the window (a view of no size); 1: shown; 0: not shown. */
    private static int seen(View v) {
        if (!v.isShown()) return 0;
        if (v.getGlobalVisibleRect(new Rect())) return 3;
        return v.getParent() instanceof View && inWindow((View) v.getParent()) ? 2 : 1;
    }

    /** The views with the id, breadth first. */
    private static void findId(View v, int id, List<View> out) {
        List<View> queue = new ArrayList<>();
        queue.add(v);
        while (!queue.isEmpty()) {
            View c = queue.remove(0);
            if (c.getId() == id) out.add(c);
            if (c instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) c).getChildCount(); i++) queue.add(((ViewGroup) c).getChildAt(i));
            }
        }
    }

    /** Swipes the pager (ViewPager or ViewPager2, by id name, else the first shown) on to its next page. */
    public boolean swipe(String id) {
        View v = id.isEmpty() ? null : find(id);
        if (v == null) v = firstPager(screen());
        while (v != null && !(v instanceof androidx.viewpager.widget.ViewPager) && !(v instanceof androidx.viewpager2.widget.ViewPager2)) {
            v = v instanceof ViewGroup ? firstPager(v) : null;
        }
        if (v instanceof androidx.viewpager2.widget.ViewPager2) {
            androidx.viewpager2.widget.ViewPager2 p = (androidx.viewpager2.widget.ViewPager2) v;
            p.setCurrentItem(p.getCurrentItem() + 1, false);
        } else if (v instanceof androidx.viewpager.widget.ViewPager) {
            androidx.viewpager.widget.ViewPager p = (androidx.viewpager.widget.ViewPager) v;
            p.setCurrentItem(p.getCurrentItem() + 1, false);
        } else {
            System.out.println("  (no pager to swipe)");
            return false;
        }
        settle(500);
        return true;
    }

    private static View firstPager(View v) {
        if (v == null || !v.isShown()) return null;
        if (v instanceof androidx.viewpager.widget.ViewPager || v instanceof androidx.viewpager2.widget.ViewPager2) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = firstPager(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** "CLASS" or "CLASS:N": the first (or Nth) shown view of that class's simple name, for views with no id or text (a picker's wheels). */
    private static void findClass(View root, String name, List<View> out) {
        String[] cn = name.split(":");
        List<View> all = new ArrayList<>();
        collectClass(root, cn[0], all);
        int n = cn.length > 1 ? Integer.parseInt(cn[1]) : 1;
        if (n >= 1 && n <= all.size()) out.add(all.get(n - 1));
    }

    private static void collectClass(View v, String simpleName, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getClass().getSimpleName().equals(simpleName)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectClass(((ViewGroup) v).getChildAt(i), simpleName, out);
        }
    }

    private static void findText(View v, String text, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findText(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /**
     * Taps a view (by id name or visible text); a view that isn't clickable passes the tap to a clickable parent,
     * a row of a ListView / GridView to its list (an item click).
     */
    public boolean tap(String idOrText) {
        View v = null;
        int space = idOrText.indexOf(' ');
        if (space > 0 && app.getResources().getIdentifier(idOrText.substring(0, space), "id", app.getPackageName()) != 0) {
            // "ID TEXT": the row with that text inside that view (a list of several showing the same text)
            View in = find(idOrText.substring(0, space));
            List<View> found = new ArrayList<>();
            if (in != null) findText(in, idOrText.substring(space + 1), found);
            for (View c : found) {
                if (v == null || seen(c) > seen(v)) v = c;
            }
        }
        if (v == null) v = find(idOrText);
        if (v == null) {
            System.out.println("  (nothing to tap: " + idOrText + ")");
            return false;
        }
        if (!inWindow(v)) System.out.println("  (outside the window: " + idOrText + ")");
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) c = (View) c.getParent();
        View target = !c.isClickable() && c.getParent() instanceof AdapterView ? (View) c.getParent() : c.isClickable() ? c : v;
        if (!target.isEnabled()) {
            // as under a finger: a disabled view takes no tap
            System.out.println("  (disabled, the tap does nothing: " + idOrText + ")");
            return false;
        }
        if (!c.isClickable() && c.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) c.getParent();
            int position = list.getPositionForView(c);
            list.performItemClick(c, position, list.getItemIdAtPosition(position));
        } else {
            (c.isClickable() ? c : v).performClick();
        }
        settle(1500);
        return true;
    }

    /** Holds a touch on the middle of a view for ms milliseconds (a long press), then lifts it. */
    public boolean press(String idOrText, long ms) {
        View v = find(idOrText);
        if (v == null) {
            System.out.println("  (nothing to press: " + idOrText + ")");
            return false;
        }
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touchEvent(v, down, MotionEvent.ACTION_DOWN, x, y);
        settle(ms);
        touchEvent(v, down, MotionEvent.ACTION_UP, x, y);
        settle(1500);
        return true;
    }

    /**
     * Touches a view at (x, y) and lifts; with a second point, moves there in steps first (a drag). A coordinate
     * with a '.' is a fraction of the view's width or height, else pixels from its left / top.
     */
    public boolean touch(String id, String... xy) {
        View v = find(id);
        if (v == null || xy.length < 2) {
            System.out.println("  (nothing to touch: " + id + ")");
            return false;
        }
        float[] p = new float[xy.length];
        for (int i = 0; i < xy.length; i++) {
            float f = Float.parseFloat(xy[i]);
            p[i] = xy[i].contains(".") ? f * (i % 2 == 0 ? v.getWidth() : v.getHeight()) : f;
            p[i] = Math.max(0, Math.min(p[i], (i % 2 == 0 ? v.getWidth() : v.getHeight()) - 1));
        }
        long down = SystemClock.uptimeMillis();
        touchEvent(v, down, MotionEvent.ACTION_DOWN, p[0], p[1]);
        float x = p[0], y = p[1];
        for (int k = 2; k + 1 < p.length; k += 2) {
            for (int s = 1; s <= 10; s++) {
                settle(FRAME);
                x = p[k - 2] + (p[k] - p[k - 2]) * s / 10f;
                y = p[k - 1] + (p[k + 1] - p[k - 1]) * s / 10f;
                touchEvent(v, down, MotionEvent.ACTION_MOVE, x, y);
            }
        }
        settle(50);
        touchEvent(v, down, MotionEvent.ACTION_UP, x, y);
        settle(1000);
        return true;
    }

    /** A touch event at (x, y) of the view, dispatched from its window's root as the screen would. */
    private void touchEvent(View v, long downTime, int action, float x, float y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The keyboard's action key on a text field: its imeOptions action (e.g. search), else done. */
    public boolean enter(String id) {
        View v = find(id);
        if (!(v instanceof TextView)) {
            System.out.println("  (no text field: " + id + ")");
            return false;
        }
        int action = ((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION;
        ((TextView) v).onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        settle(1500);
        return true;
    }

    /**
     * The system's answer when the user allows permissions (short names are android.permission.*; none = what the
     * app asked last): grants them, answers the app's pending request, and for SYSTEM_ALERT_WINDOW turns on
     * "display over other apps" and returns from the settings screen the app opened for it.
     */
    public void grant(String... permissions) {
        ShadowActivity.PermissionsRequest pending = null;
        Activity asker = null;
        for (int i = stack.size() - 1; i >= 0 && pending == null; i--) {
            ShadowActivity.PermissionsRequest r = shadowOf(stack.get(i).get()).getLastRequestedPermission();
            if (r != null && !answeredPermissionRequests.contains(r)) {
                pending = r;
                asker = stack.get(i).get();
            }
        }
        List<String> names = new ArrayList<>();
        for (String p : permissions) {
            if (!p.isEmpty()) names.add(p.contains(".") ? p : "android.permission." + p);
        }
        if (names.isEmpty() && pending != null) names.addAll(java.util.Arrays.asList(pending.requestedPermissions));
        for (String p : names) {
            if (p.equals(android.Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                ShadowSettings.setCanDrawOverlays(true);
                for (Object[] o : new ArrayList<>(outsideForResult)) {
                    Intent i = (Intent) o[2];
                    if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(i.getAction())) {
                        outsideForResult.remove(o);
                        shadowOf((Activity) o[0]).callOnActivityResult((Integer) o[1], Activity.RESULT_CANCELED, null);
                    }
                }
            } else {
                shadowOf(app).grantPermissions(p);
            }
        }
        System.out.println(names.isEmpty() ? "  (nothing asked)" : "  (granted " + names + ")");
        if (pending != null) {
            answeredPermissionRequests.add(pending);
            String[] asked = pending.requestedPermissions;
            int[] results = new int[asked.length];
            for (int i = 0; i < asked.length; i++) {
                results[i] = app.checkSelfPermission(asked[i]) == PackageManager.PERMISSION_GRANTED
                        ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            }
            asker.onRequestPermissionsResult(pending.requestCode, asked, results);
        }
        settle(1500);
    }

    /** Makes another app count as installed (e.g. com.eg.android.AlipayGphone, com.tencent.mm), as the pay and share code looks it up. */
    public void install(String packageName) {
        PackageInfo p = new PackageInfo();
        p.packageName = packageName;
        p.applicationInfo = new android.content.pm.ApplicationInfo();
        p.applicationInfo.packageName = packageName;
        p.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(p);
        System.out.println("  (installed " + packageName + ")");
    }

    public boolean type(String idOrText, String text) {
        View v = find(idOrText);
        if (!(v instanceof EditText)) {
            System.out.println("  (no text field: " + idOrText + ")");
            return false;
        }
        ((EditText) v).setText(text);
        settle(300);
        return true;
    }

    public void back() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            d.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle(1500);
    }

    /** Ends every activity and starts the launcher again (a second start; stored settings stay). */
    public Activity restart() {
        while (!stack.isEmpty()) popTop(false);
        ShadowDialog.reset();
        return launch();
    }

    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(screen(), out);
        return out;
    }

    /** The texts of the shown views that lie inside the window (what a user sees). */
    private static void collect(View v, List<String> out) {
        if (v == null || !inWindow(v)) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Prints the foreground screen and its visible texts and saves a PNG of it. */
    public void report(String label) {
        Activity a = top();
        Dialog d = ShadowDialog.getLatestDialog();
        boolean dialog = d != null && d.isShowing();
        System.out.println("SCREEN " + (a == null ? "(none)" : a.getClass().getName())
                + (dialog ? " + dialog " + d.getClass().getName() : "") + "   [" + label + "]   clock " + SystemClock.uptimeMillis());
        for (String t : texts()) System.out.println("  TEXT: " + t.replace('\n', ' '));
        if (a == null) return;
        View root = a.getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        View pv = popup();
        if (pv != null) {
            int[] at = {0, 0};
            if (pv.getLayoutParams() instanceof WindowManager.LayoutParams) {
                at[0] = ((WindowManager.LayoutParams) pv.getLayoutParams()).x;
                at[1] = ((WindowManager.LayoutParams) pv.getLayoutParams()).y;
            }
            canvas.save();
            canvas.translate(at[0], at[1]);
            pv.draw(canvas);
            canvas.restore();
        } else if (dialog) {
            View dv = d.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate(Math.max(0, (root.getWidth() - dv.getWidth()) / 2f), Math.max(0, (root.getHeight() - dv.getHeight()) / 2f));
            dv.draw(canvas);
            canvas.restore();
        }
        outDir.mkdirs();
        File png = new File(outDir, String.format("step-%02d.png", shot++));
        try (FileOutputStream fos = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        System.out.println("  PNG: " + png.getAbsolutePath());
    }
}
