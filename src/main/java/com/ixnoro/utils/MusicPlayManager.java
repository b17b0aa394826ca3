/*
 * Keeps one process-wide music player with a song list, a current index, a play mode and four
 * lists of listener blocks that callers add and later remove. Every song goes through play, which
 * releases the earlier MediaPlayer, builds a new one and prepares it asynchronously. The prepared
 * callback starts playback and notifies blocks. The completion callback picks the next song by
 * mode, or fires the play-over blocks at the list's end. State codes reach blocks through
 * notifyState, which also restarts the 500 ms progress tick; release drops the player and every
 * block.
 */
package com.ixnoro.utils;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ixnoro.entity.ExerciseSong;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The exercise background music player shared by ExerciseBgmService and ExerciseBgmActivity: a
 * song list, the current song and a play mode (1 single repeat, 2 list order, 3 random).
 * State codes sent to the state blocks: 4 mode changed, 5 playing, 6 paused, 7 completed,
 * 9 error, 10 resumed, 11 released, 12 collect state changed, 13 song list changed.
 */
public class MusicPlayManager {
    public static final int MODE_SINGLE = 1;
    public static final int MODE_LIST = 2;
    public static final int MODE_RANDOM = 3;

    public static final int STATE_MODE_CHANGED = 4;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    public static final int STATE_ERROR = 9;
    public static final int STATE_RESUMED = 10;
    public static final int STATE_RELEASED = 11;
    public static final int STATE_COLLECT_CHANGED = 12;
    public static final int STATE_LIST_CHANGED = 13;

    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile MusicPlayManager instance;

    private final List<ExerciseSong> songList = new ArrayList<>();
    private final List<Function1<Integer, Unit>> stateChangedBlocks = new ArrayList<>();
    private final List<Function0<Unit>> preparedBlocks = new ArrayList<>();
    private final List<Function0<Unit>> playOverBlocks = new ArrayList<>();
    private final List<Function1<Integer, Unit>> progressBlocks = new ArrayList<>();
    /**
     * Bound to the main looper, so progress ticks run on the main thread.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    /** While a song plays, its position (ms) goes to the progress blocks every 500 ms. */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // The tick does not repost once playback stops, so pausing ends the chain and
            // notifyState starts a new one on playing or resumed.
            if (!isPlaying()) {
                return;
            }
            int position = getCurrentMusicPosition();
            // Iterates a copy, so a block may add or remove blocks while it runs without a
            // ConcurrentModificationException.
            for (Function1<Integer, Unit> b : new ArrayList<>(progressBlocks)) {
                b.invoke(position);
            }
            progressHandler.postDelayed(this, 500);
        }
    };
    private final Random random = new Random();
    private MediaPlayer player;
    /**
     * True only from the prepared callback until an error or release; it guards the MediaPlayer
     * calls that throw before preparation.
     */
    private boolean prepared;
    /**
     * Index into songList; it can be out of range (0 for an empty list), which getCurrentMusic
     * checks.
     */
    private int currentPostion;
    private int playMode = MODE_LIST;

    public static MusicPlayManager getInstance() {
        if (instance == null) {
            synchronized (MusicPlayManager.class) {
                if (instance == null) {
                    instance = new MusicPlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the same block so the caller can keep it and later pass it to removeBlocks.
     */
    public Function1<Integer, Unit> addStateChangedBlock(Function1<Integer, Unit> block) {
        stateChangedBlocks.add(block);
        return block;
    }

    public Function0<Unit> addPreparedBlock(Function0<Unit> block) {
        preparedBlocks.add(block);
        return block;
    }

    public Function0<Unit> addPlayOverBlock(Function0<Unit> block) {
        playOverBlocks.add(block);
        return block;
    }

    public Function1<Integer, Unit> addProgressBlock(Function1<Integer, Unit> block) {
        progressBlocks.add(block);
        return block;
    }

    /** Takes away blocks added before (those of a screen that goes), leaving the others. */
    public void removeBlocks(Collection<?> blocks) {
        // removeAll matches by equals, so the exact objects returned by the add methods are
        // removed, every copy of each.
        stateChangedBlocks.removeAll(blocks);
        preparedBlocks.removeAll(blocks);
        playOverBlocks.removeAll(blocks);
        progressBlocks.removeAll(blocks);
    }

    private void notifyState(int state) {
        if (state == STATE_PLAYING || state == STATE_RESUMED) {
            // Removing first keeps a single tick chain; without it each resume would add a chain
            // and ticks would come twice as often.
            progressHandler.removeCallbacks(progressTick);
            progressHandler.post(progressTick);
        }
        for (Function1<Integer, Unit> b : new ArrayList<>(stateChangedBlocks)) {
            b.invoke(state);
        }
    }

    /**
     * Takes a new song list. A forced list replaces the current one; otherwise songs not in the
     * list yet are added at its end.
     */
    public void addMusicList(List<ExerciseSong> list, boolean isForce) {
        if (list == null) {
            return;
        }
        // The index resets to 0 so it points at the new list's first song.
        if (isForce) {
            songList.clear();
            currentPostion = 0;
        }
        for (ExerciseSong s : list) {
            boolean known = false;
            for (ExerciseSong o : songList) {
                // Duplicates are judged by song id. Songs already added from the same call count
                // too: [A,B] plus [B,C,C] gives [A,B,C]. A song with a null id never matches and
                // is always added.
                if (o.getSongId() != null && o.getSongId().equals(s.getSongId())) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                songList.add(s);
            }
        }
        // Sent even when no song was added.
        notifyState(STATE_LIST_CHANGED);
    }

    public List<ExerciseSong> getSongList() {
        // Returns the live list itself, so a caller's changes act on the manager directly.
        return songList;
    }

    public ExerciseSong getCurrentMusic() {
        return currentPostion >= 0 && currentPostion < songList.size() ? songList.get(currentPostion) : null;
    }

    public int getCurrentPostion() {
        return currentPostion;
    }

    /** A random song of the list, which becomes the current one; null for an empty list. */
    public ExerciseSong getRandomMusic() {
        if (songList.isEmpty()) {
            return null;
        }
        // nextInt(size) gives 0 to size-1, and it can pick the current song again.
        currentPostion = random.nextInt(songList.size());
        return songList.get(currentPostion);
    }

    public int getPlayMode() {
        return playMode;
    }

    /** list order -> single repeat -> random -> list order. */
    public void changePlayMode() {
        // Example: mode 2 becomes 1, 1 becomes 3, and 3 becomes 2.
        playMode = playMode == MODE_LIST ? MODE_SINGLE : playMode == MODE_SINGLE ? MODE_RANDOM : MODE_LIST;
        if (player != null) {
            // Applied to the live player so the change holds for the song already playing.
            player.setLooping(playMode == MODE_SINGLE);
        }
        notifyState(STATE_MODE_CHANGED);
    }

    public boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying throws IllegalStateException in some states; that counts as
            // not playing.
            return player != null && prepared && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public boolean isFirstMusic() {
        return currentPostion <= 0;
    }

    public boolean isLastMusic() {
        // For an empty list this is true (0 >= -1), as is isFirstMusic.
        return currentPostion >= songList.size() - 1;
    }

    /** Duration of the current song in ms (0 before it is prepared). */
    public int getCurrentMusicTotalDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public int getCurrentMusicPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    /** Plays the song with this address (the current one when it is in the list). */
    public void play(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        // When no song has this url, currentPostion keeps its earlier value, such as the one set
        // by playNext or playCustom.
        for (int i = 0; i < songList.size(); i++) {
            if (url.equals(songList.get(i).getSongUrl())) {
                currentPostion = i;
                break;
            }
        }
        for (int i = 0; i < songList.size(); i++) {
            // Marks only the current song as playing; an out-of-range index clears every flag.
            songList.get(i).setPlaying(i == currentPostion);
        }
        releasePlayer();
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        player.setLooping(playMode == MODE_SINGLE);
        player.setOnPreparedListener(mp -> {
            // Set before start and the blocks, so durations and positions read in the blocks are
            // real.
            prepared = true;
            mp.start();
            for (Function0<Unit> b : new ArrayList<>(preparedBlocks)) {
                b.invoke();
            }
            notifyState(STATE_PLAYING);
        });
        player.setOnCompletionListener(mp -> {
            notifyState(STATE_COMPLETED);
            // Random mode picks a new current song, while list mode moves on until the last song.
            // Single mode only reaches here when looping is off.
            if (playMode == MODE_RANDOM) {
                ExerciseSong next = getRandomMusic();
                if (next != null) play(next.getSongUrl());
            } else if (!isLastMusic()) {
                playNext();
            } else {
                // In list mode the last song's end fires the play-over blocks and nothing more
                // plays.
                for (Function0<Unit> b : new ArrayList<>(playOverBlocks)) {
                    b.invoke();
                }
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            // Clearing prepared turns pause, seek and position calls into no-ops. Returning true
            // marks the error as handled, so MediaPlayer does not also call the completion
            // listener.
            prepared = false;
            notifyState(STATE_ERROR);
            return true;
        });
        try {
            player.setDataSource(url);
            // Preparation is asynchronous; its result arrives only through the listeners set
            // above.
            player.prepareAsync();
        } catch (Exception e) {
            // setDataSource throws for an unusable url or source; this reports the error without a
            // callback.
            notifyState(STATE_ERROR);
        }
    }

    /** Plays the given song of the list (added to it when it is not there). */
    public void playCustom(ExerciseSong song) {
        if (song == null) {
            return;
        }
        if (!songList.contains(song)) {
            songList.add(song);
            notifyState(STATE_LIST_CHANGED);
        }
        // play may still move the index to the first song with the same url.
        currentPostion = songList.indexOf(song);
        play(song.getSongUrl());
    }

    public void playNext() {
        if (songList.isEmpty()) {
            return;
        }
        // Wraps around: with 3 songs, index 2 goes to 0.
        currentPostion = (currentPostion + 1) % songList.size();
        play(songList.get(currentPostion).getSongUrl());
    }

    public void playLast() {
        if (songList.isEmpty()) {
            return;
        }
        // Adding the size keeps the value non-negative: with 3 songs, index 0 gives (0 - 1 + 3) %
        // 3 = 2.
        currentPostion = (currentPostion - 1 + songList.size()) % songList.size();
        play(songList.get(currentPostion).getSongUrl());
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            notifyState(STATE_PAUSED);
        }
    }

    public void continuePlay() {
        if (player != null && prepared && !isPlaying()) {
            player.start();
            notifyState(STATE_RESUMED);
        }
    }

    public void seekTo(int progress) {
        if (player != null && prepared) {
            // Position in ms; ignored until the song is prepared.
            player.seekTo(progress);
        }
    }

    /** The current song's collected flag flips (after the server accepted it). */
    public void changeCollectState() {
        ExerciseSong song = getCurrentMusic();
        if (song != null) {
            // 1 becomes 0; any other value becomes 1.
            song.setCollect(song.isCollect() == 1 ? 0 : 1);
            notifyState(STATE_COLLECT_CHANGED);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.setOnCompletionListener(null);
            player.release();
            player = null;
        }
        // Reset even when there was no player, so a new song starts unprepared.
        prepared = false;
    }

    public void release() {
        releasePlayer();
        // Blocks hear RELEASED before they are cleared, and the progress tick stops because
        // isPlaying is now false.
        notifyState(STATE_RELEASED);
        stateChangedBlocks.clear();
        preparedBlocks.clear();
        playOverBlocks.clear();
        progressBlocks.clear();
    }
}
