// Stand-in for the platform: plain JDBC on one H2 database (setting host.dbUrl) for every route.
// On first use it creates the tables of ai-schema.sql (the project's) and bos-stub-schema.sql.
package kd.bos.db;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

public class DB {

    private static final AtomicLong LAST_ID = new AtomicLong();
    private static boolean schemaCreated;

    private interface Work<T> {
        T run(PreparedStatement statement) throws SQLException;
    }

    public static DataSet queryDataSet(String algoKey, DBRoute route, SqlBuilder sql) {
        return execute(sql.getSql(), sql.getParams(), statement -> {
            List<Row> rows = new ArrayList<>();
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData meta = resultSet.getMetaData();
                while (resultSet.next()) {
                    Map<String, Object> values = new HashMap<>();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        values.put(meta.getColumnLabel(i).toLowerCase(), resultSet.getObject(i));
                    }
                    rows.add(new Row(values));
                }
            }
            return new DataSet(rows.iterator());
        });
    }

    public static int update(DBRoute route, String sql, Object[] params) {
        return execute(sql, params, PreparedStatement::executeUpdate);
    }

    public static long genLongId(String table) {
        return LAST_ID.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() * 1000));
    }

    private static <T> T execute(String sql, Object[] params, Work<T> work) {
        try (Connection connection = connect(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            return work.run(statement);
        } catch (SQLException | IOException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static synchronized Connection connect() throws SQLException, IOException {
        Connection connection = DriverManager.getConnection(
                System.getProperty("host.dbUrl", "jdbc:h2:file:./target/db/ai;AUTO_SERVER=TRUE"));
        if (!schemaCreated) {
            for (String file : new String[] {"/ai-schema.sql", "/bos-stub-schema.sql"}) {
                try (InputStream in = DB.class.getResourceAsStream(file); Statement statement = connection.createStatement()) {
                    for (String ddl : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                        if (!ddl.isBlank()) {
                            statement.execute(ddl);
                        }
                    }
                }
            }
            schemaCreated = true;
        }
        return connection;
    }
}
