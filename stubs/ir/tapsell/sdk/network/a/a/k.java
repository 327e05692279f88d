/*
 * Stand-in for the ad SDK (not part of the app): the creative of a native video ad.
 */
package ir.tapsell.sdk.network.a.a;

import java.util.List;

public class k {
    private final String callToAction;
    private final String videoUrl;
    private final String link;
    private final List<String> trackers;

    public k(String callToAction, String videoUrl, String link, List<String> trackers) {
        this.callToAction = callToAction;
        this.videoUrl = videoUrl;
        this.link = link;
        this.trackers = trackers;
    }

    public String e() {
        return callToAction;
    }

    public String a() {
        return videoUrl;
    }

    public String d() {
        return link;
    }

    public List<String> f() {
        return trackers;
    }
}
