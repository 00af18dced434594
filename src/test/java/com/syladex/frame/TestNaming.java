package com.syladex.frame;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

/**
 * The container's naming for the tests (simple-jndi): binds data sources under java:/comp/env.
 */
public final class TestNaming {

    public static final String H2_URL = "jdbc:h2:mem:frame;DB_CLOSE_DELAY=-1";

    private TestNaming() {
    }

    /** Binds (once) the H2 data source jdbc/default that the test frame.conf names. */
    public static synchronized DataSource defaultDataSource() throws NamingException {
        JdbcDataSource ds = new JdbcDataSource();
        ds.setURL(H2_URL);
        ds.setUser("sa");
        bind("jdbc/default", ds);
        return (DataSource) env().lookup("jdbc/default");
    }

    public static synchronized void bind(String name, Object value) throws NamingException {
        try {
            env().bind(name, value);
        } catch (NameAlreadyBoundException e) {
            // bound by an earlier test
        }
    }

    public static Context env() throws NamingException {
        InitialContext ctx = new InitialContext();
        try {
            return (Context) ctx.lookup("java:/comp/env");
        } catch (NamingException e) {
            return ctx.createSubcontext("java:/comp/env");
        }
    }
}
