/*
 * Runs the same JDBC job through each dialect's entity DAO, opening connections by spec name:
 * MySQL on MariaDB, PostgreSQL and the standard DAO on PostgreSQL, and Oracle, MSSQL and Sybase on
 * H2. runJob covers a batch insert; create, update and delete; a plain query; a paged query with
 * its counts stored in a ValueObject; the rsltCnt trace value; a second open; and an SQL error.
 * Where the dialect allows it, runJob also covers rollback on closing a connection that is out of
 * auto-commit. The subclasses here supply what the abstract dialects leave to the application: the
 * statement wrapper and the row bounds.
 */
package com.syladex.frame.entitydao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syladex.frame.env.LTrace;
import com.syladex.frame.exception.DuplicateException;
import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.SysException;
import com.syladex.frame.statement.PreparedStatementWrapper;
import com.syladex.frame.vo.ValueObject;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class EntityDaoTest {

    static class MysqlDao extends AbstractMysqlEntityDao {
    }

    static class PostgreDao extends AbstractPostgreEntityDao {
    }

    static class OracleDao extends AbstractOracleEntityDao {
    }

    /**
     * As the dialect's comment asks, the caller sets the wrapper that setPreparedStatement fills;
     * the application gives the ROWNUM bounds (one-based, inclusive).
     */
    static class MssqlDao extends AbstractMssqlEntityDao {
        /**
         * When true, the existing wrapper is reused across setPreparedStatement calls, so a plain
         * query can follow a paged one on the same wrapper.
         */
        boolean keepWrapper;

        @Override
        public void setPreparedStatement(String query, boolean paging) throws LException {
            if (!keepWrapper || prepStmtWrap == null) {
                prepStmtWrap = new PreparedStatementWrapper();
            }
            super.setPreparedStatement(query, paging);
        }

        @Override
        public int getStartRow(int pageNo, int pageSize) {
            // Bounds are one-based and inclusive: page 2 with size 10 gives rows 11 to 20.
            return (pageNo - 1) * pageSize + 1;
        }

        @Override
        public int getEndRow(int pageNo, int pageSize) {
            return pageNo * pageSize;
        }
    }

    static class SybaseDao extends AbstractSybaseEntityDao {
        /**
         * Sybase takes the same one-based bounds from an MssqlDao.
         */
        private final MssqlDao bounds = new MssqlDao();

        @Override
        public void setPreparedStatement(String query, boolean paging) throws LException {
            // A new wrapper is created for every statement, before the dialect prepares it.
            prepStmtWrap = new PreparedStatementWrapper();
            super.setPreparedStatement(query, paging);
        }

        @Override
        public int getStartRow(int pageNo, int pageSize) {
            return bounds.getStartRow(pageNo, pageSize);
        }

        @Override
        public int getEndRow(int pageNo, int pageSize) {
            return bounds.getEndRow(pageNo, pageSize);
        }
    }

    /** The standard DAO leaves its paging SQL to the application. */
    static class StandardDao extends AbstractStandardEntityDao {
        @Override
        public String pagingQueryWrapper(String query) {
            // The two placeholders take the offset and the row count. getStartRow gives the offset
            // and getEndRow the count, so page 2 with size 10 gives offset 10 and 10 rows, that is
            // ids 11 to 20.
            return "SELECT * FROM (" + query + ") AS PAGED OFFSET ? ROWS FETCH NEXT ? ROWS ONLY";
        }

        @Override
        public String countQueryWrapper(String query) {
            return "SELECT COUNT(*) AS NUM_OF_ROWS FROM (" + query + ") AS COUNTSQL";
        }

        /**
         * Reads the NUM_OF_ROWS column that countQueryWrapper names. No row gives 0, and an
         * SQLException is wrapped in a SysException.
         */
        @Override
        public int getCount() throws LException {
            try {
                rset = prepStmtWrap.getCstmt().executeQuery();
                return rset.next() ? rset.getInt("NUM_OF_ROWS") : 0;
            } catch (SQLException e) {
                throw new SysException(e);
            }
        }

        @Override
        public int getStartRow(int pageNo, int pageSize) {
            return (pageNo - 1) * pageSize;
        }

        @Override
        public int getEndRow(int pageNo, int pageSize) {
            return pageSize;
        }
    }

    @Test
    public void mysqlOnMariaDb() throws Exception {
        MysqlDao dao = new MysqlDao();
        // For MariaDB the rsltCnt trace value is not expected to replace the count, and the
        // auto-commit section runs.
        runJob(dao, "mariadb", false, true);
        duplicateFromTheDatabase(dao);
    }

    @Test
    public void postgreOnPostgreSql() throws Exception {
        runJob(new PostgreDao(), "postgres", false, true);
    }

    @Test
    public void standardOnPostgreSql() throws Exception {
        runJob(new StandardDao(), "postgres", false, true);
    }

    @Test
    public void oracleOnH2() throws Exception {
        OracleDao dao = new OracleDao();
        runJob(dao, "oracle", true, true);
        dao.openDirectConnection("oracle");
        try {
            // Wraps a query for rows 1 to 10 whose only parameter is a null timestamp. Row 7 can
            // come back only if setTimestamp(null, ...) binds SQL NULL.
            dao.setPreparedStatement(dao.pagingQueryWrapper("SELECT 7 AS id FROM DUAL WHERE CAST(? AS TIMESTAMP) IS NULL", 1, 10));
            dao.prepStmtWrap.setTimestamp(null, Calendar.getInstance());
            dao.executeJQuery();
            assertEquals(range(7, 7), ids(dao));
        } finally {
            dao.close();
        }
    }

    @Test
    public void mssqlOnH2() throws Exception {
        runJob(new MssqlDao(), "mssql", true, false);
        MssqlDao dao = new MssqlDao();
        dao.keepWrapper = true;
        dao.openDirectConnection("mssql");
        try {
            // After a paged query on the kept wrapper, a plain query on the same wrapper is
            // expected to return only its own row.
            dao.setPreparedStatement("SELECT 1 AS id", true);
            dao.executeJQuery(1, 10, new ValueObject());
            dao.setPreparedStatement("SELECT 2 AS id");
            dao.executeJQuery();
            assertEquals(range(2, 2), ids(dao));
        } finally {
            dao.close();
        }
    }

    @Test
    public void sybaseOnH2() throws Exception {
        runJob(new SybaseDao(), "mssql", true, false);
    }

    /**
     * Runs one statement and closes it, so the next statement starts fresh.
     */
    private static void update(AbstractEntityDao dao, String sql) throws LException {
        dao.setPreparedStatement(sql);
        dao.executeUpdate();
        dao.closeStmt();
    }

    /**
     * Reads the remaining rows of the DAO's current result set by the id column.
     */
    private static List<Integer> ids(AbstractEntityDao dao) throws SQLException {
        List<Integer> ids = new ArrayList<Integer>();
        while (dao.rset.next()) {
            ids.add(dao.rset.getInt("id"));
        }
        return ids;
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = from; i <= to; i++) {
            ids.add(i);
        }
        return ids;
    }

    /**
     * When traceSkipsCount is true, a rsltCnt value in LTrace is expected to replace the count
     * query. switchesAutoCommit decides whether the rollback-on-close section runs.
     */
    private void runJob(AbstractEntityDao dao, String spec, boolean traceSkipsCount, boolean switchesAutoCommit)
            throws Exception {
        dao.openDirectConnection(spec);
        try {
            update(dao, "DROP TABLE IF EXISTS frame_item");
            update(dao, "CREATE TABLE frame_item (id INT PRIMARY KEY, name VARCHAR(20))");

            dao.setPreparedStatement("INSERT INTO frame_item (id, name) VALUES (?, ?)");
            // The setters take no index, so values bind in call order. clearParameters follows
            // each addBatch, so the next row starts from the first placeholder; the loop inserts
            // ids 1 to 25.
            for (int i = 1; i <= 25; i++) {
                dao.prepStmtWrap.setInt(i);
                dao.prepStmtWrap.setString("n" + i);
                dao.prepStmtWrap.addBatch();
                dao.prepStmtWrap.clearParameters();
            }
            assertEquals(25, dao.executeBatch().length);
            dao.closeStmt();

            // setPreparedStatement is called again without closeStmt, and each of the three
            // statements reports 1 affected row.
            dao.setPreparedStatement("INSERT INTO frame_item (id, name) VALUES (?, ?)");
            dao.prepStmtWrap.setInt(26);
            dao.prepStmtWrap.setString("extra");
            assertEquals(1, dao.executeCreate());
            dao.setPreparedStatement("UPDATE frame_item SET name = ? WHERE id = ?");
            dao.prepStmtWrap.setString("changed");
            dao.prepStmtWrap.setInt(26);
            assertEquals(1, dao.executeUpdate());
            dao.setPreparedStatement("DELETE FROM frame_item WHERE id = ?");
            dao.prepStmtWrap.setInt(26);
            assertEquals(1, dao.executeDelete());

            dao.setPreparedStatement("SELECT id, name FROM frame_item WHERE id = ?");
            dao.prepStmtWrap.setInt(5);
            dao.executeJQuery();
            assertEquals(range(5, 5), ids(dao));

            ValueObject vo = new ValueObject();
            // 25 rows with page size 10 give pages of ids 1 to 10, 11 to 20 and 21 to 25. Page 2
            // is ids 11 to 20, and the ValueObject holds rsltCnt 25, pageCnt 3, pageSize 10 and
            // pageNo 2.
            dao.setPreparedStatement("SELECT id, name FROM frame_item WHERE id > ? ORDER BY id", true);
            dao.prepStmtWrap.setInt(0);
            dao.executeJQuery(2, 10, vo);
            assertEquals(range(11, 20), ids(dao));
            assertArrayEquals(new int[] {25, 3, 10, 2},
                    new int[] {vo.getInt("rsltCnt"), vo.getInt("pageCnt"), vo.getInt("pageSize"), vo.getInt("pageNo")});

            // With rsltCnt set to 99 in the trace, the dialects flagged by traceSkipsCount report
            // 99 and the others still count 25. LTrace.init in the finally block clears the value
            // for the steps that follow.
            LTrace.set("rsltCnt", "99");
            try {
                dao.setPreparedStatement("SELECT id, name FROM frame_item ORDER BY id", true);
                dao.executeJQuery(1, 10, vo);
                assertEquals(traceSkipsCount ? 99 : 25, vo.getInt("rsltCnt"));
                assertEquals(range(1, 10), ids(dao));
            } finally {
                LTrace.init();
            }

            try {
                // A second open while a connection is held throws SysException. The held
                // connection stays usable for the rest of the job.
                dao.openDirectConnection(spec);
                fail("opening twice");
            } catch (SysException expected) {
                // the held connection is kept
            }
            try {
                dao.setPreparedStatement("SELECT no_such_column FROM frame_item");
                dao.executeJQuery();
                fail("SQL error");
            } catch (SysException expected) {
                // The SQLException may be the direct cause or sit one level deeper.
                assertTrue(expected.getCause() instanceof SQLException
                        || expected.getCause().getCause() instanceof SQLException);
            }

            if (switchesAutoCommit) {
                // With auto-commit off, a pending delete makes close throw a SysException. The
                // held connection ends up closed, and a new connection still sees all 25 rows.
                dao.setAutoCommit(false);
                update(dao, "DELETE FROM frame_item");
                Connection held = dao.conn;
                try {
                    dao.close();
                    fail("a connection out of auto-commit is refused");
                } catch (SysException expected) {
                    // the pending delete is rolled back, and the connection closed
                }
                assertTrue(held.isClosed());
                dao.openDirectConnection(spec);
                dao.setPreparedStatement("SELECT id FROM frame_item ORDER BY id");
                dao.executeJQuery();
                assertEquals(range(1, 25), ids(dao));
            }
            update(dao, "DROP TABLE frame_item");
        } finally {
            dao.close();
        }
    }

    /**
     * The trigger rejects any id above 1 with SQLSTATE 45000 and a fixed message text, although
     * the table has no unique key. Inserting 2 is expected to surface as DuplicateException, so
     * that mapping depends on the message text alone.
     */
    private void duplicateFromTheDatabase(MysqlDao dao) throws Exception {
        dao.openDirectConnection("mariadb");
        try {
            update(dao, "DROP TABLE IF EXISTS frame_dup");
            update(dao, "CREATE TABLE frame_dup (id INT)");
            update(dao, "CREATE TRIGGER frame_dup_check BEFORE INSERT ON frame_dup FOR EACH ROW "
                    + "IF NEW.id > 1 THEN SIGNAL SQLSTATE '45000' "
                    + "SET MESSAGE_TEXT = 'ORA-00001: unique constraint (FRAME_DUP_PK) violated'; END IF");
            dao.setPreparedStatement("INSERT INTO frame_dup (id) VALUES (?)");
            dao.prepStmtWrap.setInt(2);
            try {
                dao.executeCreate();
                fail();
            } catch (DuplicateException expected) {
                // ORA-00001 in the database's message
            }
            update(dao, "DROP TABLE frame_dup");
        } finally {
            dao.close();
        }
    }
}
