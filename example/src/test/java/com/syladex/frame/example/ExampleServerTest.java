/*
 * Integration test that boots the example server once for the whole class on a free port, drives
 * it over HTTP and checks the rendered HTML. start and stop bracket all tests and share the static
 * tomcat and base. read and get turn a connection into its body text, error bodies included.
 */
package com.syladex.frame.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.catalina.startup.Tomcat;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ExampleServerTest {

    private static Tomcat tomcat;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        int port;
        // Port 0 lets the operating system pick a free port; the socket is closed right away so
        // Tomcat can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        tomcat = ExampleServer.start(port);
        base = "http://127.0.0.1:" + port;
    }

    @AfterClass
    public static void stop() throws Exception {
        tomcat.stop();
        tomcat.destroy();
    }

    private static String read(HttpURLConnection conn) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // HttpURLConnection throws from getInputStream for status 400 and up, so the error stream
        // is read instead to get the error page body.
        try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1;) {
                out.write(buf, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String get(String path) throws Exception {
        return read((HttpURLConnection) new URL(base + path).openConnection());
    }

    @Test
    public void pageOfRowsWithPagingLinks() throws Exception {
        // Page 2 at ten rows per page holds items 11 to 20, so item 21 must be absent. 35 rows
        // make four pages, so Last links to page 4 and the current page 2 is shown bold.
        String page = get("/list?pageNo=2");
        assertTrue(page, page.contains("<OPTION value=\"11\" >Item 11</OPTION>"));
        assertTrue(page.contains("<OPTION value=\"20\" >Item 20</OPTION>"));
        assertTrue(!page.contains("Item 21<"));
        assertTrue(page.contains("<a href=\"javascript:paging(3)\">3</a>"));
        assertTrue(page.contains("<b>2</b>"));
        assertTrue(page.contains("<a href=\"javascript:paging(4)\">Last</a>"));
        assertTrue(page.contains("<INPUT type=\"hidden\" name=\"rsltCnt\" value=35 >"));
    }

    @Test
    public void uploadSavesTheFile() throws Exception {
        // nanoTime makes the name unique, so a file left by an earlier run can't match.
        String name = "upload-" + System.nanoTime() + ".txt";
        String boundary = "----exampleBoundary";
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/upload.do").openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = conn.getOutputStream()) {
            // Hand-built multipart body with one file part; its content "saved by the example" is
            // 20 bytes, which the result page must report.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"" + name
                    + "\"\r\nContent-Type: text/plain\r\n\r\nsaved by the example\r\n--" + boundary + "--\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        String page = read(conn);
        assertEquals(200, conn.getResponseCode());
        assertTrue(page, page.contains("<li>" + name + " (20 bytes)</li>"));
        // delete returns true only if the file was saved under exactly this name, and it also
        // removes the file.
        File saved = new File("/tmp/frame-example/upload", name);
        assertTrue(saved.delete());
    }

    @Test
    public void failuresShowTheErrorPage() throws Exception {
        // abc fails Integer.parseInt in ListCommand, and ListServlet turns that exception into the
        // error page.
        assertTrue(get("/list?pageNo=abc").contains("<h1>Error</h1>"));
    }
}
