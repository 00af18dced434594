/*
 * Checks the MessageFactory singleton with two message sources, selected by frame.message.type in
 * the shared Configuration properties and reloaded by refresh: properties files and a database
 * table. Tests that switch the source set MessageProperty back and refresh in finally, so later
 * tests see the properties messages again.
 */
package com.syladex.frame.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syladex.frame.TestNaming;
import com.syladex.frame.conf.Configuration;
import com.syladex.frame.test.MessageTestCase;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class MessageTest {

    @Test
    public void propertiesMessagesWithApplicationFileWinning() {
        MessageFactory mf = MessageFactory.getInstance();
        assertEquals("User is required", mf.getMsg("user.login.error.user.required"));
        assertEquals("Connection opened twice", mf.getMsg("TDB0007"));
        // The TDB0001 text begins with its own key; the layout test relies on this when it splits
        // key from text.
        assertTrue(mf.getMsg("TDB0001").startsWith("TDB0001"));
        assertTrue(mf.containsKey("ACD0001"));
        assertFalse(mf.containsKey("NOPE0001"));
        // Arguments fill the message's placeholders in order; the rest of the text comes from the
        // stored message.
        assertEquals("Hello Kim from Seoul", mf.getMsg("greet.one", "Kim"));
        assertEquals("Kim meets Lee", mf.getMsg("greet.two", "Kim", "Lee"));
        mf.refresh();
        assertEquals("User is required", mf.getMsg("user.login.error.user.required"));

        // Runs MessageTestCase as a nested JUnit run and passes only if every test in it succeeds.
        Result result = JUnitCore.runClasses(MessageTestCase.class);
        assertTrue(result.wasSuccessful());
    }

    @Test
    public void unknownMessageTypeIsMessageException() throws Exception {
        Properties props = Configuration.getInstance().getProperties();
        // An unknown class name makes refresh throw a MessageException whose message names the
        // class.
        props.setProperty("frame.message.type", "com.syladex.frame.msg.NoSuchMessage");
        try {
            MessageFactory.getInstance().refresh();
            fail();
        } catch (MessageException expected) {
            assertTrue(expected.getMessage().contains("NoSuchMessage"));
        } finally {
            props.setProperty("frame.message.type", MessageProperty.class.getName());
            MessageFactory.getInstance().refresh();
        }
    }

    @Test
    public void everyRowOfTheMessageTableIsAMessage() throws Exception {
        Properties props = Configuration.getInstance().getProperties();
        try (Connection conn = TestNaming.defaultDataSource().getConnection();
                Statement st = conn.createStatement()) {
            // The table starts empty, and with MessageDB selected, refresh must reject an empty
            // table.
            st.execute("CREATE TABLE frame_message (msg_code VARCHAR(20), msg_text VARCHAR(200))");
            try {
                props.setProperty("frame.message.type", "com.syladex.frame.msg.MessageDB");
                try {
                    MessageFactory.getInstance().refresh();
                    fail("an empty table must be refused");
                } catch (MessageException expected) {
                    // empty table
                }
                // Each row maps msg_code to msg_text; "$1" in M2 is replaced by the first
                // argument, so "second $1" with "x" becomes "second x".
                st.execute("INSERT INTO frame_message VALUES ('M1', 'first'), ('M2', 'second $1')");
                MessageFactory.getInstance().refresh();
                assertEquals("first", MessageFactory.getInstance().getMsg("M1"));
                assertEquals("second x", MessageFactory.getInstance().getMsg("M2", "x"));
            } finally {
                // The table is dropped and the properties source restored even if an assertion
                // fails.
                st.execute("DROP TABLE frame_message");
                props.setProperty("frame.message.type", MessageProperty.class.getName());
                MessageFactory.getInstance().refresh();
            }
        }
    }
}
