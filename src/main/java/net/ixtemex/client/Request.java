package net.ixtemex.client;

/**
 * The request a Response answers; only its URL is kept.
 */
public final class Request {

    public final String url;

    Request(Builder builder) {
        this.url = builder.url;
    }

    public static final class Builder {

        String url;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
