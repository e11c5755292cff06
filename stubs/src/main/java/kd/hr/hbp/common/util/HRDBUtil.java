/* Stand-in for the host platform (not its code): SQL on a route, run by JDBC on H2. The URL of route
 * R is the system property db.R.url, by default an in-memory database; at its first use the
 * route's tables are made from the resource schema/R.sql. */
package kd.hr.hbp.common.util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import kd.bos.db.DBRoute;
import kd.bos.db.ResultSetHandler;

public final class HRDBUtil {

    private static final Set<String> READY_ROUTES = new HashSet<>();

    private HRDBUtil() {
    }

    public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
        try (Connection connection = connect(route); PreparedStatement statement = prepare(connection, sql, params);
             ResultSet resultSet = statement.executeQuery()) {
            return handler.handle(resultSet);
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    public static int execute(DBRoute route, String sql, Object[] params) {
        try (Connection connection = connect(route); PreparedStatement statement = prepare(connection, sql, params)) {
            return statement.executeUpdate();
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object[] params) throws Exception {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int index = 0; index < params.length; index++) {
            statement.setObject(index + 1, params[index]);
        }
        return statement;
    }

    private static synchronized Connection connect(DBRoute route) throws Exception {
        String key = route.getRouteKey();
        Connection connection = DriverManager.getConnection(
                System.getProperty("db." + key + ".url", "jdbc:h2:mem:" + key + ";DB_CLOSE_DELAY=-1"));
        if (READY_ROUTES.add(key)) {
            try (InputStream in = HRDBUtil.class.getResourceAsStream("/schema/" + key + ".sql");
                 Statement statement = connection.createStatement()) {
                if (in != null) {
                    statement.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        return connection;
    }
}
