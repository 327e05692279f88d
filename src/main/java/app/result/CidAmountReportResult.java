/*
 * Response holder whose report field is filled from the "result_report_cid_amount" JSON key; the
 * protected constructor hands null to the base class.
 */
package app.result;

import app.json.annotation.JsonKey;

import ir.lornelix.core.publicmodel.CoreHillaVasReportModel;

/**
 * this class is cid amount report response
 */
public class CidAmountReportResult extends BaseResponse {

    @JsonKey("result_report_cid_amount")
    public CoreHillaVasReportModel cidAmountReport;

    protected CidAmountReportResult() {
        super(null);
    }
}
