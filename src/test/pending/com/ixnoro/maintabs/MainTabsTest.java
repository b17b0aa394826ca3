package com.ixnoro.maintabs;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixnoro.R;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.AppUser;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.fragments.ExerciseFragment;
import com.ixnoro.launch.LaunchRun;
import com.ixnoro.utils.EncryptUtil;
import com.ixnoro.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;

/** The exercise tab against the backend stand-in, for the sample account. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTabsTest {

    @Before
    public void setUp() throws Exception {
        LaunchRun.useBackend("stubs/backend/sample-data.json");
        AppUser user = RetrofitService.getAPIService(IUserApi.class).login(new FormBody.Builder()
                .add("loginType", "phone").add("userName", "13800000000")
                .add("userPwd", EncryptUtil.sha1("123456")).build()).blockingFirst().getData();
        SPUtils.putBat(user);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private View show(com.ixnoro.module.base.MySupportFragment tab) throws InterruptedException {
        TabHostActivity.tab = tab;
        ActivityController<TabHostActivity> c = Robolectric.buildActivity(TabHostActivity.class).setup();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return c.get().getWindow().getDecorView();
    }

    @Test
    public void exerciseTabShowsCaloriesPlansRecordsAndTheFirstColumn() throws Exception {
        View v = show(ExerciseFragment.newInstance());
        assertEquals("200", ((TextView) v.findViewById(R.id.tv_exercise_all_calorie)).getText().toString());
        assertEquals("120", ((TextView) v.findViewById(R.id.tv_exercise_run_calorie)).getText().toString());
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.rv_exercise_plan)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.rv_exercise_fitness_record)).getAdapter().getItemCount());
        TabLayout columns = v.findViewById(R.id.tab_exercise_column);
        assertEquals(2, columns.getTabCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.banner_exercise_online_fitness_course).getVisibility());
        assertEquals(1, ((RecyclerView) v.findViewById(R.id.rv_exercise_topic)).getAdapter().getItemCount());

        // the second column has courses only
        columns.getTabAt(1).select();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, ((RecyclerView) v.findViewById(R.id.rv_exercise_topic)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.banner_exercise_online_fitness_course).getVisibility());
    }
}
