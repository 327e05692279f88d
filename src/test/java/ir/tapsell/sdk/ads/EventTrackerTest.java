/*
 * Runs the event tracker that the module's initialize starts, and checks the events it stores and
 * the batches it uploads. A local HTTPS server on port 443 takes posts to /engagement_event and
 * records each JSON body, with its X-Application-Id header as appId. It answers with the status
 * held in answer and a body carrying a userId. The tracker does its work on logThread, whose
 * looper drain idles, and await polls a condition for up to 10 s with a drain between tries. setUp
 * resets the tracker singleton and the KeyValueStore instances before initialize so each test gets
 * a fresh tracker, and tearDown waits for any upload to finish before quitting the thread.
 */
package ir.tapsell.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import ir.tapsell.sdk.TapsellCocos2DModule;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The tracker from its start (the ad module's initialize). Its upload host is mapped to this machine by the
 * jdk.net.hosts.file of the test run (see the pom) and served here over HTTPS with a certificate this test trusts.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(instrumentedPackages = "ir.tapsell.sdk.ads") // its clock reads go to Robolectric's clock
public class EventTrackerTest {
    private static HttpsServer server;
    /**
     * Filled on the server's handler thread and read by the test thread, hence synchronized.
     */
    private static final List<JSONObject> posts = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set by tests and read on the server's handler thread, hence volatile.
     */
    private static volatile int answer;

    private ActivityController<Activity> screen;
    private EventTracker tracker;

    @BeforeClass
    public static void serveUploadHost() throws Exception {
        // The PKCS12 resource serves as both key store and trust store, so the client trusts the
        // certificate the server presents.
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = EventTrackerTest.class.getResourceAsStream("upload-host.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Becomes the default for HttpsURLConnection, so the tracker's connections use this TLS
        // context.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/engagement_event", exchange -> {
            try {
                JSONObject post = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8));
                // The header value is added to the recorded body so tests can check which app key
                // was sent.
                post.put("appId", exchange.getRequestHeaders().getFirst("X-Application-Id"));
                posts.add(post);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] body = "{\"userId\":\"user-9\"}".getBytes(StandardCharsets.UTF_8);
            // The status comes from the test, and the body's userId user-9 is what the tracker is
            // expected to store.
            exchange.sendResponseHeaders(answer, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServing() {
        server.stop(0);
    }

    @Before
    public void setUp() {
        // Drops the singletons left by an earlier test so initialize builds a new tracker and
        // store.
        EventTracker.instance = null;
        KeyValueStore.instances.clear();
        posts.clear();
        answer = 200;
        screen = Robolectric.buildActivity(Activity.class).setup();
        new TapsellCocos2DModule(screen.get()).initialize("app-key");
        tracker = EventTracker.getInstance();
    }

    @After
    public void tearDown() {
        // Lets any running upload end, so it does not outlive the thread or reach the next test's
        // posts.
        await(() -> !tracker.uploading.get());
        tracker.logThread.quit();
    }

    private void drain() {
        shadowOf(tracker.logThread.getLooper()).idle();
    }

    private void await(BooleanSupplier done) {
        // 10 seconds, counted in nanoseconds.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // The tracker's work is posted to its own looper, so that looper is idled on each try.
            drain();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void awaitUpload(int posted, int left) {
        // Done only when the post count, the upload flag and the stored count all match; (1, 5)
        // means one post was refused and five events are kept.
        await(() -> posts.size() == posted && !tracker.uploading.get() && tracker.storage.getTotalCount() == left);
        // One more drain runs any work posted as the upload ended.
        drain();
    }

    private static List<String> types(JSONArray events) throws Exception {
        List<String> types = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            types.add(events.getJSONObject(i).getString("eventType"));
        }
        return types;
    }

    private List<JSONObject> stored() throws Exception {
        drain();
        return tracker.storage.getEvents(Long.MAX_VALUE, 1000);
    }

    @Test
    public void foregroundAndBackgroundMakeASessionThatIsUploadedOnStop() throws Exception {
        screen.pause().stop();
        screen.restart().resume();
        screen.pause();
        // A second activity opens over the first before it stops and closes after it resumes; the
        // test still expects a single stored session_start.
        ActivityController<Activity> over = Robolectric.buildActivity(Activity.class).create().start().resume();
        screen.stop();
        over.pause();
        screen.restart().resume();
        over.stop().destroy();
        assertEquals(Arrays.asList("session_start"), types(new JSONArray(stored())));
        // 5 s on Robolectric's clock, which sessionDuration must report as 5000 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // Stopping the last visible activity ends the session and triggers its upload.
        screen.pause().stop();
        awaitUpload(1, 0);
        JSONObject post = posts.get(0);
        assertEquals("app-key", post.getString("appId"));
        JSONArray events = post.getJSONArray("events");
        assertEquals(Arrays.asList("session_start", "session_stop"), types(events));
        JSONObject stop = events.getJSONObject(1);
        assertEquals(5000, stop.getLong("sessionDuration"));
        assertEquals("[\"_start\",\"Activity\",\"Activity\",\"Activity\",\"_end\"]",
                stop.getJSONArray("screenFlows").toString());
        assertEquals(0, stop.getJSONObject("sessionInfo").getInt("sessionNumber"));

        // back in the foreground: the next session starts, the stopped one is not stopped again
        screen.restart().resume();
        List<JSONObject> next = stored();
        assertEquals(Arrays.asList("session_start"), types(new JSONArray(next)));
        assertEquals(1, next.get(0).getJSONObject("sessionInfo").getInt("sessionNumber"));
    }

    @Test
    public void customEventsAreStoredWithTheUserAttributes() throws Exception {
        // The attributes are saved as JSON in storage and copied into the userInfo of later
        // events.
        tracker.setUserAttributes(Collections.singletonMap("level", "3"));
        tracker.logCustomEvent("level_up");
        List<JSONObject> events = stored();
        assertEquals(Arrays.asList("session_start", "level_up"), types(new JSONArray(events)));
        assertEquals("3", events.get(1).getJSONObject("userInfo").getJSONObject("attributes").getString("level"));
        assertEquals("{\"level\":\"3\"}", tracker.storage.getString("user_attributes"));
    }

    @Test
    public void optOutStopsTracking() throws Exception {
        // While opted out nothing is stored, not even earlier events; after opting back in the
        // stored count is 2.
        tracker.setOptOut(true);
        tracker.logCustomEvent("ignored");
        assertEquals(0, stored().size());
        tracker.setOptOut(false);
        tracker.logCustomEvent("kept");
        assertEquals(2, stored().size());
    }

    @Test
    public void uploadsInBatchesEndingAtASessionStopAndDeletesAsTheServerAnswers() throws Exception {
        // A 500 answer refuses the batch, and the test expects its events to be kept.
        answer = 500;
        tracker.logCustomEvent("a");
        drain();
        // past the session timeout: the pending upload goes first and is refused, then "b" opens a new session
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        tracker.logCustomEvent("b");
        // Five events are kept: session_start, a, session_stop, session_start, b; only the first
        // two were in the refused post.
        awaitUpload(1, 5);
        assertEquals(Arrays.asList("session_start", "a"), types(posts.get(0).getJSONArray("events")));

        answer = 200;
        // With 200 and 30 s on the clock, the next batch carries the first session up to its stop,
        // leaving the second session's two events.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        awaitUpload(2, 2);
        assertEquals(Arrays.asList("session_start", "a", "session_stop"), types(posts.get(1).getJSONArray("events")));
        // The userId from the accepted answer is stored for later events.
        assertEquals("user-9", tracker.storage.getString("analytics_user_id"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        awaitUpload(3, 0);
        JSONArray last = posts.get(2).getJSONArray("events");
        assertEquals(Arrays.asList("session_start", "b"), types(last));
        // Events uploaded after that carry the stored user id.
        assertEquals("user-9", last.getJSONObject(1).getJSONObject("userInfo").getString("userId"));

        // A 400 answer still leaves nothing stored: unlike a 500, the batch is dropped.
        answer = 400;
        tracker.logCustomEvent("c");
        drain();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        awaitUpload(4, 0);
    }
}
