/*
 * Opens one unpooled JDBC connection through DriverManager, using settings read from the
 * configuration keys frame.<name>.driver, .host, .user and .pass. The constructor that takes a
 * name loads these settings, and getDirectConnection then loads the driver class and connects.
 * Configuration and SQL failures become RemoteException, with a message taken from MessageFactory.
 * A missing driver class is only logged, and the connection attempt goes ahead anyway.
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
 * Title: DirectDataSource クラス
 * Description: コネクション取得クラス
 * 
 * 
 */

class AbstractDirectDataSource {
	protected Logger logger = Logger.getLogger(this.getClass());
	
	private Configuration conf = null;
	
	/**
	 * These settings stay empty strings unless the named constructor fills them.
	 */
	private String dbDriver = "";
	private String dbHost = "";
	private String dbUser = "";
	private String dbPass = "";
	
	/**
	 * Leaves every setting empty, so a later getDirectConnection has no driver or URL to use.
	 */
	AbstractDirectDataSource(){
	}
	
	AbstractDirectDataSource(String dataSource) throws RemoteException {

		logger.debug("<AbstractDirectDataSource :" + dataSource + ">");

		try {
			conf = Configuration.getInstance();
			// For example, the name "default" reads the key "frame.default.driver".
			dbDriver = conf.get("frame." + dataSource + ".driver");
			dbHost = conf.get("frame." + dataSource + ".host");
			dbUser = conf.get("frame." + dataSource + ".user");
			dbPass = conf.get("frame." + dataSource + ".pass");
			
			logger.debug("<dbDriver :" + dbDriver + ">");
			logger.debug("<dbHost :" + dbHost + ">");
			logger.debug("<dbUser :" + dbUser + ">");
			// The password is masked in the log output; the other settings are logged as read.
			logger.debug("<dbPass :****>");
			
		} catch (ConfigurationException le) {
			String errMsg = MessageFactory.getInstance().getMsg("TDB0001");
			logger.fatal(errMsg + " : " + le.getMessage());
			throw new RemoteException(errMsg + " : " + le.getMessage());
		}
	}
	
	Connection getDirectConnection() throws RemoteException{

		Connection lcon = null;
		logger.debug("<getDirectConnection :" + dbDriver + ">");
		try {
			// Loads the driver class so that it can register itself with DriverManager before the
			// connect call.
			Class.forName(dbDriver);
		} catch (ClassNotFoundException e) {
			// The exception is not rethrown, so execution continues to the connect attempt.
			String errMsg = MessageFactory.getInstance().getMsg("TDB0003");
			logger.fatal(errMsg + " : " + e.getMessage());
			e.printStackTrace();
		}
		
		try {
			logger.debug("<getDirectConnection : DriverManager.getConnection before>");
			// The host setting serves as the JDBC URL.
			lcon = DriverManager.getConnection(dbHost, dbUser, dbPass);
			
			logger.debug("<getDirectConnection : DriverManager.getConnection after>");
			if(lcon != null){
				logger.debug("<getDirectConnection :connection OK>");
			}
			else{
				logger.debug("<getDirectConnection :connection NG>");
			}
		} catch (SQLException se) {
			String errMsg = MessageFactory.getInstance().getMsg("TDB0003");
			logger.fatal(errMsg + " : " + se.getMessage());
			throw new RemoteException(errMsg + " : " + se.getMessage());
		}
		
		// The caller owns the returned connection and is responsible for closing it.
		return lcon;
	}
}
