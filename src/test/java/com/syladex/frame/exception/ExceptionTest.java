/*
 * Checks the message layout of the framework exceptions and how ExceptionUtil and DBLayerException
 * classify Oracle error codes found in exception messages. Messages with a cause hold the plain
 * text, a "||" separator and then the cause's trace.
 */
package com.syladex.frame.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.SQLException;

import org.junit.Test;

public class ExceptionTest {

    @Test
    public void messagesCarryTheCauseTraceAfterTheSeparator() {
        IllegalStateException cause = new IllegalStateException("root cause");
        for (LException e : new LException[] {new BizException("biz", cause), new DBException("db", cause),
                new SLayerException("svc", cause), new MessageHelperException("msg", cause)}) {
            // The limit of 2 splits only at the first separator, so a "||" inside the trace stays
            // in the second part. Part 0 must equal what ExceptionUtil.getMessage returns.
            String[] parts = e.getMessage().split("\\|\\|", 2);
            assertTrue(parts[1].startsWith("java.lang.IllegalStateException: root cause"));
            assertEquals(parts[0], new ExceptionUtil().getMessage(e));
            assertEquals(cause, e.getCause());
        }
        // For SysException the util gives back just the text passed in.
        assertEquals("plain", new ExceptionUtil().getMessage(new SysException("plain", cause)));
    }

    @Test
    public void oracleCodesBecomeDuplicateAndForeignKeyErrors() throws Exception {
        try {
            ExceptionUtil.checkAllException(new SQLException("ORA-00001: unique constraint violated"));
            fail();
        } catch (DuplicateException expected) {
            // duplicate
        }
        for (String code : new String[] {"ORA-02291", "ORA-02292"}) {
            try {
                ExceptionUtil.checkFKException(new SQLException(code + ": integrity constraint"));
                fail();
            } catch (FKException expected) {
                // foreign key
            }
        }
        // ORA-00942 matches neither the duplicate nor the foreign-key codes, so checkAllException
        // returns without throwing.
        ExceptionUtil.checkAllException(new SQLException("ORA-00942: table does not exist"));

        assertEquals(DBLayerException.DUPLECATEDERR, new DBLayerException(new Exception("ORA-00001")).getErrKey());
        // When a message holds both codes, the foreign-key key wins over the duplicate one; a
        // message with neither code gives 0.
        assertEquals(DBLayerException.FOREIGNKEYERR, new DBLayerException(new Exception("ORA-00001 ORA-02292")).getErrKey());
        assertEquals(0, new DBLayerException(new Exception("other")).getErrKey());
        Exception cause = new SQLException("ORA-00001: unique constraint violated");
        DBLayerException wrapped = new DBLayerException(cause);
        // The wrapper takes its message from the cause, so the Oracle code stays at the start, and
        // it keeps the cause itself.
        assertTrue(wrapped.getMessage().startsWith("ORA-00001"));
        assertEquals(cause, wrapped.getCause());
    }
}
