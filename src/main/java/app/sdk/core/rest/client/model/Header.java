/*
 * An immutable name and value pair for one request header.
 */
package app.sdk.core.rest.client.model;

/**
 * One request header.
 */
public final class Header {

    public final String name;
    public final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
