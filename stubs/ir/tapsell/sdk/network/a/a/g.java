/*
 * Stand-in for the ad SDK (not part of the app): a native banner ad as the SDK hands it out. It counts the doing
 * (loaded) and done (shown or clicked) reports it gets.
 */
package ir.tapsell.sdk.network.a.a;

import android.content.Context;

import java.util.UUID;

public class g {
    private final UUID id = UUID.randomUUID();
    private final String title;
    private final String description;
    private final String iconUrl;
    private final h creative;
    public int doingReports;
    public int doneReports;

    public g(String title, String description, String iconUrl, h creative) {
        this.title = title;
        this.description = description;
        this.iconUrl = iconUrl;
        this.creative = creative;
    }

    public UUID a() {
        return id;
    }

    public String c() {
        return title;
    }

    public String h() {
        return description;
    }

    public String e() {
        return iconUrl;
    }

    public h g() {
        return creative;
    }

    /** Reports the doing state (the ad was loaded). */
    public void c(Context context) {
        doingReports++;
    }

    /** Reports the done state (the ad was shown or clicked). */
    public void a(Context context, Object listener) {
        doneReports++;
    }
}
