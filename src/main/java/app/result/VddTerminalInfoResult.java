/*
 * Response carrying terminal info under the "result_vdd_terminal_info" JSON key, and also readable
 * from or writable to an Android Parcel. Writing puts status first and the nested VddTerminalInfo
 * second.
 */
package app.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;

/**
 * this class is terminal info response
 */
public class VddTerminalInfoResult extends BaseResponse {

    public static final Parcelable.Creator<VddTerminalInfoResult> CREATOR = new Parcelable.Creator<VddTerminalInfoResult>() {
        @Override
        public VddTerminalInfoResult createFromParcel(Parcel source) {
            return new VddTerminalInfoResult(source);
        }

        @Override
        public VddTerminalInfoResult[] newArray(int size) {
            return new VddTerminalInfoResult[size];
        }
    };

    @JsonKey("result_vdd_terminal_info")
    public VddTerminalInfo terminalInfo;

    public VddTerminalInfoResult(Parcel in) {
        super(in);
        // Read only after super(in), so it must also be written after status.
        terminalInfo = in.readParcelable(VddTerminalInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Status goes first, then the nested model, which writes its own banks, terminal and sdk.
        dest.writeParcelable(status, flags);
        dest.writeParcelable(terminalInfo, flags);
    }
}
