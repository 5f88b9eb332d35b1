// Stand-in for the B4A JdbcSQL library (stubs/): JDBC (MariaDB driver) opened and queried on worker threads, each async call ending with one main-thread event.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SQL {
    private volatile Connection connection;

    /** Raises {@code <eventName>_ready(Boolean success)} with this object as sender. */
    public void InitializeAsync(final BA ba, String eventName, final String driverClass, final String jdbcUrl,
            final String user, final String password) {
        final String event = eventName.toLowerCase(BA.cul) + "_ready";
        new Thread(() -> {
            boolean ok = false;
            try {
                Class.forName(driverClass);
                connection = DriverManager.getConnection(jdbcUrl, user, password);
                ok = true;
            } catch (Exception e) {
                BA.LogInfo("sql connect: " + e);
            }
            ba.raiseEventFromDifferentThread(SQL.this, null, 0, event, false, new Object[] {ok});
        }).start();
    }

    /**
     * Runs the query on a worker thread and raises {@code <eventName>_querycomplete(Boolean success,
     * ResultSetWrapper rows)} with the returned token as sender; on failure the rows are empty.
     */
    public Object ExecQueryAsync(final BA ba, String eventName, final String sql, final List args) {
        final String event = eventName.toLowerCase(BA.cul) + "_querycomplete";
        final Object token = new Object();
        new Thread(() -> {
            boolean ok = false;
            ResultSetWrapper rows = new ResultSetWrapper();
            try {
                PreparedStatement st = prepare(sql, args);
                rows.setObject(st.executeQuery());
                ok = true;
            } catch (Exception e) {
                BA.LogInfo("sql query: " + e);
            }
            ba.raiseEventFromDifferentThread(token, null, 0, event, false, new Object[] {ok, rows});
        }).start();
        return token;
    }

    public void ExecNonQuery2(String sql, List args) throws SQLException {
        try (PreparedStatement st = prepare(sql, args)) {
            st.executeUpdate();
        }
    }

    /** An uninitialized List means no parameters. */
    private PreparedStatement prepare(String sql, List args) throws SQLException {
        if (connection == null) throw new SQLException("database not connected");
        PreparedStatement st = connection.prepareStatement(sql);
        java.util.List<?> values = args == null ? null : args.getObject();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) st.setObject(i + 1, values.get(i));
        }
        return st;
    }

    /** Never throws, also when the connection never opened. */
    public void Close() {
        try {
            if (connection != null) connection.close();
        } catch (Exception e) {
            BA.LogInfo("sql close: " + e);
        }
        connection = null;
    }

    public static class ResultSetWrapper extends AbsObjectWrapper<ResultSet> {
        public boolean NextRow() throws SQLException {
            return getObject() != null && getObject().next();
        }

        public String GetString(String column) throws SQLException {
            return getObject().getString(column);
        }

        /** Closes the rows and their statement; nothing to do for empty rows. */
        public void Close() throws SQLException {
            ResultSet rs = getObject();
            if (rs == null) return;
            java.sql.Statement st = rs.getStatement();
            rs.close();
            if (st != null) st.close();
        }
    }
}
