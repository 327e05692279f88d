/*
 * Collects what the SDK's requests report about the app and device (ANDROID_ID, package name,
 * versionName, OS release and SDK version "4") and builds the RestClient that requests go through.
 * The base URL, the API-key header and the content-type header all come from string resources, and
 * bodies are serialized as JSON. Callers such as VerifyActivity then call restClient.requestAsync
 * with a path such as /sdk/v4/verify.
 */
package app.sdk.handlers.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import app.sdk.JsonSettings;
import app.sdk.core.handlers.config.Headers;
import app.sdk.core.json.JsonSerializer;
import net.ixtemex.client.RestClient;

import ir.lornelix.core.R;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The SDK's server access for one API key: the RestClient (base URL R.string.base_url, the key and
 * content-type headers, JSON bodies) and what the requests tell the server about the app and device.
 */
public final class ApiClient {

    public static final String SDK_VERSION = "4";

    public final RestClient restClient;
    public final Context context;
    public final String appKey;
    public final String deviceId;
    public final String packageName;
    public final String appVersion;
    public final String osVersion;
    /**
     * Every instance reports the same SDK_VERSION; it is not read from the package.
     */
    public final String sdkVersion = SDK_VERSION;

    public ApiClient(String apiKey, Context context) {
        this.context = context;
        this.appKey = apiKey;
        this.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        this.packageName = context.getPackageName();
        String version;
        try {
            // This is the host app's own versionName; on NameNotFoundException appVersion becomes
            // the empty string, so the exception never escapes the constructor.
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        this.appVersion = version;
        this.osVersion = Build.VERSION.RELEASE;

        RestClient.RequestConfig config = new RestClient.RequestConfig();
        try {
            // If the base_url resource is not a valid URL, config.url is left null and
            // construction carries on.
            config.url = new URL(context.getString(R.string.base_url));
        } catch (MalformedURLException e) {
            config.url = null;
        }
        // Every request of this client carries the API key as a header, under the name that the
        // header_api_key_key resource gives.
        config.headers = new Headers()
                .add(context.getString(R.string.header_api_key_key), apiKey)
                .add(context.getString(R.string.header_content_typ_key), context.getString(R.string.header_content_typ_value));
        config.serializer = new JsonSerializer(new JsonSettings().build());
        this.restClient = new RestClient(config, null);
    }
}
