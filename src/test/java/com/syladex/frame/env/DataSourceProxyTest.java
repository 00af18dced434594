/*
 * Tests the singleton data source proxy on in-memory H2 databases: each way to get a connection,
 * the errors for missing or broken settings, the DataSourceTest entry point, remote handler
 * lookup, and how process components return results and wrap errors. All tests share the instance
 * from getInstance. Its pool size is therefore compared with the count taken just before, not with
 * a fixed number.
 */
package com.syladex.frame.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syladex.frame.TestNaming;
import com.syladex.frame.exception.LException;
import com.syladex.frame.msg.MessageFactory;
import com.syladex.frame.processbc.AbstractPrc;
import com.syladex.frame.exception.SysException;
import com.syladex.frame.vo.ValueObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.sql.Connection;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.Test;

public class DataSourceProxyTest {

    /**
     * Reads the database product name and closes the connection in the finally block, so each
     * connection is released even if reading the metadata throws. Callers must hand over a
     * connection they no longer need.
     */
    private static String product(Connection conn) throws Exception {
        try {
            return conn.getMetaData().getDatabaseProductName();
        } finally {
            conn.close();
        }
    }

    @Test
    public void everyWayToAConnection() throws Exception {
        TestNaming.defaultDataSource();
        JdbcDataSource second = new JdbcDataSource();
        // DB_CLOSE_DELAY=-1 keeps this in-memory database alive after its last connection closes,
        // so later connections by the same name reach the same database.
        second.setURL("jdbc:h2:mem:second;DB_CLOSE_DELAY=-1");
        TestNaming.bind("jdbc/second", second);

        AbstractDataSourceProxy proxy = AbstractDataSourceProxy.getInstance();
        assertEquals("H2", product(proxy.getConnection()));
        assertEquals("H2", product(proxy.getJndiConnection("2")));
        // The direct route for the mariadb spec reaches a MariaDB server, while the DBCP route for
        // the oracle spec still ends at H2.
        assertEquals("MariaDB", product(proxy.getDirectConnection("mariadb")));
        assertEquals("H2", product(proxy.getDbcpConnection("oracle")));
        // Taken after the earlier lookups, so the final check counts only what the named lookups
        // below add to the cache.
        int before = proxy.getConnectionPoolSize();
        // a spec other than the default names its own data source, apart from its direct one
        Connection named = proxy.getConnection("mariadb");
        // This connection stays open for the URL check; product closes it on the next line.
        assertTrue(named.getMetaData().getURL().contains("second"));
        assertEquals("H2", product(named));
        assertEquals("H2", product(proxy.getConnection("mariadb")));
        // A custom connection is built from a driver class, URL, user and an empty password given
        // in the call itself.
        assertEquals("H2", product(proxy.getCustomConnection("custom", "org.h2.Driver", TestNaming.H2_URL, "sa", "")));
        // a spec is cached once; custom sources are never cached
        assertEquals(before + 1, proxy.getConnectionPoolSize());
    }

    @Test
    public void missingSettingsAndBadUrl() throws Exception {
        AbstractDataSourceProxy proxy = AbstractDataSourceProxy.getInstance();
        try {
            // A spec with no settings must fail with a RemoteException whose message starts with
            // the TDB0001 text; a spec with a bad URL fails with the TDB0003 text. Only the prefix
            // is checked, so added detail is allowed.
            proxy.getDirectConnection("nosuch");
            fail();
        } catch (RemoteException expected) {
            assertTrue(expected.getMessage().startsWith(MessageFactory.getInstance().getMsg("TDB0001")));
        }
        try {
            proxy.getDirectConnection("badurl");
            fail();
        } catch (RemoteException expected) {
            assertTrue(expected.getMessage().startsWith(MessageFactory.getInstance().getMsg("TDB0003")));
        }
    }

    @Test
    public void dataSourceTestPrintsProductAndVersion() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output is captured with autoflush, and the old stream is restored in finally so a
        // failing main does not leave standard output redirected for later tests.
        System.setOut(new PrintStream(buf, true));
        try {
            DataSourceTest.main(new String[] {"postgres"});
        } finally {
            System.setOut(out);
        }
        // Expects the product name, a space and a version that starts with a digit, with trailing
        // whitespace allowed; the captured text is the failure message.
        assertTrue(buf.toString(), buf.toString().matches("PostgreSQL \\d+.*\\s*"));
    }

    @Test
    public void remoteHandlerComesBackNarrowed() throws Exception {
        StringBuilder bound = new StringBuilder("remote");
        // StringBuilder implements CharSequence, so narrowing to that interface must hand back the
        // very object that was bound, which assertSame checks by identity.
        new javax.naming.InitialContext().rebind("ejb/Remote", bound);
        Object handler = new AbstractRemoteProxy().getRemoteHandler("ejb/Remote", CharSequence.class);
        assertSame(bound, handler);
        try {
            // A name with nothing bound must give a RemoteProxyException whose message starts with
            // the TEN0002 text.
            new AbstractRemoteProxy().getRemoteHandler("ejb/NotBound", CharSequence.class);
            fail();
        } catch (RemoteProxyException expected) {
            assertTrue(expected.getMessage().startsWith(MessageFactory.getInstance().getMsg("TEN0002")));
        }
    }

    @Test
    public void processComponentsReturnWrapAndTrace() throws Exception {
        final ValueObject result = new ValueObject();
        // The no-argument process returns a fixed object; the connection version throws an
        // LException for null and an unchecked exception otherwise, so the two error paths of
        // execute can be told apart.
        AbstractPrc prc = new AbstractPrc() {
            @Override
            public ValueObject process() {
                return result;
            }

            @Override
            public ValueObject process(Connection con) throws LException {
                if (con == null) {
                    throw new LException("no connection");
                }
                throw new IllegalStateException("boom");
            }
        };
        assertSame(result, prc.execute());
        try {
            prc.execute(null);
            fail();
        } catch (SysException wrongType) {
            fail("an LException is passed on as it is");
        } catch (LException expected) {
            assertEquals("no connection", expected.getMessage());
        }
        // With a real connection, the unchecked exception must come out wrapped in a SysException
        // that keeps it as its cause; try-with-resources closes the connection.
        try (Connection conn = TestNaming.defaultDataSource().getConnection()) {
            prc.execute(conn);
            fail();
        } catch (SysException expected) {
            assertTrue(expected.getCause() instanceof IllegalStateException);
        }
        LTraceDataObject tdo = new LTraceDataObject();
        tdo.set("rsltCnt", "7");
        // After initTraceDataObject, values set on the component's trace object can be read
        // through LTrace.
        prc.setTraceDataObject(tdo);
        prc.initTraceDataObject();
        try {
            assertEquals("7", LTrace.get("rsltCnt"));
        } finally {
            // LTrace is reset in finally so rsltCnt does not leak into other tests on this thread.
            LTrace.init();
        }
    }
}
