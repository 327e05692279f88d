/*
 * Carries the six optional form texts, parsed from JSON by their keys and passed between screens
 * as a Parcel of six strings.
 */
package app.result;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;

/**
 * The texts of the VAS add-payman form that the server gives: each one is optional.
 */
public class SdkInfo implements Parcelable {

    public static final Parcelable.Creator<SdkInfo> CREATOR = new Parcelable.Creator<SdkInfo>() {
        @Override
        public SdkInfo createFromParcel(Parcel source) {
            return new SdkInfo(source);
        }

        @Override
        public SdkInfo[] newArray(int size) {
            return new SdkInfo[size];
        }
    };

    @JsonKey("title")
    public String title;
    @JsonKey("bank_label")
    public String bankLabel;
    @JsonKey("form_title")
    public String formTitle;
    @JsonKey("service_info")
    public String serviceInfo;
    @JsonKey("info_url")
    public String infoUrl;
    @JsonKey("price")
    public String price;

    /**
     * Reads in the same order writeToParcel writes.
     */
    public SdkInfo(Parcel in) {
        // The six reads must follow the order of the six writes below. A field added on one side
        // only would shift every later value into the wrong field. A text the server left out
        // stays null through the round trip, since Parcel's string methods accept and return null.
        title = in.readString();
        bankLabel = in.readString();
        formTitle = in.readString();
        serviceInfo = in.readString();
        infoUrl = in.readString();
        price = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(bankLabel);
        dest.writeString(formTitle);
        dest.writeString(serviceInfo);
        dest.writeString(infoUrl);
        dest.writeString(price);
    }
}
