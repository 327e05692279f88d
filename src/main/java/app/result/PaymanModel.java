package app.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;

import ir.lornelix.core.publicmodel.CoreBankModel;

/**
 * A payman (a signed direct-debit contract) of the user: its bank, the most one payment may take,
 * whether it can pay now, and the salt and server date a pay request names it by.
 */
public class PaymanModel implements Parcelable {

    public static final Parcelable.Creator<PaymanModel> CREATOR = new Parcelable.Creator<PaymanModel>() {
        @Override
        public PaymanModel createFromParcel(Parcel source) {
            return new PaymanModel(source);
        }

        @Override
        public PaymanModel[] newArray(int size) {
            return new PaymanModel[size];
        }
    };

    @JsonKey("bank")
    public CoreBankModel bank;
    @JsonKey("amount")
    public String amount;
    @JsonKey("enabled")
    public boolean enabled;
    @JsonKey("salt")
    public String salt;
    @JsonKey("server_date")
    public String serverDate;

    /**
     * Reads in the same order writeToParcel writes.
     */
    public PaymanModel(Parcel in) {
        bank = in.readParcelable(CoreBankModel.class.getClassLoader());
        amount = in.readString();
        enabled = in.readByte() != 0;
        salt = in.readString();
        serverDate = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bank, flags);
        dest.writeString(amount);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(salt);
        dest.writeString(serverDate);
    }
}
