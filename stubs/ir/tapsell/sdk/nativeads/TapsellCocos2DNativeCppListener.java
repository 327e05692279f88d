/*
 * Stand-in for the ad SDK (not part of the app): the C++ side's native ad listener.
 */
package ir.tapsell.sdk.nativeads;

public interface TapsellCocos2DNativeCppListener {
    void onBannerAdAvailable(String zoneId, String adId, String title, String description, String iconUrl,
                             String callToActionText, String portraitImageUrl, String landscapeImageUrl);

    void onVideoAdAvailable(String zoneId, String adId, String title, String description, String iconUrl,
                            String callToActionText, String videoUrl);

    void onNoAdAvailable(String zoneId);

    void onError(String zoneId, String error);

    void onNoNetwork(String zoneId);
}
