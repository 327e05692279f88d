/*
 * Stand-in for the ad SDK (not part of the app): the view that holds a banner of a zone.
 */
package ir.tapsell.sdk.bannerads;

import android.content.Context;
import android.widget.FrameLayout;

public class TapsellBannerView extends FrameLayout {
    public final TapsellBannerType type;
    public final String zoneId;

    public TapsellBannerView(Context context, TapsellBannerType type, String zoneId) {
        super(context);
        this.type = type;
        this.zoneId = zoneId;
    }
}
