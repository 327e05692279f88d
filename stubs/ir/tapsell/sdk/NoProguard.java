/*
 * Stand-in for the ad SDK (not part of the app): the marker its public types carry.
 */
package ir.tapsell.sdk;

public interface NoProguard {
}
