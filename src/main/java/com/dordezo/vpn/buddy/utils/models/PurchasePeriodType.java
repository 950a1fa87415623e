package com.dordezo.vpn.buddy.utils.models;

/**
 * The unit of a plan's period, as the backend's "periodType" names it (DAY, MONTH, YEAR).
 * parse(x.toString()) returns x for every value.
 */
public enum PurchasePeriodType {

    DAY, MONTH, YEAR, UNDEF;

    private static final String DAY_VAL = "day";
    private static final String MONTH_VAL = "month";
    private static final String YEAR_VAL = "year";
    private static final String UNDEF_VAL = "undef";

    @Override
    public String toString() {
        switch (this) {
            case DAY:
                return DAY_VAL;
            case MONTH:
                return MONTH_VAL;
            case YEAR:
                return YEAR_VAL;
        }
        return UNDEF_VAL;
    }

    /**
     * Matching ignores case. Any unknown or null string gives UNDEF.
     */
    public static PurchasePeriodType parse(String val) {
        if (val == null) {
            return UNDEF;
        }
        switch (val.toLowerCase()) {
            case DAY_VAL:
                return DAY;
            case MONTH_VAL:
                return MONTH;
            case YEAR_VAL:
                return YEAR;
        }
        return UNDEF;
    }
}
