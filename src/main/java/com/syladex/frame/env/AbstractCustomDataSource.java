/*
 * Holds a driver class, JDBC URL, user and password given directly by the caller, with no
 * Configuration lookup, and opens a new DriverManager connection on each getCustomConnection call.
 * The proxy builds a fresh instance for every request.
 */
package com.syladex.frame.env;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.msg.MessageFactory;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * DataSource を提供する。JNDI による Datasourceの場合は AbstractJndiDataSourceを使用すること。
 */
class AbstractCustomDataSource {
	/** ロガー */
	protected Logger logger = Logger.getLogger(getClass());
	/** for DataSource */
	private Configuration conf = null;
	private String dbDriver = "";
	private String dbHost = "";
	private String dbUser = "";
	private String dbPass = "";

	private Connection con = null;
    
    /** コンストラクタ */
	AbstractCustomDataSource() {
	}

    /**
     * Stores the values as given; nothing is checked or connected until getCustomConnection runs.
     */
    AbstractCustomDataSource(String driver, String host, String user, String pass) throws RemoteException {
    	this.dbDriver=driver;
    	this.dbHost = host;
    	this.dbUser = user;
    	this.dbPass = pass;
    }
    
    /**
     * ＤＢに対するコネクションを返す。
     * @return Connection
     * @exception RemoteException
     */
    Connection getCustomConnection() throws RemoteException {
        try {
            // A missing driver class is logged and not rethrown, so the connection attempt still
            // runs, and if no driver accepts the URL it fails there with RemoteException.
            Class.forName(dbDriver);
        } catch (ClassNotFoundException e) {
    		String errMsg = MessageFactory.getInstance().getMsg("TDB0003");
    		logger.fatal(errMsg + " : " + e.getMessage());
            e.printStackTrace();
        }
    	try {
	        con = DriverManager.getConnection(dbHost, dbUser, dbPass);
              return con;
	    } catch (SQLException se ) {
    		String errMsg = MessageFactory.getInstance().getMsg("TDB0003");
    		logger.fatal(errMsg + " : " + se.getMessage());
    		throw new RemoteException(errMsg + " : " + se.getMessage());
    	}
	}
}
