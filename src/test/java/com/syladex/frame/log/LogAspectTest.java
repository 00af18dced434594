/*
 * Captures the output of LogAspect's logger in a string to check the messages, and their order,
 * around one call that returns and one that throws. The logger's level and appender are put back
 * afterwards.
 */
package com.syladex.frame.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringWriter;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class LogAspectTest {

    /**
     * Static helpers called from Caller, one returning a value and one throwing, so that both
     * completion paths are exercised.
     */
    static String echo(String s) {
        return s;
    }

    static void explode() {
        throw new IllegalArgumentException("no");
    }

    /** The aspect is woven into this class by AspectJ load-time weaving (src/test/resources/META-INF/aop.xml). */
    static class Caller {
        String returns() {
            return echo("x");
        }

        void throwsOne() {
            explode();
        }
    }

    @Test
    public void callsAreLoggedBeforeAndAfter() {
        StringWriter out = new StringWriter();
        // The "%m|" layout ends each message with a bar, so one string shows the order of the
        // messages.
        WriterAppender appender = new WriterAppender(new PatternLayout("%m|"), out);
        Logger logger = Logger.getLogger(LogAspect.class);
        logger.setLevel(Level.INFO);
        logger.addAppender(appender);
        String log;
        Caller caller = new Caller();
        try {
            caller.returns();
            // The first call's output is saved and the buffer cleared, so the second assertion
            // sees only the throwing path.
            log = out.toString();
            out.getBuffer().setLength(0);
            try {
                caller.throwsOne();
                fail();
            } catch (IllegalArgumentException expected) {
                // logged after the throw
            }
        } finally {
            logger.removeAppender(appender);
            // A null level makes the logger inherit from its parent again, so other tests are not
            // affected.
            logger.setLevel(null);
        }
        // after returning (or after throwing) must come before the final after message.
        assertEquals("before call...|after returning call...|after call...|", log);
        assertEquals("before call...|after throwing call...|after call...|", out.toString());
    }
}
