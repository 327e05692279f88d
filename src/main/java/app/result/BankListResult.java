package app.result;

import app.json.annotation.JsonKey;

import ir.lornelix.core.publicmodel.CoreBankModel;

import java.util.List;

/**
 * this class is direct debit bank list response
 */
public class BankListResult extends BaseResponse {

    @JsonKey("result_bank_list")
    public List<CoreBankModel> banks;

    protected BankListResult() {
        super(null);
    }
}
