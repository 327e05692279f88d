package ir.lornelix.core.activities;

import android.app.Activity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The stand-in server and a host activity that starts the SDK's screens; calls notes the listener calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreensTestBase {

    protected Activity host;
    protected final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        StandInServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }
}
