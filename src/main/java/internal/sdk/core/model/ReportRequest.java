package internal.sdk.core.model;

import android.content.Context;

/**
 * Body of /sdk/v4/report: the cid and the app asking.
 */
public class ReportRequest {

    public final String cid;
    public final String packageName;

    public ReportRequest(String cid, Context context) {
        this.cid = cid;
        this.packageName = context.getPackageName();
    }
}
