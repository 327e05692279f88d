/*
 * Holds the transaction id, order id and amount of a verified transaction, filled from JSON by the
 * JsonKey names and passed as a Parcelable. The three strings are written and read in the same
 * order. TransactionVerifyModel rebuilds itself from a parcel that writeToParcel filled, so that
 * order must also hold for the subclass.
 */
package ir.lornelix.core.publicmodel;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;

/**
 * A transaction as the verify request returns it; the JsonKey names give the JSON field each value
 * maps to.
 */
public class CoreTransactionVerifyModel implements Parcelable {

    @JsonKey("transaction_id")
    public String transactionId;
    @JsonKey("order_id")
    public String orderId;
    /**
     * amount has no getter, so it is read through the public field.
     */
    @JsonKey("amount")
    public String amount;

    public CoreTransactionVerifyModel(String transactionId, String orderId, String amount) {
        this.transactionId = transactionId;
        this.orderId = orderId;
        this.amount = amount;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    public CoreTransactionVerifyModel(Parcel in) {
        transactionId = in.readString();
        orderId = in.readString();
        amount = in.readString();
    }

    /**
     * The platform uses CREATOR to rebuild this core class; the public subclass is built directly
     * from a parcel instead.
     */
    public static final Creator<CoreTransactionVerifyModel> CREATOR = new Creator<CoreTransactionVerifyModel>() {
        @Override
        public CoreTransactionVerifyModel createFromParcel(Parcel in) {
            return new CoreTransactionVerifyModel(in);
        }

        @Override
        public CoreTransactionVerifyModel[] newArray(int size) {
            return new CoreTransactionVerifyModel[size];
        }
    };

    public String getTransactionId() {
        return transactionId;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // LorneLixSdk.copy calls this method, and TransactionVerifyModel reads the result back
        // through the Parcel constructor.
        dest.writeString(transactionId);
        dest.writeString(orderId);
        dest.writeString(amount);
    }
}
