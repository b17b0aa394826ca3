package com.ixnoro.online;

import static com.ixnoro.mine.MineJobsTest.inWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;
import com.ixnoro.backend.BackendServer;
import com.ixnoro.launch.AppDriver;
import com.ixnoro.start.LoggedIn;
import com.ixnoro.module.ExerciseBgmActivity;
import com.ixnoro.utils.MusicPlayManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;

/** Background music for a workout: the songs of a category play in the music screen, then the next one, and on once the screen is closed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackgroundMusicTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = LoggedIn.start("stubs/backend/sample-data.json", "online-bgm");
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void songsOfTheFirstCategoryPlay_thenTheNextOne() {
        ShadowSettings.setCanDrawOverlays(true); // the user allowed the floating player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0)); // one-minute songs
        d.start(new Intent(RuntimeEnvironment.getApplication(), ExerciseBgmActivity.class));
        MusicPlayManager player = MusicPlayManager.getInstance();
        assertTrue(d.texts().contains("我在跑步"));
        assertTrue("a song of the category plays", player.isPlaying());
        String first = player.getCurrentMusic().getSongName();
        assertTrue(first, first.equals("晨跑节拍") || first.equals("冲刺"));
        assertTrue(d.texts().contains(first));
        assertTrue("the song and its controls are inside the window",
                inWindow(d.find("tv_exercise_bgm_songName")) && inWindow(d.find("seekBar_exercise_bgm")) && inWindow(d.find("iv_bgm_next_song")));

        // the banner may already stand on the second song: go to the other one of the two
        boolean onFirst = first.equals("晨跑节拍");
        d.tap(onFirst ? "iv_bgm_next_song" : "iv_bgm_previous_song");
        String other = onFirst ? "冲刺" : "晨跑节拍";
        assertEquals(other, player.getCurrentMusic().getSongName());
        assertTrue(player.isPlaying());
        assertTrue(d.texts().contains(other));

        // the screen closed while the song plays on (the service keeps it): the player no longer moves its seek bar
        SeekBar seek = (SeekBar) d.find("seekBar_exercise_bgm");
        d.back();
        int at = seek.getProgress();
        d.settle(2000);
        assertTrue("the song plays on", player.isPlaying());
        assertEquals(at, seek.getProgress());
    }
}
