package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.service.SDKClass;

/**
 * Creates the app's SDK objects (the event tracker, LorneLix payment, the store, Google sign-in), starts them with the
 * activity and forwards the activity's lifecycle calls and results to them.
 */
public class SDKWrapper {

    private static SDKWrapper mInstace = null;
    private List<SDKClass> sdkClasses = new ArrayList<SDKClass>();

    public static SDKWrapper getInstance() {
        if (mInstace == null) {
            mInstace = new SDKWrapper();
        }
        return mInstace;
    }

    public void init(Context context) {
        sdkClasses = new ArrayList<SDKClass>();
        // the tracker first: the others send it events
        sdkClasses.add(new DTEventTrack());
        sdkClasses.add(new LorneLixSDK());
        sdkClasses.add(new BazaarSDK());
        sdkClasses.add(new GoogleSDK());
        for (SDKClass sdk : sdkClasses) {
            sdk.init(context);
        }
    }

    /** The SDK object of the given class (the tracker, or any other SDK object), null if there is none. */
    public SDKClass getTrack(Class<? extends SDKClass> cls) {
        for (SDKClass sdk : sdkClasses) {
            if (cls.isInstance(sdk)) return sdk;
        }
        return null;
    }

    public void onResume() {
        for (SDKClass sdk : sdkClasses) sdk.onResume();
    }

    public void onPause() {
        for (SDKClass sdk : sdkClasses) sdk.onPause();
    }

    public void onDestroy() {
        for (SDKClass sdk : sdkClasses) sdk.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKClass sdk : sdkClasses) sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        for (SDKClass sdk : sdkClasses) sdk.onNewIntent(intent);
    }

    public void onRestart() {
        for (SDKClass sdk : sdkClasses) sdk.onRestart();
    }

    public void onStop() {
        for (SDKClass sdk : sdkClasses) sdk.onStop();
    }

    public void onBackPressed() {
        for (SDKClass sdk : sdkClasses) sdk.onBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDKClass sdk : sdkClasses) sdk.onConfigurationChanged(newConfig);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (SDKClass sdk : sdkClasses) sdk.onRestoreInstanceState(savedInstanceState);
    }

    public void onSaveInstanceState(Bundle outState) {
        for (SDKClass sdk : sdkClasses) sdk.onSaveInstanceState(outState);
    }

    public void onStart() {
        for (SDKClass sdk : sdkClasses) sdk.onStart();
    }
}
