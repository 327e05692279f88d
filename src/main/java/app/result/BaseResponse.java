/*
 * Carries the server status shared by the answer classes that extend it, and moves that status
 * through a Parcel. Subclasses add their own result field. Their no-arg constructors pass null
 * here, so status stays null until Gson fills it from JSON.
 */
package app.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;
import sdk.internal.core.model.StatusModel;

/**
 * The part every answer of the server has: its status.
 */
public class BaseResponse implements Parcelable {

    /**
     * Rebuilds a plain BaseResponse by reading only the status. A subclass that parcels more
     * fields needs its own CREATOR, as VerifyResult has.
     */
    public static final Parcelable.Creator<BaseResponse> CREATOR = new Parcelable.Creator<BaseResponse>() {
        @Override
        public BaseResponse createFromParcel(Parcel source) {
            return new BaseResponse(source);
        }

        @Override
        public BaseResponse[] newArray(int size) {
            return new BaseResponse[size];
        }
    };

    @JsonKey("status")
    public StatusModel status;

    /**
     * A null Parcel leaves status null.
     */
    public BaseResponse(Parcel in) {
        if (in != null) {
            status = in.readParcelable(StatusModel.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes status alone, matching the single read in the constructor. Any subclass must keep
        // status first in the Parcel.
        dest.writeParcelable(status, flags);
    }
}
