/*
 * Every call goes to CoreLorneLixSdk with its arguments unchanged, except payment, which reorders
 * two of them. getSdkResult wraps the host's listener in a core adapter. The adapter turns each
 * core model into its public subclass by writing the model to a parcel with copy and reading it
 * back through the subclass's Parcel constructor. It also renames phoneRegister to otpResult and
 * unsubscribeUser to unsubscribeUserResult. The other callbacks pass through as they are.
 */
package ir.lornelix.pay.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import ir.lornelix.core.publicmodel.CoreIpgCallbackModel;
import ir.lornelix.core.publicmodel.CoreMeldaLinModel;
import ir.lornelix.core.publicmodel.CoreTransactionVerifyModel;
import ir.lornelix.core.sdk.CoreLorneLixSdk;
import ir.lornelix.core.sdk.CoreLorneLixSdkListener;

/**
 * The public face of the payment SDK: each call goes to the matching CoreLorneLixSdk call, and
 * getSdkResult hands the results to a LorneLixSdkListener in the public models.
 */
public class LorneLixSdk {

    public static void init(Context context, String uid) {
        CoreLorneLixSdk.coreRegister(context, uid);
    }

    public static void openTrack(Activity activity, String uid) {
        CoreLorneLixSdk.coreOpenTrack(activity, uid);
    }

    public static void closeTrack(Activity activity, String uid) {
        CoreLorneLixSdk.coreCloseTrack(activity, uid);
    }

    /**
     * CoreLorneLixSdk.corePayment's arguments, the description third and the phone fifth.
     */
    public static void payment(Activity activity, String amount, String description, String orderId, String cellPhoneNumber,
                               String uid, String additionalData, String sku, boolean isPhoneByUser) {
        // The host's order (description, order id, phone) becomes the core's order (phone, order
        // id, description); passing them unswapped would send the phone number as the description.
        CoreLorneLixSdk.corePayment(activity, amount, cellPhoneNumber, orderId, description, uid, additionalData, sku, isPhoneByUser);
    }

    public static void verify(Activity activity, String uid, IpgCallbackModel model) {
        // IpgCallbackModel extends CoreIpgCallbackModel, so the host's model is passed on as it
        // is.
        CoreLorneLixSdk.coreVerify(activity, uid, model);
    }

    public static void getSdkResult(int requestCode, int resultCode, Intent data, final LorneLixSdkListener listener) {
        // A null listener reaches the core as null, and no adapter is created; otherwise each
        // callback forwards to the captured listener.
        CoreLorneLixSdk.coreGetPaymentResult(requestCode, resultCode, data, listener == null ? null : new CoreLorneLixSdkListener() {
            @Override
            public void paymentResult(CoreIpgCallbackModel model, boolean result) {
                // copy returns a parcel rewound to its start, and the subclass constructor reads
                // the fields in the order the core model wrote them.
                listener.paymentResult(new IpgCallbackModel(copy(model)), result);
            }

            @Override
            public void verifyResult(CoreTransactionVerifyModel model, boolean result) {
                listener.verifyResult(new TransactionVerifyModel(copy(model)), result);
            }

            @Override
            public void directDebitResult(CoreMeldaLinModel model, boolean result) {
                listener.directDebitResult(new MeldaLinModel(copy(model)), result);
            }

            @Override
            public void phoneRegister(boolean status, String phone) {
                listener.otpResult(status, phone);
            }

            @Override
            public void directDebitVasResult(boolean result) {
                listener.directDebitVasResult(result);
            }

            @Override
            public void unsubscribeUser(boolean result) {
                listener.unsubscribeUserResult(result);
            }

            @Override
            public void failed(String message, int errorType) {
                listener.failed(message, errorType);
            }
        });
    }

    /**
     * The model written to a parcel and rewound, for the public model's parcel constructor.
     */
    static Parcel copy(Parcelable model) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        // Writing leaves the position after the data; without this rewind the subclass constructor
        // would read past everything that was written.
        parcel.setDataPosition(0);
        return parcel;
    }
}
