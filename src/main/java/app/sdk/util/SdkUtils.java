/*
 * Static helpers for an SDK: view construction, unit conversion, error classification, date
 * formatting, and three network calls for tracking, direct-debit checks and device registration.
 * Errors flow through classifyError, which turns a Throwable into a name; errorCodeFromName turns
 * that name into a number, and errorMessage turns the number into text. saveTrackingEvent stores
 * an event in a private preferences file under a tag-and-time key, then calls sendTrackingEvents,
 * which sends every stored event in one request. Each network helper builds its own ApiClient from
 * the configured API key and posts with format, cid and uid query parameters, passing the reply to
 * a handler.
 */
package app.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.result.TrackerRequest;
import app.result.TrackEntry;
import app.result.VddRequest;
import app.result.RegisterRequest;
import app.result.BaseResponse;

import app.sdk.handlers.ActiveUserHandler;
import app.sdk.handlers.RegisterHandler;
import app.sdk.handlers.CacheClearHandler;
import app.sdk.handlers.api.ApiClient;

import app.sdk.core.rest.client.model.QueryParam;

import app.view.ViewUtils;
import com.google.gson.JsonParseException;

import ir.lornelix.core.R;
import ir.lornelix.core.sdk.CoreLorneLixActiveUserListener;
import ir.lornelix.core.sdk.CoreHillaSdkConfig;
import ir.lornelix.core.sdk.CorePaymentConfig;
import ir.lornelix.core.sdk.CoreVasConfig;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeoutException;

/**
 * Holds only static methods; the only state shared between calls lives in the preferences files
 * the network helpers read and write.
 */
public final class SdkUtils {

    /**
     * Divides the dimension's pixel size by the system display density rather than the context's
     * own density, and the cast truncates: 50 px at density 3.0 gives 16.67, returned as 16.
     */
    public static int pixelsToDp(Context context, int dimenId) {
        return (int) (ViewUtils.dimenToPixels(context, dimenId) / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Looks the drawable up by resource name in the caller's package; getIdentifier returns 0 when
     * no drawable has that name.
     */
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * Maps the names returned by classifyError, plus a few it never returns, to the numeric codes
     * that errorMessage understands; "Unknown" and any unlisted name give 0, while a null name
     * makes the string switch throw.
     */
    public static int errorCodeFromName(String errorName) {
        switch (errorName) {
            case "Timeout":
                return 1;

            case "Network":
                return 4;

            case "ParseJson":
                return 5;

            case "NotFound":
                return 6;

            case "ServerDown":
                return 2;

            case "NoInternetConnection":
                return 3;

            case "InvalidParams":
                return 7;

            case "Response":
                return 8;

            case "Unknown":
            default:
                return 0;
        }
    }

    /**
     * Returns its argument unchanged so the check can sit inline inside an expression.
     */
    public static <T> T requireNonNull(T obj) {
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    /**
     * Reverses errorCodeFromName into readable text, so "Timeout" becomes 1 and then "connection
     * time out"; 0 and any unlisted code fall to the default.
     */
    public static String errorMessage(int errorCode) {
        switch (errorCode) {
            case 1:
                return "connection time out";

            case 2:
                return "server is down";

            case 3:
                return "no internet connection";

            case 4:
                return "no network connection";

            case 5:
                return "can not pars json data";

            case 6:
                return "address not found";

            case 7:
                return "invalid params";

            case 8:
                return "response error";

            default:
                return "unknown error";
        }
    }

    /**
     * Resolves the string resource named app_name by name at run time; if the package has no such
     * resource the identifier is 0 and getText throws.
     */
    public static String getAppName(Context context) {
        Resources res = context.getResources();
        return res.getText(res.getIdentifier("app_name", "string", context.getPackageName())).toString();
    }

    /**
     * The instanceof checks run in order and look only at the thrown object, not its cause;
     * subclasses match their parent, so a NumberFormatException, being an
     * IllegalArgumentException, yields "InvalidParams", and null yields "Unknown".
     */
    public static String classifyError(Throwable e) {
        if (e != null) {
            if (e instanceof TimeoutException ||
                    e instanceof SocketTimeoutException)
                return "Timeout";
            if (e instanceof ConnectException ||
                    e instanceof UnknownHostException) {
                return "Network";
            } else if (e instanceof NoSuchElementException) {
                return "NotFound";
            } else if (e instanceof IllegalArgumentException)
                return "InvalidParams";
            else if (e instanceof JsonParseException)
                return "ParseJson";
            else {
                return "Unknown";
            }
        } else {
            return "Unknown";
        }
    }

    /**
     * Style numbers follow the DateFormat constants FULL through SHORT (0 to 3); full and long
     * time styles share one pattern with a zone. For example, (2, 3) builds "MMM d, yyyy h:mm a".
     * Locale.US keeps month and weekday names in English whatever the device locale is.
     */
    public static DateFormat createDateFormat(int dateStyle, int timeStyle) {
        String pattern;
        switch (dateStyle) {
            case 0:
                pattern = "EEEE, MMMM d, yyyy";
                break;
            case 1:
                pattern = "MMMM d, yyyy";
                break;
            case 2:
                pattern = "MMM d, yyyy";
                break;
            case 3:
                pattern = "M/d/yy";
                break;
            default:
                throw new IllegalArgumentException("Unknown DateFormat style: " + dateStyle);
        }
        // The single space separates the date part from the time part appended below.
        pattern += " ";
        switch (timeStyle) {
            case 0:
            case 1:
                pattern += "h:mm:ss a z";
                break;
            case 2:
                pattern += "h:mm:ss a";
                break;
            case 3:
                pattern += "h:mm a";
                break;
            default:
                throw new IllegalArgumentException("Unknown DateFormat style: " + timeStyle);
        }
        return new SimpleDateFormat(pattern, Locale.US);
    }

    /**
     * Reads the last saved uid (empty if none was saved), turns every stored event into a
     * TrackEntry and posts them all in one request; the handler receives both the preferences
     * object and the exact list that was sent.
     */
    public static void sendTrackingEvents(final Activity activity, final SharedPreferences preferences) {
        String uid = activity.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE).getString("HILLA_PAY_PREF_UID", "");
        List<TrackEntry> entries = new ArrayList<>();
        Map<String, ?> saved = activity.getSharedPreferences("HILLA_PAY_TRACK_PREF", Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : saved.entrySet()) {
            // Each key must contain the separator written by saveTrackingEvent; keyParts[0] is the
            // tag and keyParts[1] the timestamp, and a key without it makes keyParts[1] throw.
            String[] keyParts = entry.getKey().split("%_h_%");
            // The stored value becomes the event text through toString, so any preference type is
            // accepted.
            entries.add(new TrackEntry(keyParts[0], entry.getValue().toString(), keyParts[1]));
        }
        String key = CoreHillaSdkConfig.getApiKey(activity);
        // The device's ANDROID_ID is sent as the cid query parameter.
        String subscriberId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        ApiClient api = new ApiClient(key, activity.getApplicationContext());
        CacheClearHandler handler = new CacheClearHandler(preferences, entries, activity);

        // Device id, app version and OS version come from the freshly built ApiClient, not from
        // the caller.
        TrackerRequest model = new TrackerRequest(api.deviceId, api.appVersion, api.osVersion, entries);

        List<QueryParam> queryParams = new ArrayList<>();
        queryParams.add(new QueryParam("format", "json"));
        queryParams.add(new QueryParam("cid", subscriberId));
        queryParams.add(new QueryParam("uid", uid));
        api.restClient.requestAsync("/sdk/v4/tracker", BaseResponse.class, model, queryParams, "POST", handler);
    }

    /**
     * Overwrites the stored uid on every call, then stores the event and immediately sends
     * everything pending. SharedPreferences apply updates the in-memory copy at once, so the
     * getAll in sendTrackingEvents already sees this event. Two events with the same tag in the
     * same millisecond share a key, and the later one replaces the earlier; a tag must not contain
     * the separator, or the split would misplace its parts.
     */
    public static void saveTrackingEvent(Activity activity, String uid, String tag, String event) {
        SharedPreferences preferences = activity.getSharedPreferences("HILLA_PAY_TRACK_PREF", Context.MODE_PRIVATE);
        SharedPreferences regPreferences = activity.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE);
        regPreferences.edit().putString("HILLA_PAY_PREF_UID", uid).apply();
        // key is the tag and the current time joined by a separator
        preferences.edit().putString(tag + "%_h_%" + System.currentTimeMillis(), event).apply();
        sendTrackingEvents(activity, preferences);
    }

    /**
     * Posts a direct-debit check (action=check) for the given phone number and VAS token; the
     * response goes to an ActiveUserHandler built from the caller's listener and activity.
     */
    public static void checkDirectDebit(Activity activity, String uid, String vasToken, String cellPhoneNumber, CoreLorneLixActiveUserListener activeUserListener) {
        String subscriberId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        String key = CoreHillaSdkConfig.getApiKey(activity);
        ApiClient api = new ApiClient(key, activity.getApplicationContext());
        ActiveUserHandler handler = new ActiveUserHandler(activeUserListener, activity);

        List<QueryParam> queryParams = new ArrayList<>();
        queryParams.add(new QueryParam("format", "json"));
        queryParams.add(new QueryParam("action", "check"));
        queryParams.add(new QueryParam("cid", subscriberId));
        queryParams.add(new QueryParam("uid", uid));

        VddRequest model = new VddRequest(cellPhoneNumber, api.deviceId, vasToken);

        api.restClient.requestAsync("/sdk/v4/vdd",
                BaseResponse.class, model, queryParams, "POST", handler);
    }

    /**
     * When a payment config is given, it first saves its display flag, daily and monthly
     * withdrawal counts and phone number, storing an empty string when there is no VAS config or
     * no number. Registration is then sent only while HILLA_PAY_REGISTERED is false; this method
     * never sets that flag itself.
     */
    public static void registerDevice(Context context, String uid, CorePaymentConfig paymentConfig) {
        if (paymentConfig != null) {
            String phoneNumber;

            CoreVasConfig vasConfig = paymentConfig.getVasConfig();

            if (vasConfig != null && vasConfig.getUserPhoneNumber() != null)
                phoneNumber = vasConfig.getUserPhoneNumber();
            else
                phoneNumber = "";

            SharedPreferences preferences = context.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE);
            preferences.edit()
                    .putBoolean("HILLA_PAY_FIRST_LEVEL", paymentConfig.showFirstLevel())
                    .putInt("HILLA_PAY_DIRECTDEBIT_DAILY", paymentConfig.getDirectdebitDailyWithdrawCount())
                    .putInt("HILLA_PAY_DIRECTDEBIT_MONTHLY", paymentConfig.getDirectdebitMonthlyWithdrawCount())
                    .putString("HILLA_PAY_PREF_REGISTER_PHONE_NUMBER", phoneNumber)
                    .apply();
        }

        // Runs even when paymentConfig is null, so a registration can be sent without any settings
        // having been saved.
        SharedPreferences preferences = context.getSharedPreferences("HILLA_PAY_PREF", Context.MODE_PRIVATE);
        boolean isRegistered = preferences.getBoolean("HILLA_PAY_REGISTERED", false);

        if (!isRegistered) {
            String key = CoreHillaSdkConfig.getApiKey(context);
            String subscriberId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            ApiClient api = new ApiClient(key, context.getApplicationContext());
            RegisterHandler handler = new RegisterHandler(context);

            // The first field is the current time in milliseconds as a decimal string.
            RegisterRequest model = new RegisterRequest(String.valueOf(System.currentTimeMillis()), api.packageName, api.deviceId, api.appVersion, api.osVersion);

            List<QueryParam> params = new ArrayList<>();
            params.add(new QueryParam("format", "json"));
            params.add(new QueryParam("cid", subscriberId));
            params.add(new QueryParam("uid", uid));

            api.restClient.requestAsync("/sdk/v4/register",
                    BaseResponse.class, model, params, "POST", handler);
        }
    }

    /**
     * Throws without a message, so callers get no detail about which argument failed.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Fills its parent with a transparent background; the fixed id rlMainPage lets other code find
     * this root view later.
     */
    public static RelativeLayout createMainLayout(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(R.id.rlMainPage);
        layout.setBackgroundColor(Color.TRANSPARENT);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /**
     * Height is in pixels and goes straight into the layout params, which pin the container to the
     * bottom of a RelativeLayout parent.
     */
    public static RelativeLayout createMainContainer(Context context, int height) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(R.id.llMain);
        layout.setBackgroundResource(R.drawable.bg_main);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.RIGHT_OF);
        layout.setLayoutParams(layoutParams);

        return layout;
    }

    /**
     * Null, empty and unparsable input all return "0"; otherwise digits are grouped with commas
     * under English rules, so "1234567" becomes "1,234,567". Parsing goes through Integer, so a
     * value beyond int range such as "3000000000" throws and also yields "0".
     */
    public static String formatNumber(String number) {
        if (number == null || number.isEmpty()) {
            return "0";
        }
        try {
            long value = Integer.valueOf(number);
            return String.format(Locale.ENGLISH, "%,d", value);
        } catch (NumberFormatException nfe) {
            return "0";
        }
    }

    /**
     * Same as createMainContainer but vertical and linear; its params are RelativeLayout params,
     * so they only take effect when the view is added to a RelativeLayout.
     */
    public static LinearLayout createLinearContainer(Context context, int height) {
        LinearLayout layout = new LinearLayout(context);
        layout.setId(R.id.llMain);
        layout.setBackgroundResource(R.drawable.bg_main);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.RIGHT_OF);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);

        return layout;
    }

    /**
     * From API 23 it uses the theme-aware getColor overload; older versions use the
     * single-argument form, which ignores the theme.
     */
    public static int getCompatColor(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getResources().getColor(resId, context.getTheme());
        } else {
            return context.getResources().getColor(resId);
        }
    }

    /**
     * Multiplies dp by xdpi / 160. For example, with xdpi 320 and dp 10 the result is round(10 * 2.0)
     * = 20.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // xdpi is the measured horizontal pixel density, so the result can differ from one scaled
        // by the rounded density bucket; the float division keeps the fraction until rounding.
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

}
