package ir.tapsell.sdk.ads;

/**
 * A read from KeyValueStore failed because the cursor window could not be allocated; the caller defers its work.
 */
class CursorWindowException extends RuntimeException {
    CursorWindowException(String message) {
        super(message);
    }
}
