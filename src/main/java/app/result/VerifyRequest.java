package app.result;

import app.json.annotation.JsonKey;

/**
 * The body of the verify request: the transaction the bank page reported.
 */
public class VerifyRequest {

    @JsonKey("transaction_id")
    public String transactionId;

    public VerifyRequest(String transactionId) {
        this.transactionId = transactionId;
    }
}
