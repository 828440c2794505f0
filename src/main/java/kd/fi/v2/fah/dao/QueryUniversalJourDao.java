/*
 * Turns the codes of the universal journal query into ids by reading fid and fnumber from a base
 * table. Organizations are read on the sys route; account tables, book types and accounts are read
 * on the gl route. Every lookup goes through one of the two queryIdByNumber overloads, which take
 * either a list of codes or a code range, and both feed query, which builds a number-to-id map. A
 * code with no row gets no entry, so the set methods drop it and the single-code methods return
 * null.
 */
package kd.fi.v2.fah.dao;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;

/**
 * Resolves the codes (fnumber) of the universal journal query to ids (fid).
 */
public class QueryUniversalJourDao {

    private static final DBRoute SYS_ROUTE = DBRoute.of("sys");
    private static final DBRoute GL_ROUTE = DBRoute.of("gl");

    /**
     * Only the ids are kept. If org codes A and B are asked for and only A exists, the result is
     * just A's id, so a code that didn't resolve can't be seen in this set.
     */
    public static Set<Long> getOrgIdSet(Set<String> orgNumbers) {
        return new HashSet<>(queryIdByNumber(orgNumbers, SYS_ROUTE, "t_org_org").values());
    }

    public static Long getAccountTableId(String number) {
        return queryIdByNumber(Collections.singleton(number), GL_ROUTE, "t_bd_accounttable").get(number);
    }

    public static Long getBookTypeId(String number) {
        return queryIdByNumber(Collections.singleton(number), GL_ROUTE, "t_bd_accountbookstype").get(number);
    }

    public static Set<Long> getAccountIdSet(String startNumber, String endNumber) {
        return new HashSet<>(queryIdByNumber(startNumber, endNumber, GL_ROUTE, "t_bd_account").values());
    }

    /**
     * @return number → id of the rows of tableName whose number is one of numbers
     */
    public static Map<String, Long> queryIdByNumber(Collection<String> numbers, DBRoute dbRoute, String tableName) {
        // tableName becomes part of the SQL text itself; only the codes are bound as parameters.
        SqlBuilder sql = new SqlBuilder().append("select fid,fnumber from " + tableName + " where ")
                .appendIn("fnumber", numbers.toArray());
        return query(sql, dbRoute);
    }

    /**
     * @return number → id of the rows of tableName whose number lies in [startNumber, endNumber];
     *         a null bound leaves that side open
     */
    public static Map<String, Long> queryIdByNumber(String startNumber, String endNumber, DBRoute dbRoute, String tableName) {
        // The 1 = 1 lets each optional bound start with "and". Codes compare as text, so with
        // start 1001 and end 1122 the code 10011 falls inside the range too. With both bounds
        // null, every row of the table is returned.
        SqlBuilder sql = new SqlBuilder().append("select fid,fnumber from " + tableName + " where 1 = 1 ");
        if (startNumber != null) {
            sql.append("and fnumber >= ? ", startNumber);
        }
        if (endNumber != null) {
            sql.append("and fnumber <= ? ", endNumber);
        }
        return query(sql, dbRoute);
    }

    private static Map<String, Long> query(SqlBuilder sql, DBRoute dbRoute) {
        Map<String, Long> ids = new HashMap<>();
        try (DataSet dataSet = DB.queryDataSet(QueryUniversalJourDao.class.getName(), dbRoute, sql)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                // If two rows share a number, the id of the last row read wins.
                ids.put(row.getString("fnumber"), row.getLong("fid"));
            }
        }
        return ids;
    }
}
