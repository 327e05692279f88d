/*
 * Immutable payment settings made through the nested Builder: set only the values that should
 * differ from the defaults, then call build. The constructor copies the builder's fields once, so
 * changing the builder later does not alter a config that was already built. Every field is final
 * and has only a getter.
 */
package ir.lornelix.core.sdk;

/**
 * The payment settings coreRegister stores. Defaults: the first level shown, one direct-debit
 * withdrawal a day and three a month, no VAS settings.
 */
public class CorePaymentConfig {

    private final boolean showFirstLevel;
    private final int directdebitDailyWithdrawCount;
    private final int directdebitMonthlyWithdrawCount;
    private final CoreVasConfig vasConfig;

    private CorePaymentConfig(Builder builder) {
        this.showFirstLevel = builder.showFirstLevel;
        this.directdebitDailyWithdrawCount = builder.directdebitDailyWithdrawCount;
        this.directdebitMonthlyWithdrawCount = builder.directdebitMonthlyWithdrawCount;
        this.vasConfig = builder.vasConfig;
    }

    public boolean showFirstLevel() {
        return showFirstLevel;
    }

    public int getDirectdebitDailyWithdrawCount() {
        return directdebitDailyWithdrawCount;
    }

    public int getDirectdebitMonthlyWithdrawCount() {
        return directdebitMonthlyWithdrawCount;
    }

    public CoreVasConfig getVasConfig() {
        return vasConfig;
    }

    public static class Builder {

        private boolean showFirstLevel = true;
        private int directdebitDailyWithdrawCount = 1;
        private int directdebitMonthlyWithdrawCount = 3;
        /**
         * Stays null unless set, and getVasConfig then returns null.
         */
        private CoreVasConfig vasConfig;

        public Builder showFirstLevel(boolean showFirstLevel) {
            this.showFirstLevel = showFirstLevel;
            return this;
        }

        /**
         * There is no range check, so zero or negative counts are stored as given; the same holds
         * for the monthly count.
         */
        public Builder directdebitDailyWithdrawCount(int count) {
            this.directdebitDailyWithdrawCount = count;
            return this;
        }

        public Builder directdebitMonthlyWithdrawCount(int count) {
            this.directdebitMonthlyWithdrawCount = count;
            return this;
        }

        public Builder vasConfig(CoreVasConfig vasConfig) {
            this.vasConfig = vasConfig;
            return this;
        }

        /**
         * Each call builds a new config from the builder's current values, so one builder can
         * produce several configs that differ.
         */
        public CorePaymentConfig build() {
            return new CorePaymentConfig(this);
        }
    }
}
