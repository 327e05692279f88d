package app.result;

import app.json.annotation.JsonKey;

/**
 * this class is direct debit create response
 */
public class PaymanResult extends BaseResponse {

    @JsonKey("result_directdebit_create")
    public PaymanCreateInfo info;

    protected PaymanResult() {
        super(null);
    }
}
