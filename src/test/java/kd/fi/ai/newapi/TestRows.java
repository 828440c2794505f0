/*
 * Builds an insert with one bound placeholder per value and no column list, so the values must
 * follow the table's column order.
 */
package kd.fi.ai.newapi;

import java.util.Collections;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/**
 * Puts rows into the test database.
 */
final class TestRows {

    static void insert(String table, Object... values) {
        DB.update(DBRoute.of("fi"), "insert into " + table + " values ("
                + String.join(",", Collections.nCopies(values.length, "?")) + ")", values);
    }
}
