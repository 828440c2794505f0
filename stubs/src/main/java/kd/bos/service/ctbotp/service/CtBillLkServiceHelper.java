// Stand-in for the platform: reads cross-tenant bill links from t_ct_billlink. Up gives the links
// whose target side is the asked tenant, account, entity key and bills; down, whose source side is.
package kd.bos.service.ctbotp.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.entity.ctbotp.apiresponse.CtBillLkRes;
import kd.bos.entity.ctbotp.link.CtLkDownQueryArgs;
import kd.bos.entity.ctbotp.link.CtLkUpQueryArgs;

public class CtBillLkServiceHelper {

    public static List<CtBillLkRes> getDirtBillLkUp(CtLkUpQueryArgs args) {
        return query("ft", args.gettTenantCode(), args.gettAccountId(), args.gettEntityKey(), args.gettBillIds());
    }

    public static List<CtBillLkRes> getDirtBillLkDown(CtLkDownQueryArgs args) {
        return query("fs", args.getsTenantCode(), args.getsAccountId(), args.getsEntityKey(), args.getsBillIds());
    }

    private static List<CtBillLkRes> query(String side, String tenantCode, String accountId, String entityKey, List<Long> billIds) {
        SqlBuilder sql = new SqlBuilder().append("select * from t_ct_billlink where " + side + "tenantcode = ? and "
                + side + "accountid = ? and " + side + "entitykey = ? and", tenantCode, accountId, entityKey)
                .appendIn(side + "billid", billIds.toArray());
        List<CtBillLkRes> links = new ArrayList<>();
        try (DataSet dataSet = DB.queryDataSet("ctbilllink", DBRoute.of("sys"), sql)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                links.add(new CtBillLkRes(row.getString("fsentitykey"), row.getLong("fsbillid"),
                        row.getString("ftentitykey"), row.getLong("ftbillid")));
            }
        }
        return links;
    }
}
