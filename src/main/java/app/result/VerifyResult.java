/*
 * Adds the verified transaction to the status from BaseResponse and parcels both, status first.
 */
package app.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;

import ir.lornelix.core.publicmodel.CoreTransactionVerifyModel;

/**
 * this class is transaction verify response
 */
public class VerifyResult extends BaseResponse {

    /**
     * Declared here so that unparceling yields a VerifyResult with its transaction. The CREATOR of
     * BaseResponse would rebuild only the status.
     */
    public static final Parcelable.Creator<VerifyResult> CREATOR = new Parcelable.Creator<VerifyResult>() {
        @Override
        public VerifyResult createFromParcel(Parcel source) {
            return new VerifyResult(source);
        }

        @Override
        public VerifyResult[] newArray(int size) {
            return new VerifyResult[size];
        }
    };

    @JsonKey("result_verify")
    public CoreTransactionVerifyModel transaction;

    public VerifyResult(Parcel in) {
        // The base constructor reads the status entry, which leaves the Parcel positioned at the
        // transaction.
        super(in);
        transaction = in.readParcelable(CoreTransactionVerifyModel.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is fixed: status first, then transaction, matching the Parcel constructor.
        dest.writeParcelable(status, flags);
        dest.writeParcelable(transaction, flags);
    }
}
