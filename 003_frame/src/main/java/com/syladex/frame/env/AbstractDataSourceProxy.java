/*
 * Hands out JDBC connections from one process-wide instance, obtained through getInstance, which
 * keeps a map of data source objects keyed by spec so each one is built once and then reused.
 * getConnection resolves a container data source through AbstractDataSource. getJndiConnection
 * goes through AbstractJndiDataSource under a "DBLiST"-prefixed key, and getDirectConnection
 * through AbstractDirectDataSource under a "DIRECT"-prefixed key. getCustomConnection builds an
 * AbstractCustomDataSource from its arguments on each call and does not store it. Map lookup and
 * insertion run inside synchronized(this), while the connection itself is fetched outside the
 * lock.
 */
package com.syladex.frame.env;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * AbstractDataSourceのラップタイプを提供する。
 */
public class AbstractDataSourceProxy {
    /** シングルトン */
    private static AbstractDataSourceProxy singleton = null;
    /** DEFAULT コネクションプロバイダ */
    private static final String DEFAULT_DATASOURCE = "default";

    /** データソースプール */
    private HashMap dataSourcePool;

    /** ロガー */
    protected Logger logger = Logger.getLogger(getClass());

    /** コンストラクタ */
    private AbstractDataSourceProxy() {
        // The map starts empty, and the shown code only adds entries and never removes them, so
        // getConnectionPoolSize grows with each new spec.
        dataSourcePool = null;
        dataSourcePool = new HashMap();
    }

    /**
     * デフォルトの設定値をプーリングした DataSource からコネクションを取得する
     * @return java.sql.Connection 取得した java.sql.Connection オブジェクト
     * @exception RemoteException
     */
    public Connection getConnection() throws RemoteException {
        // Uses the "default" spec, which AbstractDataSource maps to the frame.datasource.url
        // setting rather than to a spec-specific key.
        return getConnection(DEFAULT_DATASOURCE);
    }

    /**
     * 指定したコネクションプロバイダからプーリングされた DataSource からコネクションを取得する
     * @param dataSourceSpec
     * @return java.sql.Connection 取得した java.sql.Connection オブジェクト
     * @exception RemoteException
     */
    public Connection getConnection(String dataSourceSpec) throws RemoteException {
        AbstractDataSource poolDataSource = null;
        
        // The lock makes check-then-create atomic, so two threads asking for a new spec build only
        // one AbstractDataSource; if its constructor throws RemoteException, nothing is stored and
        // the next call tries again.
        synchronized (this) {
            poolDataSource = (AbstractDataSource) this.dataSourcePool.get(dataSourceSpec);
            if (poolDataSource==null) {
            	AbstractDataSource ds = new AbstractDataSource(dataSourceSpec);
                poolDataSource = ds;
                this.dataSourcePool.put(dataSourceSpec, ds);
            }
        }
        // The connection is fetched after the lock is released, so a slow container pool does not
        // hold up callers asking for other specs.
        return poolDataSource.getConnection();
    }

    /** 
     * 指定したコネクションプロバイダからプーリングされた DataSource からコネクションを取得する 
     * @param db_idx 
     * @return java.sql.Connection 取得した java.sql.Connection オブジェクト 
     * @exception RemoteException 
     */ 
    public Connection getJndiConnection(String db_idx) throws RemoteException { 
        AbstractJndiDataSource poolDataSource = null; 
        synchronized (this) { 
            // Keys here are "DBLiST" plus the index, so index "2" is stored as "DBLiST2", apart
            // from the plain spec keys used by getConnection.
            poolDataSource = (AbstractJndiDataSource) this.dataSourcePool.get("DBLiST" + db_idx); 
            if (poolDataSource==null) { 
                AbstractJndiDataSource ds = new AbstractJndiDataSource(db_idx); 
                 poolDataSource = ds; 
                this.dataSourcePool.put("DBLiST" + db_idx, ds); 
            } 
        } 
        return poolDataSource.getConnection(); 
    } 


    public Connection getDirectConnection(String dataSourceSpec) throws RemoteException {
    	Connection conn = null;
     
        AbstractDirectDataSource poolDataSource = null;

        logger.debug("<getDirectConnection :" + dataSourceSpec + ">");
        synchronized (this) {
            // Direct data sources are stored under "DIRECT" plus the spec, apart from getConnection's
            // entries, so one spec can be fetched through both methods.
            poolDataSource = (AbstractDirectDataSource) this.dataSourcePool.get("DIRECT" + dataSourceSpec);

            if (poolDataSource==null) {
                AbstractDirectDataSource ds = new AbstractDirectDataSource(dataSourceSpec);
                poolDataSource = ds;
                logger.debug("<getDirectConnection : create pool datasource "+dataSourceSpec+">");
                this.dataSourcePool.put("DIRECT" + dataSourceSpec, ds);
            }
        }
        // Each call opens a new DriverManager connection; only the holder with the configured
        // driver, URL and credentials is cached.
        conn = poolDataSource.getDirectConnection();
        
        return conn;
    }
    
    /* 
     * DB接続
     * 
     */
    public Connection getCustomConnection(String dataSourceSpec, String driver, String host, String user, String pass) throws RemoteException {
        AbstractCustomDataSource poolDataSource = null;
        
        synchronized (this) {
            	// A new holder is built on every call and never put in the map, so repeated calls
            	// with the same arguments each open a separate connection.
            	AbstractCustomDataSource ds = new AbstractCustomDataSource(driver, host, user, pass);
                poolDataSource = ds;
        }
        return poolDataSource.getCustomConnection();
    }


    /**
     * データソースプールに登録されている DataSource の数を返す
     * @return int データソースプール数
     */
    public int getConnectionPoolSize() {
        // Counts entries of all three cached kinds together, so getConnection("default") followed
        // by getDirectConnection("default") gives 2.
        return dataSourcePool.size();
    }

    /**
     * このクラスのシングルトンインスタンスを返す。
     * @return AbstractDataSourceProxy
     */
    public static synchronized AbstractDataSourceProxy getInstance() {
        // Lazy creation inside a static synchronized method, so concurrent first callers all
        // receive the same instance.
        if(singleton == null) {
            singleton = new AbstractDataSourceProxy();
        }
        return singleton;
    }
}
