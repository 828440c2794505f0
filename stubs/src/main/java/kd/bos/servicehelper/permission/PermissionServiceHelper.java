// Stand-in for the platform: reads permission grants from t_perm_grant; org id 0 grants all orgs.
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.permission.api.HasPermOrgResult;

public class PermissionServiceHelper {

    public static HasPermOrgResult getAllPermOrgs(long userId, String appId, String entityNumber, String permItemId) {
        SqlBuilder sql = new SqlBuilder().append("select forgid from t_perm_grant where fuserid = ? and fappid = ? "
                + "and fentitynumber = ? and fpermitemid = ?", userId, appId, entityNumber, permItemId);
        List<Long> orgIds = new ArrayList<>();
        try (DataSet dataSet = DB.queryDataSet("permission", DBRoute.of("sys"), sql)) {
            while (dataSet.hasNext()) {
                orgIds.add(dataSet.next().getLong("forgid"));
            }
        }
        return new HasPermOrgResult(orgIds.contains(0L), orgIds);
    }
}
