/*
 * Checks the 9-minute refresh on the live screen, counting backend requests and reading the
 * playing URL as the stub's data changes.
 */
package com.fenriria.aibo.mvp.ui;

import com.fenriria.aibo.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The refresh every 9 minutes. */
public class RefreshTest extends AppTestBase {
    private static final long NINE_MIN = 9 * 60 * 1000;

    @Test
    public void usaCodeReloadsTheChannelsEveryNineMinutes() throws Exception {
        launch();
        runUntil(() -> playing() != null);
        long pages = requests("GET /channels");
        backend.data.channels.get(0).url = "/live/1new.m3u8";
        // At 2 s before the mark nothing is refetched. At 9 minutes every channel page is asked
        // for again and the new URL plays, while the client is posted only once.
        advance(NINE_MIN - 2000);
        settle();
        assertEquals(pages, requests("GET /channels"));
        advance(2000);
        runUntil(() -> playing().endsWith("/live/1new.m3u8"));
        assertEquals(2 * pages, requests("GET /channels"));
        assertEquals(1, requests("POST /client/"));
    }

    @Test
    public void otherCodeSendsTheClientAgainAndReloadsOnlyAChangedList() throws Exception {
        setCode("OTHERCOD");
        launch();
        runUntil(() -> playing() != null);
        long pages = requests("GET /channels");
        // For this code each refresh posts the client again, but the channels are refetched only
        // once the list has changed.
        advance(NINE_MIN);
        runUntil(() -> requests("POST /client/OTHERCOD") == 2);
        settle();
        assertEquals(pages, requests("GET /channels"));
        backend.data.channels.get(0).url = "/live/1new.m3u8";
        advance(NINE_MIN);
        runUntil(() -> playing().endsWith("/live/1new.m3u8"));
        assertEquals(3, requests("POST /client/OTHERCOD"));
        controller.pause().stop().destroy();
        assertFalse(activity.mHandler.hasMessages(0)); // no refresh is left pending on the handler
    }
}
