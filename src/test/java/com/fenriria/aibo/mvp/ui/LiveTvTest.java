/*
 * Launches the live TV activity against the backend stub and drives it as a viewer would, with
 * D-pad and digit keys, clicks, touches and player errors, while advance moves the fake clock.
 * start waits until a stream plays and the channel menu has rows, and it keeps the channel column
 * that most tests read or click. The tests pin down the menu's contents and the saved channel, the
 * timing of number entry, stepping between a channel's streams, the menu's six-second auto-hide
 * and the double back that leaves.
 */
package com.fenriria.aibo.mvp.ui;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenriria.aibo.AppTestBase;
import com.fenriria.aibo.R;

import java.util.Arrays;

import me.jessyan.art.utils.DataHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveTvTest extends AppTestBase {
    /**
     * The channel column of the live menu, set by start.
     */
    private RecyclerView channels;

    /** Launches on a D-pad device (no touch mode) and waits until the loaded channels show in the open menu. */
    private void start() {
        // Must come before launch so that the activity starts outside touch mode and its rows can
        // take focus.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        launch();
        channels = view(R.id.recyclerViewChannel);
        runUntil(() -> playing() != null && !rows(channels).isEmpty());
    }

    private String live(String name) {
        return backend.url() + "/live/" + name + ".m3u8";
    }

    /**
     * Calls the VideoView's error listener straight from its Robolectric shadow, with what 1 and
     * extra 0, as a failed stream would.
     */
    private void playerError() {
        shadowOf((VideoView) view(R.id.videoview)).getOnErrorListener().onError(null, 1, 0);
    }

    @Test
    public void groupsAndChannelsFillTheMenuAndTheSavedChannelResumes() throws Exception {
        setCode("OTHERCOD");
        DataHelper.setIntergerSF(RuntimeEnvironment.getApplication(), "lastChannelNumber", 5);
        start();
        runUntil(() -> channels.getFocusedChild() != null);
        assertEquals(Arrays.asList("News", "Sports", "Movies"), rows(view(R.id.recyclerViewGroup)));
        // Sports shows because it is the group of the saved channel 5, and that channel plays.
        assertEquals(Arrays.asList("4 Sports One", "5 Football", "6 Racing"), rows(channels));
        assertEquals(live("5"), playing());
    }

    /** A single group: its row has focus already when the menu restores it, and its channels still show. */
    @Test
    public void aSingleGroupShowsItsChannels() throws Exception {
        setCode("OTHERCOD");
        // Removes every channel group except g-news and leaves the video groups in place.
        backend.data.groups.removeIf(g -> "channel".equals(g.type) && !"g-news".equals(g._id));
        start();
        assertEquals(Arrays.asList("1 News One", "2 World News", "3 City News"), rows(channels));
    }

    /** Back to live from the video grid: the groups reload while the menu restores its saved row 100 ms after showing. */
    @Test
    public void backToLiveShowsTheGroupsChannelsWithTheSavedOneFocused() throws Exception {
        setCode("OTHERCOD");
        DataHelper.setIntergerSF(RuntimeEnvironment.getApplication(), "lastChannelNumber", 2);
        start();
        advance(200); // the live menu restores its saved rows before the user goes on
        VideoView video = view(R.id.videoview);
        RecyclerView grid = view(R.id.recyclerViewVideo);
        view(R.id.button_video).performClick();
        runUntil(() -> grid.getChildCount() > 0);
        view(R.id.button_live).performClick();
        // 1 ms of the clock each 10 ms, so the channel reply comes after the menu's first layout, as on a device.
        runUntil(() -> shadowOf(video).getCurrentVideoState() == ShadowVideoView.START, 1);
        // This is past the menu's 100 ms restore, so the focused row is settled.
        advance(300);
        assertEquals(Arrays.asList("1 News One", "2 World News", "3 City News"), rows(channels));
        // Index 1 is World News, the saved channel 2.
        assertEquals(1, channels.getChildAdapterPosition(channels.getFocusedChild()));
    }

    @Test
    public void enterPlaysTheFocusedChannelSavesItsNumberAndClosesTheMenu() throws Exception {
        setCode("OTHERCOD");
        start();
        assertEquals(live("1"), playing());
        runUntil(() -> channels.getFocusedChild() != null);
        // Focuses the second row, channel 2, so that Enter acts on it.
        channels.getChildAt(1).requestFocus();
        key(KeyEvent.KEYCODE_ENTER);
        assertEquals(live("2"), playing());
        assertEquals(2, DataHelper.getIntergerSF(activity, "lastChannelNumber"));
        assertFalse(view(R.id.tvmenuView).isShown());
    }

    @Test
    public void aClickedChannelPlaysAndTheMenuHidesItselfAfterSixSeconds() {
        start();
        View menu = view(R.id.tvmenuView);
        channels.getChildAt(2).performClick();
        assertEquals(live("3"), playing());
        assertEquals(3, DataHelper.getIntergerSF(activity, "lastChannelNumber"));
        // The click closes the menu. The up key reopens it, and it is still shown at 5.8 s but
        // hidden by 6.2 s.
        assertFalse(menu.isShown());
        key(KeyEvent.KEYCODE_DPAD_UP);
        advance(5800);
        assertTrue(menu.isShown());
        advance(400);
        assertFalse(menu.isShown());
    }

    @Test
    public void digitKeysPlayTheChannelWithThatNumber() {
        start();
        // A single digit waits about 1.2 s for more: channel 1 still plays at 1190 ms, and channel
        // 7 plays by 1210 ms.
        key(KeyEvent.KEYCODE_7);
        advance(1190);
        assertEquals(live("1"), playing());
        advance(20);
        assertEquals(live("7"), playing());
        // No channel has the number 99, so channel 7 keeps playing after the wait.
        key(KeyEvent.KEYCODE_9);
        key(KeyEvent.KEYCODE_9);
        advance(1300);
        assertEquals(live("7"), playing());
    }

    @Test
    public void threeDigitsCommitAfterAHundredMillisecondsAndAFifthIsIgnored() {
        start();
        // Three digits, 008, commit after 100 ms instead of the long wait: nothing has changed at
        // 90 ms, and channel 8 plays by 110 ms.
        key(KeyEvent.KEYCODE_0);
        key(KeyEvent.KEYCODE_0);
        key(KeyEvent.KEYCODE_8);
        advance(90);
        assertEquals(live("1"), playing());
        advance(20);
        assertEquals(live("8"), playing());
        // All five keys come at one instant. The fifth is dropped, and channel 9 plays once the
        // long wait passes.
        for (int k : new int[]{KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_5}) {
            key(k);
        }
        advance(1210);
        assertEquals(live("9"), playing());
    }

    @Test
    public void leftRightAndPlayerErrorsStepBetweenSources() {
        start();
        // Channel 1 has two streams, 1 and 1b, and each step toasts the source's 1-based number.
        key(KeyEvent.KEYCODE_1);
        advance(1210);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(live("1b"), playing());
        assertEquals("Source 2", toast());
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(live("1"), playing());
        assertEquals("Source 1", toast());
        // A player error steps to the next source, as the right key does.
        playerError();
        assertEquals(live("1b"), playing());
        assertEquals("Source 2", toast());
    }

    @Test
    public void sourceSteppingStopsAtTheFirstAndTheLast() {
        start();
        // Channel 3 has three streams. Left at the first one stays put, three rights stop on 3c,
        // and an error on the last one keeps it playing.
        key(KeyEvent.KEYCODE_3);
        advance(1210);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(live("3"), playing());
        for (int i = 0; i < 3; i++) {
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        assertEquals(live("3c"), playing());
        playerError();
        assertEquals(live("3c"), playing());
        assertEquals("Source 3", toast());
    }

    @Test
    public void touchesAndBackCloseTheMenuAndASecondBackWithinFourSecondsLeaves() {
        start();
        View menu = view(R.id.tvmenuView), root = activity.getWindow().getDecorView();
        // A touch at the bottom-right corner toggles the menu: the first one closes the open menu
        // and the second reopens it.
        MotionEvent outside = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, root.getWidth() - 1, root.getHeight() - 1, 0);
        activity.dispatchTouchEvent(outside);
        assertFalse(menu.isShown());
        activity.dispatchTouchEvent(outside);
        assertTrue(menu.isShown());
        // Back closes the menu and opens a 4-second window. By 4010 ms that window has passed, so
        // the next back only opens a new one, and the back after it, within the window, finishes
        // the activity.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(menu.isShown());
        assertEquals("Press BACK again to exit", toast());
        advance(4010);
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(activity.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }
}
