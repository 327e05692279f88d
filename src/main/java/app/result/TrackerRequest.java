/*
 * Tracker body: the device facts plus the saved events. Gson writes the events as a JSON array of
 * objects keyed tag, event and time.
 */
package app.result;

import app.json.annotation.JsonKey;

import java.util.List;

/**
 * Body of /sdk/v4/tracker: the device and the saved events.
 */
public class TrackerRequest {

    @JsonKey("device_id")
    public final String deviceId;
    @JsonKey("app_version")
    public final String appVersion;
    @JsonKey("os_version")
    public final String osVersion;
    @JsonKey("events")
    public final List<TrackEntry> events;

    /**
     * Stores the caller's list as given, so the body lists the events in the caller's order.
     */
    public TrackerRequest(String deviceId, String appVersion, String osVersion, List<TrackEntry> events) {
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.osVersion = osVersion;
        this.events = events;
    }
}
