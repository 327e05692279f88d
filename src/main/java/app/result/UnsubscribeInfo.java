/*
 * Holds the transaction that a typed code is later confirmed against, with its expiry and resend
 * delay, and carries all three across a Parcel.
 */
package app.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;

/**
 * The unsubscribe transaction the server opened: its id, the code's expiry (milliseconds) and the
 * seconds before a new code may be asked for.
 */
public class UnsubscribeInfo implements Parcelable {

    public static final Parcelable.Creator<UnsubscribeInfo> CREATOR = new Parcelable.Creator<UnsubscribeInfo>() {
        @Override
        public UnsubscribeInfo createFromParcel(Parcel source) {
            return new UnsubscribeInfo(source);
        }

        @Override
        public UnsubscribeInfo[] newArray(int size) {
            return new UnsubscribeInfo[size];
        }
    };

    @JsonKey("transaction_id")
    public String transactionId;
    @JsonKey("expiry")
    public long expiryTime;
    @JsonKey("resend_delay")
    public int resendDelay;

    /**
     * Reads a string, a long, then an int, the same order and types writeToParcel uses. Reading a
     * long where an int was written would misalign every value after it.
     */
    public UnsubscribeInfo(Parcel in) {
        transactionId = in.readString();
        expiryTime = in.readLong();
        resendDelay = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeLong(expiryTime);
        dest.writeInt(resendDelay);
    }
}
