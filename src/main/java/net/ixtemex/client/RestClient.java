/*
 * Performs blocking HTTP calls with HttpURLConnection and runs them asynchronously through
 * RequestTask. request builds the URL from the base URL, the path and the query parameters, adds
 * the configured headers and writes a serialized body for POST. It then reads the reply and parses
 * it with Gson into the requested class, while get only fetches a status code. Both share the
 * connection field, and each call disconnects the connection left by the previous call before
 * opening its own. requestAsync and checkInternet catch the exceptions of these calls, so results
 * and errors arrive through a Callback.
 */
package net.ixtemex.client;

import app.sdk.core.handlers.config.Headers;
import app.sdk.core.json.JsonSerializer;
import net.ixtemex.async.RequestTask;
import app.sdk.core.rest.client.model.QueryParam;
import com.google.gson.JsonParseException;
import app.sdk.core.rest.common.Serializer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.SSLPermission;

public class RestClient {

	public final Serializer serializer;
    /**
     * Shared by get and request; it holds the connection opened by the latest call, which the next
     * call disconnects.
     */
    public HttpURLConnection connection;
	public final URL baseUrl;
    public final Headers headers;
    public final int connectTimeout;
    public final int readTimeout;

    /**
     * The connection from config is only a starting value; the first call to get or request
     * replaces it.
     */
    public RestClient(RequestConfig config, RequestTask.ConfigCallback callback)  {

        this.connection = config.connection;
        this.baseUrl = config.url;
		this.headers = config.headers;
		this.connectTimeout = config.connectTimeout;
		this.readTimeout = config.readTimeout;
		this.serializer = config.serializer;

	}

	/**
	 * Returns any status code, even 404, wrapped by Response.success with a null body. Connection
	 * failures propagate as IOException, and a null url returns null.
	 */
	public final <Result> Response<Result> get(String url) throws IOException {

	    if (url == null) {
	        return null;
        }

        if (connection != null) {

            connection.disconnect();

        }

        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod("GET");
        connection.connect();

        connection.getResponseCode();
        return Response.<Result>success(connection.getResponseCode(),
                connection.getURL().toString(),
                null);

    }

    /**
     * Returns null when url or the base URL is null. Otherwise url is appended to the base URL as
     * plain text, so a base ending in "/api/" and the path "users" give ".../api/users".
     */
    public final <T, Result> Response<Result> request(String url, Class<Result> clazz, T body, List<QueryParam> queries,
                                                   String method) throws IOException {

        if (url == null || baseUrl == null) {
            return null;
        }

        if (connection != null) {

            connection.disconnect();

        }
        String newUrl = baseUrl.toString() + url;
        URL requestUrl;
        // Parameters are joined as name=value pairs with "&" and appended as given, so a=1 and b=2
        // give "?a=1&b=2". A null or empty list adds no "?".
        if (queries != null && queries.size() > 0) {
            StringBuilder query = new StringBuilder(newUrl + "?");
            for (int i = 0; i < queries.size(); i++) {
                if (i != 0) {
                    query.append("&");
                }
                query.append(queries.get(i).name);
                query.append("=");
                query.append(queries.get(i).value);
            }
            newUrl = query.toString();
            requestUrl = new URL(newUrl);
        } else {
            requestUrl = new URL(newUrl);
        }

        connection = (HttpURLConnection) requestUrl.openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setRequestMethod(method);


        if (connection != null) {
            // headers must be non-null; entries that are null or have a null name or value are
            // skipped.
            for (int i = 0; i < headers.entries().size(); i++) {
                if (headers.entries().get(i) != null && headers.entries().get(i).name != null
                        && headers.entries().get(i).value != null) {
                    connection.setRequestProperty(headers.entries().get(i).name, headers.entries().get(i).value);
                }
            }
        }

        // method must be non-null because equals is called on it, and a body is written only for
        // POST, so a body passed with any other method is not sent.
        if (method.equals("POST")) {
            if (body != null) {

                connection.setDoInput(true);
                connection.setDoOutput(true);
                // The output stream must be opened before connect(). A serializer error is printed
                // and ends the request, which then fails as the caller's error.
                OutputStream out = new BufferedOutputStream(connection.getOutputStream());

                try {
                    this.serializer.serialize(body, out);
                } catch (IOException | NullPointerException e) {
                    e.printStackTrace();
                    throw e;
                }

            }
        }

        connection.getPermission().implies(new SSLPermission("test"));

        connection.connect();

        String response;
        // getInputStream throws for error statuses, so the body is then read from the error
        // stream. If that also fails, the body becomes an empty string.
        try {
            response = readStream(new BufferedInputStream(connection.getInputStream()));

        } catch (Exception e) {
            try {

                response = readStream(new BufferedInputStream(connection.getErrorStream()));

            } catch (Exception eInner) {
                response = "";
            }
        }
        Result responseObj;
        if (response == null) {
            responseObj = null;
        } else {
            // Text from either stream is parsed into clazz, so error replies also get a parsed
            // body. Malformed JSON throws a JsonParseException subtype, which requestAsync
            // catches.
            responseObj = ((JsonSerializer) this.serializer).gson.fromJson(response, clazz);

        }


        int statusCode = connection.getResponseCode();
        // Only 2xx codes use Response.success with its fixed message. Other codes keep the
        // server's reason phrase, such as 404 "Not Found", or a fallback text when it is null.
        if (statusCode >= 200 && statusCode < 300) {
            return Response.success(connection.getResponseCode(),
                    connection.getURL().toString(),
                    responseObj);

        } else {

            int errorCode = connection.getResponseCode();
            String errorMessage = connection.getResponseMessage();
            String errorUrl = connection.getURL().toString();

            final Response.ResponseBuilder<Result> builder = new Response.ResponseBuilder<>();

            builder.body = responseObj;
            builder.code = errorCode;
            builder.message = errorMessage != null ? errorMessage : "HillaRestResponse.error()";
            builder.protocol = "http/1.1";

            builder.request = (new Request.Builder().url(errorUrl)).build();

            return new Response<>(new Response<>(builder), responseObj);

        }



    }

    /**
     * Lines are joined without separators, so a body "a\nb" becomes "ab". A read error is printed,
     * and the text read so far is returned.
     */
    public final String readStream(InputStream is) {
        BufferedReader responseReader = new BufferedReader(new InputStreamReader(is));
        StringBuilder respBuilder = new StringBuilder();
        String line = null;
        try {
            while ((line = responseReader.readLine()) != null) {
                respBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return respBuilder.toString();
    }

    /**
     * Probes a fixed external URL with get in a RequestTask. Any HTTP status counts as reachable
     * and reaches callback.onSuccess, while a caught exception is stored and reported only if
     * SdkUtils classifies it as Network.
     */
    public final <Result> void checkInternet(final Callback<Result> callback) {

        (new RequestTask<>("https://www.google.com/", new RequestTask.UrlCallback<String>() {
            Throwable error = null;

            @Override
            public Response<String> call(String url) {

                try {
                    return RestClient.this.get(url);
                } catch (IOException | IllegalArgumentException | NullPointerException e) {
                    e.printStackTrace();
                    error = e;
                }
                return null;
            }

            @Override
            public Throwable getError() {
                return error;
            }

            @Override
            public Callback<?> getCallback() {
                return callback;
            }
        })).execute();

    }

    /**
     * Runs request in a RequestTask. An exception of the caught types is printed and stored, and
     * null is returned, which RequestTask turns into onFailure or a connectivity probe.
     */
    public <T, Result> void requestAsync(String url, Class<Result> clazz, T body, List<QueryParam> queries, String method,
                                         final Callback<Result> callback) {


        (new RequestTask<>(url, clazz, body, queries, method, new RequestTask.ConfigCallback<T, Result>() {
            Throwable error = null;

            @Override
            public Response<Result> call(String url, Class<Result> clazz, T body, List<QueryParam> queries, String method) {

                try {
                    return request(url, clazz, body, queries, method);
                } catch (IOException | IllegalArgumentException | NullPointerException | JsonParseException e) {
                    e.printStackTrace();
                    error = e;
                }
                return null;
            }

            @Override
            public Throwable getError() {
                return error;
            }

            @Override
            public Callback<Result> getCallback() {
                return callback;
            }

            @Override
            public RestClient getClient() {
                return RestClient.this;
            }
        })).execute();

    }


    /**
     * Values the RestClient constructor copies; timeouts are in milliseconds as HttpURLConnection
     * expects, and serializer must be a JsonSerializer because request casts it to one to parse
     * replies.
     */
    public static final class RequestConfig {

        public URL url;
        public Headers headers;
        public HttpURLConnection connection;
        public Serializer serializer;
        public int readTimeout;
        public int connectTimeout;

    }

}
