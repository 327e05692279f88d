/*
 * Response for an unsubscribe request: the payload comes from the "result_vdd_unsubscribe" JSON
 * key and can also pass through an Android Parcel. The Parcel constructor and writeToParcel must
 * keep the same field order.
 */
package app.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;

/**
 * this class is unsubscribe response
 */
public class VddUnsubscribeResult extends BaseResponse {

    public static final Parcelable.Creator<VddUnsubscribeResult> CREATOR = new Parcelable.Creator<VddUnsubscribeResult>() {
        @Override
        public VddUnsubscribeResult createFromParcel(Parcel source) {
            return new VddUnsubscribeResult(source);
        }

        @Override
        public VddUnsubscribeResult[] newArray(int size) {
            return new VddUnsubscribeResult[size];
        }
    };

    @JsonKey("result_vdd_unsubscribe")
    public UnsubscribeInfo unsubscribeResult;

    public VddUnsubscribeResult(Parcel in) {
        super(in);
        // Read after the base fields, so writeToParcel has to write status before this payload.
        unsubscribeResult = in.readParcelable(UnsubscribeInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Status first, then the payload, matching the constructor's read order.
        dest.writeParcelable(status, flags);
        dest.writeParcelable(unsubscribeResult, flags);
    }
}
