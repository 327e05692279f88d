/*
 * Calls the module's entry points the way script-side glue would, then checks what reaches the
 * SDK's static state and the script listeners. setUp empties the static maps and lists of e_2, e
 * and TapsellNativeManager; the tests fill them with ads per zone and read them back. Tests call
 * idle before reading results so that work posted to the main looper has run, and offline clears
 * the active network to reach the no-network path. One Listener implements the Lua, C++ and JS
 * listener interfaces and writes every outcome to calls as text, keeping the Lua banner's JSON in
 * props.
 */
package ir.tapsell.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.tapsell.sdk.bannerads.TapsellBannerView;
import ir.tapsell.sdk.nativeads.TapsellCocos2DNativeCppListener;
import ir.tapsell.sdk.nativeads.TapsellCocos2DNativeJsListener;
import ir.tapsell.sdk.nativeads.TapsellCocos2DNativeLuaListener;
import ir.tapsell.sdk.nativeads.TapsellNativeManager;
import ir.tapsell.sdk.network.a.a.g;
import ir.tapsell.sdk.network.a.a.h;
import ir.tapsell.sdk.network.a.a.j;
import ir.tapsell.sdk.network.a.a.k;
import ir.tapsell.sdk.network.remote.e;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The module as the native glue drives it, over the ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TapsellCocos2DModuleTest {
    private Activity activity;
    private TapsellCocos2DModule module;
    private final List<String> calls = new ArrayList<>();
    private final Listener listener = new Listener();
    /**
     * Both ads share these two tracker links; the click tests expect e.calledUrls to equal this
     * list after one handled click.
     */
    private final List<String> trackers = Arrays.asList("http://t.example/1", "http://t.example/2");
    /**
     * The last link given to h is the one a click on banner is expected to open with ACTION_VIEW.
     */
    private final g banner = new g("Castle", "Build it", "http://i.example/icon", new h("Install",
            "http://i.example/p", "http://i.example/l", "http://ads.example/castle", trackers));
    private final j video = new j("Siege", "Watch it", "http://i.example/v-icon", new k("Play",
            "http://v.example/siege.mp4", "http://ads.example/siege", trackers));

    @Before
    public void setUp() {
        // These static collections outlive a test, so each test starts with them empty.
        e_2.zoneAds.clear();
        e_2.readyAds.clear();
        e_2.shownAds.clear();
        e.calledUrls.clear();
        TapsellNativeManager.bannerAds.clear();
        TapsellNativeManager.videoAds.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new TapsellCocos2DModule(activity);
    }

    private void idle() {
        // Runs work posted to the main looper, such as adding banner views to the content view or
        // reporting native ad outcomes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void offline() {
        // Requests made after this take the no-network path; tests call idle just before it so
        // earlier requests are settled first.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void initializeAndSettingsReachTheSdk() {
        // The settings are expected under their own keys in e_2.prefs, while the user id and debug
        // mode are read back from the module.
        module.initialize("app-key");
        module.setAppUserId("player-7");
        module.setDebugMode(true);
        module.setMaxAllowedBandwidthUsage(2048);
        module.setMaxAllowedBandwidthUsagePercentage(30);
        module.setPermissionHandlerConfig(2);
        SharedPreferences sdk = e_2.prefs(activity);
        assertEquals("app-key", sdk.getString("app_key", null));
        assertEquals("player-7", module.getAppUserId());
        assertTrue(module.isDebugMode());
        assertEquals(2048, sdk.getInt("max_bandwidth", 0));
        assertEquals(30, sdk.getInt("max_bandwidth_percent", 0));
        assertEquals(2, sdk.getInt("permission_category", 0));
        assertEquals(e_2.a(), module.getVersion());
        // Clearing must remove both bandwidth keys, not set them to zero.
        module.clearBandwidthUsageConstrains();
        assertFalse(sdk.contains("max_bandwidth") || sdk.contains("max_bandwidth_percent"));
    }

    @Test
    public void requestedAdIsCachedByFlagAndShown() {
        // Only zones mapped in zoneAds have an ad; zone-none has none, so its request adds no
        // entry.
        e_2.zoneAds.put("zone-1", "ad-1");
        e_2.zoneAds.put("zone-2", "ad-2");
        // readyAds is expected to record 1 for a request flagged true and 2 for one flagged false.
        module.requestAd("zone-1", true);
        module.requestAd("zone-2", false);
        module.requestAd("zone-none", true);
        assertEquals(Integer.valueOf(1), e_2.readyAds.get("ad-1"));
        assertEquals(Integer.valueOf(2), e_2.readyAds.get("ad-2"));
        module.showAd("ad-1", true, false, 0, false);
        // An id that was never made ready is not shown, so shownAds holds only ad-1.
        module.showAd("ad-unknown", true, false, 0, false);
        assertEquals(Arrays.asList("ad-1"), e_2.shownAds);
    }

    @Test
    public void bannerIsPlacedAtTheRequestedGravity() {
        // The views are added on the main looper, so content stays empty until idle.
        module.requestBannerAd(activity, "zone-top", 1, 1, 3);
        module.requestBannerAd(activity, "zone-other", 2, 9, 9);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(0, content.getChildCount());
        idle();
        assertEquals(2, content.getChildCount());
        // Each banner sits inside its own wrapper, as the first child of one of content's
        // children.
        TapsellBannerView top = (TapsellBannerView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        TapsellBannerView other = (TapsellBannerView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        assertEquals("zone-top", top.zoneId);
        assertEquals(2, other.type.value);
        // Arguments 1 and 3 give top-left, while 9 and 9 are expected to fall back to
        // bottom-center.
        assertEquals(Gravity.TOP | Gravity.LEFT, ((FrameLayout.LayoutParams) top.getLayoutParams()).gravity);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((FrameLayout.LayoutParams) other.getLayoutParams()).gravity);
    }

    @Test
    public void luaListenerGetsEachOutcomeWithItsCallbackId() {
        TapsellNativeManager.bannerAds.put("zb", banner);
        // Each request takes four callback ids and its outcome picks one: the 1st for an ad, 2nd
        // for an error, 3rd for no ad, 4th for no network; zone zv has no video, so 13 of 11..14
        // is reported.
        module.requestNativeBannerAd("zb", activity, 1, 2, 3, 4, listener);
        module.requestNativeVideoAd("zv", activity, 11, 12, 13, 14, listener);
        // An empty zone id gives the error "Invalid zone id" with id 22.
        module.requestNativeBannerAd("", activity, 21, 22, 23, 24, listener);
        idle();
        offline();
        module.requestNativeVideoAd("zv", activity, 31, 32, 33, 34, listener);
        idle();
        assertEquals(Arrays.asList("banner 1", "noAd 13", "error Invalid zone id 22", "noNetwork 34"), calls);
        // props holds the Lua banner's JSON, whose ad_id must match banner.a() as text.
        assertEquals(banner.a().toString(), props.get("ad_id").getAsString());
        assertEquals("http://i.example/l", props.get("landscape_static_image_url").getAsString());
        // Offering the banner must raise its doingReports to exactly 1.
        assertEquals(1, banner.doingReports);
    }

    @Test
    public void luaCallbackIdsAreKeptPerZoneAndUsedOnce() {
        module.requestNativeBannerAd("z", activity, 1, 2, 3, 4, listener);
        // A second banner request on the same zone replaces the first request's ids, so 7 is
        // reported and 3 never is.
        module.requestNativeBannerAd("z", activity, 5, 6, 7, 8, listener);
        // The video request on that zone keeps its own ids and reports 13.
        module.requestNativeVideoAd("z", activity, 11, 12, 13, 14, listener);
        idle();
        assertEquals(Arrays.asList("noAd 7", "noAd 13"), calls);
    }

    @Test
    public void cppListenerGetsTheZoneAndTheAdFields() {
        TapsellNativeManager.videoAds.put("zv", video);
        module.requestNativeVideoAd("zv", activity, (TapsellCocos2DNativeCppListener) listener);
        module.requestNativeBannerAd("zb", activity, (TapsellCocos2DNativeCppListener) listener);
        // A blank zone " " is invalid as well; the record joins "error", the blank zone and the
        // message with spaces, giving three spaces in a row.
        module.requestNativeVideoAd(" ", activity, (TapsellCocos2DNativeCppListener) listener);
        idle();
        offline();
        module.requestNativeBannerAd("zb", activity, (TapsellCocos2DNativeCppListener) listener);
        idle();
        // The C++ callback gets the zone and each ad field as its own argument, recorded here in
        // that order.
        assertEquals(Arrays.asList("video zv " + video.a() + " Siege Watch it http://i.example/v-icon Play "
                + "http://v.example/siege.mp4", "noAd zb", "error   Invalid zone id", "noNetwork zb"), calls);
    }

    @Test
    public void jsListenerGetsStatements() {
        TapsellNativeManager.bannerAds.put("zb", banner);
        module.requestNativeBannerAd("zb", activity, (TapsellCocos2DNativeJsListener) listener);
        // The quote in z"v must be escaped inside the statement as z\"v.
        module.requestNativeVideoAd("z\"v", activity, (TapsellCocos2DNativeJsListener) listener);
        module.requestNativeBannerAd("", activity, (TapsellCocos2DNativeJsListener) listener);
        idle();
        offline();
        module.requestNativeVideoAd("zv", activity, (TapsellCocos2DNativeJsListener) listener);
        idle();
        String available = calls.get(0);
        assertTrue(available, available.startsWith("statement nativeBannerCallbacks.onAdAvailable(\"zb\",{"));
        assertTrue(available.endsWith("});"));
        // Cuts from the first { up to the trailing ");", leaving only the ad's JSON object.
        JsonObject ad = JsonParser.parseString(available.substring(available.indexOf('{'), available.length() - 2))
                .getAsJsonObject();
        assertEquals("Install", ad.get("call_to_action_text").getAsString());
        assertEquals(Arrays.asList("statement nativeVideoCallbacks.onNoAdAvailable(\"z\\\"v\");",
                "statement nativeBannerCallbacks.onError(\"\",\"Invalid zone id\");",
                "statement nativeVideoCallbacks.onNoNetwork(\"zv\");"), calls.subList(1, 4));
    }

    @Test
    public void bannerClickCallsTrackersReportsDoneOnceAndOpensTheLink() {
        TapsellNativeManager.bannerAds.put("zb", banner);
        module.requestNativeBannerAd("zb", activity, (TapsellCocos2DNativeJsListener) listener);
        idle();
        String id = banner.a().toString();
        // The banner is shown and then clicked, yet the done report is expected only once.
        module.nativeBannerAdShown(id, activity);
        module.nativeBannerAdClicked(id, activity);
        assertEquals(1, banner.doneReports);
        // Each tracker link is called once, in order.
        assertEquals(trackers, e.calledUrls);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://ads.example/castle", opened.getDataString());
    }

    @Test
    public void videoClickThenShowReportsOnceAndUnknownIdsDoNothing() {
        TapsellNativeManager.videoAds.put("zv", video);
        module.requestNativeVideoAd("zv", activity, (TapsellCocos2DNativeJsListener) listener);
        idle();
        String id = video.a().toString();
        // For video the order is reversed, click before show, and it still gives a single done
        // report.
        module.nativeVideoAdClicked(id, activity);
        module.nativeVideoAdShown(id, activity);
        assertEquals(1, video.doneReports);
        assertEquals("http://ads.example/siege", shadowOf(activity).getNextStartedActivity().getDataString());
        // An unknown id, and a video id given to the banner click, start no activity and call no
        // more trackers.
        module.nativeVideoAdClicked("unknown", activity);
        module.nativeBannerAdClicked(id, activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(trackers, e.calledUrls);
    }

    @Test
    public void adsWithoutTheirCreativeAreOfferedAndClickedWithoutOpeningALink() {
        // With null as the last argument the ads carry no links at all.
        g bareBanner = new g("Castle", "Build it", "http://i.example/icon", null);
        j bareVideo = new j("Siege", "Watch it", "http://i.example/v-icon", null);
        TapsellNativeManager.bannerAds.put("zb", bareBanner);
        TapsellNativeManager.videoAds.put("zv", bareVideo);
        module.requestNativeBannerAd("zb", activity, (TapsellCocos2DNativeJsListener) listener);
        module.requestNativeVideoAd("zv", activity, (TapsellCocos2DNativeCppListener) listener);
        idle();
        // Such ads are still offered, one call each.
        assertEquals(2, calls.size());
        module.nativeBannerAdClicked(bareBanner.a().toString(), activity);
        module.nativeVideoAdClicked(bareVideo.a().toString(), activity);
        assertEquals(1, bareBanner.doneReports);
        assertEquals(1, bareVideo.doneReports);
        // A click still reports done, but no link is opened and no tracker is called.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(e.calledUrls.isEmpty());
    }

    /**
     * Set by the Lua banner callback, so a test can read single fields of the offered ad.
     */
    private JsonObject props;

    /** Records what the script side gets. */
    private class Listener implements TapsellCocos2DNativeLuaListener, TapsellCocos2DNativeCppListener,
            TapsellCocos2DNativeJsListener {
        @Override
        public void onBannerAdAvailable(String adJson, int callback) {
            props = JsonParser.parseString(adJson).getAsJsonObject();
            calls.add("banner " + callback);
        }

        @Override
        public void onVideoAdAvailable(String adJson, int callback) {
            calls.add("video " + callback);
        }

        @Override
        public void onNoAdAvailable(int callback) {
            calls.add("noAd " + callback);
        }

        @Override
        public void onError(String error, int callback) {
            calls.add("error " + error + " " + callback);
        }

        @Override
        public void onNoNetwork(int callback) {
            calls.add("noNetwork " + callback);
        }

        @Override
        public void onBannerAdAvailable(String zoneId, String adId, String title, String description, String iconUrl,
                                        String callToActionText, String portraitImageUrl, String landscapeImageUrl) {
            calls.add(String.join(" ", "banner", zoneId, adId, title, description, iconUrl, callToActionText,
                    portraitImageUrl, landscapeImageUrl));
        }

        @Override
        public void onVideoAdAvailable(String zoneId, String adId, String title, String description, String iconUrl,
                                       String callToActionText, String videoUrl) {
            calls.add(String.join(" ", "video", zoneId, adId, title, description, iconUrl, callToActionText,
                    videoUrl));
        }

        /**
         * The C++ and JS interfaces share this signature and onNoNetwork(String); a JS statement
         * ends with ";" and a zone id does not, which is how the two cases are told apart.
         */
        @Override
        public void onNoAdAvailable(String zoneIdOrStatement) {
            calls.add((zoneIdOrStatement.endsWith(";") ? "statement " : "noAd ") + zoneIdOrStatement);
        }

        @Override
        public void onError(String zoneId, String error) {
            calls.add("error " + zoneId + " " + error);
        }

        @Override
        public void onNoNetwork(String zoneIdOrStatement) {
            calls.add((zoneIdOrStatement.endsWith(";") ? "statement " : "noNetwork ") + zoneIdOrStatement);
        }

        /**
         * Used only by the JS interface, which gets a whole statement to run.
         */
        @Override
        public void onAdAvailable(String statement) {
            calls.add("statement " + statement);
        }

        @Override
        public void onError(String statement) {
            calls.add("statement " + statement);
        }
    }
}
