/*
 * LorneLixSdk builds this from a parcel holding a copy of a core direct-debit model, with its
 * terminal and bank.
 */
package ir.lornelix.pay.sdk;

import android.os.Parcel;

import ir.lornelix.core.publicmodel.CoreMeldaLinModel;

/**
 * The public name of CoreMeldaLinModel.
 */
public class MeldaLinModel extends CoreMeldaLinModel {

    public MeldaLinModel(Parcel in) {
        super(in);
    }
}
