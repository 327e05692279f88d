/*
 * Stand-in for the ad SDK (not part of the app): a native video ad as the SDK hands it out. It counts the doing
 * (loaded) and done (shown or clicked) reports it gets.
 */
package ir.tapsell.sdk.network.a.a;

import android.content.Context;

import java.util.UUID;

public class j {
    private final UUID id = UUID.randomUUID();
    private final String title;
    private final String description;
    private final String iconUrl;
    private final k creative;
    public int doingReports;
    public int doneReports;

    public j(String title, String description, String iconUrl, k creative) {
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

    public k g() {
        return creative;
    }

    public void c(Context context) {
        doingReports++;
    }

    public void a(Context context, Object listener) {
        doneReports++;
    }
}
