/*
 * An ordered, chainable list of request headers.
 */
package app.sdk.core.handlers.config;

import app.sdk.core.rest.client.model.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * The headers RestClient sets on every request.
 */
public final class Headers {

    private final List<Header> entries = new ArrayList<>();

    /**
     * Returns this so calls can chain. A repeated name adds a second entry rather than replacing
     * the first.
     */
    public Headers add(String name, String value) {
        entries.add(new Header(name, value));
        return this;
    }

    /**
     * Hands out the live list itself, not a copy.
     */
    public List<Header> entries() {
        return entries;
    }
}
