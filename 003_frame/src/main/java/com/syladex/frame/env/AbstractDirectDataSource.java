/*
 * Reads a driver class, JDBC URL, user and password for one spec from Configuration under
 * frame.<spec>.driver, .host, .user and .pass, then opens a new DriverManager connection each time
 * getDirectConnection is called. AbstractDataSourceProxy creates one instance per spec and reuses
 * it, so configuration is read once while the connections themselves are not pooled.
 */
package com.syladex.frame.env;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;
import com.syladex.frame.msg.MessageFactory;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * DataSource を提供する。JNDI による Datasourceの場合は AbstractJndiDataSourceを使用すること。
 */
class AbstractDirectDataSource {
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
	AbstractDirectDataSource() {
	}

    AbstractDirectDataSource(String dataSource) throws RemoteException {
		logger.debug("<AbstractDirectDataSource :" + dataSource + ">");
        try {
            conf = Configuration.getInstance();
            // For spec "main" the keys are frame.main.driver, frame.main.host, frame.main.user and
            // frame.main.pass; a missing key raises ConfigurationException, rethrown as
            // RemoteException, so the proxy stores nothing for that spec.
            dbDriver = conf.get("frame."+dataSource+".driver");
            dbHost   = conf.get("frame."+dataSource+".host");
            dbUser   = conf.get("frame."+dataSource+".user");
            dbPass   = conf.get("frame."+dataSource+".pass");
            logger.debug("<dbDriver :" + dbDriver + ">");
            logger.debug("<dbHost :"   + dbHost + ">");
            logger.debug("<dbUser :"   + dbUser + ">");
            logger.debug("<dbPass :****>");
        } catch (ConfigurationException le) {
    		String errMsg = MessageFactory.getInstance().getMsg("TDB0001");
    		logger.fatal(errMsg + " : " + le.getMessage());
			throw new RemoteException(errMsg + " : " + le.getMessage());
        }
    }

    /**
     * ＤＢに対するコネクションを返す。
     * @return Connection
     * @exception RemoteException
     */
    Connection getDirectConnection() throws RemoteException {
    	logger.debug("<getDirectConnection :" + dbDriver + ">");
    	try {
    	    // Loading the class registers the driver with DriverManager; if loading fails, the
    	    // error is only logged and the method still goes on to the connection attempt, where
    	    // an SQLException becomes RemoteException.
    	    Class.forName(dbDriver);
    	} catch (ClassNotFoundException e) {
    		String errMsg = MessageFactory.getInstance().getMsg("TDB0003");
    		logger.fatal(errMsg + " : " + e.getMessage());
    	    e.printStackTrace();
    	}

    	try {
    		logger.debug("<getDirectConnection : DriverManager.getConnection before>");
    	    // dbHost is passed as the JDBC URL.
    	    Connection con = DriverManager.getConnection(dbHost, dbUser, dbPass);
    		logger.debug("<getDirectConnection : DriverManager.getConnection after>");
    		if(con != null) {
    			logger.debug("<getDirectConnection :connection OK>");
    		}else{
    			logger.debug("<getDirectConnection :connection NG>");
    		}
    	    return con;
    	} catch (SQLException se ) {
    		String errMsg = MessageFactory.getInstance().getMsg("TDB0003");
    		logger.fatal(errMsg + " : " + se.getMessage());
    		throw new RemoteException(errMsg + " : " + se.getMessage());
    	}
    }    
}
