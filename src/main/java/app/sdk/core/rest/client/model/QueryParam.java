package app.sdk.core.rest.client.model;

/**
 * One query parameter; RestClient appends name=value as given.
 */
public final class QueryParam {

    public final String name;
    public final String value;

    public QueryParam(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
