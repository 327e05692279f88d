/*
 * Holds one bank's id, title, image and code, filled from JSON by the JsonKey names and passed
 * between Android components as a Parcelable. The Parcel constructor must read the fields in the
 * same order that writeToParcel writes them (id, title, image, code), or each value lands in the
 * wrong field.
 */
package ir.lornelix.core.publicmodel;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.annotation.JsonKey;

/**
 * A bank of the direct-debit service; image is the name of the bank's icon drawable.
 */
public class CoreBankModel implements Parcelable {

    @JsonKey("id")
    public String id;
    @JsonKey("title")
    public String title;
    @JsonKey("image")
    public String image;
    /**
     * code has no getter, so it is read through the public field, but it is still written to and
     * read from the parcel.
     */
    @JsonKey("code")
    public String code;

    public CoreBankModel(String id, String title, String image, String code) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.code = code;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    public CoreBankModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        image = in.readString();
        code = in.readString();
    }

    /**
     * The platform uses CREATOR to rebuild the model, including when CoreMeldaLinModel reads its
     * nested bank.
     */
    public static final Creator<CoreBankModel> CREATOR = new Creator<CoreBankModel>() {
        @Override
        public CoreBankModel createFromParcel(Parcel in) {
            return new CoreBankModel(in);
        }

        @Override
        public CoreBankModel[] newArray(int size) {
            return new CoreBankModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(image);
        dest.writeString(code);
    }
}
