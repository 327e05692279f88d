/*
 * Calls tzUtils's static methods the way the game script does through the bridge. It checks their
 * answers against Robolectric's device: settings, telephony, clipboard, started intents, window
 * attributes, log entries and the uploads LogUpload records. Answers meant for the script arrive
 * as bridge scripts, read through lastScript. Each test starts from AppTestBase's newly built
 * activity.
 */
package org.cocos2dx.javascript;

import static ir.lornelix.core.activities.PaymentScreensTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import standin.LogUpload;

/** The tzUtils calls as the game script makes them through the engine's bridge. */
public class TzUtilsTest extends AppTestBase {

    @Test
    public void deviceIdFallsBackFromAndroidIdToImeiToMac() {
        // read as the code reads it (through Settings.System, which a device forwards to Settings.Secure)
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        assertEquals("android-1", tzUtils.getDeviceId());

        // With ANDROID_ID cleared the IMEI is used; once the phone-state permission is withdrawn
        // the MAC address is used instead.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei("imei-1");
        assertEquals("imei-1", tzUtils.getDeviceId());

        shadowOf(tm).setReadPhoneStatePermission(false);
        String mac = tzUtils.getMacAddress();
        // The expectation is whatever getMacAddress returns, with null expected as the empty
        // string.
        assertEquals(mac == null ? "" : mac, tzUtils.getDeviceId());
    }

    @Test
    public void deviceAndAppCallsAnswerFromTheDevice() {
        // The expected values are those of the test build and Robolectric's device.
        assertEquals("US", tzUtils.getCountryCode());
        assertEquals(android.os.Build.MODEL, tzUtils.getDeviceModel());
        assertEquals("LorneLix", tzUtils.getOrigin());
        assertEquals(1, tzUtils.getVersionCode());
        assertEquals("com.medrick.kingdomaffairs", tzUtils.getPackageName());
        assertTrue(tzUtils.checkAppInstalled("com.medrick.kingdomaffairs"));
        assertFalse(tzUtils.checkAppInstalled("com.example.absent"));
        // An empty package name counts as not installed.
        assertFalse(tzUtils.checkAppInstalled(""));

        tzUtils.setStartCode("code-7");
        // A null start code is ignored, so "code-7" is kept.
        tzUtils.setStartCode(null);
        assertEquals("code-7", tzUtils.getStartCode());

        // Level 1 is logged at error level under the "NativeLog" tag.
        tzUtils.nativeLog("boom", 1);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("NativeLog");
        assertEquals(Log.ERROR, logs.get(logs.size() - 1).type);
    }

    @Test
    public void pastedTextReachesTheScriptAsOneQuotedString() {
        tzUtils.copyToClipBoard("it's\nme");
        tzUtils.pasteClipBoard();
        // The apostrophe and the newline are escaped as \' and \n, so the pasted text stays one
        // single-quoted script string.
        assertEquals("cc.CNUtils.pasteCallback('it\\'s\\nme')", lastScript());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip holding only a URI and no text pastes as the empty string.
        clipboard.setPrimaryClip(ClipData.newRawUri("shot", Uri.parse("content://com.medrick.kingdomaffairs.provider/files/shot.png")));
        tzUtils.pasteClipBoard();
        assertEquals("cc.CNUtils.pasteCallback('')", lastScript());
    }

    @Test
    public void shareTextSendsTextOrAFileThroughTheProvider() throws Exception {
        // With an empty file name the text goes straight to the given package as text/plain.
        assertTrue(tzUtils.shareText("hello", "Share", "", "com.whatsapp"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", sent.getType());

        // A named file missing from the files directory makes shareText return false; once it
        // exists, it is sent through a chooser.
        assertFalse(tzUtils.shareText("hello", "Share", "shot.png", ""));
        assertTrue(new File(activity.getFilesDir(), "shot.png").createNewFile());
        assertTrue(tzUtils.shareText("hello", "Share", "shot.png", ""));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = inner.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.parse("content://com.medrick.kingdomaffairs.provider/files/shot.png"), uri);
        assertEquals(FileProvider.class.getName(), activity.getPackageManager().resolveContentProvider(uri.getAuthority(), 0).name);
        assertEquals("image/*", inner.getType());
    }

    @Test
    public void editBoxFollowsTheAdjustModeAndShowCalls() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The edit box is the first child of the content's first child, so the activity's layout
        // must keep that nesting for this cast to hold.
        RelativeLayout box = (RelativeLayout) ((ViewGroup) content.getChildAt(0)).getChildAt(0);

        // false sets adjust-nothing and pins the box's first child to the top; true sets
        // adjust-resize and pins it to the bottom, each clearing the other rule to 0.
        tzUtils.setEditBoxAdjust(false);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING, activity.getWindow().getAttributes().softInputMode);
        RelativeLayout.LayoutParams first = (RelativeLayout.LayoutParams) box.getChildAt(0).getLayoutParams();
        assertEquals(RelativeLayout.TRUE, first.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, first.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        tzUtils.setEditBoxAdjust(true);
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, activity.getWindow().getAttributes().softInputMode);
        assertEquals(RelativeLayout.TRUE, first.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(0, first.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);

        tzUtils.showEditText(false);
        // Hiding sets the box height to 0 instead of changing its visibility; showing restores
        // wrap_content.
        assertEquals(0, box.getLayoutParams().height);
        tzUtils.showEditText(true);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, box.getLayoutParams().height);
    }

    @Test
    public void postLogFileUploadsTheLogAsAMultipartForm() throws Exception {
        // The log is written where postLogFile reads it, logfile.txt in the engine's writable
        // path.
        File log = new File(Cocos2dxHelper.getWritablePath() + "/logfile.txt");
        Files.write(log.toPath(), "E/Game: crash\n".getBytes(StandardCharsets.UTF_8));
        int before = LogUpload.uploads().size();

        tzUtils.postLogFile(UPLOAD_URL, "zsj/err");
        // The test waits for the count to grow, then reads the new entry at index before.
        waitUntil(() -> LogUpload.uploads().size() > before);
        LogUpload.Upload upload = LogUpload.uploads().get(before);
        assertEquals("logfile.txt", upload.fileName);
        assertEquals("E/Game: crash\n", new String(upload.content, StandardCharsets.UTF_8));
        // The path field is the given prefix, "/", the build's BRAND, "-" and MODEL.
        assertEquals("zsj/err/" + android.os.Build.BRAND + "-" + android.os.Build.MODEL, upload.fields.get("path"));
    }
}
