package com.dt.client.android.analytics;

/**
 * Answer of a batch push: the number of events the server took, or 0 on failure.
 */
interface OnNetResponseListener {

    void onPushSuccess(int count);

    void onPushError(int count);
}
