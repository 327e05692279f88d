/*
 * coreGetPaymentResult reports each outcome through these callbacks: payment, direct debit and
 * verify come with their core model and a status, three others carry only flags, and failures
 * bring a message and an error type.
 */
package ir.lornelix.core.sdk;

import ir.lornelix.core.publicmodel.CoreIpgCallbackModel;
import ir.lornelix.core.publicmodel.CoreMeldaLinModel;
import ir.lornelix.core.publicmodel.CoreTransactionVerifyModel;

/**
 * The host's listener of the screen results that CoreLorneLixSdk.coreGetPaymentResult routes.
 */
public interface CoreLorneLixSdkListener {

    void paymentResult(CoreIpgCallbackModel coreIpgCallbackModel, boolean status);

    void directDebitResult(CoreMeldaLinModel coreMeldaLinModel, boolean status);

    void verifyResult(CoreTransactionVerifyModel coreTransactionVerifyModel, boolean status);

    void phoneRegister(boolean status, String phoneNumber);

    void directDebitVasResult(boolean status);

    void unsubscribeUser(boolean status);

    void failed(String message, int errorType);
}
