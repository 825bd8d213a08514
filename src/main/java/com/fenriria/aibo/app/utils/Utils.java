/*
 * Device and app helpers: focus logging, device info as JSON, MAC lookup from network interfaces
 * or from a shell command's output, running external commands, manifest meta-data lookup, and
 * hit-testing a screen point against a view. getUid builds a cached device id from getMACAddress,
 * and getCode and isUsaOraoUser read the meta-data entry named code.
 */
package com.fenriria.aibo.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Utils {

    /**
     * Cached result of getUid; once it is non-empty it is returned unchanged for the life of the
     * process.
     */
    private static String mUid;
    /**
     * Logs at error level the class name of the view holding focus in the activity's window; it
     * logs nothing when there is no window, decor view or focused view.
     */
    public static void findFocusView(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            View focusView = null;
            if (decorView != null)
                focusView = decorView.findFocus();
            if (focusView != null)
                Timber.e("focusView: " + focusView.getClass().getName());
        }

    }

    /**
     * Builds JSON with the app's version name plus OS release, manufacturer, model, product and
     * serial from Build; returns an empty string if the package lookup or JSON building fails.
     */
    public static String getProductInfo(Context context) {
        try {
            JSONObject jsonObj = new JSONObject();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            jsonObj.put("AppVersion", info.versionName);

            jsonObj.put("OsVersion", Build.VERSION.RELEASE);
            jsonObj.put("ProductManufacturer", Build.MANUFACTURER);
            jsonObj.put("ProductModel", Build.MODEL);
            jsonObj.put("Product", Build.PRODUCT);
            jsonObj.put("ProductSerial", Build.SERIAL);
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 取得mac地址
     *
     * @return 返回mac地址，如果为空串，说明获取失败
     */
    public static String getMACAddress(String interfaceName) {

        try {

            // With a null name the first interface listed is used, otherwise the first whose name
            // matches ignoring case. The loop returns on that first candidate, so a null hardware
            // address yields an empty string instead of trying the next interface.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                Log.e("Utils", "intf.getName(): " + intf.getName());
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac == null)
                    return "";
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits and a colon, then the trailing colon
                // is removed, e.g. bytes 0A 1B 2C give 0A:1B:2C.
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                Log.e("Utils", "intf.mac: " + buf.toString());
                return buf.toString();
            }
        } catch (Exception ignored) {
        }


        return "";
    }

    /**
     * Takes the text after the first "HWaddr " in the first line of busybox ifconfig output,
     * trimmed. readLine strips line breaks, so endIdx becomes the line length. No output, no key,
     * or a key at index 0 gives an empty string.
     */
    public static String getTerminalMac() {

        Map<String, String> result = Utils.executeCmdWithOutput(new String[]{"operator", "-m", "YOUR_OPERATOR_KEY", "-c", "busybox ifconfig"});
        String isOk = result.get("isok");
        String firstLine = result.get("firstline");
        if (isOk != null && firstLine != null) {
            String key = "HWaddr ";
            int startIdx = firstLine.indexOf(key);
            if (startIdx > 0) {
                int endIdx = firstLine.indexOf("\n");
                if (endIdx < 0) {
                    endIdx = firstLine.length();
                }
                if (endIdx > 0) {
                    return firstLine.substring(startIdx + key.length(), endIdx).trim();
                }
            }
        }

        return "";
    }

    /**
     * Reads all standard output, then all standard error, then waits for exit. In the map, isok is
     * "true" only on exit code 0 with no exception. successMsg and errorMsg join lines with no
     * separator, and firstline is the first output line or null. A null or empty array returns
     * null.
     */
    public static Map<String, String> executeCmdWithOutput(String[] cmdArray) {
        Map<String, String> output = null;
        int exitCode;
        if (cmdArray != null && cmdArray.length >= 1) {
            Process process = null;
            boolean isok = true;
            StringBuilder successMsg = new StringBuilder();
            StringBuilder errorMsg = new StringBuilder();
            String firstLine = null;
            try {
                process = (new ProcessBuilder(cmdArray)).start();
                BufferedReader successReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                BufferedReader errorReader = new BufferedReader((new InputStreamReader(process.getErrorStream())));

                String s;
                for (s = null; (s = successReader.readLine()) != null; successMsg.append(s)) {
                    if (firstLine == null) {
                        firstLine = s;
                    }
                }
                while ((s = errorReader.readLine()) != null) {
                    errorMsg.append(s);
                }
                successReader.close();
                errorReader.close();
                process.waitFor();
                exitCode = process.exitValue();
                isok = exitCode == 0;
            } catch (IOException e) {
                isok = false;
                e.printStackTrace();
            } catch (Exception e) {
                isok = false;
                e.printStackTrace();
            }
            output = new HashMap<String, String>();
            output.put("isok", String.valueOf(isok));
            output.put("successMsg", successMsg.toString());
            output.put("errorMsg", errorMsg.toString());
            output.put("firstline", firstLine);
            Timber.d("Execute cmd " + cmdArray[0] + " done, successMsg:" + successMsg + ", ErrorMsg:" + errorMsg);
        }
        return output;
    }

    /**
     * Reads a string from the app's manifest meta-data; an unknown package name gives an empty
     * string.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Tries eth0, then wlan0, strips colons and falls back to a fixed id if both are empty, e.g.
     * AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
     */
    public static String getUid() {
        if (TextUtils.isEmpty(mUid)) {
            mUid = getMACAddress("eth0");
            if (mUid.isEmpty()) {
                mUid = getMACAddress("wlan0");
            }
            mUid = mUid.replaceAll(":", "");
            if (mUid.isEmpty()) {
                mUid = "FFFFFFFFFF";
            }
        }
        return mUid;
    }

    public static String getCode(Context context) {
        return getMetaData(context, "code");
    }

    /**
     * Uses on-screen bounds from the measured size, edges included; e.g. a view at (100,200)
     * measuring 50x30 accepts x 100 to 150 and y 200 to 230. A null view gives false.
     */
    public static boolean isTouchPointInView(View view, int x, int y){
        if(view==null){
            return false;
        }
        int[] leftTop = {0, 0};
        //获取view相对于屏幕的位置坐标
        view.getLocationOnScreen(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + view.getMeasuredHeight();//获得底部的y坐标
        int right = left + view.getMeasuredWidth();//获得右侧边缘的x坐标
        if(y >= top && y <= bottom && x >= left && x <= right){
            return true;
        }
        return false;
    }

    /**
     * True when the code meta-data equals either of two fixed values; the meta-data is read again
     * for each comparison.
     */
    public static boolean isUsaOraoUser(Context context){
      return "TPLDHEZP".equals(Utils.getCode(context)) || "REQWOXVC".equals(Utils.getCode(context));
    }

}
