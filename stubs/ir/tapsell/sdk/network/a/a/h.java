/*
 * Stand-in for the ad SDK (not part of the app): the creative of a native banner ad.
 */
package ir.tapsell.sdk.network.a.a;

import java.util.List;

public class h {
    private final String callToAction;
    private final String portraitImageUrl;
    private final String landscapeImageUrl;
    private final String link;
    private final List<String> trackers;

    public h(String callToAction, String portraitImageUrl, String landscapeImageUrl, String link, List<String> trackers) {
        this.callToAction = callToAction;
        this.portraitImageUrl = portraitImageUrl;
        this.landscapeImageUrl = landscapeImageUrl;
        this.link = link;
        this.trackers = trackers;
    }

    public String e() {
        return callToAction;
    }

    public String a() {
        return portraitImageUrl;
    }

    public String b() {
        return landscapeImageUrl;
    }

    public String d() {
        return link;
    }

    public List<String> f() {
        return trackers;
    }
}
