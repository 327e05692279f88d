package internal.sdk.app.result;

/**
 * Body of the direct debit create request: the new payman's bank, start and expiry (epoch seconds)
 * and its daily and monthly withdraw counts.
 */
public class DirectDebitRequest {

    public final String transactionId;
    public final String deviceId;
    public final String startDate;
    public final String expiryDate;
    public final String bankId;
    public final String dailyCount;
    public final String monthlyCount;

    public DirectDebitRequest(String transactionId, String deviceId, String startDate, String expiryDate,
                              String bankId, String dailyCount, String monthlyCount) {
        this.transactionId = transactionId;
        this.deviceId = deviceId;
        this.startDate = startDate;
        this.expiryDate = expiryDate;
        this.bankId = bankId;
        this.dailyCount = dailyCount;
        this.monthlyCount = monthlyCount;
    }
}
