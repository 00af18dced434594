/*
 * Keeps one DBCP BasicDataSource pool for the whole process, configured from the frame.<name>.*
 * keys when getInstance is first called. Later calls return the same pool whatever name they pass.
 * getConnection borrows from that pool, and getPoolStatus reports its active and idle connection
 * counts.
 */
package com.syladex.frame.env;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.log4j.Logger;

/**
 * Title: PoolDataSource クラス
 * Description: コネクションプールクラス
 * 
 * 
 */
class AbstractPoolDataSource {
	protected Logger logger = Logger.getLogger(this.getClass());
	
	private Configuration conf = null;
	
	private String dbDriver = "";
	private String dbHost = "";
	private String dbUser = "";
	private String dbPass = "";
	private BasicDataSource mySource;
	private static AbstractPoolDataSource datasource;

	/**
	 * Example: getInstance("a") followed by getInstance("b") returns the pool for "a" both times.
	 */
	public static synchronized AbstractPoolDataSource getInstance(String dataSource) throws IOException, SQLException, PropertyVetoException {
		if (datasource == null) {
			datasource = new AbstractPoolDataSource(dataSource);
			return datasource;
		} else {
			return datasource;
		}
	}

	private AbstractPoolDataSource(String dataSource) throws IOException, SQLException, PropertyVetoException {
		
		try {
			conf = Configuration.getInstance();
			dbDriver = conf.get("frame." + dataSource + ".driver");
			dbHost = conf.get("frame." + dataSource + ".host");
			dbUser = conf.get("frame." + dataSource + ".user");
			dbPass = conf.get("frame." + dataSource + ".pass");
			logger.debug("<dbDriver :" + dbDriver + ">");
			logger.debug("<dbHost :" + dbHost + ">");
			logger.debug("<dbUser :" + dbUser + ">");
			logger.debug("<dbPass :****>");
		} catch (ConfigurationException e) {
			e.printStackTrace();
			// Configuration errors surface as SQLException, with the original exception kept as
			// the cause.
			throw new SQLException(e.getMessage(), e);
		}
		mySource = new BasicDataSource();

		mySource.setDriverClassName(dbDriver);
		mySource.setUsername(dbUser);
		mySource.setPassword(dbPass);
		// The host setting serves as the JDBC URL of the pool.
		mySource.setUrl(dbHost);
		
		// The pool tries to keep at least 5 idle connections and at most 20, and caps open pooled
		// prepared statements at 180.
		mySource.setMinIdle(5);
		mySource.setMaxIdle(20);
		mySource.setMaxOpenPreparedStatements(180);
	}

	public String getPoolStatus() {
		if (mySource == null) {
			return "NULL mySource";
		}
		// The output looks like "Active:2,Idle:5,", including the trailing comma.
		StringBuffer strbuf = new StringBuffer();
		strbuf.append("Active:" + mySource.getNumActive() + ",");
		strbuf.append("Idle:" + mySource.getNumIdle() + ",");
		return strbuf.toString();
	}

	public Connection getConnection() throws SQLException {
		// Closing the returned connection hands it back to the pool rather than closing the
		// physical link.
		return this.mySource.getConnection();
	}
}
