/*
 * Checks the self-update against the test backend with the code meta-data set to OTHERCOD. The app
 * reads GET /aibo/update/update_OTHERCOD and offers a dialog only for a version other than the
 * running 1.4.1. On confirmation it downloads the apk through DownloadManager, and it starts the
 * installer only when the archive has the app's own package name and signature. The second test
 * shows that once a read stores updateTime in shared preferences, the record is not read again
 * that day.
 */
package com.fenriria.aibo.app;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import backend.BackendStub;

import com.fenriria.aibo.AppTestBase;

import java.io.File;

import me.jessyan.art.utils.DataHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The once-a-day self-update. */
public class UpdateApkTest extends AppTestBase {
    private static final String UPDATE = "GET /aibo/update/update_OTHERCOD";

    @Test
    public void anotherVersionIsOfferedDownloadedAndInstalledOnlyWhenItMatches() throws Exception {
        setCode("OTHERCOD");
        // OTHERCOD gets the same record as TPLDHEZP, the one offering 1.4.2, so a version other
        // than the running one is offered.
        backend.data.update.put("OTHERCOD", backend.data.update.get("TPLDHEZP"));
        launch();
        runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.4.2"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        advance(0);
        // Confirming starts the download; clearing the started activities here means complete
        // later returns only what the download broadcast starts.
        shadowOf(activity).clearNextStartedActivities();

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The apk's name joins the code and the offered version under the same update path.
        assertEquals(backend.url() + "/aibo/update/aibo_OTHERCOD_1.4.2.apk", request.getUri().toString());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File apk = new File(request.getDestination().getPath());
        // As on a device, the public Download folder (FileProvider's external-path) lies in the external storage.
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().toPath());
        // The installed app's own signature, which the downloaded archive must match.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("com.fenriria.aibo").signatures =
                new Signature[]{new Signature("0a0b")};

        // A foreign package and then a foreign signature are each refused: no installer starts and
        // the downloaded file is deleted.
        assertNull(complete(apk, "com.other.app", "0a0b"));
        assertFalse(apk.exists());
        assertNull(complete(apk, "com.fenriria.aibo", "0c0d"));
        assertFalse(apk.exists());
        Intent install = complete(apk, "com.fenriria.aibo", "0a0b");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The download finished as an archive of that package and signature; returns the activity started. */
    private Intent complete(File apk, String packageName, String signature) throws Exception {
        // The file is created again on each call because a refused archive was deleted by the
        // previous call.
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature(signature)};
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Idling the main looper delivers the broadcast to the app's receiver before the started
        // activity is read.
        advance(0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theServerIsReadOnceADayAndOnlyAnotherVersionIsOffered() throws Exception {
        setCode("OTHERCOD");
        launch();
        runUntil(() -> requests(UPDATE) == 1); // no record: nothing offered, and the next start reads again

        BackendStub.Update same = new BackendStub.Update();
        same.VersionName = "1.4.1";
        backend.data.update.put("OTHERCOD", same);
        // updateNow reads again without a new launch; a record naming the running 1.4.1 offers
        // nothing but still stores updateTime.
        new UpdateApk(activity).updateNow();
        runUntil(() -> DataHelper.getStringSF(activity, "updateTime") != null); // read: the running version

        backend.data.update.put("OTHERCOD", backend.data.update.get("TPLDHEZP"));
        new UpdateApk(activity).updateNow(); // the same day
        // Settle gives any request half a second; the count stays at two and no dialog appears,
        // though the record now offers 1.4.2.
        settle();
        assertEquals(2, requests(UPDATE));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
