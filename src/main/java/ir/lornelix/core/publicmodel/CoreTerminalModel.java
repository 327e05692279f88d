/*
 * Holds a payment terminal's id and title, filled from JSON by the JsonKey names and passed as a
 * Parcelable, which is how it travels inside CoreMeldaLinModel. The Parcel constructor reads id
 * and then title, matching writeToParcel.
 */
package ir.lornelix.core.publicmodel;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;

/**
 * The merchant terminal a payment was made to: its number and name.
 */
public class CoreTerminalModel implements Parcelable {

    @JsonKey("id")
    public String id;
    @JsonKey("title")
    public String title;

    public CoreTerminalModel(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    public CoreTerminalModel(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    /**
     * readParcelable in CoreMeldaLinModel finds this CREATOR to rebuild a nested terminal.
     */
    public static final Creator<CoreTerminalModel> CREATOR = new Creator<CoreTerminalModel>() {
        @Override
        public CoreTerminalModel createFromParcel(Parcel in) {
            return new CoreTerminalModel(in);
        }

        @Override
        public CoreTerminalModel[] newArray(int size) {
            return new CoreTerminalModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping these two writes without also swapping the reads would exchange id and title.
        dest.writeString(id);
        dest.writeString(title);
    }
}
