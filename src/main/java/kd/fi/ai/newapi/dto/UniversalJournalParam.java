/*
 * Carries the request body of the journal query endpoint: organisation codes, a booked-date range
 * as yyyy-MM-dd text, book type and account table codes, an account code range and paging values.
 * QueryUniversalJournalApiHelper.getInnerQueryParam copies these into the internal query and
 * resolves the codes to ids, so the fields hold codes rather than ids.
 */
package kd.fi.ai.newapi.dto;

import java.io.Serializable;
import java.util.Set;

import kd.bos.openapi.common.custom.annotation.ApiModel;
import kd.bos.openapi.common.custom.annotation.ApiParam;

@ApiModel
public class UniversalJournalParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A null or empty set skips the organisation id lookup, leaving only the codes in the internal
     * query.
     */
    @ApiParam("核算组织编码")
    private Set<String> orgNumberSet;

    /**
     * Kept as text and also parsed into a date by getInnerQueryParam, which passes both forms on.
     */
    @ApiParam("记账日期开始，格式：yyyy-MM-dd")
    private String bookedDate_start;

    @ApiParam("记账日期结束，格式：yyyy-MM-dd")
    private String bookedDate_end;

    /**
     * Only a non-empty value is resolved to a book type id.
     */
    @ApiParam("账簿类型编码")
    private String bookTypeNumber;

    /**
     * Only a non-empty value is resolved to an account table id.
     */
    @ApiParam("科目表编码")
    private String accountTableNumber;

    /**
     * Together with accountEndNumber, forms the DAO range and the cache key for account ids;
     * either bound may be null and is passed on unchanged.
     */
    @ApiParam("科目编码开始")
    private String accountStartNumber;

    @ApiParam("科目编码结束")
    private String accountEndNumber;

    /**
     * Passed through unchanged; -1 switches the endpoint from returning a page of rows to an
     * asynchronous export that returns a requestId. As a primitive int it is 0, not null, when
     * never set.
     */
    @ApiParam("当前页")
    private int page;

    /**
     * Rows per page, copied unchanged into the internal query.
     */
    @ApiParam("每页数量")
    private int pageCount;

    public Set<String> getOrgNumberSet() {
        return orgNumberSet;
    }

    public void setOrgNumberSet(Set<String> orgNumberSet) {
        this.orgNumberSet = orgNumberSet;
    }

    public String getBookedDate_start() {
        return bookedDate_start;
    }

    public void setBookedDate_start(String bookedDate_start) {
        this.bookedDate_start = bookedDate_start;
    }

    public String getBookedDate_end() {
        return bookedDate_end;
    }

    public void setBookedDate_end(String bookedDate_end) {
        this.bookedDate_end = bookedDate_end;
    }

    public String getBookTypeNumber() {
        return bookTypeNumber;
    }

    public void setBookTypeNumber(String bookTypeNumber) {
        this.bookTypeNumber = bookTypeNumber;
    }

    public String getAccountTableNumber() {
        return accountTableNumber;
    }

    public void setAccountTableNumber(String accountTableNumber) {
        this.accountTableNumber = accountTableNumber;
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
     * Used by the endpoint's entry log line; it lists every field so a logged request shows all of
     * its inputs.
     */
    @Override
    public String toString() {
        return "UniversalJournalParam{" + "orgNumberSet=" + orgNumberSet + ", bookedDate_start='" + bookedDate_start
                + '\'' + ", bookedDate_end='" + bookedDate_end + '\'' + ", bookTypeNumber='" + bookTypeNumber + '\''
                + ", accountTableNumber='" + accountTableNumber + '\'' + ", accountStartNumber='" + accountStartNumber
                + '\'' + ", accountEndNumber='" + accountEndNumber + '\'' + ", page=" + page + ", pageCount="
                + pageCount + '}';
    }
}
