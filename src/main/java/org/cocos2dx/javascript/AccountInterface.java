package org.cocos2dx.javascript;

/**
 * The account calls that the game script makes.
 */
public interface AccountInterface {
    void signIn();

    void signOut();
}
