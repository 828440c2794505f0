/*
 * Names the columns of t_fah_universal_journal. Their declaration order is what getFieldNameArray
 * returns, and it fixes both the select list and the order of values in each row read.
 */
package kd.fi.vla.fah.dao.vla;

import java.util.Arrays;

/**
 * The columns of the universal journal table t_fah_universal_journal, in the order of a row.
 */
public enum UniversalJournalDataColumnEnum {

    ID("fid"),
    ORG_ID("forgid"),
    BOOK_TYPE_ID("fbooktypeid"),
    ACCOUNT_TABLE_ID("faccounttableid"),
    ACCOUNT_ID("faccountid"),
    BOOKED_DATE("fbookeddate"),
    VOUCHER_NUMBER("fvouchernumber"),
    DESCRIPTION("fdescription"),
    DEBIT("fdebit"),
    CREDIT("fcredit");

    private final String fieldName;

    UniversalJournalDataColumnEnum(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * Builds a new array from values() on each call, so a caller can change it without affecting
     * the enum.
     */
    public static String[] getFieldNameArray() {
        return Arrays.stream(values()).map(UniversalJournalDataColumnEnum::getFieldName).toArray(String[]::new);
    }
}
