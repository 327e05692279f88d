/*
 * LorneLixSdk builds this from a parcel holding a copy of a core callback model's fields.
 */
package ir.lornelix.pay.sdk;

import android.os.Parcel;

import ir.lornelix.core.publicmodel.CoreIpgCallbackModel;

/**
 * The public name of CoreIpgCallbackModel.
 */
public class IpgCallbackModel extends CoreIpgCallbackModel {

    public IpgCallbackModel(Parcel in) {
        super(in);
    }
}
