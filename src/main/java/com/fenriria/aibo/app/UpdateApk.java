/*
 * Checks a server for a newer build at most once a day, asks the user, downloads the APK and
 * starts the installer. updateNow starts a thread running checkApkUpdate, whose callback records
 * the check time and hands the parsed UpdateApkItem to updateApk. updateApk posts a dialog through
 * mHandler, and accepting it calls downloadAPK. downloadAPK stores the task id, file and
 * DownloadManager in fields. checkDownloadStatus reads them when the completion broadcast arrives,
 * and on success installAPK verifies the signer and opens the package installer.
 */
package com.fenriria.aibo.app;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.format.DateUtils;
import android.webkit.MimeTypeMap;

import com.fenriria.aibo.BuildConfig;
import com.fenriria.aibo.R;
import com.fenriria.aibo.app.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import me.jessyan.art.utils.DataHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class UpdateApk {
    private Context mContext;
    /**
     * Handler() binds to the Looper of the thread constructing this object and throws if it has
     * none. The update dialog therefore runs on that thread, so construct this class on the main
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * These three fields are set by downloadAPK and read later by checkDownloadStatus and
     * installAPK. A second download overwrites them.
     */
    private long mTaskId;
    private DownloadManager downloadManager;
    private File downloadFile;

    public UpdateApk(Context context) {
        mContext = context;
    }

    /**
     * Parsed update response: the offered version, the file URL built from it, and the first
     * History Detail text, which is empty when absent.
     */
    private class UpdateApkItem{
        String versionName;
        String downloadUrl;
        String detail;
    }

    public void updateNow() {
        Long now = System.currentTimeMillis();
        Long since = 0l;

        // If reading or parsing the stored "updateTime" throws, since stays 0. Then now - 0
        // exceeds one day (86,400,000 ms), so a check runs.
        try {
            since = Long.valueOf(DataHelper.getStringSF(mContext, "updateTime"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // less than one day, ignore
        if(now - since > DateUtils.DAY_IN_MILLIS) {
            // The check does blocking network I/O, so it runs on a new thread, and its callback
            // also runs on that thread.
            new Thread(() ->
                checkApkUpdate((code, obj) -> {
                    if ( code == 200) {
                        // The time is saved only on code 200, meaning the fetch succeeded, whether
                        // or not a new version is offered. A 1000 failure leaves it unchanged, so
                        // the next call tries again.
                        DataHelper.setStringSF(mContext, "updateTime", String.valueOf(now));
                        updateApk((UpdateApkItem)obj);
                    }
                })
            ).start();
        }
    }

    private void updateApk(UpdateApkItem apk) {
        Timber.d("updateApk");
        // Skips only when the server's version string exactly equals this build's VERSION_NAME.
        // Any other string, older or newer, shows the dialog, because no ordering is compared.
        if (apk == null || apk.versionName.equals(BuildConfig.VERSION_NAME) || apk.downloadUrl.isEmpty()) {
            return;
        }
        else {
            // Posted through mHandler because this code runs on the check thread, while the dialog
            // must be built and shown on the handler's Looper thread.
            mHandler.post( () -> {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);

                // Together with setCanceledOnTouchOutside(false) below, neither back nor an
                // outside tap closes the dialog. Only the two buttons do.
                dialog.setCancelable(false);
                dialog.setTitle(R.string.update_title);
                dialog.setMessage(mContext.getString(R.string.update_intro) + apk.versionName + "\n" + apk.detail);

                dialog.setPositiveButton(R.string.update_now, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    // Always downloads to the same name, aibo.apk, so a new download replaces the
                    // previous file.
                    downloadAPK(apk.downloadUrl, "aibo.apk");
                });

                dialog.setNegativeButton(R.string.update_late, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });

                AlertDialog alertDialog = dialog.create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            });
        }
    }

    private void checkApkUpdate(CommonCallback cb) {
        Timber.d("checkApkUpdate");
        //提交请求url
        HttpURLConnection connection = null;

        //获取返回的数据
        BufferedReader reader = null;
        try {
            //以下为路径：
            String url = String.format("%s%supdate_%s", MainApp.APP_DOMAIN_HTTP, "/aibo/update/" , Utils.getCode(mContext));
            URL http_url = new URL(url); //创建一个url对象。
            connection = (HttpURLConnection) http_url.openConnection();
            // Connect and read each time out after 10 seconds. A timeout raises an IOException,
            // which is caught and ends in the 1000 response.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            //创建http连接
            connection.setRequestMethod("GET");
            InputStream in = connection.getInputStream();

            reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder response = new StringBuilder();
            String line;
            // Lines are joined without their line breaks and then parsed as one JSON object. A
            // body that is not an object throws JSONException.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

            UpdateApkItem item = new UpdateApkItem();
            JSONObject jsonObject = new JSONObject(response.toString());

            // optString gives "" when VersionName is absent.
            item.versionName = jsonObject.optString("VersionName");
            item.detail = "";
            // Example: code "abc" with VersionName "1.4.2" gives APP_DOMAIN_HTTP +
            // "/aibo/update/aibo_abc_1.4.2.apk".
            item.downloadUrl = String.format("%s%saibo_%s_%s.apk", MainApp.APP_DOMAIN_HTTP, "/aibo/update/" , Utils.getCode(mContext), item.versionName);

            if(jsonObject.has("History")) {
                JSONArray array = jsonObject.getJSONArray("History");
                if(array.length() > 0) {
                    // Only the first History entry is shown as the change notes.
                    item.detail = array.getJSONObject(0).optString("Detail");
                }
            }

            if (cb != null) {
                // Returning here keeps a success from also sending the failure response below. The
                // finally block still disconnects and closes the reader.
                cb.resp(200, item);
                return;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached after any exception in the try block, reported as code 1000 with no item.
        cb.resp(1000, null);
    }

    private void downloadAPK(String downloadUrl, String appName) {
        try {
            Timber.d("downloadAPK");
            // The target is the public Downloads directory, under the name passed in.
            downloadFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), appName);
            //如果目录中已经存在需要的文件，就删除掉，避免重复
            downloadFile.delete();

            downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));

            //漫游时不允许下载
            request.setAllowedOverRoaming(false);

            // The MIME type is looked up from the URL's file extension. A URL without an extension
            // gives no type.
            request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(downloadUrl)));
            //在通知栏显示下载进度
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            // Hidden from the Downloads app, while the notification still shows progress.
            request.setVisibleInDownloadsUi(false);

            request.setDestinationUri(Uri.fromFile(downloadFile));

            //获取DownloadManager对象
            downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);

            //将下载请求放入队列, return下载任务的ID
            mTaskId = downloadManager.enqueue(request);

            // The receiver hears every download-complete broadcast, not just this one, so
            // checkDownloadStatus looks up only mTaskId. Each call to downloadAPK registers
            // another receiver.
            updateApkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    checkDownloadStatus();
                }
            };
            mContext.registerReceiver(updateApkReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver updateApkReceiver = null;

    private void checkDownloadStatus(){

        //检查下载状态
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        query.setFilterById(mTaskId);
        // Queries the row for the stored task id.
        Cursor c = downloadManager.query(query);

        // If no row matches the id, nothing happens beyond closing the cursor. Only a successful
        // status leads to installation, while paused and failed end here.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    break;

                case DownloadManager.STATUS_SUCCESSFUL:
                    installAPK(downloadFile);
                    break;

                case DownloadManager.STATUS_FAILED:
                    Timber.d(">>>下载失败");
                    break;
            }
        }
        c.close();
    }

    //下载到本地后执行安装
    protected void installAPK(File file) {
        // A file that is gone by the time the broadcast arrives makes this return without action.
        if (!file.exists())
            return;

        // The archive must name this app's package and carry the same signer set as the installed
        // app. Otherwise the file is deleted, so it is never handed to the installer.
        if (!hasSameSignerAsApp(file)) {
            Timber.d("installAPK, package or signature does not match: " + file.getAbsolutePath());
            file.delete();
            return;
        }

        Timber.d("installAPK, file: " + file.getAbsolutePath());

        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.fenriria.aibo.fileprovider", file);

            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Grants read and write on the URI to every activity that resolved the intent, so
            // whichever installer handles it can open the file.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                mContext.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            //设置intent的data和Type属性。
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        }

        // 由于没有在Activity环境下启动Activity,设置下面的标签
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The system installer still asks the user to confirm before installing.
        mContext.startActivity(intent);
    }

    /**
     * Returns true only when the archive parses, names the same package as this app, and has a
     * signature set equal to the installed app's. Any exception, such as an unreadable file,
     * yields false.
     */
    private boolean hasSameSignerAsApp(File file) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing HashSets ignores order and duplicates. For example, {A} against {A} is
            // true, but {A, B} against {A} is false.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
