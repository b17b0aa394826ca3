// Stand-in for PictureSelector 2.x (not served): there is no gallery UI; a "pick" returns the files a
// run or test gives (PictureSelector.addPicks(paths...) queued per pick, else the system property
// picture.pick=/a.png,/b.png), with real crop/compress copies; no files means the user cancelled.
package com.luck.picture.lib;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

public final class PictureSelector {
    private static final Deque<List<String>> sPicks = new ArrayDeque<>();

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.requireActivity());
    }

    /** Queues the files the next gallery pick returns (one call per pick). */
    public static void addPicks(String... paths) {
        synchronized (sPicks) {
            sPicks.addLast(new ArrayList<>(Arrays.asList(paths)));
        }
    }

    public static void clearPicks() {
        synchronized (sPicks) {
            sPicks.clear();
        }
    }

    /** The files of the next pick: the queued batch, else picture.pick; empty means cancelled. */
    static List<String> nextPick() {
        synchronized (sPicks) {
            if (!sPicks.isEmpty()) return sPicks.removeFirst();
        }
        List<String> list = new ArrayList<>();
        // The library lets the user pick in its gallery screen; here, when no batch is queued, the
        // property is read again on every pick, so each such pick returns the same files.
        String prop = System.getProperty("picture.pick");
        if (prop != null) {
            for (String p : prop.split(",")) {
                if (!p.trim().isEmpty()) list.add(p.trim());
            }
        }
        return list;
    }

    Activity getActivity() {
        return mActivity;
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(this, chooseMode);
    }

    public PictureSelectionModel themeStyle(int themeStyleId) {
        return new PictureSelectionModel(this, com.luck.picture.lib.config.PictureMimeType.ofImage()).themeStyle(themeStyleId);
    }

    public void openExternalPreview(int position, List<LocalMedia> medias) {
        new PictureSelectionModel(this, com.luck.picture.lib.config.PictureMimeType.ofAll()).openExternalPreview(position, medias);
    }
}
