/*
 * Holds a direct-debit payment with a nested terminal and a nested bank, mapped from JSON by the
 * JsonKey names and passed as a Parcelable. writeToParcel writes the three strings, then the two
 * nested models, then the status byte. The Parcel constructor reads them back in exactly that
 * order. Each nested model is written with writeParcelable and rebuilt through its own CREATOR, so
 * CoreTerminalModel and CoreBankModel must keep theirs.
 */
package ir.lornelix.core.publicmodel;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;

/**
 * A payment made with a payman (direct debit), as the pay request returns it; status tells whether
 * it was completed.
 */
public class CoreMeldaLinModel implements Parcelable {

    @JsonKey("transaction_id")
    public String transactionId;
    @JsonKey("order_id")
    public String orderId;
    /**
     * The JSON field "amount" fills transactionAmount, while the other models name this field
     * amount.
     */
    @JsonKey("amount")
    public String transactionAmount;
    @JsonKey("terminal")
    public CoreTerminalModel terminal;
    @JsonKey("bank")
    public CoreBankModel bank;
    @JsonKey("status")
    public boolean status;

    public CoreMeldaLinModel(String transactionId, String orderId, String transactionAmount,
                             CoreTerminalModel terminal, CoreBankModel bank, boolean status) {
        this.transactionId = transactionId;
        this.orderId = orderId;
        this.transactionAmount = transactionAmount;
        this.terminal = terminal;
        this.bank = bank;
        this.status = status;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    public CoreMeldaLinModel(Parcel in) {
        transactionId = in.readString();
        orderId = in.readString();
        transactionAmount = in.readString();
        // Passing the nested class's loader lets readParcelable resolve the class that
        // writeParcelable recorded; a terminal written as null reads back as null.
        terminal = in.readParcelable(CoreTerminalModel.class.getClassLoader());
        bank = in.readParcelable(CoreBankModel.class.getClassLoader());
        // Any nonzero byte reads back as true; writeToParcel writes only 1 for true or 0 for
        // false.
        status = in.readByte() != 0;
    }

    public static final Creator<CoreMeldaLinModel> CREATOR = new Creator<CoreMeldaLinModel>() {
        @Override
        public CoreMeldaLinModel createFromParcel(Parcel in) {
            return new CoreMeldaLinModel(in);
        }

        @Override
        public CoreMeldaLinModel[] newArray(int size) {
            return new CoreMeldaLinModel[size];
        }
    };

    public String getTransactionId() {
        return transactionId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public CoreTerminalModel getTerminal() {
        return terminal;
    }

    public CoreBankModel getBank() {
        return bank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeString(orderId);
        dest.writeString(transactionAmount);
        // The flags are passed on to the nested models' own writeToParcel calls.
        dest.writeParcelable(terminal, flags);
        dest.writeParcelable(bank, flags);
        dest.writeByte((byte) (status ? 1 : 0));
    }
}
