package com.ixnoro.launch;

// The host's part of the start (stand-in for Android's activity manager under Robolectric): starts the
// launcher Activity, follows the Activities the app starts and finishes (with results), performs the steps
// of a steps file, and prints / saves each screen. Used by the start command and by the tests.

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class AppDriver {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final java.util.Map<Class<?>, ServiceController<? extends Service>> services = new java.util.HashMap<>();
    private int serviceStarts;
    private String lastToast;
    private int shot;
    private final File outDir;

    public AppDriver(File outDir) {
        this.outDir = outDir;
        // Robolectric's MediaPlayer plays only media it is told about: any file or URL plays 3 s here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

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

    /** Runs the main looper while letting time pass, following activity starts and finishes. */
    public void settle(long millis) {
        long step = 100;
        for (long t = 0; t <= millis; t += step) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            try {
                Thread.sleep(15);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            follow();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("  TOAST: " + toast);
        }
        lastToast = toast;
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
                    System.out.println("  (outside intent: " + intent + ")");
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
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.getWindow() != null) return d.getWindow().getDecorView();
        Activity a = top();
        return a == null ? null : a.getWindow().getDecorView();
    }

    public View find(String idOrText) {
        View v = findIn(screen(), idOrText);
        if (v == null && top() != null) v = findIn(top().getWindow().getDecorView(), idOrText);
        return v;
    }

    private View findIn(View root, String idOrText) {
        if (root == null) return null;
        int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
        if (id != 0) {
            View v = findId(root, id);
            if (v != null) return v;
        }
        return findText(root, idOrText);
    }

    /** The first shown view with the id, else the first one. */
    private static View findId(View v, int id) {
        View first = null;
        List<View> queue = new ArrayList<>();
        queue.add(v);
        while (!queue.isEmpty()) {
            View c = queue.remove(0);
            if (c.getId() == id) {
                if (c.isShown()) return c;
                if (first == null) first = c;
            }
            if (c instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) c).getChildCount(); i++) queue.add(((ViewGroup) c).getChildAt(i));
            }
        }
        return first;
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

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps a view (by id name or visible text); a view that isn't clickable passes the tap to a clickable parent. */
    public boolean tap(String idOrText) {
        View v = find(idOrText);
        if (v == null) {
            System.out.println("  (nothing to tap: " + idOrText + ")");
            return false;
        }
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        (c.isClickable() ? c : v).performClick();
        settle(1500);
        return true;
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

    private static void collect(View v, List<String> out) {
        if (v == null || !v.isShown()) return;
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
                + (dialog ? " + dialog " + d.getClass().getName() : "") + "   [" + label + "]");
        for (String t : texts()) System.out.println("  TEXT: " + t.replace('\n', ' '));
        if (a == null) return;
        View root = a.getWindow().getDecorView();
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (dialog) {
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
