/*
 * Gives every app test the same start. StandInServer is started and a new event-tracker process is
 * begun before AppActivity is built, so the activity finds a log upload address pointing at this
 * machine in its manifest metadata. The bridge's script list is kept across tests, so its size is
 * noted before setup and scripts() returns only what came later. stopApp ends the log upload and
 * the event service so the next test begins from scratch.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.dt.client.android.analytics.DTEventManager;
import com.dt.client.android.analytics.DTEventTest;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.LogUpload;
import standin.StandInServer;

/** Starts the app the way the device does: the stand-in server, then AppActivity, the log upload set to this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String UPLOAD_URL = "http://127.0.0.1:" + StandInServer.PORT + LogUpload.PATH;

    protected Application app;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;
    private int scriptsBefore;

    @Before
    public void startApp() throws Exception {
        StandInServer.start();
        DTEventTest.newProcess();
        app = RuntimeEnvironment.getApplication();
        // The metadata is written before setup() so the activity already sees it while it starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("log_upload_url", UPLOAD_URL);
        // Counted before the activity is built, so scripts sent during startup count as this
        // test's.
        scriptsBefore = Cocos2dxJavascriptJavaBridge.evaluated().size();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        tzUtils.stopPostLogFile();
        DTEventManager.getInstance().destoryEventService();
    }

    /** The scripts the bridge received during this test. */
    List<String> scripts() {
        List<String> all = Cocos2dxJavascriptJavaBridge.evaluated();
        return all.subList(scriptsBefore, all.size());
    }

    String lastScript() {
        List<String> s = scripts();
        // Null when this test has sent no scripts yet.
        return s.isEmpty() ? null : s.get(s.size() - 1);
    }
}
