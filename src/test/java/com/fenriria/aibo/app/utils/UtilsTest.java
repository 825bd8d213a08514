/*
 * Exercises Utils and FileUtil inside the Robolectric app. It covers the uid built from interface
 * hardware addresses, product info and manifest meta-data, and shell command results returned as
 * maps. It also covers files in the app's files directory and the edge-inclusive hit test on the
 * launched activity's menu view.
 */
package com.fenriria.aibo.app.utils;

import android.app.Application;
import android.os.Build;
import android.view.View;

import com.fenriria.aibo.AppTestBase;
import com.fenriria.aibo.R;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The helpers callers use. */
public class UtilsTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void uidIsTheEth0ElseWlan0MacWithoutColonsElseTheFallback() throws Exception {
        // The value expected when neither interface has a hardware address.
        String expected = "FFFFFFFFFF";
        // eth0 is checked last so its address overwrites wlan0's, which gives eth0 priority.
        for (String name : new String[]{"wlan0", "eth0"}) {
            NetworkInterface intf = NetworkInterface.getByName(name);
            byte[] mac = intf == null ? null : intf.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder hex = new StringBuilder();
                // Two upper-case hex digits per byte with no separator, so the bytes 0x0A and 0xFF
                // give 0AFF.
                for (byte b : mac) hex.append(String.format("%02X", b));
                expected = hex.toString();
            }
        }
        assertEquals(expected, Utils.getUid());
    }

    @Test
    public void productInfoMetaDataAndCommandOutput() throws Exception {
        JSONObject info = new JSONObject(Utils.getProductInfo(app));
        assertEquals("1.4.1", info.getString("AppVersion"));
        assertEquals(Build.MODEL, info.getString("ProductModel"));
        assertEquals("TPLDHEZP", Utils.getMetaData(app, "code"));
        assertNull(Utils.getMetaData(app, "missing"));

        // isok is the string true or false; firstline holds the first stdout line and errorMsg the
        // stderr text.
        Map<String, String> ok = Utils.executeCmdWithOutput(new String[]{"echo", "hello"});
        assertEquals("true", ok.get("isok"));
        assertEquals("hello", ok.get("firstline"));
        Map<String, String> failed = Utils.executeCmdWithOutput(new String[]{"sh", "-c", "echo oops >&2; exit 3"});
        assertEquals("false", failed.get("isok"));
        assertEquals("oops", failed.get("errorMsg"));
        // A command that cannot be started also reports isok false rather than throwing.
        assertEquals("false", Utils.executeCmdWithOutput(new String[]{"no-such-command-here"}).get("isok"));
    }

    @Test
    public void filesAreSavedReplacedReadAndDeletedInTheFilesDirectory() {
        FileUtil.saveFile("{\"channels\": [1, 2]}", "list.json");
        // The second save replaces the first file's content rather than appending to it.
        FileUtil.saveFile("{}", "list.json");
        assertTrue(new File(app.getFilesDir(), "list.json").isFile());
        assertEquals("{}", FileUtil.getFile("list.json"));
        FileUtil.deletefile("list.json");
        // getFile returns null once the file is gone.
        assertNull(FileUtil.getFile("list.json"));
    }

    @Test
    public void touchHitTestIncludesTheEdges() {
        launch();
        // Waiting for playback lets the activity finish its layout; the next assertion checks that
        // the menu view has a non-zero size.
        runUntil(() -> playing() != null);
        View view = view(R.id.tvmenuView);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        int right = at[0] + view.getMeasuredWidth(), bottom = at[1] + view.getMeasuredHeight();
        assertTrue(right > at[0] && bottom > at[1]);
        // Both corners count as inside, right and bottom edges included; one pixel beyond an edge
        // does not, and a null view is never hit.
        assertTrue(Utils.isTouchPointInView(view, at[0], at[1]));
        assertTrue(Utils.isTouchPointInView(view, right, bottom));
        assertFalse(Utils.isTouchPointInView(view, right + 1, bottom));
        assertFalse(Utils.isTouchPointInView(view, at[0], at[1] - 1));
        assertFalse(Utils.isTouchPointInView(null, at[0], at[1]));
    }
}
