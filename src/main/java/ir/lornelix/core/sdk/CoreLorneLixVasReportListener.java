/*
 * onResult receives the report model; onFailed receives a message and an error type.
 */
package ir.lornelix.core.sdk;

import ir.lornelix.core.publicmodel.CoreHillaVasReportModel;

/**
 * The outcome of CoreVAS.coreGetReport.
 */
public interface CoreLorneLixVasReportListener {

    void onResult(CoreHillaVasReportModel report);

    void onFailed(String message, int errorType);
}
