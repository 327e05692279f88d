/*
 * Immutable HTTP reply holding the status code, message, protocol, request, typed body and
 * headers. ResponseBuilder gathers the fields, the builder constructor copies them, and the copy
 * constructor rebuilds a reply with a different body. success fills a builder with the given code
 * and body, a fixed message and protocol, and a Request for the URL, and leaves headers null.
 */
package net.ixtemex.client;

import app.sdk.core.rest.client.model.Header;

import java.util.List;

public final class Response<T> {

    public final int code;
    public final String message;
    public final String protocol;
    public final Request request;
    public final T body;
    public final List<Header> headers;


    public Response(ResponseBuilder<T> builder) {
        code = builder.code;
        message = builder.message;
        protocol = builder.protocol;
        request = builder.request;
        body = builder.body;
        headers = builder.headers;
    }
    public static <T> Response<T> success(final int code, final String url, T body) {

        final ResponseBuilder<T> builder = new ResponseBuilder<>();

        builder.body = body;
        builder.code = code;
        builder.message = "HillaRestResponse.success()";
        builder.protocol = "http/1.1";

        builder.request = (new Request.Builder().url(url)).build();
        return new Response<>(new Response<>(builder), body);


    }

    public Response(Response<T> source, T body) {
        code = source.code;
        message = source.message;
        protocol = source.protocol;
        request = source.request;
        this.body = body;
        headers = source.headers;
    }

    public static class ResponseBuilder<K> {

        public int code;
        public String message;
        public String protocol;
        public Request request;
        public K body;
        public List<Header> headers;
    }
}
