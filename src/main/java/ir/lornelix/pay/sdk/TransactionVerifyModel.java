/*
 * LorneLixSdk builds this from a parcel that holds a copy of a core verify model's three fields.
 */
package ir.lornelix.pay.sdk;

import android.os.Parcel;

import ir.lornelix.core.publicmodel.CoreTransactionVerifyModel;

/**
 * The public name of CoreTransactionVerifyModel.
 */
public class TransactionVerifyModel extends CoreTransactionVerifyModel {

    public TransactionVerifyModel(Parcel in) {
        super(in);
    }
}
