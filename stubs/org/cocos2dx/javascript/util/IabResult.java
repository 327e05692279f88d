/* Stand-in for the store's in-app billing helper (org.cocos2dx.javascript.util, see IabHelper): a call's result. */
package org.cocos2dx.javascript.util;

public class IabResult {

    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The billing sample's IabResult shows the code's description here, and the description
        // alone for a blank message; this stub shows the raw number.
        mMessage = message + " (response: " + response + ")";
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
