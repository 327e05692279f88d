/*
 * Holds a VAS report's count and total amount, read from the JSON keys count_amount and
 * total_amount, and carries it between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel must handle the same fields in the same order: the long count first, then the
 * total as a string.
 */
package ir.lornelix.core.publicmodel;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;

public class CoreHillaVasReportModel implements Parcelable {

    @JsonKey("count_amount")
    public long countAmount;
    @JsonKey("total_amount")
    public String totalAmount;

    public CoreHillaVasReportModel(long countAmount, String totalAmount) {
        this.countAmount = countAmount;
        this.totalAmount = totalAmount;
    }

    /**
     * Rebuilds an instance through CREATOR by reading values in exactly the order writeToParcel
     * wrote them.
     */
    public CoreHillaVasReportModel(Parcel in) {
        countAmount = in.readLong();
        totalAmount = in.readString();
    }

    public static final Creator<CoreHillaVasReportModel> CREATOR = new Creator<CoreHillaVasReportModel>() {
        @Override
        public CoreHillaVasReportModel createFromParcel(Parcel in) {
            return new CoreHillaVasReportModel(in);
        }

        @Override
        public CoreHillaVasReportModel[] newArray(int size) {
            return new CoreHillaVasReportModel[size];
        }
    };

    public long getCountAmount() {
        return countAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setCountAmount(long countAmount) {
        this.countAmount = countAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor; swapping the two writes would
        // make the reader take string data as the long.
        dest.writeLong(countAmount);
        dest.writeString(totalAmount);
    }
}
