package com.fenriria.aibo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import backend.BackendStub;

import com.fenriria.aibo.mvp.ui.ChannelActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a user runs it: MainApp from the manifest, ChannelActivity started as the launcher starts it,
 * talking over HTTP to the backend stand-in, and the main looper run while replies arrive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendStub backend;
    protected ActivityController<ChannelActivity> controller;
    protected ChannelActivity activity;

    /** Before the application is created, so that MainApp reads the stand-in's address. */
    @BeforeClass
    public static void startBackend() {
        backend = BackendStub.shared();
    }

    /** Each drawn frame moves the looper clock by the frame delay: 1 ms keeps advance(ms) close to exact. */
    @Before
    public void resetBackendAndFrames() {
        backend.up();
        backend.reset();
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
    }

    /** The manifest's code meta-data, as Utils.getCode reads it. */
    protected static void setCode(String code) throws Exception {
        // getApplicationInfo hands out a copy; the package manager's own record is what Utils.getCode reads.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo("com.fenriria.aibo").applicationInfo.metaData.putString("code", code);
    }

    /** How many requests the stand-in received that start with prefix (e.g. "GET /channels"). */
    protected static long requests(String prefix) {
        return backend.requests().stream().filter(r -> r.startsWith(prefix)).count();
    }

    protected ChannelActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.fenriria.aibo", ChannelActivity.class.getName());
        controller = Robolectric.buildActivity(ChannelActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** Runs the main looper in 10 ms steps of its clock, about as fast as real time, until the condition holds (20 s of real time at most). */
    protected static void runUntil(BooleanSupplier condition) {
        runUntil(condition, 10);
    }

    /** As runUntil, in steps of stepMs of the looper clock for each 10 ms of real time; 0 holds the clock still. */
    protected static void runUntil(BooleanSupplier condition, long stepMs) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached");
            }
            advance(stepMs);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for half a second of real time, before checking that something did not happen. */
    protected static void settle() {
        long end = System.nanoTime() + 500_000_000L;
        runUntil(() -> System.nanoTime() > end);
    }

    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    protected void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        advance(0);
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** The texts of a list's rows (tv_name or textview_name), as shown. */
    protected static List<String> rows(View list) {
        List<String> out = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) list;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View row = recyclerView.getChildAt(i);
            TextView name = row.findViewById(R.id.tv_name) != null ? row.findViewById(R.id.tv_name) : row.findViewById(R.id.textview_name);
            out.add(name.getText().toString().trim());
        }
        return out;
    }

    /** The text of the app's last toast (MainApp.show puts it in a TextView), or null. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** The URI the video view was last given. */
    protected String playing() {
        return shadowOf((android.widget.VideoView) view(R.id.videoview)).getVideoURIString();
    }
}
