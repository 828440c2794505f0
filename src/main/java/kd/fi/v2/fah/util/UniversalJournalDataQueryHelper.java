/*
 * Builds one filtered select over the universal journal from a QueryUniversalJournalParam, then
 * returns one page of it or writes all of it as a CSV file. buildSql adds a condition only for the
 * filters the param sets, then orders by booked date and id; queryData adds limit and offset,
 * while queryAndUploadData does not. query reads every row into memory as an Object[] whose values
 * follow COLUMNS, and the export turns those arrays into quoted CSV lines.
 */
package kd.fi.v2.fah.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.util.StringUtils;
import kd.fi.v2.fah.dto.QueryUniversalJournalParam;
import kd.fi.vla.fah.dao.vla.UniversalJournalDataColumnEnum;

/**
 * Reads the universal journal (t_fah_universal_journal), a page at a time or all of it into a CSV
 * export file in the folder of the setting ai.exportDir.
 */
public class UniversalJournalDataQueryHelper {

    /**
     * Fixed once when the class loads. The select list, each row array and the CSV header all use
     * this order, so they always line up.
     */
    private static final String[] COLUMNS = UniversalJournalDataColumnEnum.getFieldNameArray();

    /**
     * @return the rows of the param's page (1-based; 0 reads as 1), each in the column enum's order
     */
    public static List<Object[]> queryData(QueryUniversalJournalParam param) {
        int page = Math.max(param.getPage(), 1);
        // For page 3 with pageCount 50, this gives limit 50 offset 100, which is rows 101 to 150.
        return query(buildSql(param).append("limit ? offset ?", param.getPageCount(), (page - 1) * param.getPageCount()));
    }

    /**
     * Writes every matching row to <requestId>.csv, its first line the column names.
     *
     * @return the file's url, or null when no row matches
     */
    public static String queryAndUploadData(QueryUniversalJournalParam param, long requestId) {
        // There is no limit here: every matching row is held in memory before the file is written.
        List<Object[]> rows = query(buildSql(param));
        // With no rows, no file is made and the caller gets null instead of a url.
        if (rows.isEmpty()) {
            return null;
        }
        List<String> lines = new ArrayList<>(rows.size() + 1);
        lines.add(String.join(",", COLUMNS));
        for (Object[] row : rows) {
            lines.add(Stream.of(row).map(UniversalJournalDataQueryHelper::csvValue).collect(Collectors.joining(",")));
        }
        try {
            // The ai.exportDir system property names the folder, which is target/export when the
            // property is unset. The folder is created if needed, and a file with the same
            // requestId is overwritten.
            Path file = Files.createDirectories(Paths.get(System.getProperty("ai.exportDir", "target/export")))
                    .resolve(requestId + ".csv");
            Files.write(file, lines, StandardCharsets.UTF_8);
            return file.toUri().toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static SqlBuilder buildSql(QueryUniversalJournalParam param) {
        SqlBuilder sql = new SqlBuilder().append("select " + String.join(",", COLUMNS) + " from t_fah_universal_journal where 1 = 1 ");
        appendIn(sql, "forgid", param.getOrgIdSet());
        // The filter is turned on by the code, not the id, so any code the client gives adds this
        // condition.
        if (StringUtils.isNotEmpty(param.getAccountTableNumber())) {
            sql.append("and faccounttableid = ? ", param.getAccountTableId());
        }
        if (StringUtils.isNotEmpty(param.getBookTypeNumber())) {
            sql.append("and fbooktypeid = ? ", param.getBookTypeId());
        }
        if (param.getBookedDate_start() != null) {
            sql.append("and fbookeddate >= ? ", param.getBookedDate_start());
        }
        if (param.getBookedDate_end() != null) {
            sql.append("and fbookeddate <= ? ", param.getBookedDate_end());
        }
        appendIn(sql, "faccountid", param.getAccountIds());
        // fid breaks ties within one booked date, so rows keep the same order across calls and
        // pages don't overlap while the data is unchanged.
        return sql.append("order by fbookeddate, fid ");
    }

    /** A null set filters nothing; an empty one matches nothing. */
    private static void appendIn(SqlBuilder sql, String field, Set<Long> ids) {
        if (ids != null) {
            if (ids.isEmpty()) {
                // An empty id set, for example org codes of which none resolved, must return
                // nothing rather than drop the filter.
                sql.append("and 1 = 0 ");
            } else {
                sql.append("and").appendIn(field, ids.toArray());
            }
        }
    }

    private static List<Object[]> query(SqlBuilder sql) {
        List<Object[]> rows = new ArrayList<>();
        try (DataSet dataSet = DB.queryDataSet(UniversalJournalDataQueryHelper.class.getName(), DBRoute.of("fi"), sql)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                // Values are read by column name in COLUMNS order, so index i of each array holds
                // column i.
                rows.add(Stream.of(COLUMNS).map(row::get).toArray());
            }
        }
        return rows;
    }

    private static String csvValue(Object value) {
        // Null becomes an empty field. Text with a comma, quote or newline is wrapped in quotes
        // with its quotes doubled: 5"x is written as "5""x"", and a,b as "a,b". Other text is
        // written as it is.
        String text = value == null ? "" : value.toString();
        return text.contains(",") || text.contains("\"") || text.contains("\n")
                ? '"' + text.replace("\"", "\"\"") + '"' : text;
    }
}
