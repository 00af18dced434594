/*
 * Stand-in for the outside SQL-formatting library that the Oracle, MSSQL and Sybase entity DAOs
 * import. It is not that library: it only prepares the statement on the connection, and the build
 * leaves it out of the framework jar.
 */
package oracleformatter.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class PreparedStatementFactory {

    /**
     * Prepares sql on conn; debugSql and flag are the library's formatting options and are not
     * used here.
     */
    public static PreparedStatement getStatement(Connection conn, String debugSql, String sql, boolean flag)
            throws SQLException {
        return conn.prepareStatement(sql);
    }
}
