/*
 * Reads the same frame.<spec>.driver, .host, .user and .pass settings as the direct data source,
 * but serves connections from a DBCP2 BasicDataSource pool that getDirectConnection builds on
 * first use and keeps in mySource. Later calls on the same instance borrow from that pool instead
 * of opening a fresh DriverManager connection. The static helpers print pool counts to standard
 * output or close a pool, and both expect a BasicDataSource.
 */
package com.syladex.frame.env;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;
import com.syladex.frame.msg.MessageFactory;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.log4j.Logger;

/**
 * DataSource を提供する。JNDI による Datasourceの場合は AbstractJndiDataSourceを使用すること。
 */
class AbstractPoolDataSource {
	/** ロガー */
	protected Logger logger = Logger.getLogger(getClass());
	/** for DataSource */
	private Configuration conf = null;
	private String dbDriver = "";
	private String dbHost = "";
	private String dbUser = "";
	private String dbPass = "";
	private BasicDataSource mySource;
	private Connection con = null;
    
    /** コンストラクタ */
	AbstractPoolDataSource() {
	}

    /*
     * 設定からDB接続情報を読み込む
     * @param dataSource
     * @throws RemoteException
     */
    AbstractPoolDataSource(String dataSource) throws RemoteException {
		logger.debug("<AbstractDirectDataSource :" + dataSource + ">");
        try {
            conf = Configuration.getInstance();
            // A missing key raises ConfigurationException, which is logged with the TDB0001
            // message and rethrown as RemoteException, so construction fails.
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
    	// The pool is created on the first call, not in the constructor, and every later call on
    	// this instance reuses it.
    	if (mySource==null) {
            mySource = setupDataSource(dbDriver,dbHost, dbUser, dbPass);
        }
    	try {
    		logger.debug("<getDirectConnection : DriverManager.getConnection before>");
    	    // Borrows from the pool; closing the returned connection hands it back to the pool
    	    // rather than closing the physical connection.
    	    Connection con = mySource.getConnection();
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
    
    public BasicDataSource setupDataSource(String driver,String connectURI, String user,String pass) {
        logger.debug("setupDataSource + id :"+user);
        logger.debug("setupDataSource + connectURI :"+connectURI);
        logger.debug("setupDataSource + driver :"+driver);
        logger.debug("setupDataSource + pass :****");

        // Only driver, URL and credentials are set, so pool size, timeouts and validation stay at
        // BasicDataSource defaults; no connection is opened until the first getConnection.
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName(driver);
        ds.setUsername(user);
        ds.setPassword(pass);
        ds.setUrl(connectURI);
        
        return ds;
    }
    
    public static void printDataSourceStats(DataSource ds) {
        // The cast throws ClassCastException for any DataSource that is not a BasicDataSource.
        BasicDataSource bds = (BasicDataSource) ds;
        System.out.println("NumActive: " + bds.getNumActive());
        System.out.println("NumIdle: " + bds.getNumIdle());
    }

    public static void shutdownDataSource(DataSource ds) throws SQLException {
        BasicDataSource bds = (BasicDataSource) ds;
        // Closes the pool's idle connections; after this, borrowing from the pool fails with
        // SQLException.
        bds.close();
    }
}
