/*
 * Tests the DAP helpers against the database. DapSyncServiceApiHelper writes a voucher's
 * source-bill relation into t_ai_daptracker, and DapQueryServiceApiHelper reads it back by
 * voucher, either as stored or translated through the bill links in t_ct_billlink. Tracker rows
 * are inserted in the column order bill type, source bill id, voucher id, reverse flag.
 */
package kd.fi.ai.newapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson.JSON;

import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;

class DapServiceApiHelperTest {

    private final DapSyncServiceApiHelper sync = new DapSyncServiceApiHelper();
    private final DapQueryServiceApiHelper query = new DapQueryServiceApiHelper();

    @Test
    void syncVoucherDapSaveWritesTheRelationOnce() {
        // Voucher 11 has source bill ar_finarbill 110. The second sync finds the existing tracker
        // row and adds none, so the count stays at 1.
        TestRows.insert("t_gl_voucher", 11L, "ar_finarbill", 110L);

        assertEquals(true, sync.syncVoucherDapSave(11L).getData());
        assertEquals(true, sync.syncVoucherDapSave(11L).getData());
        assertEquals(1L, trackerRows(11L));
        // Voucher 12 has no row, which gives false; id 0 is rejected with 400.
        assertEquals(false, sync.syncVoucherDapSave(12L).getData());
        assertEquals("400", sync.syncVoucherDapSave(0L).getErrorCode());
    }

    @Test
    void queryBillByVchIdsReadsOnlyDefaultRows() throws Exception {
        // Flag 0 is EventReverseStatusEnum.DEFAULT, so only bill 210 must appear. Voucher 22 has
        // no rows and gets no key, and an empty id set is rejected with 400.
        TestRows.insert("t_ai_daptracker", "ap_finapbill", 210L, 21L, "0");
        TestRows.insert("t_ai_daptracker", "ap_finapbill", 211L, 21L, "1");

        assertEquals("{\"21\":{\"ap_finapbill\":[210]}}", query.queryBillByVchIds(Set.of(21L, 22L)).getData());
        assertEquals("400", query.queryBillByVchIds(Set.of()).getErrorCode());
    }

    @Test
    void queryDapTrackerTranslatesThroughLinks() throws Exception {
        TestRows.insert("t_ai_daptracker", "cas_recbill", 310L, 31L, "0");
        TestRows.insert("t_ai_daptracker", "cas_recbill", 311L, 31L, "0");
        TestRows.insert("t_ai_daptracker", "cas_recbill", 312L, 32L, "0");
        TestRows.insert("t_ai_daptracker", "cas_paybill", 313L, 33L, "0");
        // 310: an up link and a down link, the down one wins
        link("other", "cas_recbill", 901L, "tenant", "cas_recbill", 310L);
        link("tenant", "cas_recbill", 310L, "other", "cas_recbill", 902L);
        // 311: a link to another entity key and a link to the same id are skipped
        link("other", "ar_finarbill", 903L, "tenant", "cas_recbill", 311L);
        link("tenant", "cas_recbill", 311L, "other", "cas_recbill", 311L);
        // 312: an up link
        link("other", "cas_recbill", 904L, "tenant", "cas_recbill", 312L);

        // Both sides are parsed, so the JSON is compared as maps and key order doesn't matter.
        // Voucher 31 gets only 902, from bill 310, and voucher 32 gets 904. Voucher 33's
        // cas_paybill 313 has no link, so it has no entry.
        assertEquals(JSON.parse("{\"cas_recbill\":{\"31\":[902],\"32\":[904]}}"),
                JSON.parse(query.queryDapTracker(Set.of(31L, 32L, 33L)).getData()));
        // A voucher whose bills have no usable link gives an empty object, not an error.
        assertEquals("{}", query.queryDapTracker(Set.of(33L)).getData());
        assertEquals("400", query.queryDapTracker(Set.of()).getErrorCode());
    }

    private static void link(String sTenant, String sEntity, long sBillId, String tTenant, String tEntity, long tBillId) {
        // The source side's tenant, entity and bill id come first, then the target side's.
        TestRows.insert("t_ct_billlink", sTenant, "1", sEntity, sBillId, tTenant, "1", tEntity, tBillId);
    }

    private static long trackerRows(long voucherId) {
        // Counts every tracker row of the voucher, whatever its bill or reverse flag.
        SqlBuilder sql = new SqlBuilder().append("select count(*) frows from t_ai_daptracker where fvoucherid = ?", voucherId);
        try (DataSet dataSet = DB.queryDataSet("test", DBRoute.of("fi"), sql)) {
            return dataSet.next().getLong("frows");
        }
    }
}
