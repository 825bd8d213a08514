/*
 * Opens the video grid from the live screen and drives the grid and the player with D-pad keys,
 * touches and the fake clock. openGrid is the shared way in: it clears Glide, launches with
 * OTHERCOD, lets the live menu settle, clicks the video button and waits for four grid cells. The
 * player tests set a duration on the VideoView's shadow, then check that left and right keys move
 * the seekbar at once and the video about 1.2 s after the last key.
 */
package com.fenriria.aibo.mvp.ui;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.bumptech.glide.Glide;
import com.fenriria.aibo.AppTestBase;
import com.fenriria.aibo.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_ENTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video grid and the player, driven with the D-pad of a TV (so not in touch mode). */
public class VideoTest extends AppTestBase {

    /** Frames come when the clock reaches them instead of moving it on, so advance(ms) is exact. */
    @Before
    public void dpadAndFrames() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ShadowChoreographer.setPaused(true);
    }

    private RecyclerView openGrid() throws Exception {
        // Drops Glide's singleton so that each test loads its thumbnails afresh.
        Glide.tearDown();
        setCode("OTHERCOD");
        launch();
        runUntil(() -> playing() != null);
        advance(200); // the live menu first restores its saved rows (within 100 ms), as a user sees before pressing on
        view(R.id.button_video).performClick();
        RecyclerView grid = view(R.id.recyclerViewVideo);
        // The four cells are the first group's four videos.
        runUntil(() -> grid.getChildCount() == 4);
        return grid;
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void videoButtonFillsTheGridWithGroupsVideosAndThumbnails() throws Exception {
        RecyclerView grid = openGrid();
        RecyclerView groups = view(R.id.videomenuView).findViewById(R.id.recyclerViewGroup);
        assertEquals(Arrays.asList("Films", "Series"), rows(groups));
        assertEquals(Arrays.asList("The Long Road", "Harbour Lights", "Mountain Pass", "Quiet Town"), rows(grid));
        assertFalse(view(R.id.tvmenuView).isShown());
        // The thumbnail is fetched from the stub before it shows.
        runUntil(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.imageview_thumb)).getDrawable() != null);
        assertTrue(backend.requests().contains("GET /thumbs/red.png"));
        // Focusing the second group, Series, swaps the grid over to its videos.
        groups.getChildAt(1).requestFocus();
        runUntil(() -> rows(grid).contains("Kitchen Tales 1"));
        assertEquals(Arrays.asList("Kitchen Tales 1", "Kitchen Tales 2", "Garden Days 1", "Garden Days 2"), rows(grid));
    }

    @Test
    public void pickedVideoPlaysUnderItsTitleAndTheKeysDriveIt() throws Exception {
        RecyclerView grid = openGrid();
        // The second cell, Harbour Lights, plays under its title.
        grid.getChildAt(1).performClick();
        VideoView video = view(R.id.videoview);
        View controls = view(R.id.videoplayerView);
        assertEquals(backend.url() + "/vod/film2.mp4", playing());
        assertEquals("Harbour Lights", text(R.id.textview_title));
        assertFalse(view(R.id.videomenuView).isShown());
        // Enter pauses and shows the controls; a second Enter resumes playback.
        key(KEYCODE_ENTER);
        assertFalse(video.isPlaying());
        assertTrue(controls.isShown());
        key(KEYCODE_ENTER);
        assertTrue(video.isPlaying());

        // 80 s spread over the seekbar's 80 steps makes each step 1 s. Right, right, then left and
        // right a second later leave a net step of 2. The seek lands 1.2 s after the last key, so
        // the position is still 0 at 1190 ms and is 80_000 * 2 / 80 = 2000 at 1210 ms.
        shadowOf(video).setDuration(80_000);
        key(KEYCODE_DPAD_RIGHT);
        key(KEYCODE_DPAD_RIGHT);
        advance(1000);
        key(KEYCODE_DPAD_LEFT);
        key(KEYCODE_DPAD_RIGHT);
        advance(1190);
        assertEquals(0, video.getCurrentPosition());
        advance(20);
        assertEquals(2_000, video.getCurrentPosition());

        // The controls have hidden by now; one touch shows them and another hides them.
        assertFalse(controls.isShown());
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(controls.isShown());
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(controls.isShown());

        // Back leaves the player for the grid, which still holds its four videos.
        key(KEYCODE_BACK);
        assertTrue(view(R.id.videomenuView).isShown());
        assertEquals(4, rows(grid).size());
    }

    /** VideoPlayerView: steps reach and stop at 0 and 80 (the seekbar's range), the seek goes to duration * step / 80, times read hh:mm:ss. */
    @Test
    public void playerStepsStayInTheSeekbarsRange() throws Exception {
        openGrid().getChildAt(0).performClick();
        VideoView video = view(R.id.videoview);
        SeekBar seekbar = view(R.id.seekbar);
        // 8_000 s makes each step 100 s: the duration reads 02:13:20, and one right reads
        // 00:01:40.
        shadowOf(video).setDuration(8_000_000);
        key(KEYCODE_DPAD_LEFT);
        advance(20);
        // Left at step 0 stays at 0.
        assertEquals(0, seekbar.getProgress());
        key(KEYCODE_DPAD_RIGHT);
        advance(20);
        assertEquals("00:01:40", text(R.id.textview_current));
        assertEquals("02:13:20", text(R.id.textview_duration));
        advance(1200);
        assertEquals(100_000, video.getCurrentPosition());
        key(KEYCODE_DPAD_LEFT);
        advance(20);
        assertEquals("00:00:00", text(R.id.textview_current));
        advance(1200);
        assertEquals(0, video.getCurrentPosition());

        // 7_900_000 / 100_000 is step 79. A right reaches 80, the end, and the next right leaves
        // the bar at 79, so the seek goes back to 7_900_000.
        video.seekTo(7_900_000);
        key(KEYCODE_DPAD_RIGHT);
        advance(20);
        assertEquals(80, seekbar.getProgress());
        assertEquals("02:13:20", text(R.id.textview_current));
        key(KEYCODE_DPAD_RIGHT);
        advance(20);
        assertEquals(79, seekbar.getProgress());
        assertEquals("02:11:40", text(R.id.textview_current));
        advance(1200);
        assertEquals(7_900_000, video.getCurrentPosition());
    }
}
