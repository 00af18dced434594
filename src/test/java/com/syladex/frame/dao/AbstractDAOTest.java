/*
 * Tests AbstractDAO through PersonDAO against the H2 data source bound by TestNaming, using
 * statements named in PersonDAO's XML file. Each test starts with the table dropped and created
 * again, and drops it afterwards. The tests cover bean and map parameters; results as beans, maps
 * or single columns; paging with RowBounds; @Transactional service methods that commit on return
 * and roll back on throw; the rules of DataSourceTransactionManager; and the errors for an unknown
 * statement, a missing statement file and bad SQL.
 */
package com.syladex.frame.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syladex.frame.TestNaming;
import com.syladex.frame.dao.PersonDAO.Person;
import com.syladex.frame.dao.mapper.QueryNodeException;
import com.syladex.frame.dao.transaction.DataSourceTransactionManager;
import com.syladex.frame.dao.transaction.RowBounds;
import com.syladex.frame.dao.transaction.TransactionManagerFactory;
import com.syladex.frame.dao.transaction.Transactional;
import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.LRuntimeException;

import java.sql.Connection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AbstractDAOTest {

    private final PersonDAO dao = new PersonDAO();

    /** A service whose methods are woven with TransactAspect. */
    public class Service {
        /**
         * The class is non-static, so its methods share the test's dao. used and status keep the
         * connection and transaction status seen inside addTwo, for assertions after the call.
         */
        Connection used;
        int status;

        @Transactional
        public void addTwo() throws Exception {
            dao.insert("insert", new Person(10, "ten", 10));
            // Inside the transaction, the factory's connection is the same one the DAO uses.
            used = TransactionManagerFactory.getConnection();
            status = TransactionManagerFactory.getTransactionManager().getStatus();
            assertSame(used, dao.getConnection());
            dao.insert("insert", new Person(11, "eleven", 11));
        }

        @Transactional
        public void addTwoThenFail() {
            dao.insert("insert", new Person(12, "twelve", 12));
            dao.insert("insert", new Person(13, "thirteen", 13));
            // The exception is thrown after both inserts, so only a rollback can remove them.
            throw new IllegalStateException("fails after its updates");
        }

        @Transactional
        public void markRollbackOnly() throws Exception {
            dao.insert("insert", new Person(14, "fourteen", 14));
            // Marking the transaction rollback-only makes the commit at method end fail. The test
            // expects an LRuntimeException and no row 14.
            TransactionManagerFactory.getTransactionManager().setRollbackOnly();
        }

        /**
         * nested calls addTwo while its own transaction is open. The test expects an
         * LRuntimeException and no rows from either method; transactionManagerRules shows that
         * begin refuses a second transaction with NotSupportedException.
         */
        @Transactional
        public void nested() throws Exception {
            dao.insert("insert", new Person(15, "fifteen", 15));
            addTwo();
        }
    }

    /**
     * Takes alternating key and value arguments, with keys as Strings; values may be null. An odd
     * number of arguments fails on the last key.
     */
    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Before
    public void createTable() throws Exception {
        // The data source must be bound before the first DAO call. Dropping before creating clears
        // a table left by an earlier run.
        TestNaming.defaultDataSource();
        dao.executeUpdate("dropTable", null);
        dao.executeUpdate("createTable", null);
    }

    @After
    public void dropTable() {
        dao.executeUpdate("dropTable", null);
    }

    @Test
    public void statementsRunWithBeansAndMaps() throws Exception {
        assertEquals(1, dao.executeUpdate("insert", new Person(1, "Kim", 30)));
        List<Map<String, Object>> people = Arrays.asList(params("id", 2, "name", "Lee", "age", 40),
                params("id", 3, "name", "Park", "age", 50));
        assertEquals(2, dao.insert("insertAll", params("people", people)));

        // A null name with minAge 35 matches Lee (40) and Park (50), in that order.
        List<Person> found = dao.selectList("find", params("name", null, "minAge", 35), Person.class);
        assertEquals(2, found.size());
        assertEquals("Lee", found.get(0).getName());
        assertEquals(Integer.valueOf(50), found.get(1).getAge());

        // Map rows keep the column order ID, NAME, AGE, in the upper case H2 reports.
        List<Map> rows = dao.selectList("find", params("name", "Kim", "minAge", null), Map.class);
        assertEquals(1, rows.size());
        assertEquals(Arrays.asList("ID", "NAME", "AGE"), Arrays.asList(rows.get(0).keySet().toArray()));

        assertEquals("Park", dao.selectOne("find", params("name", "Park", "minAge", 50), Person.class).getName());
        // selectOne returns null when no row matches.
        assertNull(dao.selectOne("find", params("name", "Nobody", "minAge", null), Person.class));
        assertEquals(Integer.valueOf(3), dao.selectListCount("count", null));
        // The ids parameter can be a List or an int array; both are expanded into the statement.
        assertEquals(Arrays.asList("Kim", "Park"),
                dao.selectList("names", params("ids", Arrays.asList(1, 3)), String.class));
        assertEquals("Lee", dao.selectOneColumn("names", params("ids", new int[] {2}), String.class));

        // A null name leaves the name unchanged, since Kim is still found by name afterwards; only
        // age changes to 31.
        assertEquals(1, dao.update("update", params("id", 1, "name", null, "age", 31)));
        assertEquals(Integer.valueOf(31), dao.selectOne("find", params("name", "Kim", "minAge", null), Person.class).getAge());
        assertEquals(3, dao.selectList("find", params("name", null, "minAge", null)).size());
        // RowBounds(1, 1) yields a single row, the one with ID 2.
        List<Map> page = dao.selectList("find", params("name", null, "minAge", null), new RowBounds(1, 1));
        assertEquals(1, page.size());
        assertEquals(2, page.get(0).get("ID"));
        assertEquals(1, dao.delete("delete", new Person(3, null, null)));
        assertEquals(Integer.valueOf(2), dao.selectListCount("count", null));
    }

    @Test
    public void transactionCommitsOnReturnAndRollsBackOnThrow() throws Exception {
        Service service = new Service();
        service.addTwo();
        // Inside addTwo the status is ACTIVE. After it returns, both rows are committed and the
        // connection has been closed.
        assertEquals(Status.STATUS_ACTIVE, service.status);
        assertEquals(Integer.valueOf(2), dao.selectListCount("count", null));
        assertTrue(service.used.isClosed());
        try {
            service.addTwoThenFail();
            fail();
        } catch (IllegalStateException expected) {
            // both inserts are rolled back
        }
        assertEquals(Integer.valueOf(2), dao.selectListCount("count", null));
        // After the rollback, no transaction is left bound.
        assertEquals(Status.STATUS_NO_TRANSACTION, TransactionManagerFactory.getTransactionManager().getStatus());
    }

    @Test
    public void failedBeginAndCommitReachTheCaller() throws Exception {
        Service service = new Service();
        assertThrows(LRuntimeException.class, service::markRollbackOnly);
        assertThrows(LRuntimeException.class, service::nested);
        assertEquals(Integer.valueOf(0), dao.selectListCount("count", null));
        assertEquals(Status.STATUS_NO_TRANSACTION, TransactionManagerFactory.getTransactionManager().getStatus());
    }

    @Test
    public void transactionManagerRules() throws Exception {
        // A manager built directly on the data source, without the factory.
        DataSourceTransactionManager tm = new DataSourceTransactionManager(TestNaming.defaultDataSource());
        // Outside a transaction, releaseConnection closes the connection, and commit without begin
        // throws IllegalStateException.
        Connection outside = tm.getConnection();
        tm.releaseConnection(outside);
        assertTrue(outside.isClosed());
        try {
            tm.commit();
            fail();
        } catch (IllegalStateException expected) {
            // no transaction bound
        }
        tm.begin();
        // Inside a transaction, getConnection returns the same connection each time, and releasing
        // it leaves it open.
        Connection held = tm.getConnection();
        assertSame(held, tm.getConnection());
        tm.releaseConnection(held);
        assertTrue(!held.isClosed());
        try {
            tm.begin();
            fail();
        } catch (NotSupportedException expected) {
            // one is bound already
        }
        // Committing a rollback-only transaction throws RollbackException, ends the transaction
        // and closes its connection, so the next getConnection returns a different one.
        tm.setRollbackOnly();
        assertEquals(Status.STATUS_MARKED_ROLLBACK, tm.getStatus());
        try {
            tm.commit();
            fail();
        } catch (RollbackException expected) {
            assertEquals(Status.STATUS_NO_TRANSACTION, tm.getStatus());
        }
        assertTrue(held.isClosed());
        assertNotSame(held, tm.getConnection());
    }

    @Test
    public void unknownStatementMissingFileAndSqlErrors() throws Exception {
        try {
            // The message for an unknown statement names the statement.
            dao.selectList("noSuchStatement", null, Map.class);
            fail();
        } catch (QueryNodeException expected) {
            assertTrue(expected.getMessage().contains("noSuchStatement"));
        }
        try {
            // AbstractDAO has no statement file of its own, so the error names AbstractDAO.xml.
            new AbstractDAO().selectList("any", null, Map.class);
            fail();
        } catch (QueryNodeException expected) {
            assertTrue(expected.getMessage().contains("AbstractDAO.xml"));
        }
        // SQL errors from selectList, selectOne and executeUpdate come back as unchecked
        // LRuntimeException; selectOneColumn throws a checked LException instead.
        assertThrows(LRuntimeException.class, () -> dao.selectList("bad", null, Map.class));
        assertThrows(LRuntimeException.class, () -> dao.selectOne("bad", null, Map.class));
        assertThrows(LRuntimeException.class, () -> dao.executeUpdate("bad", null));
        try {
            dao.selectOneColumn("bad", null, String.class);
            fail();
        } catch (LException expected) {
            // SQL errors of a single column are thrown
        }
    }
}
