/*
 * Checks the universal journal queries against a small set of rows seeded into the fi database.
 * The class-wide setup inserts orgs, an account table, a book type, accounts and six journal rows
 * once, and every test then reads them, either through QueryUniversalJournalApiHelper or straight
 * through UniversalJournalDataQueryHelper.queryData. One test reads a filtered request page by
 * page. One sends page -1 and then polls the helper with the returned requestId until it hands
 * back a file URL. One builds a QueryUniversalJournalParam by hand to check the org filter, the
 * book type filter and an empty id set.
 */
package kd.fi.ai.newapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.fi.ai.newapi.dto.UniversalJournalParam;
import kd.fi.ai.newapi.dto.UniversalJournalQueryExportDataParam;
import kd.fi.ai.newapi.dto.UniversalJournalQueryExportResponse;
import kd.fi.v2.fah.dto.QueryUniversalJournalParam;
import kd.fi.v2.fah.util.UniversalJournalDataQueryHelper;

class QueryUniversalJournalApiHelperTest {

    private final QueryUniversalJournalApiHelper api = new QueryUniversalJournalApiHelper();

    @BeforeAll
    static void rows() {
        TestRows.insert("t_org_org", 1L, "00");
        TestRows.insert("t_org_org", 2L, "051");
        TestRows.insert("t_bd_accounttable", 11L, "0001");
        TestRows.insert("t_bd_accountbookstype", 21L, "01");
        TestRows.insert("t_bd_account", 31L, "1001");
        TestRows.insert("t_bd_account", 32L, "1122");
        TestRows.insert("t_bd_account", 33L, "6001");
        // Of these six journal rows only 101 to 103 pass the filters of param: 104 is in org 2,
        // 105 uses account 6001, which lies outside 1001 to 2001, and 106 is booked in April.
        journal(101L, 1L, 31L, "2025-03-02");
        journal(102L, 1L, 32L, "2025-03-05");
        journal(103L, 1L, 31L, "2025-03-09");
        journal(104L, 2L, 31L, "2025-03-09");
        journal(105L, 1L, 33L, "2025-03-09");
        journal(106L, 1L, 31L, "2025-04-09");
    }

    @Test
    void queryUniversalJournalInfoReadsAPage() throws Exception {
        // With two rows a page, page 1 holds 101 and 102 and page 2 holds only 103. A null request
        // comes back as a result with error code 500, not as a thrown exception.
        assertEquals(List.of(101L, 102L), pageIds(api.queryUniversalJournalInfo(param(1)).getData()));
        assertEquals(List.of(103L), pageIds(api.queryUniversalJournalInfo(param(2)).getData()));
        assertEquals("500", api.queryUniversalJournalInfo(null).getErrorCode());
    }

    @Test
    void exportIsPolledUntilItsUrlIsThere() throws Exception {
        // With page -1, the reply's data holds a requestId, which every poll below sends back.
        long requestId = JSON.parseObject(api.queryUniversalJournalInfo(param(-1)).getData()).getLongValue("requestId");
        UniversalJournalQueryExportDataParam poll = new UniversalJournalQueryExportDataParam();
        poll.setRequestId(requestId);
        UniversalJournalQueryExportResponse response = api.queryUniversalJournalExportData(poll).getData();
        // Polls at most 100 times, 100 ms apart, so the export has about ten seconds to report
        // success before its URL is read.
        for (int i = 0; i < 100 && !response.isSuccess(); i++) {
            Thread.sleep(100);
            response = api.queryUniversalJournalExportData(poll).getData();
        }
        // The URL is a file URI. The file has four lines, and the last one is the row for 103, the
        // last of the three matching rows.
        List<String> lines = Files.readAllLines(Paths.get(URI.create(response.getUrl())));
        assertEquals(4, lines.size());
        assertTrue(lines.get(3).startsWith("103,"));
        // A poll whose requestId was never set fails with error code 500.
        assertEquals("500", api.queryUniversalJournalExportData(new UniversalJournalQueryExportDataParam()).getErrorCode());
    }

    @Test
    void queryDataFiltersAndPages() {
        QueryUniversalJournalParam param = new QueryUniversalJournalParam();
        // Four rows a page, so the unfiltered read returns only the first four of the six seeded
        // rows.
        param.setPageCount(4);
        // nothing set filters nothing; page 0 reads as page 1
        assertEquals(List.of(101L, 102L, 103L, 104L), ids(UniversalJournalDataQueryHelper.queryData(param)));
        // Each setter changes this one shared param, so later queries keep the earlier filters;
        // the book type 99 check below still runs with org set {2}.
        param.setOrgIdSet(Set.of(2L));
        assertEquals(List.of(104L), ids(UniversalJournalDataQueryHelper.queryData(param)));
        // an unknown book type matches nothing, as does an empty id set
        param.setBookTypeNumber("99");
        assertEquals(List.of(), ids(UniversalJournalDataQueryHelper.queryData(param)));
        param.setBookTypeNumber(null);
        param.setOrgIdSet(Collections.emptySet());
        assertEquals(List.of(), ids(UniversalJournalDataQueryHelper.queryData(param)));
    }

    /**
     * Every request made through the helper uses these filters, and only the page varies. Pages 1
     * and 2 read rows, and -1 is the value the export test sends.
     */
    private static UniversalJournalParam param(int page) {
        UniversalJournalParam param = new UniversalJournalParam();
        param.setOrgNumberSet(Set.of("00"));
        param.setBookedDate_start("2025-03-01");
        param.setBookedDate_end("2025-03-31");
        param.setBookTypeNumber("01");
        param.setAccountTableNumber("0001");
        param.setAccountStartNumber("1001");
        param.setAccountEndNumber("2001");
        param.setPage(page);
        param.setPageCount(2);
        return param;
    }

    /**
     * Values go in by position, so their order must follow the columns of t_fah_universal_journal.
     * Every row gets book type 21 and account table 11, the only ones seeded.
     */
    private static void journal(long id, long orgId, long accountId, String bookedDate) {
        TestRows.insert("t_fah_universal_journal", id, orgId, 21L, 11L, accountId, java.sql.Date.valueOf(bookedDate),
                "V-" + id, "row " + id, BigDecimal.ONE, BigDecimal.ZERO);
    }

    /**
     * The reply's data is JSON text whose data array holds one array per row, with the id as its
     * first element.
     */
    private static List<Long> pageIds(String data) {
        return JSON.parseObject(data).getJSONArray("data").stream()
                .map(row -> ((List<?>) row).get(0)).map(id -> ((Number) id).longValue()).collect(Collectors.toList());
    }

    /**
     * The first column of each row from queryData is the id, as a Long.
     */
    private static List<Long> ids(List<Object[]> rows) {
        return rows.stream().map(row -> (Long) row[0]).collect(Collectors.toList());
    }
}
