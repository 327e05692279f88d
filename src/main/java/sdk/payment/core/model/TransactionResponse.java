package sdk.payment.core.model;

import sdk.internal.core.model.StatusModel;

/**
 * The answer of POST /sdk/v4/send: its status and the opened transaction.
 */
public class TransactionResponse {

    public StatusModel status;
    public TransactionData data;
}
