package sdk.payment.core.model;

/**
 * A transaction the server opened: its id, amount (rial, as text), terminal, the bank page
 * address and which payment methods are enabled for it.
 */
public class TransactionData {

    public String transactionId;
    public String amount;
    public String terminalName;
    public String terminalNumber;
    public String url;
    public boolean innerPayment;
    public boolean bankPortal;
    public boolean wallet;
    public boolean directDebit;

    public String getTerminalName() {
        return terminalName;
    }

    public String getTerminalNumber() {
        return terminalNumber;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasInnerPayment() {
        return innerPayment;
    }

    public boolean hasBankPortal() {
        return bankPortal;
    }

    public boolean hasWallet() {
        return wallet;
    }

    public boolean hasDirectDebit() {
        return directDebit;
    }
}
