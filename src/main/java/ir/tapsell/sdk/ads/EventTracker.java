/*
 * Records app engagement events in a local key-value store and uploads them in batches to a remote
 * endpoint, grouping them into numbered sessions. Most calls check their arguments on the caller's
 * thread and then hand the work to logThread, where session state, screen flows and the event
 * table change; only the HTTP post runs on httpThread, and its result is handled back on
 * logThread. A session starts on the first event or foreground entry when none exists, or when 30
 * minutes have passed since it started; with session tracking on, each start and stop is stored as
 * an event too. Most state is mirrored into storage under fixed keys, so loadState can restore it
 * after a restart, and initialize must run first because checkConfigured rejects calls until a
 * context and an API key exist. The uploading and uploadScheduled flags keep to one batch in
 * flight and one delayed upload waiting.
 */
package ir.tapsell.sdk.ads;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import ir.tapsell.sdk.utils.GsonHelper;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventTracker {
    private static final Logger logger = Logger.getInstance();
    /**
     * Worker on which events are stored, session state changes and uploads are prepared;
     * trackEvent refuses to run on any other thread, so callers reach it through runOnLogThread.
     */
    HandlerWorker logThread = new HandlerWorker("logThread");
    /**
     * Holds the event table and every persisted setting; it is set only by initialize, so anything
     * touching it needs initialize to have run.
     */
    KeyValueStore storage;
    private Context context;
    /**
     * Only sendEvents runs here; its callbacks post their bookkeeping back to logThread, so
     * storage and counters are still changed on one thread.
     */
    private HandlerWorker httpThread = new HandlerWorker("httpThread");

    // configurations
    private boolean initialized = false;
    private boolean optedOut = false;
    private boolean paused = false;
    private String apiKey = null;
    /**
     * Once this many unsent events (30) are stored, storeEvent flushes at once instead of waiting
     * uploadDelay; after an accepted batch, more than this many still unsent triggers an immediate
     * follow-up upload.
     */
    int flushThreshold = 30;
    int maxBatchSize = 100;
    /**
     * Cap on stored rows; storeEvent deletes the oldest ones when the count goes above it.
     */
    private int maxStoredEvents = 1000;
    /**
     * Delay in milliseconds (30 s) that storeEvent and sendEvents pass to scheduleUpload.
     */
    long uploadDelay = 30000;
    /**
     * forceUpload and uploadBatchLimit steer the follow-up uploads that sendEvents posts; both are
     * reset once a batch leaves no backlog above flushThreshold.
     */
    boolean forceUpload = false;
    int uploadBatchLimit = maxBatchSize;
    /**
     * 30 minutes in milliseconds, measured from sessionStartTime and not from the last event.
     */
    private long sessionTimeout = 30 * 60 * 1000;
    private boolean foregroundTrackingRegistered = false;
    private boolean trackSessions = true;
    /**
     * False until onEnterForeground runs, and again after onExitForeground; while false,
     * trackEvent resumes or starts a session before it stores each ordinary event.
     */
    private boolean inForeground = false;
    private boolean flushOnStop = true;
    /**
     * Null when no session start has been sent or the last session was already stopped;
     * isWithinSessionTimeout and startNewSession use it to tell that a session is still open.
     */
    private Long sessionStartTime = null;

    // session information
    private String sessionId = null;

    /**
     * -1 means there is no active session (see hasActiveSession); numbers count up from 0 across
     * launches through the stored previous_session_num.
     */
    private int sessionNumber = -1;
    private SessionInfo sessionInfo = null;
    /**
     * Row id of the newest stored event, persisted; sendEvents compares it with the last id of the
     * batch it sent to tell whether events arrived during the upload.
     */
    long lastEventId = -1;
    /**
     * Local time of the last event in the active session; it sets the duration of the session stop
     * and the gap stored in interval.
     */
    private long lastEventTime = -1;

    private int previousSessionNum = -1;
    private String previousSessionId = null;

    /**
     * Milliseconds of foreground time already closed in this session; onExitForeground adds each
     * portion and refreshSession sets it back to zero.
     */
    private long sessionDuration = 0;


    // user identity
    String userId = null;
    /**
     * Stays true for the whole first launch after install, because loadState writes false right
     * after reading it; while true, startNewSession does not set interval.
     */
    private boolean firstAppOpen = false;

    private Map<String, String> userAttributes = null;
    private Map<String, Object> userMetrics = null;

    /**
     * Screen names in the order they were visited; they are added, copied and cleared on logThread
     * and persisted as JSON under screen_flows.
     */
    private List<String> screenFlows = new ArrayList<>();

    /**
     * Gap in milliseconds between the previous session's last event and the start of the next
     * session; it goes out with a session stop and is then zeroed. It stays -1 until loadState
     * runs.
     */
    private long interval = -1;
    /**
     * True while a delayed upload is queued, so scheduleUpload keeps at most one waiting.
     */
    private AtomicBoolean uploadScheduled = new AtomicBoolean(false);
    /**
     * Gate that is true from the moment uploadEvents takes a batch until the server's answer is
     * handled; every exit path has to clear it, or no later upload gets past it.
     */
    AtomicBoolean uploading = new AtomicBoolean(false);

    /**
     * Starts both workers at construction, so work can be posted to them before initialize runs.
     */
    EventTracker() {
        logThread.start();
        httpThread.start();
    }

    static EventTracker instance;

    /**
     * The app's one tracker. TapsellCocos2DModule.initialize starts it with the app key.
     */
    public static synchronized EventTracker getInstance() {
        // The synchronized modifier guards the lazy creation, so concurrent first calls get the
        // same instance.
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    /**
     * Reads an int that was stored as a long; values outside int range are cut down by intValue.
     */
    private int getStoredInt(String key, int valueIfNull) {
        Long value = storage.getLong(key);
        return value != null ? value.intValue() : valueIfNull;
    }

    /**
     * Serialises the event, inserts it and returns its row id, or -1 when serialisation gives an
     * empty string; afterwards it trims storage and then either flushes or schedules an upload.
     */
    private <T extends EngagementEventEntity> long storeEvent(T event) {
        // convert to JSON and store as string
        String eventString = GsonHelper.getCustomGson().toJson(event);

        if (Utils.isEmpty(eventString)) {
            logger.errorChunked("io.deepchart.analytics.DeepChartClient", "Detected empty event string, skipping");
            return -1;
        }

        // The new id is persisted at once, so that after an upload sendEvents can see whether
        // events were added beyond the batch it sent.
        lastEventId = storage.insertEvent(eventString);
        setLastEventId(lastEventId);

        int eventCount = storage.getTotalCount();
        // With maxStoredEvents 1000: 1000 / 10 = 100, max(1, 100) = 100, min(100, 20) = 20 rows
        // removed once the count passes 1000.
        int numEventsToRemove = Math.min(Math.max(1, maxStoredEvents / 10),
            20);
        // delete events if above storage limit
        // Deletes 10% of the stored events, at least 1 and at most 20
        if (eventCount > maxStoredEvents) {
            // Removal is by a boundary id taken from the oldest rows, the same way sendEvents
            // removes an uploaded batch by its last event id.
            long toRemove = storage.getOldestEventsMaxId(numEventsToRemove);
            storage.deleteEvents(toRemove);
        }

        // flush now if enough events are waiting, otherwise schedule an upload
        if (storage.getUnsentCount() >= flushThreshold) {
            flushEvents();
        } else {
            scheduleUpload(uploadDelay);
        }

        return lastEventId;
    }

    /**
     * Returns the stored row id, or -1 when called off logThread or while opted out; fromSession
     * lets a caller store an event without any session handling.
     */
    private <T extends EngagementEventEntity> long trackEvent(T eventInfo, long timestamp, boolean fromSession) {
        if (Thread.currentThread() != logThread) {
            logger.errorChunked("io.deepchart.analytics.DeepChartClient", "Events must be logged in logThread.`");
            return -1;
        }

        if (optedOut) {
            return -1;
        }

        // When its type is session_start or session_stop, the entity skips the session handling
        // below, so storing a start or stop event never starts another session recursively.
        boolean isSessionEvent = trackSessions &&
            (eventInfo.getEventType().equals("session_start") ||
                eventInfo.getEventType().equals("session_stop"));

        // For ordinary events: outside the foreground a session is resumed or started first, which
        // may store a session_stop and a session_start ahead of this event; in the foreground only
        // the last event time moves.
        if (!isSessionEvent && !fromSession) {
            if (!inForeground) {
                resumeOrStartSession(timestamp);
            } else {
                updateEventTime(timestamp);
            }
        }

        logger.infoChunked("io.deepchart.analytics.DeepChartClient", "Logged event to Amplitude: " + eventInfo.getEventType());

        // Session and user data are attached just before storing, so each event carries the values
        // current at the moment it was logged.
        eventInfo.setSessionInfo(sessionInfo);
        eventInfo.setUserAttributes(userAttributes);
        eventInfo.setUserMetrics(userMetrics);
        return storeEvent(eventInfo);
    }

    /**
     * Moves up to maxEvents objects from the front of events into a JSON array and returns it with
     * the event_id of the last one moved, or -1 if none moved. Example: events with ids 5, 6 and 7
     * and maxEvents 100 give an array of three, toRemove 7, and a warning that 97 are missing.
     */
    private Pair<Long, JSONArray> mergeEvents(List<JSONObject> events, long maxEvents)
        throws JSONException {
        long toRemove = -1;
        JSONArray array = new JSONArray();
        while (array.length() < maxEvents) {
            if (events.isEmpty()) {
                logger.warn("io.deepchart.analytics.DeepChartClient", String.format(Locale.getDefault(),
                    "mergeEvents: number of events less than expected by %d",
                    (maxEvents - array.length())));
                break;
            }

            JSONObject event = events.remove(0);

            toRemove = event.getLong("event_id");
            array.put(event);
        }
        return new Pair<>(toRemove, array);
    }

    /**
     * Returns this so it can be chained after initialize; the registered flag is set only through
     * markForegroundTracked.
     */
    private EventTracker registerForegroundTracking(Application app) {
        // only track foreground events if config to track session is enabled
        if (!checkConfigured("enableForegroundTracking")) {
            return this;
        }

        // foreground tracking can only be enabled/disabled once per lifecycle
        if (foregroundTrackingRegistered) {
            return this;
        }

        // Activity lifecycle callbacks exist from API level 14, so older devices get no foreground
        // tracking, and their sessions are started from trackEvent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            app.registerActivityLifecycleCallbacks(new ForegroundTracker(this));
        }
        return this;
    }

    /**
     * Invalid arguments are logged and this is returned unchanged, so chained calls still run and
     * then fail checkConfigured; loadState is queued on logThread and may finish only after this
     * returns.
     */
    private synchronized EventTracker initialize(Context context, String apiKey) {
        if (context == null) {
            logger.errorChunked("io.deepchart.analytics.DeepChartClient", "Argument context cannot be null in initialize()");
            return this;
        }

        if (Utils.isEmpty(apiKey)) {
            logger.errorChunked("io.deepchart.analytics.DeepChartClient", "Argument apiKey cannot be null or blank in initialize()");
            return this;
        }

        // Keeping the application context means the long-lived singleton holds no reference to an
        // Activity.
        this.context = context.getApplicationContext();
        storage = KeyValueStore.getInstance(context, "_default_instance");
        this.apiKey = apiKey;
        runOnLogThread(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    loadState();
                }
            }
        });

        return this;
    }

    /**
     * When the field is null, for example after loadState's failure path cleared it, the key is
     * read back from what loadState saved under api_key.
     */
    private String getApiKey(Context context) {
        if (apiKey == null) apiKey = storage.getString("api_key");
        return apiKey;
    }

    private void setPreviousSessionNum(int previousSessionNum) {
        this.previousSessionNum = previousSessionNum;
        storage.putLong("previous_session_num", previousSessionNum);

    }

    /**
     * Closes the open session with a stop event if one was started, records the gap since the last
     * event, then switches to sessionNum and sends a start event; it runs on logThread through
     * trackEvent and onEnterForeground.
     */
    private void startNewSession(int sessionNum, long timestamp) {
        // Clamping example: -5 becomes 0; 3,000,000,000 ms is 3,000,000 s, which is over 2,592,000
        // s (30 days), so it becomes 0 as well.
        long clampedInterval = interval;
        if (clampedInterval <= 0)
            clampedInterval = 0;
        // ignore intervals longer than 30 days
        if (clampedInterval / 1000 > 2592000)
            clampedInterval = 0;
        // A session whose stop was already sent (start time cleared, as onStopped leaves it) is not
        // stopped again.
        if (trackSessions && sessionStartTime != null) {
            // Duration of the closing session is the time already accumulated plus the open
            // portion up to the last event, e.g. 60,000 + (500,000 - 440,000) = 120,000 ms.
            sendSessionStop(lastEventTime, sessionDuration + (lastEventTime - getSessionPortionStartTime()), clampedInterval);
            setInterval(0);
        }
        // The new interval is the gap since the last event, e.g. 2,000,000 - 100,000 = 1,900,000
        // ms; it is skipped on the first launch, so a fresh install reports no gap.
        if (lastEventTime > 0 && !firstAppOpen)
            setInterval(timestamp - lastEventTime);

        // beginSession has to come before updateEventTime and refreshSession, because both do
        // nothing while sessionNumber is -1; session number 0 is flagged as the first app session.
        beginSession(sessionNum, sessionNum <= 0);
        updateEventTime(timestamp);
        refreshSession("startNewSession", Utils.currentTime());
        if (trackSessions) {
            sendSessionStartEvent();
        }
    }

    /**
     * Does nothing when the number is unchanged, so a restored session keeps its id and
     * SessionInfo; otherwise it creates a random id and persists the number and the id for the
     * next launch.
     */
    private void beginSession(int newSessionNum, boolean firstApp) {
        if (sessionNumber != newSessionNum) {
            sessionNumber = newSessionNum;
            sessionId = UUID.randomUUID().toString();
            setPreviousSessionNum(sessionNumber);
            setSessionId(sessionId);
            sessionInfo = new SessionInfo(context, sessionId, sessionNumber, firstApp);
        }
    }

    /**
     * Stores a session_stop event with the given time, duration and interval, then empties
     * screenFlows; it returns early without a configured tracker or an active session.
     */
    private void sendSessionStop(long localTime, long sessionDuration, long interval) {
        if (!checkConfigured("sendSessionStopEvent")) {
            return;
        }
        if (!hasActiveSession()) {
            return;
        }
        if (screenFlows == null) {
            logger.errorChunked("io.deepchart.analytics.DeepChartClient", "screenFlows is null, make sure DeepChartClient has initialized before");
            return;
        }
        // The copy is taken before screenFlows is cleared below, so the stop event keeps this
        // session's flows.
        List<String> flowsToSend = getScreenFlowsForEvent();
        // Clearing the start time makes isWithinSessionTimeout false afterwards, so the next resume
        // starts a new session instead of continuing this one.
        setSessionStartTime(null);
        trackEvent(new SessionStopEventEntity(context, localTime, sessionDuration,
                flowsToSend, interval),
            Utils.currentTime(),
            false);
        // Flows start over for the next session.
        screenFlows.clear();
    }

    private void setSessionStartTime(Long sessionStartTime) {
        this.sessionStartTime = sessionStartTime;
        storage.putLong("last_session_start_time", sessionStartTime);
    }

    /**
     * Runs the work inline when already on logThread, so nested calls keep their order; from any
     * other thread it is posted and runs later, after the caller has returned.
     */
    private void runOnLogThread(Runnable r) {
        if (Thread.currentThread() != logThread) {
            logThread.post(r);
        } else {
            r.run();
        }
    }

    private boolean hasActiveSession() {
        return sessionNumber >= 0;
    }

    /**
     * Falls back to now when nothing is stored, so the open portion then counts as zero.
     */
    private long getSessionPortionStartTime() {
        return getStoredLong("session_portion_start_time", Utils.currentTime());
    }

    /**
     * Zeroes the duration (only while a session is active) and marks localTime as the start of a
     * new foreground portion; tag is only used in the debug log.
     */
    private void refreshSession(String tag, long localTime) {
        setSessionDuration(0);
        setSessionPortionStartTime(tag + ".refreshSessionDuration ", localTime);
    }

    private void setSessionPortionStartTime(String tag, long sessionPortionStartTime) {
        logger.debug("io.deepchart.analytics.DeepChartClient", "setSessionPortionStartTime: " + sessionPortionStartTime + ", source: " + tag);
        storage.putLong("session_portion_start_time", sessionPortionStartTime);
    }

    /**
     * Booleans are stored as longs: 1 reads as true, any other stored value as false, and a
     * missing key as valueIfNull.
     */
    private boolean getStoredBoolean(String key, boolean valueIfNull) {
        Long value = storage.getLong(key);
        return (value == null) ? valueIfNull : (value == 1);
    }

    private void setStoredBoolean(String key, boolean value) {
        storage.putLong(key, value ? 1 : 0);
    }

    private long getStoredLong(String key, long valueIfNull) {
        Long value = storage.getLong(key);
        return value != null ? value : valueIfNull;
    }

    /**
     * Restores the persisted fields on logThread once per process and sets initialized; a
     * CursorWindowException aborts the load and clears apiKey instead.
     */
    private synchronized void loadState() {
        try {
            //Load screenFlows
            String flows = storage.getString("screen_flows");
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            List<String> storedFlows = GsonHelper.getCustomGson().fromJson(flows, type);
            // Stored flows come first and flows added before loading follow them, so screens
            // recorded early are kept.
            if (storedFlows != null) {
                List<String> tempScreenFlows = screenFlows;
                screenFlows = storedFlows;
                screenFlows.addAll(tempScreenFlows);
            }

            String engineVersion = storage.getString("engine_version");
            if (engineVersion != null) {
                EngineInfo.getInstance().setVersion(engineVersion);
            } else {
                EngineInfo.getInstance().setVersion("");
            }

            Long storedInterval = storage.getLong("interval");
            if (storedInterval != null) {
                interval = storedInterval;
            } else {
                interval = 0L;
            }

            // try to restore opt-out for device
            Long optOut = storage.getLong("opt_out");
            // Only a stored 1 counts as opted out.
            optedOut = (optOut != null && optOut == 1);
            // store the api key
            storage.putString("api_key", apiKey);

            previousSessionNum = getStoredInt("previous_session_num", -1);
            previousSessionId = storage.getString("previous_session_identifier");
            // Read and then set to false at once, so only the first launch after install sees
            // true.
            firstAppOpen = getStoredBoolean("first_app_open", true);
            setStoredBoolean("first_app_open", false);

            // Restores the last session's id and number so that events before a new session starts
            // still carry them; sessionId and sessionNumber are assigned inside the argument list.
            if (previousSessionNum >= 0) {
                sessionInfo = new SessionInfo(context, sessionId = previousSessionId, sessionNumber = previousSessionNum, firstAppOpen);
            }

            // restore user attributes
            String userAttributesString = storage.getString("user_attributes");
            // A malformed stored value sets the attributes to null instead of failing the whole
            // load; metrics below are handled the same way.
            try {
                if (userAttributesString == null) {
                    userAttributes = null;
                } else {
                    Type type1 = new TypeToken<Map<String, String>>() {
                    }.getType();
                    userAttributes = GsonHelper.getCustomGson().fromJson(userAttributesString, type1);
                }
            } catch (Throwable e) {
                userAttributes = null;
            }

            // restore user metrics
            String userMetricsString = storage.getString("user_metrics");
            try {
                if (userMetricsString == null) {
                    userMetrics = null;
                } else {
                    Type type1 = new TypeToken<Map<String, Object>>() {
                    }.getType();
                    userMetrics = GsonHelper.getCustomGson().fromJson(userMetricsString, type1);
                }
            } catch (Throwable e) {
                userMetrics = null;
            }

            sessionDuration = getStoredLong("session_duration", 0);
            lastEventId = getStoredLong("last_event_id", -1);
            lastEventTime = getStoredLong("last_event_time", -1);
            // -1 is the stored marker for no open session and is turned back into null.
            sessionStartTime = getStoredLong("last_session_start_time", -1);
            if (sessionStartTime == -1) {
                sessionStartTime = null;
            }
            userId = storage.getString("analytics_user_id");

            // Set last, so a failure above leaves it false and onEnterForeground calls loadState
            // again.
            initialized = true;
        } catch (CursorWindowException e) {
            logger.errorChunked("io.deepchart.analytics.DeepChartClient",
                String.format("Failed to initialize DeepChart SDK due to: %s",
                    e.getMessage()));
            // With the field cleared, getApiKey falls back to the stored key on its next call.
            apiKey = null;
        }
    }

    /**
     * Takes the next batch of unsent events, stamps the current userId into each one and hands the
     * JSON to httpThread; forceLimit picks uploadBatchLimit over maxBatchSize.
     */
    private void uploadEvents(boolean forceLimit) {
        logger.infoChunked("io.deepchart.analytics.DeepChartClient", "update server");
        if (optedOut) {
            return;
        }
        if (paused) {
            return;
        }
        // Only one caller gets past this point until the flag is cleared by sendEvents' callbacks
        // or by an early exit below.
        if (uploading.getAndSet(true)) {
            return;
        }

        // Example: forceLimit false, maxBatchSize 100 and 42 unsent give 42; with none unsent the
        // size is 0 and the gate is reopened.
        long batchSize = Math.min(forceLimit ? uploadBatchLimit :
                maxBatchSize,
            storage.getUnsentCount());
        if (batchSize <= 0) {
            uploading.set(false);
            return;
        }
        try {

            long toRemove;
            JSONArray mergedEvents;
            List<JSONObject> allEvents = storage.getEvents(lastEventId, batchSize);
            List<JSONObject> events = new ArrayList<>();
            if (allEvents != null && allEvents.size() > 0) {
                // Each event gets the current userId in its userInfo, so events stored before the
                // server assigned an id are sent with it; an event whose userInfo cannot be read
                // is still sent unchanged.
                for (int i = 0; i < allEvents.size(); i++) {

                    try {
                        JSONObject userInfo = allEvents.get(i).getJSONObject("userInfo");
                        userInfo.put("userId", userId);

                        allEvents.get(i).put("userInfo", userInfo);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    events.add(allEvents.get(i));
                    // The batch ends at the first session_stop, which is included, so one request
                    // never runs past a session end; an event without eventType throws a
                    // JSONException, which is caught below.
                    if (allEvents.get(i).getString("eventType").equalsIgnoreCase("session_stop")) {
                        break;
                    }
                }
            }
            // mergeEvents also caps the list at batchSize and yields the id used to delete the
            // batch once it is sent.
            Pair<Long, JSONArray> mergeResults = mergeEvents(events, batchSize);
            toRemove = mergeResults.first;
            mergedEvents = mergeResults.second;
            if (mergedEvents.length() == 0) {
                uploading.set(false);
                return;
            }
            final String jsonEvents = mergedEvents.toString();
            // uploading stays true here; only sendEvents' callbacks clear it.
            httpThread.post(new Runnable() {
                @Override
                public void run() {
                    sendEvents(jsonEvents, toRemove);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            uploading.set(false);
            logger.errorChunked("io.deepchart.analytics.DeepChartClient", e.toString());
        } catch (CursorWindowException ex) {
            uploading.set(false);
            logger.errorChunked("io.deepchart.analytics.DeepChartClient",
                String.format("Caught Cursor window exception during " +
                        "event upload, deferring upload: %s",
                    ex.getMessage()));
        }
    }

    /**
     * Needs both a context and a non-empty API key, taken from the field or from storage; method
     * only appears in the log message.
     */
    private synchronized boolean checkConfigured(String method) {
        if (context == null) {
            logger.errorChunked("io.deepchart.analytics.DeepChartClient", "context cannot be null, set context with initialize() before calling " + method);
            return false;
        }

        if (Utils.isEmpty(getApiKey(context))) {
            logger.errorChunked("io.deepchart.analytics.DeepChartClient", "apiKey cannot be null or empty, set apiKey with initialize() before calling " + method);
            return false;
        }

        return true;
    }

    /**
     * Does nothing while there is no active session.
     */
    private void updateEventTime(long localTime) {
        if (!hasActiveSession()) {
            return;
        }
        setLastEventTime(localTime);
    }

    private void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        storage.putString("previous_session_identifier", sessionId);
    }

    /**
     * Wraps the array as an object under events, posts it with the API key in the X-Application-Id
     * header, and on the answer deletes the batch up to maxEventId and decides on a follow-up
     * upload.
     */
    private void sendEvents(String events, final long maxEventId) {
        final String postData =
            "{\"events\":" + events + "}";

        logger.infoChunked("io.deepchart.analytics.DeepChartClient", "Events: " + postData);

        Map<String, String> headers = new HashMap<>();
        headers.put("X-Application-Id", getApiKey(context));

        RemoteRequester.getInstance().request(context,
            "https://api.analytics.example/engagement_event",
            null, postData, RemoteRequester.HttpMethod.POST_JSON, new RequestListener() {
                @Override
                public void onCancelled() {
                    uploading.set(false);
                }

                @Override
                public void onResponse(int code, final String body) {
                    // A 200 or any 4xx drops the batch, so events the server rejects are not sent
                    // again; any other code only reopens the gate and leaves the batch stored for
                    // a later upload.
                    if (code == HttpURLConnection.HTTP_OK || code >= 400 && code < 500) {
                        runOnLogThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A userId in the reply replaces the local one and is
                                    // persisted; a body that cannot be parsed is ignored and the
                                    // batch is still deleted.
                                    ServerResultModel responseBodyObject = GsonHelper.getCustomGson().fromJson(body, ServerResultModel.class);
                                    if (responseBodyObject.userId != null) {
                                        userId = responseBodyObject.userId;
                                        storage.putString("analytics_user_id", userId);
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }


                                // -1 means no event id was collected, so nothing is deleted.
                                if (maxEventId >= 0) {
                                    storage.deleteEvents(maxEventId);
                                }
                                // The gate opens only once the sent events are gone, so no upload
                                // takes them again.
                                uploading.set(false);
                                // Example: 45 unsent against a threshold of 30 posts another
                                // upload at once; with 30 or fewer the limits are reset and, if
                                // lastEventId has moved past maxEventId, a delayed upload is
                                // scheduled.
                                long eventsCount = storage.getUnsentCount();
                                // check if more events to send and if so
                                // schedule another upload
                                if (eventsCount > flushThreshold) {
                                    logThread.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            uploadEvents(forceUpload);
                                        }
                                    });
                                } else {
                                    forceUpload = false;
                                    uploadBatchLimit = maxBatchSize;
                                    // schedule another upload if new events were logged meanwhile
                                    if (lastEventId != maxEventId) {
                                        scheduleUpload(uploadDelay);
                                    }
                                }
                            }
                        });
                    } else {
                        uploading.set(false);
                    }
                }

                @Override
                public void onError(Integer code, Throwable throwable) {
                    // An error with a 4xx code drops the batch like a 4xx response but reads no
                    // userId; a null or other code only reopens the gate, and the batch stays
                    // stored.
                    if (code != null && code < 500 && code >= 400) {
                        runOnLogThread(new Runnable() {
                            @Override
                            public void run() {
                                if (maxEventId >= 0) {
                                    storage.deleteEvents(maxEventId);
                                }
                                // The gate opens only once the sent events are gone, so no upload
                                // takes them again.
                                uploading.set(false);
                                long eventsCount = storage.getUnsentCount();
                                // check if more events to send and if so
                                // schedule another upload
                                if (eventsCount > flushThreshold) {
                                    logThread.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            uploadEvents(forceUpload);
                                        }
                                    });
                                } else {
                                    forceUpload = false;
                                    uploadBatchLimit = maxBatchSize;
                                    // schedule another upload if new events were logged meanwhile
                                    if (lastEventId != maxEventId) {
                                        scheduleUpload(uploadDelay);
                                    }
                                }
                            }
                        });
                    } else {
                        uploading.set(false);
                    }
                }
            }, false, headers);
    }

    /**
     * Returns true when a new session was started and false when the current one was resumed.
     * Example: with a session started at 0 and a 1,800,000 ms timeout, at 1,000,000 it resumes; at
     * 1,900,000 it starts sessionNumber + 1; with no session it starts previousSessionNum + 1, or
     * 0 on a fresh install.
     */
    private boolean resumeOrStartSession(long localTime) {
        if (hasActiveSession() && isWithinSessionTimeout(localTime)) {
            // session exists and is still within its timeout
            updateEventTime(localTime);
            return false;
        } else if (hasActiveSession()) {
            // session exists but timed out, start the next one
            startNewSession(sessionNumber + 1, localTime);
            return true;
        }

        int sessionNum = previousSessionNum != -1 ? previousSessionNum + 1 : 0;
        startNewSession(sessionNum, localTime);
        return true;
    }

    /**
     * Marks now as the session start before storing the start event, which opens the window that
     * isWithinSessionTimeout checks.
     */
    private void sendSessionStartEvent() {
        if (!checkConfigured("sendSessionStartEvent")) {
            return;
        }
        if (!hasActiveSession()) {
            return;
        }
        setSessionStartTime(Utils.currentTime());

        trackEvent(new SessionStartEventEntity(context),
            Utils.currentTime(),
            false);
    }


    private boolean isWithinSessionTimeout(long localTime) {
        return sessionStartTime != null && (localTime - sessionStartTime) < sessionTimeout;
    }


    /**
     * Always uses maxBatchSize, not uploadBatchLimit.
     */
    private void flushEvents() {
        uploadEvents(false);
    }

    private void setSessionDuration(long sessionDuration) {
        if (!hasActiveSession()) {
            return;
        }
        this.sessionDuration = sessionDuration;
        storage.putLong("session_duration", sessionDuration);
    }

    /**
     * Keeps the first 10 and last 8 screens and wraps them in _start and _end, so the result has
     * at most 20 entries. Example: 25 flows lose 7 entries at index 10, leaving 18, then grow to
     * 20.
     */
    private List<String> getScreenFlowsForEvent() {
        ArrayList<String> list = new ArrayList<>(screenFlows);
        if (list.size() > 18) {
            while (list.size() > 18) {
                list.remove(10);
            }
        }

        list.add(0, "_start");
        list.add("_end");
        return list;
    }

    private void setLastEventTime(long lastEventTime) {
        this.lastEventTime = lastEventTime;
        storage.putLong("last_event_time", lastEventTime);
    }

    private void setLastEventId(long lastEventId) {
        this.lastEventId = lastEventId;
        storage.putLong("last_event_id", lastEventId);
    }

    /**
     * Queues one flush after delayMillis on logThread; further calls while one is waiting are
     * ignored, so bursts of events share one upload.
     */
    final void scheduleUpload(long delayMillis) {
        if (uploadScheduled.getAndSet(true)) {
            return;
        }
        logThread.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Cleared before flushing, so events stored during this upload can queue the next
                // one.
                uploadScheduled.set(false);
                flushEvents();
            }
        }, delayMillis);
    }

    /**
     * The field changes at once, while the stored value is written on logThread.
     */
    private void setInterval(long interval) {
        this.interval = interval;
        runOnLogThread(new Runnable() {
            @Override
            public void run() {
                storage.putLong("interval", interval);
            }

        });
    }

    public EventTracker initializeWithApplication(Application application, String apiKey) {
        // try initialize then register
        return initialize(application.getApplicationContext(), apiKey)
            .registerForegroundTracking(application);
    }

    /**
     * Applied later on logThread, where the key is checked again; while opted out, trackEvent and
     * uploadEvents do nothing.
     */
    public EventTracker setOptOut(final boolean optOut) {
        if (!checkConfigured("setOptOut()")) {
            return this;
        }

        runOnLogThread(new Runnable() {
            @Override
            public void run() {
                if (Utils.isEmpty(getApiKey(context))) {
                    return;
                }

                optedOut = optOut;
                storage.putLong("opt_out", optOut ? 1 : 0);
            }
        });

        return this;
    }

    /**
     * Sets the flag that registerForegroundTracking checks, so later calls register no second
     * callback.
     */
    void markForegroundTracked() {
        foregroundTrackingRegistered = true;
    }

    /**
     * Closes the current foreground portion on logThread: it moves the last event time, adds the
     * portion to sessionDuration and leaves the foreground.
     */
    void onExitForeground(final long localTime) {
        runOnLogThread(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }

                if (Utils.isEmpty(getApiKey(context))) {
                    return;
                }

                updateEventTime(localTime);
                logger.errorChunked("io.deepchart.analytics.DeepChartClient", "onExitForeground: setSessionDuration, sessionDuration: " + sessionDuration + ", timestamp: " + localTime + ", sessionPortionStartTime: " + getSessionPortionStartTime());
                // Example: duration 60,000, portion start 1,000,000, exit at 1,045,000 gives
                // 105,000; max(0, ...) keeps a clock that moved backwards from lowering the total.
                setSessionDuration(sessionDuration + Math.max(0, localTime - getSessionPortionStartTime()));
                // With inForeground false, the next ordinary event goes through
                // resumeOrStartSession.
                inForeground = false;
                logger.infoChunked("io.deepchart.analytics.DeepChartClient", "exit foreground");
            }
        });
    }

    /**
     * The name is checked on the caller's thread; the event's timestamps are taken later, when the
     * work runs on logThread.
     */
    public void logCustomEvent(final String eventType) {
        if (!checkConfigured("logEvent(eventName)")) {
            return;
        }

        if (Utils.isEmpty(eventType)) {
            logger.errorChunked("io.deepchart.analytics.DeepChartClient", "eventName cannot be null or empty in newEvent method");
            return;
        }

        runOnLogThread(new Runnable() {
            @Override
            public void run() {
                trackEvent(new CustomEventEntity(context, Utils.currentTime(), eventType), Utils.currentTime(), false);
            }
        });
    }

    /**
     * The map is kept by reference and attached to every later event; its JSON form is saved so
     * loadState can restore it.
     */
    public void setUserAttributes(final Map<String, String> userAttributes) {
        if (!checkConfigured("setUserAttributes")) {
            return;
        }
        runOnLogThread(new Runnable() {

            @Override
            public void run() {
                EventTracker.this.userAttributes = userAttributes;
                storage.putString("user_attributes", GsonHelper.getCustomGson().toJson(userAttributes));
            }

        });
    }


    /**
     * Switches the shared Logger, so it affects every class that logs through it.
     */
    public EventTracker setDebugLogging(boolean enableDebugLogging) {
        logger.setEnabled(enableDebugLogging);
        return this;
    }

    /**
     * On logThread, sends a stop for the active session and flushes the stored events when
     * flushOnStop is set.
     */
    void onStopped(final long localTime) {
        logger.errorChunked("io.deepchart.analytics.DeepChartClient", "onStopped");
        runOnLogThread(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }

                if (Utils.isEmpty(getApiKey(context))) {
                    return;
                }

                // Interval clamping is the same as in startNewSession; the stop carries the
                // current time and only the duration accumulated so far by onExitForeground.
                if (hasActiveSession()) {
                    long clampedInterval = interval;
                    if (clampedInterval <= 0)
                        clampedInterval = 0;
                    // ignore intervals longer than 30 days
                    if (clampedInterval / 1000 > 2592000)
                        clampedInterval = 0;
                    sendSessionStop(Utils.currentTime(), sessionDuration, clampedInterval);
                    setInterval(0);
                }
                // Flushes at once instead of waiting for a scheduled upload.
                if (flushOnStop) {
                    flushEvents();
                }
            }
        });
    }

    /**
     * Appends a screen name on logThread and persists the whole list as JSON.
     */
    void addScreenFlow(final String flow) {
        if (screenFlows == null) {
            logger.errorChunked("io.deepchart.analytics.DeepChartClient", "screenFlow is null, make sure you have initialized the DeepChartClient");
            return;
        }
        // The list is changed on logThread, where it is also copied, cleared and reloaded.
        runOnLogThread(new Runnable() {
            @Override
            public void run() {
                // Once the list holds more than 20, the entry at index 10 is dropped before
                // adding, so the list peaks at 21 entries and keeps its first 10 screens.
                if (screenFlows.size() > 20)
                    screenFlows.remove(10);
                screenFlows.add(flow);
                String elementsString = GsonHelper.getCustomGson().toJson(screenFlows);
                storage.putString("screen_flows", elementsString);
            }
        });
    }

    /**
     * On logThread, loads state if it has not loaded yet, resumes or starts a session and marks
     * the app as being in the foreground.
     */
    void onEnterForeground(final long localTime) {
        runOnLogThread(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    return;
                }

                if (Utils.isEmpty(getApiKey(context))) {
                    return;
                }

                if (!initialized) {
                    loadState();
                }


                // A new session already set its portion start in refreshSession; only a resumed
                // session needs a fresh portion start here.
                if (!resumeOrStartSession(localTime)) {
                    setSessionPortionStartTime("onEnterForeground", localTime);
                }

                inForeground = true;
            }
        });
    }
}
