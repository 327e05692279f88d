/*
 * Bridges a Cocos2d-x JavaScript game to Android services through a singleton whose context is
 * stored by init. init first wipes cached files when the installed version code has risen. It then
 * schedules a one-shot logcat capture and upload five minutes later, and covers the screen with a
 * splash image that hideSplash later hides. Many static helpers read the context stored by init,
 * so init must run first. They report device identifiers, locale and version, copy and paste the
 * clipboard (handing pasted text back to JavaScript on the GL thread), reposition the engine's
 * edit box through reflection, and launch share intents.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.medrick.kingdomaffairs.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class tzUtils {

    /**
     * The context given to init; helpers cast it to Activity or Cocos2dxActivity, so it must be
     * the running game activity, and it stays null until init is called.
     */
    private Context mainActive = null;
    private static tzUtils mInstace = null;
    /**
     * Held only in memory; setStartCode replaces it and getStartCode returns it, "" until set.
     */
    private static String startCode = "";
    /**
     * Kept after the splash is shown so hideSplash can find it; it is hidden, never removed.
     */
    private static ImageView sSplashBgImageView = null;

    /**
     * Owns the delayed log upload; stopPostLogFile cancels it, and it is null until init has run.
     */
    private Timer mtimer = null;

    /**
     * Created on the first call without any locking; every static helper reaches the context
     * through this instance.
     */
    public static tzUtils getInstance()
    {
        if (mInstace == null) {
            mInstace = new tzUtils();
        }
        return mInstace;
    }

    /**
     * The order matters: checkVersion needs the context to read the version code and files
     * directory, and showSplash adds a view, so this must run on the UI thread of the activity.
     */
    public void init(Context context)
    {
        this.mainActive = context;

        checkVersion();

        mtimer = new Timer();
        TimerTask task = new TimerTask(){

            public void run() {
                getLogFile();
                postLogFile(getLogUploadUrl(), "zsj/err");
            }

        };

        // A single run 300000 ms (five minutes) after init, not a repeating schedule; the capture
        // overwrites logfile.txt before the upload reads it.
        mtimer.schedule(task, 300000);

        showSplash();
    }

    // the log upload address: the manifest's meta-data "log_upload_url"
    private String getLogUploadUrl() {
        try {
            // Returns null when the key is absent from the meta-data bundle or the package lookup
            // fails; that value goes straight to postLogFile as the URL.
            return mainActive.getPackageManager().getApplicationInfo(mainActive.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("log_upload_url");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Any logType other than 1, 2 or 3 (including 0 or negatives) falls through to debug level.
     */
    public static void nativeLog(String content, int logType) {
        switch (logType) {
            case 1: //error
                Log.e("NativeLog", content);
                break;
            case 2: //warning
                Log.w("NativeLog", content);
                break;
            case 3: //info
                Log.i("NativeLog", content);
                break;
            default:
                Log.d("NativeLog", content);
                break;
        }
    }

    static String getCountryCode () {
        tzUtils hInstance = tzUtils.getInstance();

        Resources res = null;

        Locale loc = null;

        int sdkVersion = Build.VERSION.SDK_INT;
        // Before API 24 the configuration has a single locale; from 24 on the first entry of the
        // locale list is the user's top preference.
        if (sdkVersion < Build.VERSION_CODES.N) {
            res = hInstance.mainActive.getResources();
            loc = res.getConfiguration().locale;
        }
        else {
            res = hInstance.mainActive.getResources();
            loc = res.getConfiguration().getLocales().get(0);
        }

        // Gives the region part only, for example "US" for en_US, and "" when the locale carries
        // no region.
        return loc.getCountry();
    }

    /**
     * Returns null when the phone-state permission is missing, because the telephony call throws
     * SecurityException instead of returning.
     */
    private String getIMEI() {
        Log.d("getimei", "");
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mainActive.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = telephonyManager.getImei();
            } else {
                imei = telephonyManager.getDeviceId();
            }
            return imei;
        }
        catch (SecurityException ex) {
            return null;
        }
    }

    /**
     * Scans interfaces and uses only the first one named wlan0 or eth0; returns "" if that
     * interface has no hardware address, and null if none matches or enumeration throws.
     */
    private String getMacFromHardware() {
        Log.d("macAdd", "hardware");

        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equals("wlan0") && !nif.getName().equals("eth0"))
                    continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits plus a colon, so six bytes
                    // {0x0A,0x1B,0x2C,0x3D,0x4E,0x5F} build "0A:1B:2C:3D:4E:5F:" before the
                    // trailing colon is dropped.
                    mac.append(String.format("%02X:",b));
                }

                if (!TextUtils.isEmpty(mac)) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                Log.w("mac hardware", mac.toString());
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private String getMacDefault() {
        Log.d("macAdd", "default");
        String mac = null;
        WifiManager wifi = (WifiManager) mainActive.getSystemService(Context.WIFI_SERVICE);

        if (wifi != null) {
            mac = wifi.getConnectionInfo().getMacAddress();
            // When no address is reported and Wi-Fi is off, this switches Wi-Fi on and reads once
            // more; the second read can still be null.
            if (mac == null && wifi.isWifiEnabled() == false) {
                wifi.setWifiEnabled(true);
                mac = wifi.getConnectionInfo().getMacAddress();
            }
        }

        Log.w("MacDefault", String.valueOf(mac));
        return mac;
    }

    static String getMacAddress () {

        tzUtils hInstance = tzUtils.getInstance();
        // Below API 23 the Wi-Fi manager is asked; from 23 on the network interfaces are read
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return hInstance.getMacDefault();
        }
        else {
            return hInstance.getMacFromHardware();
        }
    }

    /**
     * Tries identifiers in order: the ANDROID_ID setting, then IMEI, then MAC address, returning
     * the first non-null; "" only when all three are null.
     */
    static String getDeviceId () {

        tzUtils hInstance = tzUtils.getInstance();
        String ret = null;

        // The Secure key is looked up through Settings.System; a non-null result ends the search
        // here.
        ret = Settings.System.getString(hInstance.mainActive.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (ret != null)
            return ret;

        ret = hInstance.getIMEI();
        if (ret != null)
            return ret;

        ret = getMacAddress();
        if (ret != null)
            return ret;

        return "";
    }


    static String getDeviceModel () {
        return Build.MODEL;
    }

    static String getOrigin () {
        return "LorneLix";
    }

    /**
     * Returns 0 when the package lookup throws, which makes checkVersion treat any cached version
     * as current or newer.
     */
    public  static int getVersionCode() {
        int versionCode = 0;
        try {
            tzUtils hInstance = tzUtils.getInstance();
            String pkName = hInstance.mainActive.getPackageName();
            PackageInfo packageInfo = hInstance.mainActive.getPackageManager().getPackageInfo(pkName, 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the long version code is narrowed to int, which keeps only its low
                // 32 bits.
                versionCode = (int) packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }

        } catch (Exception exception) {
            Log.e("",exception.getMessage());
        }
        return versionCode;
    }


    public  static String getPackageName () {
        String ret = "";
        try {
            tzUtils hInstance = tzUtils.getInstance();
            ret = hInstance.mainActive.getPackageName();
            return ret;

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return ret;
    }

    /**
     * The clipboard is written on the UI thread; the label given to the clip is not part of the
     * copied text.
     */
    static void copyToClipBoard(String text) {
        final tzUtils hInstance = tzUtils.getInstance();

        ((Activity)hInstance.mainActive).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager)hInstance.mainActive.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("simple text copy", text);
                clipboard.setPrimaryClip(clip);
            }
        });
    }

    /**
     * Runs the JavaScript callback on the GL thread, where the engine's script bridge is driven,
     * rather than on the UI thread that read the clipboard.
     */
    private static void _pasteCallback(String result) {

        tzUtils hInstance = tzUtils.getInstance();

        Cocos2dxActivity activity = (Cocos2dxActivity)hInstance.mainActive;
        activity.runOnGLThread(new Runnable(){
            public void run() {
                // escape the text so it stays a single-quoted JS string literal
                final String parameter = result.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
                // For example the text a'b followed by a newline becomes
                // cc.CNUtils.pasteCallback('a\'b\nc') when the next character is c, so the script
                // parses as one call.
                String script = String.format("cc.CNUtils.pasteCallback('%s')", parameter);
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    /**
     * Reads on the UI thread and always calls back, with "" when the clipboard is empty; only the
     * first item of the clip is used.
     */
    static void pasteClipBoard() {
        final tzUtils hInstance = tzUtils.getInstance();
        ((Activity)hInstance.mainActive).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String result = "";
                ClipboardManager clipboard = (ClipboardManager)hInstance.mainActive.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard.hasPrimaryClip()) {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    CharSequence value = item.getText();
                    // a clip without text (a URI or an intent) pastes as empty
                    if (value != null) result = value.toString();
                }
                _pasteCallback(result);
            }
        });
    }

    /**
     * Reads the private static instance field sThis and its private mButtonLayout through
     * reflection; returns the layout holding the edit controls, or null if either field lookup or
     * the cast fails.
     */
    private static ViewParent getEditTextLayout() {
        try {
            Class clz = Cocos2dxEditBox.class;

            Field fThis = clz.getDeclaredField("sThis");
            fThis.setAccessible(true);

            Cocos2dxEditBox sThis = (Cocos2dxEditBox)fThis.get(null);

            Field fButtonLayout = clz.getDeclaredField("mButtonLayout");
            fButtonLayout.setAccessible(true);

            RelativeLayout mButtonLayout = (RelativeLayout)fButtonLayout.get(sThis);
            return mButtonLayout.getParent();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 1 pins every child of the edit layout to the parent's bottom and drops the top rule; 2
     * clears the top margin and pins to the top; any other value leaves the layout unchanged.
     */
    static void alignEditText(int val) {
        ViewParent editTextLayout = tzUtils.getEditTextLayout();
        if (editTextLayout == null)
            return;

        try {
            ViewGroup viewGroup = (ViewGroup) editTextLayout;
            int childCount = viewGroup.getChildCount();
            switch (val) {
                case 1:
                {
                    for (int i = 0; i < childCount; i++) {
                        View v = viewGroup.getChildAt(i);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        // Passing 0 as the rule subject removes that rule, so top and bottom pins
                        // never apply together.
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    }
                }
                break;
                case 2:
                {
                    for (int i = 0; i < childCount; i++) {
                        View v = viewGroup.getChildAt(i);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)v.getLayoutParams();
                        params.topMargin = 0;
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    }
                }
                break;
                default:
                    break;
            }
        }
        catch (Exception e) {
            Log.d("", e.toString());
        }
    }

    /**
     * Resize mode keeps the edit box above the keyboard by aligning it to the bottom (1);
     * adjust-nothing leaves the window fixed, so the box moves to the top (2) where the keyboard
     * cannot cover it.
     */
    static void setEditBoxAdjust(boolean val) {
        Log.d("TAG====================", "setEditBoxNotAdjust.");
        final tzUtils hInstance = tzUtils.getInstance();
        final boolean isAdjust = val;
        ((Activity) hInstance.mainActive).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Window window = ((Activity)hInstance.mainActive).getWindow();
                int val = 0;
                if (isAdjust) {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    val = 1;
                }
                else {
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    val = 2;
                }

                alignEditText(val);
            }
        });
    }

    /**
     * Height 0 collapses the edit layout and WRAP_CONTENT restores it; this changes params in
     * place on the calling thread.
     */
    static void showEditText(boolean isShow) {
        ViewParent viewParent = tzUtils.getEditTextLayout();
        if (viewParent == null)
            return;

        RelativeLayout editTextLayout = (RelativeLayout)viewParent;
        ViewGroup.LayoutParams params = editTextLayout.getLayoutParams();
        params.height = isShow ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
    }



    public static String getStartCode() {
        return startCode;
    }

    /**
     * Returns false when the named file is missing or when building or starting the intent throws,
     * including a null argument or no activity handling a targeted package.
     */
    public static boolean shareText(String shareTxt, String shareTitle, String filePath, String shareAppName) {
        boolean share = false;
        try {
            Intent msg = new Intent();
            msg.setAction(Intent.ACTION_SEND);
            msg.putExtra(Intent.EXTRA_TEXT, shareTxt);
            String msgType = "text/plain";
            tzUtils hInstance = tzUtils.getInstance();
            if (!filePath.isEmpty()) {
                // filePath is relative to the app's internal files directory, for example
                // "shots/a.png" resolves under getFilesDir().
                File file = new File(hInstance.mainActive.getFilesDir(), filePath);
                if (!file.exists()) {
                    return false;
                }

                // The authority is the package name plus ".provider", so a FileProvider with that
                // authority must be declared; the read grant lets the receiving app open the URI.
                Uri fileUri = FileProvider.getUriForFile(hInstance.mainActive, hInstance.mainActive.getPackageName() + ".provider", file);
                msg.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                msg.putExtra(Intent.EXTRA_STREAM, fileUri);
                msgType = "image/*";
            }
            msg.setType(msgType);

            // An empty package name shows the system chooser titled shareTitle; otherwise the
            // intent is sent to that package only.
            if (shareAppName.isEmpty())
            {
                hInstance.mainActive.startActivity(Intent.createChooser(msg, shareTitle));
            }
            else {
                msg.setPackage(shareAppName);
                hInstance.mainActive.startActivity(msg);
            }
            share = true;

        }catch (Exception ex) {
            share = false;
            Log.e("shareWhatsApp", ex.getMessage());
        }
        return share;
    }



    public static void setStartCode(String code) {
        String logCode = code == null ? "" : code;
        Log.d("startCode", logCode);
        // A null code is logged as "" but does not replace the stored code.
        if (code != null)
            tzUtils.startCode = code;
    }

    /**
     * Any lookup failure, not only an unknown package, is swallowed and reported as not installed.
     */
    public static boolean checkAppInstalled(String packageName) {
        boolean ret = false;
        if (packageName == null || packageName.isEmpty())
            return ret;
        PackageInfo appInfo = null;
        PackageManager pPm = null;
        try {
            pPm = tzUtils.getInstance().mainActive.getPackageManager();
            appInfo = pPm.getPackageInfo(packageName,0);
        } catch (PackageManager.NameNotFoundException e) {
        } catch( Exception e) {
        }

        if(appInfo != null) {
            ret = true;
        }

        return ret;
    }

    public static void checkVersion() {
        // Local storage must be opened on the jsb.sqlite database before the stored version can be
        // read.
        Cocos2dxLocalStorage.init("jsb.sqlite", "data");
        String cache = Cocos2dxLocalStorage.getItem("_lastVersion_");
        int versionCode = getVersionCode();

        // For example a stored "41" with installed version 42 wipes the cache and stores "42"; an
        // equal or higher stored value leaves files alone.
        if (cache == null || cache.equals("") || Integer.parseInt(cache) < versionCode) {
            removeCache();
            Cocos2dxLocalStorage.setItem("_lastVersion_",String.valueOf(versionCode));
        }
    }

    /**
     * Deletes every top-level file in the files directory except jsb.sqlite, which holds the
     * stored version, and removes each subdirectory completely.
     */
    private static void removeCache() {
        tzUtils hInstance = tzUtils.getInstance();
        File[] files = hInstance.mainActive.getFilesDir().listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                if (files[i].exists()) {
                    if (!files[i].getName().equals("jsb.sqlite")) {
                        files[i].delete();
                    }
                }
            } else {
                deleteDirectory(files[i]);
            }
        }
    }
    /**
     * Empties children depth first, since deleting a directory only succeeds once it has no
     * entries.
     */
    private static void deleteDirectory(File file) {
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                if (files[i].exists()) {
                    files[i].delete();
                }
            } else {
                deleteDirectory(files[i]);
            }
        }
        file.delete();
    }

    /**
     * Adds a full-screen image above the existing content; it must run on the UI thread, which
     * init provides.
     */
    private static void showSplash() {
        tzUtils hInstance = tzUtils.getInstance();
        sSplashBgImageView = new ImageView(hInstance.mainActive);
        sSplashBgImageView.setImageResource(R.drawable.ic_splash);
        sSplashBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ((Activity) hInstance.mainActive).addContentView(sSplashBgImageView, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Hides rather than removes the view, so calling this again or before the splash exists does
     * nothing harmful.
     */
    public static void hideSplash() {
        tzUtils hInstance = tzUtils.getInstance();
        Cocos2dxActivity activity = (Cocos2dxActivity)hInstance.mainActive;
        activity.runOnUiThread(new Runnable(){
            public void run() {
                if(sSplashBgImageView != null)
                    sSplashBgImageView.setVisibility(View.GONE);
            }
        });
    }

    //本地抓取日志文件
    public static void getLogFile() {
        List<String> command = new ArrayList<String>();
        command.add("logcat");
        // -d dumps the current log buffer and exits, so the read loop ends; -v time prefixes each
        // line with its timestamp.
        command.add("-d");
        command.add("-v");
        command.add("time");

        List<String> clearCmd = new ArrayList<String>();
        clearCmd.add("logcat");
        clearCmd.add("-c");


        final String lineSeparator = System.getProperty("line.separator");


        try {
            Process process = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));
            // Overwrites any earlier capture at the same path that postLogFile reads.
            File file = new File(Cocos2dxHelper.getWritablePath() + "/logfile.txt");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                 FileOutputStream out = new FileOutputStream(file)) {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    out.write(line.getBytes());
                    out.write(lineSeparator.getBytes());
                }
                out.flush();
            } finally {
                // The logcat process is destroyed even when reading or writing fails.
                process.destroy();
            }
            // Clearing the buffer after the dump keeps the next capture from repeating the same
            // lines.
            Runtime.getRuntime().exec(clearCmd.toArray(new String[clearCmd.size()]));
        } catch (Exception e) {
            Log.e("LogFail", e.toString());
        }


    }

    /**
     * Does nothing if no capture exists; otherwise the upload is sent asynchronously and its
     * result is only logged.
     */
    public static void postLogFile(String url, String folderPath) {
        File logFile = new File(Cocos2dxHelper.getWritablePath() + "/logfile.txt");
        if (!logFile.exists()) {
            return;
        }

        // The timestamp becomes the form's name field.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH:mm:ss");
        String date = sDateFormat.format(new Date(System.currentTimeMillis()));

        MediaType mediaType = MediaType.parse("text/plain");
        RequestBody logRequestBody = RequestBody.create(mediaType,logFile);

        // The path field joins folder, brand and model, so "zsj/err" on brand B and model M gives
        // "zsj/err/B-M".
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("name", date)
                .addFormDataPart("path", String.format("%s/%s-%s", folderPath, Build.BRAND, Build.MODEL))
                .addFormDataPart("file", "logfile.txt", logRequestBody)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", multipartBody.contentType().toString())
                .post(multipartBody)
                .build();

        // Connecting may take two minutes and sending the file ten, which allows for large logs on
        // slow links.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120L, TimeUnit.SECONDS)
                .writeTimeout(600L, TimeUnit.SECONDS)
                .build();

        // Callbacks run on OkHttp's worker threads, not the UI or GL thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 上传文件失败
                Log.e("PostFail", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 上传结束
                Log.d("PostRes", response.body().string());

            }
        });
    }

    /**
     * Cancels the timer, so the upload only stops if this runs before the five-minute task fires;
     * init must have created the timer first.
     */
    public static void stopPostLogFile() {
        Log.d("LogFile", "stopPost");
        tzUtils hInstance = tzUtils.getInstance();
        hInstance.mtimer.cancel();
    }

}
