package ir.tapsell.sdk.ads;

/**
 * Body of the upload answer; the server may assign the user id.
 */
class ServerResultModel {
    String userId;
}
