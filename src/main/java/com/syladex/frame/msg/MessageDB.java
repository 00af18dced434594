/*
 * Loads every message from a database table into the inherited map when constructed and again on
 * each refresh. init reads the data source name, table name and the two column names from
 * Configuration, then load queries all rows through a connection from AbstractDataSourceProxy and
 * adds each code/text pair. Configuration, SQL and remote failures all surface as
 * MessageException; load logs its failures before throwing.
 */
package com.syladex.frame.msg;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;
import com.syladex.frame.env.AbstractDataSourceProxy;
import com.syladex.frame.exception.LException;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

class MessageDB extends AbstractMessage {

    private String code = null;
    private String message = null;
    /**
     * Holds "default" only until init runs, which replaces it with whatever Configuration returns
     * for frame.message.dbspec.
     */
    private String msgDbSpec = "default";
    private String msgTable = null;
    private String codeColumn = null;
    private String msgColumn = null;

    protected Logger logger = Logger.getLogger(getClass());

    public MessageDB() throws LException {
        super();
        init();
    }

    void init() throws LException {
        try {
            Configuration conf = Configuration.getInstance();
            msgDbSpec = conf.get("frame.message.dbspec");
            msgTable = conf.get("frame.message.table");
            codeColumn = conf.get("frame.message.column.code");
            msgColumn = conf.get("frame.message.column.message");
        } catch (ConfigurationException lce) {
            // Only the text of the configuration error is carried over; the original exception is
            // not attached as cause.
            throw new MessageException(lce.getMessage());
        }
        load();
    }

    private void load() {
        Connection conn = null;

        try {
            try {
                AbstractDataSourceProxy proxy = AbstractDataSourceProxy.getInstance();
                conn = proxy.getConnection(msgDbSpec);

                // The statement, and with it the result set, is closed on every path.
                try (Statement stmt = conn.createStatement()) {
                    // Table and column names are concatenated into the SQL exactly as configured,
                    // so they must be valid identifiers. Rows are read back by column name, so the
                    // select order does not matter.
                    ResultSet rset = stmt.executeQuery("SELECT "+msgColumn+","+codeColumn+" FROM "+msgTable+" ");
                    // Every row becomes a message; an empty table is treated as an error and raises
                    // MessageException.
                    if ( rset.next() ) {
                        do {
                            // The key comes from the code column and the text from the message
                            // column; a code repeated in the table keeps the text of the last row
                            // read.
                            add(rset.getString(codeColumn), rset.getString(msgColumn));
                        } while ( rset.next() );
                    } else {
                        logger.error("(C) [MessageFactory Using ERROR] : Can't find such a Message Code in Message Table : "+code);
                        throw new MessageException("(C) [MessageFactory Using ERROR] : Can't find such a Message Code in Message Table : "+code);
                    }
                    // Resource close
                    rset.close();
                    stmt.close();
                }
            } catch (SQLException sqle) {
                logger.error("(C) [MessageFactory Using ERROR] : "+sqle.getMessage());
                throw new MessageException("(C) [MessageFactory Using ERROR] : "+sqle.getMessage());
            } catch (RemoteException re) {
                logger.error("(C) [MessageFactory Using ERROR] : "+re.getMessage());
                throw new MessageException("(C) [MessageFactory Using ERROR] : "+re.getMessage());
            }
        } finally {
            // The connection is closed whether or not loading failed. A failure while closing is
            // thrown as MessageException and, under Java's finally rules, replaces any exception
            // already leaving the try.
            try {
                if (conn != null) { conn.close(); }
            } catch (Exception e) {
                logger.error("(C) [MessageFactory Using ERROR] : "+e.getMessage());
                throw new MessageException("(C) [MessageFactory Using ERROR] : "+e.getMessage());
            }
        }
    }

}
