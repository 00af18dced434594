/*
 * Hands out JDBC connections through one process-wide instance, with one method per way of
 * connecting: a named configured data source, a JNDI lookup, a DriverManager connection built from
 * configuration, a pooled connection, or explicitly passed credentials. Every method except the
 * pooled one builds a new helper object and takes one connection from it, while the pooled method
 * reuses a single shared pool. Callers reach the instance through getInstance, because the
 * constructor is private.
 */
package com.syladex.frame.env;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Title: DataSourceProxy クラス
 * Description: Connection Proxyクラス
 *
 */
public class AbstractDataSourceProxy {
	
	private static AbstractDataSourceProxy singleton = null;
	private static final String DEFAULT_DATASOURCE = "default";
	
	protected Logger logger = Logger.getLogger(this.getClass());
	
	private AbstractDataSourceProxy() {
	}
	
	public Connection getConnection() throws RemoteException {
		// With no name given, the "default" data source name is used.
		return getConnection(DEFAULT_DATASOURCE);
	}
	
	public Connection getConnection(String dataSourceSpec) throws RemoteException {
		
		return new AbstractDataSource(dataSourceSpec).getConnection();
	}
	
	public Connection getJndiConnection(String db_idx) throws RemoteException {
		
		return new AbstractJndiDataSource(db_idx).getConnection();
	}
	
	public Connection getDirectConnection(String dataSourceSpec) throws RemoteException {
		
		return new AbstractDirectDataSource(dataSourceSpec).getDirectConnection();
	}
	
	
	public Connection getDbcpConnection(String dataSourceSpec) throws IOException, SQLException, PropertyVetoException {
		
		// The pool is built only once, so the name passed on the first call decides the settings
		// for all later calls.
		AbstractPoolDataSource ds = AbstractPoolDataSource.getInstance(dataSourceSpec);
		return ds.getConnection();
	}
	
	public Connection getCustomConnection(String dataSourceSpec,String driver,String host,String user,String pass) throws RemoteException {
		
		return new AbstractCustomDataSource(driver,host,user,pass).getCustomConnection();
	}
	
	public int getConnectionPoolSize(){
		return -1;
	}
	
	/**
	 * Synchronized so that two threads racing on the first call cannot create two instances.
	 */
	public static synchronized AbstractDataSourceProxy getInstance() {
		if (singleton == null) {
			singleton = new AbstractDataSourceProxy();
		}
		return singleton;
	}
}
