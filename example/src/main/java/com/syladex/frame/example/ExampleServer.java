/*
 * Fills an in-memory H2 database with the ITEM rows and creates the upload and temp directories.
 * It then boots embedded Tomcat on the webapp folder beside the compiled classes and binds
 * jdbc/default to that same database through JNDI. The database is filled before Tomcat starts, so
 * the webapp finds rows on its first request. Both main and the test enter through start.
 */
package com.syladex.frame.example;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.h2.jdbcx.JdbcDataSource;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.ContextResource;

/**
 * Starts the example webapp in embedded Tomcat on 127.0.0.1, at the port of the system property
 * example.port (default 8080), with jdbc/default bound to an H2 database of ITEM rows.
 */
public class ExampleServer {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after fillDatabase closes its
     * connection, so the data source bound in start still sees the rows; both places use this one
     * URL, so they reach the same named database.
     */
    static final String DB_URL = "jdbc:h2:mem:example;MODE=MySQL;DATABASE_TO_LOWER=TRUE;DB_CLOSE_DELAY=-1";
    /**
     * With ten rows per page, as the test expects, 35 rows give four pages, and page 4 holds items
     * 31 to 35.
     */
    static final int ROWS = 35;

    public static void main(String[] args) throws Exception {
        Tomcat tomcat = start(Integer.getInteger("example.port", 8080));
        System.out.println("Example at http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/list");
        // Blocks the main thread until the server is shut down, so the process stays up.
        tomcat.getServer().await();
    }

    public static Tomcat start(int port) throws Exception {
        fillDatabase();
        // The test looks for saved uploads under the upload directory, so both directories must
        // exist before the first request.
        new File("/tmp/frame-example/tmp").mkdirs();
        new File("/tmp/frame-example/upload").mkdirs();

        Tomcat tomcat = new Tomcat();
        // A fresh temp base directory on each start keeps repeated runs from sharing Tomcat's work
        // files.
        tomcat.setBaseDir(Files.createTempDirectory("frame-example").toString());
        tomcat.setHostname("127.0.0.1");
        // Binding the connector to the loopback interface keeps the server unreachable from other
        // hosts.
        tomcat.getConnector().setProperty("address", "127.0.0.1");
        tomcat.getConnector().setPort(port);
        // Naming must be enabled so the jdbc/default resource below can be looked up through JNDI
        // inside the webapp.
        tomcat.enableNaming();
        // The empty context path mounts the webapp at the root, so /list and /upload.do resolve
        // directly under the port.
        Context context = tomcat.addWebapp("", webappDir().getAbsolutePath());

        ContextResource db = new ContextResource();
        db.setName("jdbc/default");
        db.setType(JdbcDataSource.class.getName());
        db.setProperty("factory", "org.h2.jdbcx.JdbcDataSourceFactory");
        db.setProperty("url", DB_URL);
        db.setProperty("user", "sa");
        db.setProperty("password", "");
        db.setProperty("description", "example items");
        db.setProperty("loginTimeout", "0");
        context.getNamingResources().addResource(db);

        tomcat.start();
        return tomcat;
    }

    private static void fillDatabase() throws Exception {
        try (Connection conn = DriverManager.getConnection(DB_URL, "sa", "");
                Statement st = conn.createStatement()) {
            st.execute("DROP TABLE IF EXISTS item");
            st.execute("CREATE TABLE item (id INT PRIMARY KEY, name VARCHAR(40))");
            try (PreparedStatement ps = conn.prepareStatement("INSERT INTO item (id, name) VALUES (?, ?)")) {
                for (int i = 1; i <= ROWS; i++) {
                    ps.setInt(1, i);
                    ps.setString(2, "Item " + i);
                    ps.executeUpdate();
                }
            }
        }
    }

    /** src/main/webapp of this project, found from target/classes. */
    private static File webappDir() throws Exception {
        File classes = new File(ExampleServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        return new File(classes, "../../src/main/webapp").getCanonicalFile();
    }
}
