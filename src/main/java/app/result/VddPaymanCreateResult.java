/*
 * Response for creating a payman: the payload is read from the "result_vdd_payman_create" JSON key
 * and can also travel through an Android Parcel. The Parcel constructor and writeToParcel must
 * keep the same field order.
 */
package app.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;

/**
 * this class is payman create response
 */
public class VddPaymanCreateResult extends BaseResponse {

    public static final Parcelable.Creator<VddPaymanCreateResult> CREATOR = new Parcelable.Creator<VddPaymanCreateResult>() {
        @Override
        public VddPaymanCreateResult createFromParcel(Parcel source) {
            return new VddPaymanCreateResult(source);
        }

        @Override
        public VddPaymanCreateResult[] newArray(int size) {
            return new VddPaymanCreateResult[size];
        }
    };
    @JsonKey("result_vdd_payman_create")
    public PaymanCreateInfo paymanCreateResult;

    /**
     * super(in) reads first and the payload second, so the payload must stay last here and in
     * writeToParcel.
     */
    public VddPaymanCreateResult(Parcel in) {
        super(in);
        paymanCreateResult = in.readParcelable(PaymanCreateInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes status first and the payload after it, matching the read order in the Parcel
        // constructor; swapping them would misread both fields.
        dest.writeParcelable(status, flags);
        dest.writeParcelable(paymanCreateResult, flags);
    }
}
