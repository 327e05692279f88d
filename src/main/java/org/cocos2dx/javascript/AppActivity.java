/*
 * Each static bridge method looks up its SDK object by class through SDKWrapper and passes the
 * call on unchanged. The lifecycle overrides pair the base activity with SDKWrapper in a fixed
 * order. For start, resume, pause, stop, restart, destroy, results and new intents, super runs
 * first. For back, configuration changes and instance state, the SDK objects run first. SDKWrapper
 * must be initialised in onCreate before any bridge method is called.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.cocos2dx.javascript.service.PayInterface;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The app's start: the engine's activity, with the game's utilities and SDK objects started on it and its lifecycle
 * calls forwarded to them. Its static methods are the game script's calls to the SDK objects (the engine's script
 * bridge calls static methods only).
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Works only after onCreate has run SDKWrapper.init; before that getTrack finds no object and
     * returns null, and the call on it throws NullPointerException.
     */
    private static PayInterface store() {
        return (PayInterface) SDKWrapper.getInstance().getTrack(BazaarSDK.class);
    }

    /**
     * The Google sign-in object, cast to the script's account interface.
     */
    private static AccountInterface account() {
        return (AccountInterface) SDKWrapper.getInstance().getTrack(GoogleSDK.class);
    }

    /**
     * The LorneLix payment object, returned as its own class with no interface cast.
     */
    private static LorneLixSDK lorneLix() {
        return (LorneLixSDK) SDKWrapper.getInstance().getTrack(LorneLixSDK.class);
    }

    public static void payItem(String itemId, String developerPayload) {
        store().payItem(itemId, developerPayload);
    }

    public static void resumeItem() {
        store().resumeItem();
    }

    public static void consumeItem(String originalJson, String signature) {
        store().consumeItem(originalJson, signature);
    }

    public static void checkNewVersion() {
        store().checkNewVersion();
    }

    public static void jumpToBazaar(Integer act) {
        store().jumpToBazaar(act);
    }

    public static void signIn() {
        account().signIn();
    }

    public static void signOut() {
        account().signOut();
    }

    public static void initUserId(String uid) {
        lorneLix().initUserId(uid);
    }

    public static void lorneLixPayment(String digitalInvoice, String callBackUrl, String amount, String orderId, String mobile) {
        lorneLix().lorneLixPayment(digitalInvoice, callBackUrl, amount, orderId, mobile);
    }

    public static void lorneLixVerify() {
        lorneLix().lorneLixVerify();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // tzUtils is started first, because SDKWrapper.init starts the event tracker, which reads
        // tzUtils.getDeviceId() while it starts.
        super.onCreate(savedInstanceState);
        tzUtils.getInstance().init(this);
        SDKWrapper.getInstance().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every SDK object receives every result, whatever its requestCode; SDKClass ignores it by
        // default, so only overriding subclasses act on it.
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        // The SDK objects hear the back press before super handles it, since super may finish the
        // activity.
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // SDK objects read the bundle before the activity's own state is restored.
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // SDK objects write into outState before super saves it.
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKWrapper.getInstance().onStart();
    }
}
