/*
 * Tests how Configuration handles its files. A plain-text ".decoded" file placed in the classpath
 * conf/extra directory is written back on refresh as an encrypted frame-x.conf, while its values
 * still read as plain text. The second test runs main methods in child JVMs, with EPSERVICEDIR
 * pointing at a temporary frame.conf, and compares what they print.
 */
package com.syladex.frame.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void decodedFileIsWrittenEncodedAndReadPlain() throws Exception {
        // The directory is resolved from a classpath resource, so the files are written into the
        // test classes' output directory.
        Path extra = Paths.get(getClass().getResource("/conf/extra").toURI());
        Path decoded = extra.resolve("frame-x.conf.decoded");
        Path encoded = extra.resolve("frame-x.conf");
        Files.write(decoded, Arrays.asList("frame.secret=DEC(s3cret)", "frame.open=plain"));
        try {
            Configuration conf = Configuration.getInstance();
            conf.refresh();
            String written = new String(Files.readAllBytes(encoded), StandardCharsets.UTF_8);
            // The test expects DEC(...) to be rewritten as ENC(...) and the plain value to be gone
            // from the written file.
            assertTrue(written.contains("frame.secret=ENC("));
            assertFalse(written.contains("s3cret"));
            StandardPBEStringEncryptor withKey = new StandardPBEStringEncryptor();
            // Decrypts with a Jasypt encryptor keyed from the EPSERVICEKEY environment variable.
            // The regex pulls out the text between the first "ENC(" and the next ")".
            withKey.setPassword(System.getenv("EPSERVICEKEY"));
            assertEquals("s3cret", withKey.decrypt(written.replaceAll("(?s).*ENC\\((.*?)\\).*", "$1")));
            assertEquals("s3cret", conf.get("frame.secret"));
            assertEquals("plain", conf.get("frame.open"));
        } finally {
            // Both files are deleted and the configuration is refreshed, so later tests see a
            // configuration without frame-x.conf.
            Files.deleteIfExists(decoded);
            Files.deleteIfExists(encoded);
            Configuration.getInstance().refresh();
        }
    }

    @Test
    public void mainsPrintSettingsOfEpServiceDir() throws Exception {
        Files.write(tmp.getRoot().toPath().resolve("frame.conf"),
                Arrays.asList("frame.service.log=/var/log/svc.log", "frame.aaa.def=from-env", "frame.sql.dir=/srv/sql"));
        // Configuration's main is expected to print the service log path and frame.aaa.def, one
        // per line; ClassTester is expected to print frame.sql.dir.
        assertEquals("/var/log/svc.log\nfrom-env\n", runMain("com.syladex.frame.conf.Configuration"));
        assertEquals("/srv/sql\n", runMain("com.syladex.frame.test.ClassTester"));
    }

    /**
     * Starts the same java binary with the same classpath and inherits stderr, so the child's
     * errors appear in the test output. It requires exit code 0.
     */
    private String runMain(String mainClass) throws IOException, InterruptedException {
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), mainClass);
        pb.environment().put("EPSERVICEDIR", tmp.getRoot().getPath());
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);
        Process p = pb.start();
        byte[] out = readAll(p);
        assertEquals(0, p.waitFor());
        return new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(Process p) throws IOException {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Standard output is read to its end before waitFor, so a child that fills the pipe cannot
        // block.
        while ((n = p.getInputStream().read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
