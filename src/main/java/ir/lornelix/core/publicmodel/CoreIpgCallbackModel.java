package ir.lornelix.core.publicmodel;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;

/**
 * What the bank page hands to the bridge's ipgCallback once a payment ends; the JsonKey names give
 * the JSON field each value maps to.
 */
public class CoreIpgCallbackModel implements Parcelable {

    @JsonKey("transaction_id")
    public String transactionId;
    @JsonKey("order_id")
    public String orderId;
    @JsonKey("amount")
    public String amount;
    @JsonKey("success")
    public boolean success;

    /**
     * Reads in the same order writeToParcel writes.
     */
    public CoreIpgCallbackModel(Parcel in) {
        transactionId = in.readString();
        orderId = in.readString();
        amount = in.readString();
        success = in.readByte() != 0;
    }

    public static final Creator<CoreIpgCallbackModel> CREATOR = new Creator<CoreIpgCallbackModel>() {
        @Override
        public CoreIpgCallbackModel createFromParcel(Parcel in) {
            return new CoreIpgCallbackModel(in);
        }

        @Override
        public CoreIpgCallbackModel[] newArray(int size) {
            return new CoreIpgCallbackModel[size];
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
        dest.writeString(transactionId);
        dest.writeString(orderId);
        dest.writeString(amount);
        dest.writeByte((byte) (success ? 1 : 0));
    }
}
