/*
 * Bridges a Cocos2D game's Lua, C++ and JavaScript code to the Tapsell SDK. It forwards setup
 * calls, places banner views, and requests native banner and video ads, handing each result back
 * in the form its caller expects: Lua gets integer callback ids looked up in the static callbacks
 * map, C++ gets one argument per field, and JavaScript gets a generated script call string. Each
 * delivered native ad is wrapped and cached under its id, and the shown and clicked methods later
 * look that id up to report the ad and open its link. A module must be constructed before any Lua
 * request, since the constructor builds the callbacks map those requests write into.
 */
package ir.tapsell.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ir.tapsell.sdk.ads.EventTracker;
import ir.tapsell.sdk.bannerads.TapsellBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerView;
import ir.tapsell.sdk.c.b_2;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import ir.tapsell.sdk.nativeads.Cocos2DNativeBannerAdWrapper;
import ir.tapsell.sdk.nativeads.Cocos2DNativeVideoAdWrapper;
import ir.tapsell.sdk.nativeads.TapsellCocos2DNativeCppListener;
import ir.tapsell.sdk.nativeads.TapsellCocos2DNativeJsListener;
import ir.tapsell.sdk.nativeads.TapsellCocos2DNativeLuaListener;
import ir.tapsell.sdk.nativeads.TapsellNativeManager;
import ir.tapsell.sdk.nativeads.TapsellNativeVideoAdRequestListener;
import ir.tapsell.sdk.nativeads.d;
import ir.tapsell.sdk.network.a.a.g;
import ir.tapsell.sdk.network.a.a.j;
import ir.tapsell.sdk.network.remote.e;
import ir.tapsell.sdk.utils.GsonHelper;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides Cocos2D wrapper for Tapsell.
 **/
public class TapsellCocos2DModule implements NoProguard {
    private static final String TAG = "TapsellCocos2D";

    /**
     * Position codes the script passes as gravityVertical and gravityHorizontal to
     * requestBannerAd. Only TOP, LEFT and RIGHT are compared there; any other value falls to that
     * method's default branch.
     */
    private static final int TOP = 1;
    private static final int BOTTOM = 2;
    private static final int LEFT = 3;
    private static final int RIGHT = 4;
    private static final int CENTER = 5;

    /**
     * Keys into the callbacks map, one per Lua event for banner and video requests. The
     * constructor creates an entry for each of these eight keys, and every Lua handler reads its
     * entry without a null check.
     */
    private static final String onNativeBannerAdAvailableCb = "onNativeBannerAdAvailable";
    private static final String onNativeBannerErrorCb = "onNativeBannerError";
    private static final String onNativeBannerNoAdAvailableCb = "onNativeBannerNoAdAvailable";
    private static final String onNativeBannerNoNetworkCb = "onNativeBannerNoNetwork";
    private static final String onNativeVideoAdAvailableCb = "onNativeVideoAdAvailable";
    private static final String onNativeVideoErrorCb = "onNativeVideoError";
    private static final String onNativeVideoNoAdAvailableCb = "onNativeVideoNoAdAvailable";
    private static final String onNativeVideoNoNetworkCb = "onNativeVideoNoNetwork";

    /**
     * Separator that createJSParam appends when its comma flag is true, so the zone id and a
     * following argument form one argument list.
     */
    private static final String COMMA = ",";
    /**
     * Event key, then zone id, then the Lua callback id passed in by the script. It is static and
     * shared by all instances, and every constructor replaces it, so registrations made through an
     * earlier instance are lost once a new module is built. Each event's map is synchronized, as
     * the script's requests and the SDK's callbacks may come on different threads.
     */
    private static HashMap<String, Map<String, Integer>> callbacks;
    /**
     * Used by the setup methods (initialize, debug mode, user id, bandwidth, showAd). The native
     * ad request, shown and clicked methods use the activity passed to them instead.
     */
    private Activity activity = null;
    /**
     * Banner wrappers keyed by the string form of ad.a(), the same value sent to scripts as ad_id.
     * nativeBannerAdClicked and nativeBannerAdShown can find an ad only after a request method has
     * stored it here. Nothing in this class removes entries, so one id can be shown and clicked
     * more than once.
     */
    private final Map<String, Cocos2DNativeBannerAdWrapper> cachedNativeBannerAds =
            Collections.synchronizedMap(new HashMap<String, Cocos2DNativeBannerAdWrapper>());
    /**
     * Video counterpart of the banner cache, filled by the three requestNativeVideoAd overloads
     * and read by nativeVideoAdShown and nativeVideoAdClicked, with the same id rule.
     */
    private final Map<String, Cocos2DNativeVideoAdWrapper> cachedNativeVideoAds =
            Collections.synchronizedMap(new HashMap<String, Cocos2DNativeVideoAdWrapper>());

    /**
     * Each event gets its own empty synchronized map. The Lua request methods call get on these
     * keys and then put, so a missing key would throw a NullPointerException.
     */
    public TapsellCocos2DModule(Activity activity) {
        this.activity = activity;
        callbacks = new HashMap<String , Map<String,Integer>>();
        callbacks.put(onNativeBannerAdAvailableCb , Collections.synchronizedMap(new HashMap<String, Integer>()));
        callbacks.put(onNativeBannerErrorCb , Collections.synchronizedMap(new HashMap<String, Integer>()));
        callbacks.put(onNativeBannerNoAdAvailableCb , Collections.synchronizedMap(new HashMap<String, Integer>()));
        callbacks.put(onNativeBannerNoNetworkCb , Collections.synchronizedMap(new HashMap<String, Integer>()));
        callbacks.put(onNativeVideoAdAvailableCb , Collections.synchronizedMap(new HashMap<String, Integer>()));
        callbacks.put(onNativeVideoErrorCb , Collections.synchronizedMap(new HashMap<String, Integer>()));
        callbacks.put(onNativeVideoNoAdAvailableCb , Collections.synchronizedMap(new HashMap<String, Integer>()));
        callbacks.put(onNativeVideoNoNetworkCb , Collections.synchronizedMap(new HashMap<String, Integer>()));
    }

    /**
     * Wraps a value in double quotes for the generated JavaScript calls. For example, the value
     * a"b with comma true becomes "a\"b", and the value z1 with comma false becomes "z1".
     */
    private static String createJSParam(String value, boolean comma) {
        // escape so the value stays a single JS string literal
        String escaped = value == null ? null : value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
        // String concatenation turns a null value into the text null, so a null argument reaches
        // the script as the string "null" rather than a JavaScript null.
        return "\"" + escaped + "\"" + (comma ? COMMA : "");
    }

    /**
     * Serializes banner fields with the SDK's custom Gson for the JavaScript path only. The Lua
     * path builds its JSON with a plain GsonBuilder instead.
     */
    private static String createNativeBannerJSObject(NativeBannerAdProps nativeBannerAdProps) {
        return GsonHelper.getCustomGson().toJson(nativeBannerAdProps);
    }

    /**
     * Video counterpart of createNativeBannerJSObject, used only by the JavaScript video request.
     */
    private static String createNativeVideoJSObject(NativeVideoAdProps nativeVideoAdProps) {
        return GsonHelper.getCustomGson().toJson(nativeVideoAdProps);
    }

    /**
     * This method and the setup methods below pass the stored activity, or its application
     * context, to e_2 and return its result unchanged. They therefore need a non-null activity
     * from the constructor.
     */
    public void clearBandwidthUsageConstrains() {
        e_2.c(this.activity);
    }

    /**
     * Reads the value that setAppUserId stores through the application context.
     */
    public String getAppUserId() {
        return e_2.b(this.activity.getApplicationContext());
    }

    public String getVersion() {
        return e_2.a();
    }

    /**
     * Hands the key first to e_2 with the application context, then to EventTracker with the
     * Application object, so both receive the same key.
     */
    public void initialize(String tapsellKey) {
        e_2.b(this.activity.getApplicationContext(), tapsellKey);
        EventTracker.getInstance().initializeWithApplication(this.activity.getApplication(), tapsellKey);
    }

    /**
     * Read side of setDebugMode; both go through the application context.
     */
    public boolean isDebugMode() {
        return e_2.a(activity.getApplicationContext());
    }

    /**
     * The script calls this with an ad_id it received earlier. The ad must be in
     * cachedNativeBannerAds, and must have a non-null suggestion, for anything beyond logging to
     * happen. The steps run in order: each tracker is called, the done state is reported at most
     * once, and then the ad's link is opened.
     */
    public void nativeBannerAdClicked(String id, Activity activity) {
        b_2.a("onNativeBannerAdClicked");
        if (cachedNativeBannerAds != null) {
            if (cachedNativeBannerAds.containsKey(id)) {
                Cocos2DNativeBannerAdWrapper clickedAd = cachedNativeBannerAds.get(id);
                if (clickedAd != null && clickedAd.getAdSuggestion() != null) {
                    b_2.a("call third party trackers");
                    // Each element of the g().f() list is passed to e.a together with the
                    // activity, one call per element in list order. If g() or its list is null, no
                    // tracker is called but the report and link steps still run.
                    if (clickedAd.getAdSuggestion().g() != null && clickedAd.getAdSuggestion().g().f() != null) {
                        for (int i = 0; i < clickedAd.getAdSuggestion().g().f().size(); i++) {
                            b_2.a("call tracker:" + clickedAd.getAdSuggestion().g().f().get(i));
                            e.a(activity, clickedAd.getAdSuggestion().g().f().get(i));
                        }
                    }
                    // The flag is set before the report call, and it is the same flag
                    // nativeBannerAdShown checks. Whichever of shown or clicked comes first makes
                    // the report, and the other skips it.
                    if (!clickedAd.isDoneStateReported()) {
                        clickedAd.setDoneStateReported(true);
                        clickedAd.getAdSuggestion().a(activity, null);
                    }
                    // The tracker calls and the report above still receive the activity even when
                    // it is null. Only the navigation is skipped, as it is for an ad with no g().
                    if (activity != null && clickedAd.getAdSuggestion().g() != null) {
                        // The link comes from g().d() and opens through an ACTION_VIEW intent,
                        // which lets the system choose the app that handles the URL.
                        String url = clickedAd.getAdSuggestion().g().d();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    }
                } else {
                    b_2.a("Clicked ad is null");
                }
            } else {
                b_2.a("Id passed for clicked native ad not found");
            }
        } else {
            b_2.a("Invalid map of clicked native ads.");
        }

    }

    /**
     * Reports the cached ad's done state on first display only. Unknown ids and wrappers without a
     * suggestion are just logged. Calling it again for the same id, or after a click, does nothing
     * more, because the shared doneStateReported flag is already set.
     */
    public void nativeBannerAdShown(String id, Activity activity) {
        b_2.a("onNativeBannerAdShown");
        if (cachedNativeBannerAds != null) {
            if (cachedNativeBannerAds.containsKey(id)) {
                Cocos2DNativeBannerAdWrapper shownAd = cachedNativeBannerAds.get(id);
                if (shownAd != null && shownAd.getAdSuggestion() != null) {
                    b_2.a("valid ad wrapper");
                    // Here the flag is set after the report call, so if a(activity, null) throws,
                    // the flag stays false and a later shown or click call will try the report
                    // again.
                    if (!shownAd.isDoneStateReported()) {
                        b_2.a("done state not reported");
                        shownAd.getAdSuggestion().a(activity, null);
                        shownAd.setDoneStateReported(true);
                    }
                } else {
                    b_2.a("Clicked ad is null");
                }
            } else {
                b_2.a("Id passed for clicked native ad not found");
            }
        } else {
            b_2.a("Invalid map of clicked native ads.");
        }
    }

    /**
     * Same flow as nativeBannerAdClicked, working on cachedNativeVideoAds: trackers, a one-time
     * done report shared with nativeVideoAdShown, then the link opened through ACTION_VIEW when an
     * activity is given.
     */
    public void nativeVideoAdClicked(String id, Activity activity) {
        b_2.a("onNativeVideoAdClicked");
        if (cachedNativeVideoAds != null) {
            if (cachedNativeVideoAds.containsKey(id)) {
                Cocos2DNativeVideoAdWrapper clickedAd = cachedNativeVideoAds.get(id);
                if (clickedAd != null && clickedAd.getAdSuggestion() != null) {
                    b_2.a("call third party trackers");
                    if (clickedAd.getAdSuggestion().g() != null && clickedAd.getAdSuggestion().g().f() != null) {
                        for (int i = 0; i < clickedAd.getAdSuggestion().g().f().size(); i++) {
                            b_2.a("call tracker:" + clickedAd.getAdSuggestion().g().f().get(i));
                            e.a(activity, clickedAd.getAdSuggestion().g().f().get(i));
                        }
                    }
                    if (!clickedAd.isDoneStateReported()) {
                        clickedAd.setDoneStateReported(true);
                        clickedAd.getAdSuggestion().a(activity, null);
                    }
                    if (activity != null && clickedAd.getAdSuggestion().g() != null) {
                        String url = clickedAd.getAdSuggestion().g().d();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    }
                } else {
                    b_2.a("Clicked ad is null");
                }
            } else {
                b_2.a("Id passed for clicked native ad not found");
            }
        } else {
            b_2.a("Invalid map of clicked native ads.");
        }
    }

    /**
     * Same flow as nativeBannerAdShown, applied to the video cache and its wrapper's
     * doneStateReported flag.
     */
    public void nativeVideoAdShown(String id, Activity activity) {
        b_2.a("onNativeVideoAdShown");
        if (cachedNativeVideoAds != null) {
            if (cachedNativeVideoAds.containsKey(id)) {
                Cocos2DNativeVideoAdWrapper shownAd = cachedNativeVideoAds.get(id);
                if (shownAd != null && shownAd.getAdSuggestion() != null) {
                    b_2.a("valid ad wrapper");
                    if (!shownAd.isDoneStateReported()) {
                        b_2.a("done state not reported");
                        shownAd.getAdSuggestion().a(activity, null);
                        shownAd.setDoneStateReported(true);
                    }
                } else {
                    b_2.a("Clicked ad is null");
                }
            } else {
                b_2.a("Id passed for clicked native ad not found");
            }
        } else {
            b_2.a("Invalid map of clicked native ads.");
        }
    }

    /**
     * isCacheable is unboxed, so passing null throws a NullPointerException before any request is
     * made.
     */
    public void requestAd(String adNetworkName, Boolean isCacheable) {
        TapsellAdRequestOptions options = new TapsellAdRequestOptions();
        // true maps to cache type 1 and false to 2.
        options.setCacheType(isCacheable ? 1 : 2);
        e_2.a(this.activity, adNetworkName, options);
    }

    /**
     * Each call builds a new banner view for the zone and adds it to the activity in a new
     * full-screen layer. Earlier banners are not removed, so repeated calls stack layers.
     */
    public void requestBannerAd(final Activity activity, final String adNetworkName, final int bannerType, final int gravityVertical, final int gravityHorizontal) {
        // Views must be created and attached on Android's main thread, so the work is posted to
        // the main looper. That lets the script call this method from any thread; the banner
        // appears after the method returns.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TapsellBannerView bannerView = new TapsellBannerView(activity, TapsellBannerType.fromValue(bannerType), adNetworkName);
                FrameLayout layer = new FrameLayout(activity);
                int layoutParamsGravity = 0;
                // Only TOP (1) selects Gravity.TOP; every other vertical code, including BOTTOM
                // and CENTER, yields Gravity.BOTTOM.
                layoutParamsGravity |= gravityVertical == TOP ? Gravity.TOP : Gravity.BOTTOM;
                // LEFT (3) and RIGHT (4) pick a side, and any other code adds Gravity.CENTER. For
                // example, a vertical of 1 and a horizontal of 4 give Gravity.TOP | Gravity.RIGHT,
                // so the banner sits in the top-right corner.
                switch (gravityHorizontal) {
                    case LEFT:
                        layoutParamsGravity |= Gravity.LEFT;
                        break;
                    case RIGHT:
                        layoutParamsGravity |= Gravity.RIGHT;
                        break;
                    default:
                        layoutParamsGravity |= Gravity.CENTER;
                }

                // The banner keeps its own size, and the layout gravity places it inside the
                // layer.
                layer.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, layoutParamsGravity));
                // addContentView stacks the layer over the existing content. Because the layer
                // fills the whole screen, the gravity is measured against the full window.
                activity.addContentView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                bannerView.setVisibility(View.VISIBLE);
                // Asks the root content view to redraw after the new layer has been added.
                activity.findViewById(android.R.id.content).invalidate();
            }
        });
    }

    /**
     * Lua variant: the four integer ids name Lua functions on the script side. Each id is stored
     * in callbacks under its event and the zone id, and the SDK listener then looks up the one
     * matching event. The listener gets the JSON or error along with that id and calls back into
     * Lua.
     */
    public void requestNativeBannerAd(final String zoneId, final Activity activity,final int onAdAvailableCb,final int onErrorCb, final int onNoAdAvailableCb, final int onNoNetworkCb,final TapsellCocos2DNativeLuaListener tapsellNativeLuaAdRequestListener) {
        // The ids must be registered before the request starts, because the SDK may answer on
        // another thread at any time after getNativeBannerAd. A second request for the same zone
        // before the first answers overwrites these ids.
        callbacks.get(onNativeBannerAdAvailableCb).put(zoneId,onAdAvailableCb);
        callbacks.get(onNativeBannerErrorCb).put(zoneId,onErrorCb);
        callbacks.get(onNativeBannerNoAdAvailableCb).put(zoneId,onNoAdAvailableCb);
        callbacks.get(onNativeBannerNoNetworkCb).put(zoneId,onNoNetworkCb);
        // Exactly one of the four listener methods below handles the outcome: a(g) for an ad, a()
        // for no ad, a(String) for an error and b() for no network.
        TapsellNativeManager.getNativeBannerAd(activity, zoneId, new d() {
            @Override
            public void a(g ad) {
                Cocos2DNativeBannerAdWrapper wrapper = new Cocos2DNativeBannerAdWrapper(ad);
                // For a wrapper with a suggestion, c is called with the request's activity and the
                // doing state is marked before the ad is cached. The shown and clicked methods
                // later report only the done state.
                if (wrapper.getAdSuggestion() != null) {
                    wrapper.getAdSuggestion().c(activity);
                    wrapper.setDoingStateReported(true);
                }

                // Caching comes before the script is told about the ad, so an immediate shown or
                // clicked call for this ad_id finds the wrapper.
                cachedNativeBannerAds.put(ad.a().toString(), wrapper);

                // Fields in the order ad id, title, description, icon url, call-to-action text,
                // portrait image and landscape image. When g() is null, the last three are null.
                NativeBannerAdProps props = new NativeBannerAdProps(
                        ad.a().toString(),
                        ad.c(),
                        ad.h(),
                        ad.e(),
                        ad.g() == null ? null : ad.g().e(),
                        ad.g() == null ? null : ad.g().a(),
                        ad.g() == null ? null : ad.g().b()
                );
                // A default Gson writes keys from the @SerializedName names, such as ad_id and
                // title, and leaves out fields whose value is null.
                String propsJson = new GsonBuilder().create().toJson(props);

                // Only the available-ad id for this zone is consumed and removed. The other three
                // ids stay in the maps until a matching outcome for the same zone arrives, and if
                // no entry is found no Lua function is called.
                if (callbacks.get(onNativeBannerAdAvailableCb).containsKey(zoneId)) {
                    int callback = callbacks.get(onNativeBannerAdAvailableCb).get(zoneId);
                    tapsellNativeLuaAdRequestListener.onBannerAdAvailable(propsJson, callback);
                    callbacks.get(onNativeBannerAdAvailableCb).remove(zoneId);
                }

            }

            // The no-ad outcome carries no data, so only the stored Lua id is passed back to the
            // script.
            @Override
            public void a() {
                if (callbacks.get(onNativeBannerNoAdAvailableCb).containsKey(zoneId)) {
                    int callback = callbacks.get(onNativeBannerNoAdAvailableCb).get(zoneId);
                    tapsellNativeLuaAdRequestListener.onNoAdAvailable(callback);
                    callbacks.get(onNativeBannerNoAdAvailableCb).remove(zoneId);
                }

            }

            // The SDK's error text goes to Lua together with the error callback id registered for
            // this zone.
            @Override
            public void a(String error) {
                if (callbacks.get(onNativeBannerErrorCb).containsKey(zoneId)) {
                    int callback = callbacks.get(onNativeBannerErrorCb).get(zoneId);
                    tapsellNativeLuaAdRequestListener.onError(error, callback);
                    callbacks.get(onNativeBannerErrorCb).remove(zoneId);
                }

            }

            // The no-network outcome mirrors the no-ad one, using the no-network id for this zone.
            @Override
            public void b() {
                if (callbacks.get(onNativeBannerNoNetworkCb).containsKey(zoneId)) {
                    int callback = callbacks.get(onNativeBannerNoNetworkCb).get(zoneId);
                    tapsellNativeLuaAdRequestListener.onNoNetwork(callback);
                    callbacks.get(onNativeBannerNoNetworkCb).remove(zoneId);
                }

            }
        });

    }

    /**
     * C++ variant: nothing is registered in callbacks. Each outcome goes straight to the listener
     * with the zone id first, so native code can match answers to zones itself.
     */
    public void requestNativeBannerAd(final String zoneId, final Activity activity, final TapsellCocos2DNativeCppListener tapsellCocos2DNativeCppListener) {
        TapsellNativeManager.getNativeBannerAd(activity, zoneId, new d() {
            @Override
            public void a(g ad) {
                Cocos2DNativeBannerAdWrapper wrapper = new Cocos2DNativeBannerAdWrapper(ad);
                if (wrapper.getAdSuggestion() != null) {
                    wrapper.getAdSuggestion().c(activity);
                    wrapper.setDoingStateReported(true);
                }

                cachedNativeBannerAds.put(ad.a().toString(), wrapper);

                NativeBannerAdProps props = new NativeBannerAdProps(
                        ad.a().toString(),
                        ad.c(),
                        ad.h(),
                        ad.e(),
                        ad.g() == null ? null : ad.g().e(),
                        ad.g() == null ? null : ad.g().a(),
                        ad.g() == null ? null : ad.g().b()
                );

                // The props object only collects the fields here. Its getters feed the listener
                // positionally, and the two image urls come last and are null when g() is null.
                tapsellCocos2DNativeCppListener.onBannerAdAvailable(
                        zoneId,
                        props.getAd_id(),
                        props.getTitle(),
                        props.getDescription(),
                        props.getIcon_url(),
                        props.getCall_to_action_text(),
                        props.getPortrait_static_image_url(),
                        props.getLandscape_static_image_url()

                );
            }

            @Override
            public void a() {
                tapsellCocos2DNativeCppListener.onNoAdAvailable(zoneId);
            }

            @Override
            public void a(String error) {
                tapsellCocos2DNativeCppListener.onError(zoneId, error);
            }

            @Override
            public void b() {
                tapsellCocos2DNativeCppListener.onNoNetwork(zoneId);
            }
        });
    }

    /**
     * JavaScript variant: every outcome becomes a complete script call on the
     * nativeBannerCallbacks object, with the zone id as its first argument. The listener receives
     * the finished string to evaluate.
     */
    public void requestNativeBannerAd(final String zoneId, final Activity activity, final TapsellCocos2DNativeJsListener tapsellNativeAdRequestListener) {
        TapsellNativeManager.getNativeBannerAd(activity, zoneId, new d() {

            @Override
            public void a(g ad) {
                Cocos2DNativeBannerAdWrapper wrapper = new Cocos2DNativeBannerAdWrapper(ad);
                if(wrapper.getAdSuggestion() != null) {
                    wrapper.getAdSuggestion().c(activity);
                    wrapper.setDoingStateReported(true);
                }

                cachedNativeBannerAds.put(ad.a().toString(), wrapper);

                NativeBannerAdProps props = new NativeBannerAdProps(
                        ad.a().toString(),
                        ad.c(),
                        ad.h(),
                        ad.e(),
                        ad.g() == null ? null : ad.g().e(),
                        ad.g() == null ? null : ad.g().a(),
                        ad.g() == null ? null : ad.g().b()
                );

                // The JSON is inserted without quotes, so the script receives it as an object
                // literal rather than a string.
                String propsJson = createNativeBannerJSObject(props);
                // With zone z1 the result reads
                // nativeBannerCallbacks.onAdAvailable("z1",{"ad_id":...}); where the comma comes
                // from createJSParam.
                tapsellNativeAdRequestListener.onAdAvailable("nativeBannerCallbacks.onAdAvailable(" +
                        createJSParam(zoneId, true) +
                        propsJson +
                        ");");
            }

            @Override
            public void a() {
                // With zone z1 the result reads nativeBannerCallbacks.onNoAdAvailable("z1");
                tapsellNativeAdRequestListener.onNoAdAvailable("nativeBannerCallbacks.onNoAdAvailable(" +
                        createJSParam(zoneId, false) +
                        ");");
            }

            @Override
            public void a(String error) {
                // Both arguments are escaped: zone z1 and error text bad "x" give
                // nativeBannerCallbacks.onError("z1","bad \"x\"");
                tapsellNativeAdRequestListener.onError("nativeBannerCallbacks.onError(" +
                        createJSParam(zoneId, true) +
                        createJSParam(error, false) +
                        ");");
            }

            @Override
            public void b() {
                tapsellNativeAdRequestListener.onNoNetwork("nativeBannerCallbacks.onNoNetwork(" +
                        createJSParam(zoneId, false) +
                        ");");
            }
        });
    }

    /**
     * Lua variant for video ads. It works like the Lua banner request, using the four video event
     * keys and the TapsellNativeVideoAdRequestListener method names. Each outcome consumes only
     * its own stored id for the zone.
     */
    public void requestNativeVideoAd(final String zoneId, final Activity activity, final int onAdAvailableCb, final int onErrorCb, final int onNoAdAvailableCb, final int onNoNetworkCb, final TapsellCocos2DNativeLuaListener tapsellNativeLuaAdRequestListener) {
        callbacks.get(onNativeVideoAdAvailableCb).put(zoneId,onAdAvailableCb);
        callbacks.get(onNativeVideoErrorCb).put(zoneId,onErrorCb);
        callbacks.get(onNativeVideoNoAdAvailableCb).put(zoneId,onNoAdAvailableCb);
        callbacks.get(onNativeVideoNoNetworkCb).put(zoneId,onNoNetworkCb);
        TapsellNativeManager.getNativeVideoAd(activity, zoneId, new TapsellNativeVideoAdRequestListener() {
            @Override
            public void onAdAvailable(j ad) {
                Cocos2DNativeVideoAdWrapper wrapper = new Cocos2DNativeVideoAdWrapper(ad);
                if (wrapper.getAdSuggestion() != null) {
                    wrapper.getAdSuggestion().c(activity);
                    wrapper.setDoingStateReported(true);
                }

                // Same key rule as for banners, so the ad_id the script gets back is what
                // nativeVideoAdShown and nativeVideoAdClicked expect.
                cachedNativeVideoAds.put(ad.a().toString(), wrapper);

                // Six fields: ad id, title, description, icon url, call-to-action text and video
                // url, the last two null when g() is null. The video url comes from the same
                // g().a() call that fills the banner's portrait image.
                NativeVideoAdProps props = new NativeVideoAdProps(
                        ad.a().toString(),
                        ad.c(),
                        ad.h(),
                        ad.e(),
                        ad.g() == null ? null : ad.g().e(),
                        ad.g() == null ? null : ad.g().a()
                );
                // A plain Gson, as in the banner Lua path, so null fields are left out of the
                // JSON.
                String propsJson = new GsonBuilder().create().toJson(props);


                // The id is removed after the call, so a repeated outcome for the same zone
                // without a new request is ignored.
                if (callbacks.get(onNativeVideoAdAvailableCb).containsKey(zoneId)) {
                    int callback = callbacks.get(onNativeVideoAdAvailableCb).get(zoneId);
                    tapsellNativeLuaAdRequestListener.onVideoAdAvailable(propsJson, callback);
                    callbacks.get(onNativeVideoAdAvailableCb).remove(zoneId);
                }
            }

            @Override
            public void onError(String error) {
                if (callbacks.get(onNativeVideoErrorCb).containsKey(zoneId)) {
                    int callback = callbacks.get(onNativeVideoErrorCb).get(zoneId);
                    tapsellNativeLuaAdRequestListener.onError(error, callback);
                    callbacks.get(onNativeVideoErrorCb).remove(zoneId);
                }
            }

            @Override
            public void onNoAdAvailable() {
                if (callbacks.get(onNativeVideoNoAdAvailableCb).containsKey(zoneId)) {
                    int callback = callbacks.get(onNativeVideoNoAdAvailableCb).get(zoneId);
                    tapsellNativeLuaAdRequestListener.onNoAdAvailable(callback);
                    callbacks.get(onNativeVideoNoAdAvailableCb).remove(zoneId);
                }
            }

            @Override
            public void onNoNetwork() {
                if (callbacks.get(onNativeVideoNoNetworkCb).containsKey(zoneId)) {
                    int callback = callbacks.get(onNativeVideoNoNetworkCb).get(zoneId);
                    tapsellNativeLuaAdRequestListener.onNoNetwork(callback);
                    callbacks.get(onNativeVideoNoNetworkCb).remove(zoneId);
                }
            }
        });
    }

    /**
     * C++ variant for video ads: each outcome goes to the listener with the zone id first, and
     * nothing is stored in callbacks.
     */
    public void requestNativeVideoAd(final String zoneId, final Activity activity, final TapsellCocos2DNativeCppListener tapsellCocos2DNativeCppListener) {
        TapsellNativeManager.getNativeVideoAd(activity, zoneId, new TapsellNativeVideoAdRequestListener() {
            @Override
            public void onAdAvailable(j ad) {
                Cocos2DNativeVideoAdWrapper wrapper = new Cocos2DNativeVideoAdWrapper(ad);
                if (wrapper.getAdSuggestion() != null) {
                    wrapper.getAdSuggestion().c(activity);
                    wrapper.setDoingStateReported(true);
                }

                cachedNativeVideoAds.put(ad.a().toString(), wrapper);

                NativeVideoAdProps props = new NativeVideoAdProps(
                        ad.a().toString(),
                        ad.c(),
                        ad.h(),
                        ad.e(),
                        ad.g() == null ? null : ad.g().e(),
                        ad.g() == null ? null : ad.g().a()
                );

                // The video url is the last argument and is null when g() is null.
                tapsellCocos2DNativeCppListener.onVideoAdAvailable(
                        zoneId,
                        props.getAd_id(),
                        props.getTitle(),
                        props.getDescription(),
                        props.getIcon_url(),
                        props.getCall_to_action_text(),
                        props.getVideo_url()
                );

            }

            @Override
            public void onError(String error) {
                tapsellCocos2DNativeCppListener.onError(zoneId, error);
            }

            @Override
            public void onNoAdAvailable() {
                tapsellCocos2DNativeCppListener.onNoAdAvailable(zoneId);
            }

            @Override
            public void onNoNetwork() {
                tapsellCocos2DNativeCppListener.onNoNetwork(zoneId);
            }
        });
    }

    /**
     * JavaScript variant for video ads. It builds calls on nativeVideoCallbacks in the same shape
     * as the banner version, for example nativeVideoCallbacks.onNoNetwork("z1");
     */
    public void requestNativeVideoAd(final String zoneId, final Activity activity, final TapsellCocos2DNativeJsListener tapsellNativeAdRequestListener) {
        TapsellNativeManager.getNativeVideoAd(activity, zoneId, new TapsellNativeVideoAdRequestListener() {
            @Override
            public void onAdAvailable(j ad) {
                Cocos2DNativeVideoAdWrapper wrapper = new Cocos2DNativeVideoAdWrapper(ad);
                if (wrapper.getAdSuggestion() != null) {
                    wrapper.getAdSuggestion().c(activity);
                    wrapper.setDoingStateReported(true);
                }

                cachedNativeVideoAds.put(ad.a().toString(), wrapper);

                NativeVideoAdProps props = new NativeVideoAdProps(
                        ad.a().toString(),
                        ad.c(),
                        ad.h(),
                        ad.e(),
                        ad.g() == null ? null : ad.g().e(),
                        ad.g() == null ? null : ad.g().a()
                );

                String propsJson = createNativeVideoJSObject(props);
                // The JSON from createNativeVideoJSObject follows the quoted zone id without
                // quotes, so it reaches the script as an object literal.
                tapsellNativeAdRequestListener.onAdAvailable("nativeVideoCallbacks.onAdAvailable(" +
                        createJSParam(zoneId, true) +
                        propsJson +
                        ");");

            }

            @Override
            public void onError(String error) {
                // The error text is quoted and escaped by createJSParam, so quotes or line breaks
                // in it do not end the string early.
                tapsellNativeAdRequestListener.onError("nativeVideoCallbacks.onError(" +
                        createJSParam(zoneId, true) +
                        createJSParam(error, false) +
                        ");");
            }

            @Override
            public void onNoAdAvailable() {
                tapsellNativeAdRequestListener.onNoAdAvailable("nativeVideoCallbacks.onNoAdAvailable(" +
                        createJSParam(zoneId, false) +
                        ");");
            }

            @Override
            public void onNoNetwork() {
                tapsellNativeAdRequestListener.onNoNetwork("nativeVideoCallbacks.onNoNetwork(" +
                        createJSParam(zoneId, false) +
                        ");");
            }
        });
    }

    /**
     * Stored through the application context and read back by getAppUserId.
     */
    public void setAppUserId(String userId) {
        e_2.a(this.activity.getApplicationContext(), userId);
    }

    /**
     * The Boolean is unboxed, so null throws a NullPointerException.
     */
    public void setDebugMode(Boolean isDebugMode) {
        e_2.a(this.activity.getApplicationContext(), isDebugMode.booleanValue());
    }

    /**
     * Takes a limit in bytes per second; the Integer is unboxed, so null throws a
     * NullPointerException.
     */
    public void setMaxAllowedBandwidthUsage(Integer bandwidthUsageInBytesPerSecond) {
        e_2.b(this.activity, bandwidthUsageInBytesPerSecond.intValue());
    }

    /**
     * Takes a percentage per minute and passes it to a different e_2 method than the
     * bytes-per-second limit.
     */
    public void setMaxAllowedBandwidthUsagePercentage(Integer percentPerMinute) {
        e_2.c(this.activity, percentPerMinute.intValue());
    }

    /**
     * The category id is unboxed and passed with the activity, so null throws a
     * NullPointerException.
     */
    public void setPermissionHandlerConfig(Integer permissionCategoryId) {
        e_2.a(this.activity, permissionCategoryId.intValue());
    }

    /**
     * All four boxed options and the animation id are unboxed before the call, so a null for any
     * of them throws a NullPointerException before e_2 is reached.
     */
    public void showAd(String adId, Boolean isShowDialogEnabled, Boolean isBackDisabled, Integer animationId, Boolean iconDisabled) {
        e_2.a(this.activity, adId, isShowDialogEnabled.booleanValue(), isBackDisabled.booleanValue(), animationId.intValue(), iconDisabled.booleanValue());
    }

    public class NativeBannerAdProps implements NoProguard, Serializable {
        @SerializedName("ad_id")
        private String ad_id;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("icon_url")
        private String icon_url;
        @SerializedName("call_to_action_text")
        private String call_to_action_text;
        @SerializedName("portrait_static_image_url")
        private String portrait_static_image_url;
        @SerializedName("landscape_static_image_url")
        private String landscape_static_image_url;

        /**
         * Argument order matters: the request handlers pass the ad's accessors positionally, and
         * swapping two parameters would silently swap fields in every output.
         */
        public NativeBannerAdProps(String adId, String title, String description, String iconUrl, String callToActionText, String portraitImageUrl, String landscapeImageUrl) {
            this.ad_id = adId;
            this.title = title;
            this.description = description;
            this.icon_url = iconUrl;
            this.call_to_action_text = callToActionText;
            this.portrait_static_image_url = portraitImageUrl;
            this.landscape_static_image_url = landscapeImageUrl;
        }

        /**
         * Read by the C++ banner path to pass ad_id, which is also the key used in
         * cachedNativeBannerAds.
         */
        public String getAd_id() {
            return ad_id;
        }

        public String getCall_to_action_text() {
            return call_to_action_text;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getLandscape_static_image_url() {
            return landscape_static_image_url;
        }

        public String getPortrait_static_image_url() {
            return portrait_static_image_url;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Video counterpart of NativeBannerAdProps: video_url replaces the two static image urls, and
     * the other keys are the same.
     */
    public class NativeVideoAdProps implements NoProguard, Serializable {
        @SerializedName("ad_id")
        private String ad_id;
        @SerializedName("title")
        private String title;
        @SerializedName("description")
        private String description;
        @SerializedName("icon_url")
        private String icon_url;
        @SerializedName("call_to_action_text")
        private String call_to_action_text;
        @SerializedName("video_url")
        private String video_url;

        /**
         * Arguments are positional in the same way as the banner props, with the video url last.
         */
        public NativeVideoAdProps(String adId, String title, String description, String iconUrl, String callToActionText, String videoUrl) {
            this.ad_id = adId;
            this.title = title;
            this.description = description;
            this.icon_url = iconUrl;
            this.call_to_action_text = callToActionText;
            this.video_url = videoUrl;
        }

        /**
         * Read by the C++ video path. The value is the cachedNativeVideoAds key that
         * nativeVideoAdShown and nativeVideoAdClicked expect.
         */
        public String getAd_id() {
            return ad_id;
        }

        public String getCall_to_action_text() {
            return call_to_action_text;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getTitle() {
            return title;
        }

        public String getVideo_url() {
            return video_url;
        }
    }
}
