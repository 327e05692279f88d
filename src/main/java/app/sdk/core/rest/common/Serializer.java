/*
 * Contract for writing a request body object onto an output stream.
 */
package app.sdk.core.rest.common;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a request body.
 */
public interface Serializer {

    void serialize(Object body, OutputStream out) throws IOException;
}
