package org.cocos2dx.javascript.service;

/**
 * The store's calls that the game script makes: purchases, the update check and the store's own pages.
 */
public interface PayInterface {
    void payItem(String itemId, String developerPayload);

    void resumeItem();

    void consumeItem(String originalJson, String signature);

    void checkNewVersion();

    void jumpToBazaar(Integer act);
}
