/*
 * Terminal details in one model: the bank list, the terminal and the SDK info, filled from the
 * "bank", "terminal" and "sdk" JSON keys. The model can also be carried in an Android Parcel. The
 * constructor reads the three fields in the exact order writeToParcel writes them.
 */
package app.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;

import ir.lornelix.core.publicmodel.CoreBankModel;
import ir.lornelix.core.publicmodel.CoreTerminalModel;

import java.util.List;

/**
 * this class is terminal info model
 */
public class VddTerminalInfo implements Parcelable {

    public static final Parcelable.Creator<VddTerminalInfo> CREATOR = new Parcelable.Creator<VddTerminalInfo>() {
        @Override
        public VddTerminalInfo createFromParcel(Parcel source) {
            return new VddTerminalInfo(source);
        }

        @Override
        public VddTerminalInfo[] newArray(int size) {
            return new VddTerminalInfo[size];
        }
    };

    @JsonKey("bank")
    public List<CoreBankModel> banks;

    @JsonKey("terminal")
    public CoreTerminalModel terminal;

    @JsonKey("sdk")
    public SdkInfo sdk;

    public VddTerminalInfo(Parcel in) {
        // The order banks, terminal, sdk must match writeToParcel; a null list written by
        // writeTypedList comes back as null from createTypedArrayList.
        banks = in.createTypedArrayList(CoreBankModel.CREATOR);
        terminal = in.readParcelable(CoreTerminalModel.class.getClassLoader());
        sdk = in.readParcelable(SdkInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this sequence must be mirrored in the Parcel constructor, or later fields
        // are read from the wrong bytes.
        dest.writeTypedList(banks);
        dest.writeParcelable(terminal, flags);
        dest.writeParcelable(sdk, flags);
    }
}
