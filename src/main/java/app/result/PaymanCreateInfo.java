/*
 * Holds the url of the bank sign page from a create answer and carries it across a Parcel as one
 * string.
 */
package app.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;

/**
 * The answer to a payman create request: the bank page where the user signs the payman.
 */
public class PaymanCreateInfo implements Parcelable {

    public static final Parcelable.Creator<PaymanCreateInfo> CREATOR = new Parcelable.Creator<PaymanCreateInfo>() {
        @Override
        public PaymanCreateInfo createFromParcel(Parcel source) {
            return new PaymanCreateInfo(source);
        }

        @Override
        public PaymanCreateInfo[] newArray(int size) {
            return new PaymanCreateInfo[size];
        }
    };

    @JsonKey("url")
    public String url;

    /**
     * Reads the one string writeToParcel writes. Unlike BaseResponse, this reads from in straight
     * away, so it needs a real, non-null Parcel.
     */
    public PaymanCreateInfo(Parcel in) {
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
