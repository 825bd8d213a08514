/*
 * Times the splash logo from launch and checks the first client post to the backend stub.
 */
package com.fenriria.aibo.mvp.ui;

import android.os.SystemClock;
import android.view.View;

import com.fenriria.aibo.AppTestBase;
import com.fenriria.aibo.R;
import com.fenriria.aibo.app.utils.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void splashHidesAfterFourAndAHalfSecondsForTheManifestCodeEvenWithTheServerDown() {
        backend.down();
        long start = SystemClock.uptimeMillis();
        launch();
        // Subtracts the time launch used, so the check lands 10 ms before 4.5 s from the start and
        // the next 20 ms crosses that mark; a down server does not delay it.
        advance(4490 - (SystemClock.uptimeMillis() - start));
        assertEquals(View.VISIBLE, view(R.id.logo).getVisibility());
        advance(20);
        assertEquals(View.GONE, view(R.id.logo).getVisibility());
    }

    @Test
    public void splashHidesAfterThreeSecondsForAnotherCodeAndTheClientGoesToTheStandIn() throws Exception {
        setCode("OTHERCOD");
        long start = SystemClock.uptimeMillis();
        launch();
        // The same timing with 3 s for a code other than the manifest's; the client is then posted
        // under that code.
        advance(2990 - (SystemClock.uptimeMillis() - start));
        assertEquals(View.VISIBLE, view(R.id.logo).getVisibility());
        advance(20);
        assertEquals(View.GONE, view(R.id.logo).getVisibility());
        runUntil(() -> activity.mClient != null);
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("POST /client/OTHERCOD ")));
    }

    @Test
    public void registersTheDeviceThenLoadsTheChannelGroups() {
        launch();
        runUntil(() -> backend.requests().contains("GET /groups?type=channel"));
        // The manifest's code is posted with the device uid in its JSON body before the channel
        // groups are asked for, and the activity keeps the client that comes back.
        String post = backend.requests().stream().filter(r -> r.startsWith("POST /client/TPLDHEZP ")).findFirst().get();
        assertTrue(post, post.contains("\"uid\":\"" + Utils.getUid() + "\"") && post.contains("\"code\":\"TPLDHEZP\""));
        assertEquals(Utils.getUid(), activity.mClient.uid);
    }
}
