/*
 * Sets up TestActivity, whose menu holds sample rows, and checks that the menu hides itself and
 * that up or down brings it back.
 */
package com.fenriria.aibo.mvp.ui;

import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenriria.aibo.AppTestBase;
import com.fenriria.aibo.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TestActivityTest extends AppTestBase {

    @Test
    public void showsTheTwoSampleGroupsAndUpOrDownReopensTheMenu() {
        // Set before setup, as on a D-pad device.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        TestActivity test = Robolectric.setupActivity(TestActivity.class);
        View menu = test.findViewById(R.id.tvmenuview);
        advance(200);
        assertEquals(Arrays.asList("group1", "group2"), rows(menu.findViewById(R.id.recyclerViewGroup)));
        assertEquals(Arrays.asList("channel1", "channel1"), rows(menu.findViewById(R.id.recyclerViewChannel)));
        // Each round waits 6.2 s so the menu has hidden, then one key shows it again.
        for (int code : new int[]{KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN}) {
            advance(6200);
            assertFalse(menu.isShown());
            test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            assertTrue(menu.isShown());
        }
    }
}
