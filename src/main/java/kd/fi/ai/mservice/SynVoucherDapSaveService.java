/*
 * The business service that DapSyncServiceApiHelper dispatches to. It makes a voucher's DAP
 * relation: the voucher's source bill, read from t_gl_voucher on the "gl" route, is written to
 * t_ai_daptracker on the "fi" route unless that relation is already there.
 */
package kd.fi.ai.mservice;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;

public class SynVoucherDapSaveService {

    /**
     * @return true when the relation is saved or was already there, false when there is no such voucher
     */
    public Boolean syncVoucherDapSave(Long voucherId) {
        SqlBuilder voucherSql = new SqlBuilder()
                .append("select fsourcebilltype,fsourcebillid from t_gl_voucher where fid = ?", voucherId);
        String billType;
        Long billId;
        try (DataSet dataSet = DB.queryDataSet(this.getClass().getName(), DBRoute.of("gl"), voucherSql)) {
            if (!dataSet.hasNext()) {
                return false;
            }
            Row row = dataSet.next();
            billType = row.getString("fsourcebilltype");
            billId = row.getLong("fsourcebillid");
        }

        String reverseFlag = EventReverseStatusEnum.DEFAULT.getCode();
        SqlBuilder trackerSql = new SqlBuilder().append("select fvoucherid from t_ai_daptracker where fvoucherid = ? "
                + "and fbilltype = ? and fsourcebillid = ? and freverseflag = ?", voucherId, billType, billId, reverseFlag);
        try (DataSet dataSet = DB.queryDataSet(this.getClass().getName(), DBRoute.of("fi"), trackerSql)) {
            if (dataSet.hasNext()) {
                return true;
            }
        }
        DB.update(DBRoute.of("fi"), "insert into t_ai_daptracker (fbilltype,fsourcebillid,fvoucherid,freverseflag) values (?,?,?,?)",
                new Object[] {billType, billId, voucherId, reverseFlag});
        return true;
    }
}
