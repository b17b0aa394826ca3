package com.ixnoro.maintabs;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.ixnoro.module.base.MySupportFragment;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Test host for one main-screen tab while MainActivity (whose other tabs and push targets belong to parts not yet
 * in the build) is out: loads the tab as MainActivity does, as a root fragment of a Fragmentation activity.
 */
public class TabHostActivity extends SupportActivity {
    public static MySupportFragment tab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.content + 1);
        setContentView(container);
        loadRootFragment(container.getId(), tab);
    }
}
