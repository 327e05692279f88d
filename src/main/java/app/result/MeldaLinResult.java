package app.result;

import app.json.annotation.JsonKey;

import ir.lornelix.core.publicmodel.CoreMeldaLinModel;

/**
 * this class is direct debit pay response
 */
public class MeldaLinResult extends BaseResponse {

    @JsonKey("result_directdebit_pay")
    public CoreMeldaLinModel payModel;

    protected MeldaLinResult() {
        super(null);
    }
}
