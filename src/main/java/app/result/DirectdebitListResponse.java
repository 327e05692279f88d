package app.result;

import app.json.annotation.JsonKey;

import java.util.List;

/**
 * this class is direct debit list response: the user's paymans
 */
public class DirectdebitListResponse extends BaseResponse {

    @JsonKey("result_directdebit_list")
    public List<PaymanModel> paymans;

    protected DirectdebitListResponse() {
        super(null);
    }
}
