/*
 * The internal query of the universal journal: the client's codes and the ids that
 * QueryUniversalJournalApiHelper.getInnerQueryParam resolved from them, the booked-date range as
 * text and as dates, and the paging values. UniversalJournalDataQueryHelper reads it.
 */
package kd.fi.v2.fah.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

public class QueryUniversalJournalParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These are the client's organization codes; UniversalJournalDataQueryHelper filters on
     * orgIdSet, not on these.
     */
    private Set<String> orgNumberSet;
    /**
     * These are the resolved org ids. Null adds no org filter, while an empty set makes the query
     * match no row.
     */
    private Set<Long> orgIdSet;
    /**
     * A non-empty code turns on the filter on accountTableId; without a code, the id is not used.
     */
    private String accountTableNumber;
    private Long accountTableId;
    /**
     * This is the start date as the client sent it. The query filters on bookedDate_start, and a
     * null there leaves the range open at that end.
     */
    private String bookedDate_start_str;
    private Date bookedDate_start;
    /**
     * This is the inclusive end of the booked-date range; a null bookedDate_end leaves the range
     * open at the top.
     */
    private String bookedDate_end_str;
    private Date bookedDate_end;
    /**
     * Same rule as the account table: a non-empty code turns on the filter on bookTypeId.
     */
    private String bookTypeNumber;
    private Long bookTypeId;
    /**
     * This text range of account codes is not used by the query directly. The query filters on
     * accountIds, which follows the same null and empty rules as orgIdSet.
     */
    private String accountStartNumber;
    private String accountEndNumber;
    private Set<Long> accountIds;
    /**
     * Pages are 1-based; 0 or a negative number is read as 1.
     */
    private int page;
    /**
     * The number of rows per page, used as the limit: with page 2 and 50 rows per page, the offset
     * is 50. The export ignores paging and reads every row.
     */
    private int pageCount;

    public Set<String> getOrgNumberSet() {
        return orgNumberSet;
    }

    public void setOrgNumberSet(Set<String> orgNumberSet) {
        this.orgNumberSet = orgNumberSet;
    }

    public Set<Long> getOrgIdSet() {
        return orgIdSet;
    }

    public void setOrgIdSet(Set<Long> orgIdSet) {
        this.orgIdSet = orgIdSet;
    }

    public String getAccountTableNumber() {
        return accountTableNumber;
    }

    public void setAccountTableNumber(String accountTableNumber) {
        this.accountTableNumber = accountTableNumber;
    }

    public Long getAccountTableId() {
        return accountTableId;
    }

    public void setAccountTableId(Long accountTableId) {
        this.accountTableId = accountTableId;
    }

    public String getBookedDate_start_str() {
        return bookedDate_start_str;
    }

    public void setBookedDate_start_str(String bookedDate_start_str) {
        this.bookedDate_start_str = bookedDate_start_str;
    }

    public Date getBookedDate_start() {
        return bookedDate_start;
    }

    public void setBookedDate_start(Date bookedDate_start) {
        this.bookedDate_start = bookedDate_start;
    }

    public String getBookedDate_end_str() {
        return bookedDate_end_str;
    }

    public void setBookedDate_end_str(String bookedDate_end_str) {
        this.bookedDate_end_str = bookedDate_end_str;
    }

    public Date getBookedDate_end() {
        return bookedDate_end;
    }

    public void setBookedDate_end(Date bookedDate_end) {
        this.bookedDate_end = bookedDate_end;
    }

    public String getBookTypeNumber() {
        return bookTypeNumber;
    }

    public void setBookTypeNumber(String bookTypeNumber) {
        this.bookTypeNumber = bookTypeNumber;
    }

    public Long getBookTypeId() {
        return bookTypeId;
    }

    public void setBookTypeId(Long bookTypeId) {
        this.bookTypeId = bookTypeId;
    }

    public String getAccountStartNumber() {
        return accountStartNumber;
    }

    public void setAccountStartNumber(String accountStartNumber) {
        this.accountStartNumber = accountStartNumber;
    }

    public String getAccountEndNumber() {
        return accountEndNumber;
    }

    public void setAccountEndNumber(String accountEndNumber) {
        this.accountEndNumber = accountEndNumber;
    }

    public Set<Long> getAccountIds() {
        return accountIds;
    }

    public void setAccountIds(Set<Long> accountIds) {
        this.accountIds = accountIds;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Codes and resolved ids are printed side by side, so a log line shows which code didn't
     * resolve to an id.
     */
    @Override
    public String toString() {
        return "QueryUniversalJournalParam{orgNumberSet=" + orgNumberSet + ", orgIdSet=" + orgIdSet
                + ", accountTableNumber=" + accountTableNumber + ", accountTableId=" + accountTableId
                + ", bookedDate_start_str=" + bookedDate_start_str + ", bookedDate_start=" + bookedDate_start
                + ", bookedDate_end_str=" + bookedDate_end_str + ", bookedDate_end=" + bookedDate_end
                + ", bookTypeNumber=" + bookTypeNumber + ", bookTypeId=" + bookTypeId
                + ", accountStartNumber=" + accountStartNumber + ", accountEndNumber=" + accountEndNumber
                + ", accountIds=" + accountIds + ", page=" + page + ", pageCount=" + pageCount + '}';
    }
}
