/*
 * Stand-in for the ad SDK (not part of the app): the size code of a banner.
 */
package ir.tapsell.sdk.bannerads;

public final class TapsellBannerType {
    public final int value;

    private TapsellBannerType(int value) {
        this.value = value;
    }

    public static TapsellBannerType fromValue(int value) {
        return new TapsellBannerType(value);
    }
}
