/*
 * Sends HTTP GET, form-encoded POST and JSON POST requests on a pool of ten worker threads and
 * returns the status and body as a RemoteResultItem. request picks one of three sender methods by
 * HttpMethod. Each sender first checks connectivity, then submits a task that opens the
 * connection, writes any body, reads the response or error stream into text and reports to the
 * listener. When waitForResult is true the caller blocks on the task's Future; otherwise null
 * comes back and only the listener carries the outcome. One shared instance comes from
 * getInstance, which also loosens the StrictMode thread policy of the thread that first calls it.
 */
package ir.tapsell.sdk.ads;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import ir.tapsell.sdk.utils.GsonHelper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Util for perform a remote function calls
 */
class RemoteRequester {
    private static final String TAG = "io.deepchart.analytics.RemoteFunction";

    private final Logger logger = Logger.getInstance();
    /**
     * Worker pool shared by all three senders, and each sender re-creates it if the field is null.
     * With ten threads, an eleventh request running at the same time waits in the pool's queue
     * until a thread frees up.
     */
    private ExecutorService executor;

    /**
     * Each construction makes a new pool of ten threads; getInstance builds a single shared
     * instance, but this package-visible constructor can make more.
     */
    RemoteRequester() {
        this.executor = Executors.newFixedThreadPool(10);
    }

    private static volatile RemoteRequester instance;
    private static final Semaphore instanceLock = new Semaphore(1);

    /**
     * Lazily builds the shared instance. The null check is repeated after taking the one-permit
     * semaphore so that two callers racing past the first check still create only one instance. The
     * permit is awaited even through an interrupt, so it is held when released.
     */
    public static RemoteRequester getInstance() {
        if (instance == null) {
            try {
                instanceLock.acquireUninterruptibly();
            } catch (Throwable e) {
                // pass
            }
            if (instance == null) {
                instance = new RemoteRequester();
                instance.init();
                // setupTlsIfHttps installs a TLS context only for https URLs; the URL passed here
                // has the http scheme, so this call leaves the default socket factory as it was.
                setupTlsIfHttps("http://api.sdk.example");
            }
            instanceLock.release();
        }
        return instance;
    }


    private void init() {
        disableStrictMode();
    }

    /**
     * Sets a policy that permits everything, but only on the thread running getInstance, because
     * StrictMode thread policies apply per thread and do not reach the pool's workers.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void disableStrictMode() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().
                permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }


    /**
     * The factory is set process-wide, so every HttpsURLConnection opened afterwards uses it, not
     * only this class's. Any failure is swallowed and the earlier default factory stays in place.
     */
    @SuppressLint("TrulyRandom")
    static void installDefaultTls() {
        try {
            // Install a TLS context backed by the platform's default trust managers
            final SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers and null trust managers make SSLContext fall back to the
            // platform's default ones.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection
                    .setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            // pass
        }
    }

    /**
     * Returns true when the context is null or no ConnectivityManager is available, so the request
     * is still attempted. Otherwise it returns true only if there is an active network and it is
     * connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = context != null ? (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;

        if (connectivityManager == null) return true;

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * GET and POST_URLENCODED use params and ignore body, while POST_JSON uses body and ignores
     * params. A null method makes the switch throw NullPointerException. The result is null when
     * waitForResult is false and the network check passed.
     */
    RemoteResultItem request(Context context, String url, Map<String, String> params, Object body, HttpMethod method, RequestListener listener,
                             boolean waitForResult, Map<String, String> headers) {
        RemoteResultItem remoteResultItem = null;
        switch (method) {
            case GET:
                remoteResultItem =
                        sendGet(context, url, params, headers, listener, waitForResult);
                break;
            case POST_URLENCODED:
                remoteResultItem =
                        sendPostForm(context, url, params, headers, listener, waitForResult);
                break;
            case POST_JSON:
                remoteResultItem =
                        sendJson(context, url, body, headers, listener, waitForResult);
                break;
        }
        return remoteResultItem;

    }

    /**
     * With no network, onNoNetwork runs on the caller's thread and noNetworkResult is returned even when
     * waitForResult is false. An exception from the check itself is swallowed and the request goes
     * ahead.
     */
    private RemoteResultItem sendJson(Context context, final String url, final Object body, final Map<String, String> headers, final RequestListener listener, boolean waitForResult) {

        try {
            if (!isNetworkAvailable(context)) {
                if (listener != null) {
                    listener.onNoNetwork();
                }
                return RemoteResultItem.noNetworkResult();
            }
        } catch (Throwable e) {
            // pass
        }

        if (executor == null) {
            this.executor = Executors.newFixedThreadPool(10);
        }
        Future<RemoteResultItem> future = executor.submit(new Callable<RemoteResultItem>() {

            @Override
            public RemoteResultItem call() throws IOException {
                logger.infoChunked(TAG, url);
                final Gson gson = GsonHelper.getCustomGson();
                // A String body is sent as it is, so JSON the caller already built is not quoted a
                // second time. Any other object goes through the custom Gson, and a null body
                // becomes the text null.
                final String bodyJson = (body instanceof String) ? (String) body : gson.toJson(body);

                URL server = null;
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader reader = null;
                OutputStream os = null;
                StringBuilder sb =
                        new StringBuilder();
                String line;
                String response = null;
                Integer status = null;
                server = new URL(url);
                // This is a JVM system property, set again on every request, so it affects every
                // later HttpURLConnection in the process and not only this one.
                System.setProperty("http.keepAlive", "false");
                final boolean isHttps = URLUtil.isHttpsUrl(url);

                if (isHttps) {
                    conn = (HttpsURLConnection) server.openConnection();
                } else {
                    conn = (HttpURLConnection) server.openConnection();
                }
                conn.setRequestProperty("connection", "close");
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type",
                        "application/json; charset=utf-8");
                conn.setRequestProperty("User-Agent", "Android-Agent");
                conn.setRequestProperty("Accept", "application/json");

                // Caller headers are applied after the defaults, and setRequestProperty replaces a
                // value with the same name, so a caller can override Content-Type or Accept.
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        conn.setRequestProperty(key, headers.get(key));
                    }
                }

                // Connect timeout is 30 s. The read timeout of 1,200,000 ms is 20 minutes and
                // applies to each blocking read.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(1200000);
                try {
                    // A failure while opening or writing the body is swallowed. The response code
                    // is still requested below, and an error there goes to onError through the
                    // catch.
                    conn.setDoOutput(true);
                    os = conn.getOutputStream();
                    os.write(bodyJson.getBytes());
                    os.flush();
                } catch (Throwable e) {
                    // pass
                }
                // The output stream is closed before the response code is requested, so the
                // request body is complete by then.
                closeQuietly(os);
                try {
                    try {
                        // If the first call throws IOException it is made once more. A second
                        // IOException leaves status null and falls to the outer catch, which
                        // passes that null status to onError.
                        status = conn.getResponseCode();
                    } catch (IOException e) {
                        status = conn.getResponseCode();
                    }
                    // Codes of 400 and above read the error stream, which can be null; then
                    // nothing is read and response is the empty string. Lower codes read the
                    // normal input stream. Example: a 404 whose body is x gives response "x\n".
                    inputStream = (status >= 400) ? conn.getErrorStream() : conn.getInputStream();
                    if (inputStream != null) {
                        inputStreamReader = new InputStreamReader(inputStream);
                        reader = new BufferedReader(inputStreamReader);
                        // readLine drops line endings and each line gets a single '\n' again. So
                        // the body "a\r\nb" becomes "a\nb\n", and an empty body gives "".
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append('\n');
                        }
                        closeQuietly(inputStream);
                        closeQuietly(inputStreamReader);
                        closeQuietly(reader);
                    }
                    disconnectQuietly(conn);
                    response = sb.toString();
                    // bodyJson is already a String, so toJson logs it as a quoted, escaped JSON
                    // string.
                    logger.infoChunked(TAG, "RemoteFunction: server response: " +
                                    "url:" + url +
                                    " status: " + status + ", response: " + response + ", inputs: " +
                                    GsonHelper.getCustomGson().toJson(bodyJson)
                    );
                    // onResponse runs for every status, 4xx and 5xx included. If onResponse itself
                    // throws, the catch below also calls onError with the same status.
                    if (listener != null) {
                        listener.onResponse(status, response);
                    }
                    return RemoteResultItem.httpResult(status, response);
                } catch (Throwable ex) {
                    closeQuietly(inputStream);
                    closeQuietly(inputStreamReader);
                    closeQuietly(reader);
                    disconnectQuietly(conn);
                    if (listener != null) {
                        listener.onError(status, ex);
                    }
                    return RemoteResultItem.exceptionResult(ex);
                }
            }
        });
        // Blocks the caller until the request finishes. Failures in the task or interruption come
        // back as exceptionResult. An exception thrown before the inner try, such as from new URL,
        // reaches only this path and never the listener. Without waiting, the result arrives only
        // through the listener.
        if (waitForResult)
            try {
                // A failure thrown in the task before its inner try, such as a bad URL, comes back
                // here wrapped as exceptionResult and never reaches the listener.
                return future.get();
            } catch (Throwable ex) {
                return RemoteResultItem.exceptionResult(ex);
            }
        else return null;
    }


    /**
     * Uses the same connectivity check, pool and waiting rule as sendJson, but form-encodes params
     * into the body instead of serializing an object.
     */
    private RemoteResultItem sendPostForm(Context context, final String url, final Map<String,
                                            String> params, final Map<String, String> headers,
                                          final RequestListener listener, boolean waitForResult) {
        try {
            if (!isNetworkAvailable(context)) {
                if (listener != null) {
                    listener.onNoNetwork();
                }
                return RemoteResultItem.noNetworkResult();
            }
        } catch (Throwable e) {
            // pass
        }

        if (executor == null) {
            this.executor = Executors.newFixedThreadPool(10);
        }
        Future<RemoteResultItem> future = executor.submit(new Callable<RemoteResultItem>() {

            @Override
            public RemoteResultItem call() throws IOException {

                // Keys and values are URL-encoded as UTF-8 and joined with '&' in the map's
                // iteration order. Example: a map iterating q = "a b" then n = null gives
                // "q=a+b&n=null", because a null value is added unencoded by string concatenation.
                // Null or empty params give an empty body.
                String requestData = "";
                if (params != null) {
                    Iterator<Map.Entry<String, String>> iterator =  params.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();

                        requestData += URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + (entry.getValue() == null ? entry.getValue() : URLEncoder.encode(entry.getValue(), "UTF-8"));
                        if (iterator.hasNext()) {
                            requestData+="&";
                        }
                    }
                }

                URL server = null;
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader reader = null;
                PrintWriter writer = null;
                OutputStream os = null;
                StringBuilder sb =
                        new StringBuilder();
                String line = "";
                String response = null;
                Integer status = null;
                server = new URL(url);
                logger.infoChunked(TAG, url);
                System.setProperty("http.keepAlive", "false");
                final boolean isHttps = URLUtil.isHttpsUrl(url);

                if (isHttps) {
                    conn = (HttpsURLConnection) server.openConnection();
                } else {
                    conn = (HttpURLConnection) server.openConnection();
                }
                conn.setRequestMethod("POST");
                conn.setRequestProperty("connection", "close");
                conn.setRequestProperty("User-Agent", "Android-Agent");
                conn.setRequestProperty("Accept", "application/json");
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");

                if (headers != null) {
                    for (String key : headers.keySet()) {
                        conn.setRequestProperty(key, headers.get(key));
                    }
                }
                // After URL encoding the body is plain ASCII, so its byte count under Android's
                // default UTF-8 charset equals what PrintWriter writes. The fixed length must be
                // set before the output stream is opened.
                conn.setFixedLengthStreamingMode(requestData.getBytes().length);
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(1200000);

                try {
                    conn.setDoOutput(true);
                    os = conn.getOutputStream();
                    writer = new PrintWriter(os);
                    writer.write(requestData);
                    writer.flush();
                } catch (Throwable e) {
                    // pass
                }

                // The stream and writer are closed before the response code is requested, so the
                // body has been sent; errors from closing are swallowed.
                try {
                    closeQuietly(os);
                    closeQuietly(writer);
                    try {
                        status = conn.getResponseCode();
                    } catch (IOException e) {
                        status = conn.getResponseCode();
                    }
                    inputStream = (status >= 400) ? conn.getErrorStream() : conn.getInputStream();
                    if (inputStream != null) {
                        inputStreamReader = new InputStreamReader(inputStream);
                        reader = new BufferedReader(inputStreamReader);
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append('\n');
                        }
                        closeQuietly(inputStream);
                        closeQuietly(inputStreamReader);
                        closeQuietly(reader);
                    }
                    disconnectQuietly(conn);
                    response = sb.toString();
                    logger.infoChunked(TAG, "RemoteFunction: server response: " +
                            "url:" + url +
                            " status: " + status + ", respose: " + response + ", inputs: " +
                            GsonHelper.getCustomGson().toJson(params)
                    );
                    if (listener != null) {
                        listener.onResponse(status, response);
                    }
                    return RemoteResultItem.httpResult(status, response);
                } catch (Throwable ex) {
                    closeQuietly(inputStream);
                    closeQuietly(inputStreamReader);
                    closeQuietly(reader);
                    disconnectQuietly(conn);
                    if (listener != null) {
                        listener.onError(status, ex);
                    }
                    return RemoteResultItem.exceptionResult(ex);
                }
            }
        });
        // Same waiting rule as sendJson: block on the Future only when waitForResult is true,
        // otherwise return null at once.
        if (waitForResult)
            try {
                return future.get();
            } catch (Throwable ex) {
                return RemoteResultItem.exceptionResult(ex);
            }
        else return null;
    }


    /**
     * Adds params to the URL as a query string and sends a GET with no body; connection setup,
     * reading, logging and listener calls follow the same steps as the two POST senders.
     */
    private RemoteResultItem sendGet(Context context, final String url, final Map<String, String> params, final Map<String, String> headers, final RequestListener listener, boolean waitForResult) {

        try {
            if (!isNetworkAvailable(context)) {
                if (listener != null) {
                    listener.onNoNetwork();
                }
                return RemoteResultItem.noNetworkResult();
            }
        } catch (Throwable e) {
            // pass
        }

        if (executor == null) {
            this.executor = Executors.newFixedThreadPool(10);
        }
        Future<RemoteResultItem> future = executor.submit(new Callable<RemoteResultItem>() {

            @Override
            public RemoteResultItem call() throws IOException {
                String actionUrl = url;
                // Any non-null params map adds '?', even an empty one, so a URL U with {} becomes
                // U followed by "?". With id = "7" then t = "x&y" it becomes U?id=7&t=x%26y. A
                // null value is added as the text null, as in sendPostForm.
                if (params != null) {
                    actionUrl += "?";
                    Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();

                        actionUrl += URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + (entry.getValue() == null ? entry.getValue() : URLEncoder.encode(entry.getValue(), "UTF-8"));
                        if (iterator.hasNext()) {
                            actionUrl += "&";
                        }
                    }
                }

                URL server = null;
                HttpURLConnection conn = null;
                InputStream inputStream = null;
                InputStreamReader inputStreamReader = null;
                BufferedReader reader = null;
                StringBuilder sb =
                        new StringBuilder();
                String line;
                String response = null;
                Integer status = null;
                server = new URL(actionUrl);
                logger.infoChunked(TAG, actionUrl);
                System.setProperty("http.keepAlive", "false");
                final boolean isHttps = URLUtil.isHttpsUrl(actionUrl);

                if (isHttps) {
                    conn = (HttpsURLConnection) server.openConnection();
                } else {
                    conn = (HttpURLConnection) server.openConnection();
                }
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-Type",
                        "application/json; charset=utf-8");
                conn.setRequestProperty("connection", "close");
                // Caller headers are applied last, so they replace the default Content-Type or
                // connection header when they share the name.
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        conn.setRequestProperty(key, headers.get(key));
                    }
                }
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(1200000);
                // No body is written, so the first getResponseCode call is the one that sends the
                // request.
                conn.setDoOutput(false);

                try {
                    try {
                        status = conn.getResponseCode();
                    } catch (IOException e) {
                        status = conn.getResponseCode();
                    }
                    inputStream = (status >= 400) ? conn.getErrorStream() : conn.getInputStream();
                    if (inputStream != null) {
                        inputStreamReader = new InputStreamReader(inputStream);
                        reader = new BufferedReader(inputStreamReader);
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append('\n');
                        }
                        closeQuietly(inputStream);
                        closeQuietly(inputStreamReader);
                        closeQuietly(reader);
                    }
                    disconnectQuietly(conn);
                    response = sb.toString();
                    logger.infoChunked(TAG, "RemoteFunction: server response: " +
                            "url:" + actionUrl +
                            " status: " + status + ", response: " + response + ", inputs: " +
                            GsonHelper.getCustomGson().toJson(params)
                    );
                    if (listener != null) {
                        listener.onResponse(status, response);
                    }
                    return RemoteResultItem.httpResult(status, response);
                } catch (Throwable ex) {
                    closeQuietly(inputStream);
                    closeQuietly(inputStreamReader);
                    closeQuietly(reader);
                    disconnectQuietly(conn);
                    if (listener != null) {
                        listener.onError(status, ex);
                    }
                    return RemoteResultItem.exceptionResult(ex);
                }
            }
        });
        if (waitForResult)
            try {
                // Blocks until the task ends; an interruption or a failure inside the task comes
                // back as exceptionResult.
                return future.get();
            } catch (Throwable ex) {
                return RemoteResultItem.exceptionResult(ex);
            }
        else return null;
    }

    /**
     * Null-safe, and it swallows any Throwable, so a failed close can't skip the cleanup or
     * listener steps that follow it.
     */
    private void closeQuietly(Closeable closable) {
        if (closable != null) {
            try {
                closable.close();
            } catch (Throwable e) {
                // pass
            }
        }
    }

    /**
     * Installs the default TLS context only when url has the https scheme; other URLs leave the
     * process-wide socket factory unchanged.
     */
    public static void setupTlsIfHttps(String url) {
        if (URLUtil.isHttpsUrl(url)) {
            installDefaultTls();
        }
    }

    /**
     * Null-safe, and it swallows any Throwable, the same as closeQuietly.
     */
    private void disconnectQuietly(HttpURLConnection conn) {
        if (conn != null) {
            try {
                conn.disconnect();
            } catch (Throwable e) {
                // pass
            }
        }
    }

    /**
     * value holds the method name for GET and the content type for the two POST kinds. toString
     * returns it, so POST_JSON prints as application/json rather than its constant name.
     */
    public enum HttpMethod {
        GET("GET"), POST_URLENCODED("application/x-www-form-urlencoded"), POST_JSON("application/json");
        private final String value;

        HttpMethod(String value) {
            this.value = value;
        }

        /**
         * Exact, case-sensitive match against value, and null gives false. Example:
         * POST_URLENCODED matches "application/x-www-form-urlencoded", but GET does not match
         * "get".
         */
        public boolean equalsValue(String value) {
            return value != null && value.equals(this.value);
        }
        @Override
        public String toString() {
            return value;
        }
    }
}
