/*
 * Carries code, message and serverDate through a Parcel. writeToParcel and the Parcel constructor
 * must keep the same order (int, String, long), because a Parcel holds values by position, not by
 * name.
 */
package sdk.internal.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The status of a server answer: its code, message and the server's time (seconds).
 */
public class StatusModel implements Parcelable {

    /**
     * Android calls CREATOR to rebuild a StatusModel and arrays of it from a Parcel.
     */
    public static final Parcelable.Creator<StatusModel> CREATOR = new Parcelable.Creator<StatusModel>() {
        @Override
        public StatusModel createFromParcel(Parcel source) {
            return new StatusModel(source);
        }

        @Override
        public StatusModel[] newArray(int size) {
            return new StatusModel[size];
        }
    };

    public int code;
    public String message;
    public long serverDate;

    public StatusModel(Parcel in) {
        code = in.readInt();
        message = in.readString();
        serverDate = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeLong(serverDate);
    }
}
