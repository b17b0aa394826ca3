// Stand-in for PictureSelector 2.x (not served): an in-app broadcast bus (action -> receivers),
// delivered on the main thread.
package com.luck.picture.lib.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BroadcastManager {
    private static final Map<String, List<BroadcastReceiver>> sReceivers = new HashMap<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;

    private BroadcastManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static BroadcastManager getInstance(Context context) {
        return new BroadcastManager(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, String... actions) {
        if (receiver == null || actions == null) return;
        synchronized (sReceivers) {
            for (String action : actions) {
                List<BroadcastReceiver> list = sReceivers.get(action);
                if (list == null) sReceivers.put(action, list = new ArrayList<>());
                if (!list.contains(receiver)) list.add(receiver);
            }
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver, String... actions) {
        if (receiver == null || actions == null) return;
        synchronized (sReceivers) {
            for (String action : actions) {
                List<BroadcastReceiver> list = sReceivers.get(action);
                if (list != null) list.remove(receiver);
            }
        }
    }

    /** Delivers the intent to every receiver registered for its action. */
    public void sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets;
        synchronized (sReceivers) {
            List<BroadcastReceiver> list = sReceivers.get(intent.getAction());
            if (list == null || list.isEmpty()) return;
            targets = new ArrayList<>(list);
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver r : targets) r.onReceive(mContext, intent);
            }
        });
    }
}
