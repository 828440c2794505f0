package kd.fi.v2.fah.utils;

import java.util.Date;

import kd.bos.algo.DataSet;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;

/**
 * The status of asynchronous API calls in t_fah_asyn_api_status, one row per request id.
 */
public class FahAsyncApiLogUtil {

    private static final DBRoute ROUTE = DBRoute.of("fi");

    public static void saveLog(long id, Date startTime, Date endTime, String apiName, String result) {
        DB.update(ROUTE, "insert into t_fah_asyn_api_status (fid,fstarttime,fendtime,fapiname,fresult) values (?,?,?,?,?)",
                new Object[] {id, startTime, endTime, apiName, result});
    }

    public static void updateLog(long id, String result, Date endTime) {
        DB.update(ROUTE, "update t_fah_asyn_api_status set fresult = ?, fendtime = ? where fid = ?",
                new Object[] {result, endTime, id});
    }

    /**
     * @return the stored result trimmed, or null when there is no row for the id
     */
    public static String getApiResult(long id) {
        SqlBuilder sql = new SqlBuilder().append("select fresult from t_fah_asyn_api_status where fid = ?", id);
        try (DataSet dataSet = DB.queryDataSet(FahAsyncApiLogUtil.class.getName(), ROUTE, sql)) {
            if (!dataSet.hasNext()) {
                return null;
            }
            String result = dataSet.next().getString("fresult");
            return result == null ? null : result.trim();
        }
    }
}
