package app.result;

import app.json.annotation.JsonKey;

/**
 * One saved tracking event: its tag (key), the event, and the time it was saved (suffix), the two
 * parts of its key in the track preferences.
 */
public class TrackEntry {

    @JsonKey("tag")
    public final String key;
    @JsonKey("event")
    public final String value;
    @JsonKey("time")
    public final String suffix;

    public TrackEntry(String key, String value, String suffix) {
        this.key = key;
        this.value = value;
        this.suffix = suffix;
    }
}
