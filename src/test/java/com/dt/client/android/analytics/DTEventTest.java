package com.dt.client.android.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import standin.DtCollector;
import standin.StandInServer;

/** The client from its start (the Builder), against the stand-in collector. */
@RunWith(RobolectricTestRunner.class)
public class DTEventTest {

    private static final String URL = "http://127.0.0.1:8085" + DtCollector.PATH;

    private Application app;
    private int before;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        newProcess();
        app = RuntimeEnvironment.getApplication();
        before = DtCollector.batches().size();
    }

    /**
     * A new process's DT state, for each test that starts the client: the manager's counts (activities, failures, last
     * push), and the net helper with its loading flag; an earlier test's request still in flight is cancelled, so its
     * answer reaches no later test.
     */
    public static void newProcess() throws Exception {
        Field helper = field(DTNetHelper.class, "mDTNetHelper");
        if (helper.get(null) != null) {
            RequestQueue queue = (RequestQueue) field(DTNetHelper.class, "queue").get(helper.get(null));
            queue.cancelAll(request -> true);
            queue.stop();
        }
        helper.set(null, null);
        field(DTNetHelper.class, "isLoading").set(null, false);
        field(DTEventManager.class, "sInstance").set(null, null);
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @After
    public void tearDown() {
        await(() -> !DTNetHelper.isLoading());
        DTEventManager.getInstance().destoryEventService();
    }

    private void start(int accumulation, int pushTime) {
        new DTEventManager.Builder(app).setPushUrl(URL).setPushAccumulationNum(accumulation).setPushLimitNum(50)
                .setPushTime(pushTime).setAppName("kingdom").setDeviceId("dev-1").start();
    }

    /** Batches the collector got during this test. */
    private List<JsonObject> received() {
        List<JsonObject> all = DtCollector.batches();
        return all.subList(before, all.size());
    }

    /** Lets the push thread's delays pass and answers arrive until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) settle(1);
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the push thread's delays pass and the main looper deliver answers. */
    private static void settle(int steps) {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets the push thread's delays pass without delivering answers (they wait on the main looper). */
    private static void awaitInFlight(BooleanSupplier condition) {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void stored(int count) {
        await(() -> DTDBHelper.getEventCount() == count);
    }

    private void networkDown() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    @Test
    public void eventsArePushedAsOneSessionBatchWhenEnoughAreStored() {
        start(3, 60);
        DTEvent.event("game", "open", "first");
        stored(1);
        // A new start is a new session: the first batch holds only the older session's event.
        DTEventManager.getInstance().cancelEventPush();
        settle(1);
        start(3, 60);
        DTEvent.event("game", "level", "2", 5);
        stored(2);
        settle(30);
        assertEquals(0, received().size());

        DTEvent.event("game", "level", "3", 6);
        await(() -> received().size() == 1);
        JsonObject batch = received().get(0);
        assertEquals(1, batch.getAsJsonArray("data").size());
        assertEquals("first", batch.getAsJsonArray("data").get(0).getAsJsonObject().get("label").getAsString());
        assertEquals("kingdom", batch.get("appName").getAsString());
        // Result 1 removes just the pushed event.
        stored(2);
    }

    @Test
    public void failedPushKeepsEventsAndIsRetriedOnReturnToForegroundUpToThreeFailures() {
        start(2, 60);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Events without a category: the collector answers Result 0.
        DTEvent.event(null, "open", "a");
        DTEvent.event(null, "open", "b");
        pushed(1);
        activity.pause().stop();
        pushed(2);
        activity.restart();
        pushed(3);
        activity.stop();
        pushed(4);
        // A fourth failure in a row: a return no longer retries (PUSH_TIME has not passed).
        activity.restart();
        settle(30);
        assertEquals(4, received().size());
        stored(2);
    }

    /** Waits for the collector's count-th batch of this test and its answer. */
    private void pushed(int count) {
        await(() -> received().size() == count && !DTNetHelper.isLoading());
    }

    @Test
    public void pushesOnGoingToBackgroundAndOnReturnOncePushTimeHasPassed() throws Exception {
        start(10, 60);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        DTEvent.event("game", "open", "a");
        stored(1);
        activity.pause().stop();
        pushed(1);
        stored(0);

        // Back before PUSH_TIME has passed since that push: the event waits for the next background.
        DTEvent.event("game", "close", "b");
        stored(1);
        activity.restart();
        settle(30);
        assertEquals(1, received().size());
        activity.stop();
        pushed(2);
        stored(0);

        DTEvent.event("game", "close", "c");
        stored(1);
        new DTEventManager.Builder(app).setPushTime(0);
        Thread.sleep(5);
        activity.restart();
        pushed(3);
        stored(0);
    }

    @Test
    public void eventSendNowIsSentAtOnceAndStoredWhenItCannotBeSent() {
        start(2, 60);
        DTEvent.eventSendNow("pay", "consume", "ok");
        pushed(1);
        assertEquals(1, received().get(0).getAsJsonArray("data").size());
        assertEquals(0, DTDBHelper.getEventCount());

        // While a batch is in flight (its answer not yet delivered) the event is stored.
        DTEvent.event("game", "a", "1");
        DTEvent.event("game", "b", "2");
        awaitInFlight(() -> received().size() == 2);
        DTEvent.eventSendNow("pay", "consume", "busy");
        awaitInFlight(() -> DTDBHelper.getEventCount() == 3);
        stored(1);

        // A failed answer stores it again.
        DTEvent.eventSendNow(null, "consume", "refused");
        pushed(3);
        stored(2);

        networkDown();
        DTEvent.eventSendNow("pay", "consume", "offline");
        stored(3);
        assertEquals(3, received().size());
    }

    @Test
    public void noPushAfterCancelEventPushOrDestoryEventService() {
        start(2, 60);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        DTEventManager.getInstance().cancelEventPush();
        DTEvent.event("game", "a", "1");
        DTEvent.event("game", "b", "2");
        stored(2);
        activity.pause().stop();
        settle(30);

        start(2, 60);
        DTEventManager.getInstance().destoryEventService();
        DTEvent.event("game", "c", "3");
        DTEvent.eventSendNow("pay", "d", "4");
        stored(3);
        activity.restart();
        activity.stop();
        settle(30);
        assertEquals(0, received().size());
    }
}
