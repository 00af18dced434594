/*
 * Checks FramePatternLayout's %k and %v conversions. %k gives the framework key that starts a
 * message, or eight blanks if there is none, and %v gives the text after that key. One test runs
 * through a log4j file appender; the other formats events directly.
 */
package com.syladex.frame.log;

import static org.junit.Assert.assertEquals;

import com.syladex.frame.msg.MessageFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FramePatternLayoutTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void keyAndTextOfTheMessage() throws Exception {
        File out = tmp.newFile("frame.log");
        Properties props = new Properties();
        // The test logger writes only to the temporary file; additivity is off so its events stay
        // out of the root appenders.
        props.setProperty("log4j.logger.layout.test", "INFO, FILE");
        props.setProperty("log4j.additivity.layout.test", "false");
        props.setProperty("log4j.appender.FILE", "org.apache.log4j.FileAppender");
        props.setProperty("log4j.appender.FILE.File", out.getPath());
        props.setProperty("log4j.appender.FILE.layout", FramePatternLayout.class.getName());
        props.setProperty("log4j.appender.FILE.layout.ConversionPattern", "[%k]%v%n");
        PropertyConfigurator.configure(props);
        try {
            Logger logger = Logger.getLogger("layout.test");
            logger.info("TDB0001 no settings");
            logger.info("plain text");
            LogManager.getLogger("layout.test").removeAllAppenders();
        } finally {
            // The configuration is reset and the classpath log4j.properties reloaded, so later
            // tests get the usual logging back.
            LogManager.resetConfiguration();
            PropertyConfigurator.configure(getClass().getResource("/log4j.properties"));
        }
        List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
        assertEquals("[TDB0001]no settings", lines.get(0));
        // A message with no key yields eight blanks for %k and the whole text for %v.
        assertEquals("[        ]plain text", lines.get(1));
    }

    @Test
    public void valueDropsTheFrameworkKey() {
        Logger logger = Logger.getLogger("layout.test");
        LoggingEvent event = new LoggingEvent(Logger.class.getName(), logger, Level.ERROR,
                MessageFactory.getInstance().getMsg("ENM0093"), null);
        // The ENM0093 message from MessageFactory begins with its key; %v drops that key and keeps
        // the rest.
        assertEquals("ENM0093|(e) [Command] Permission not found", new FramePatternLayout("%k|%v").format(event));
        // A null message gives a blank key and an empty value.
        assertEquals("        |", new FramePatternLayout("%k|%v").format(
                new LoggingEvent(Logger.class.getName(), logger, Level.ERROR, null, null)));
    }
}
