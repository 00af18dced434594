package com.syladex.frame.env;

import java.beans.PropertyVetoException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * <li>데이터소스를 미리 생성하여 놓고 사용
 */
public class AbstractDataSourceProxy {

    /**
     * 데이터소스 Proxy의 Instance
     */
    private static AbstractDataSourceProxy singleton = null;
    /**
     * 파라미터가 없으면 Default값
     */
    private static final String DEFAULT_DATASOURCE = "default";
    /**
     * 데이터소스Pool에 등록된 데이터소스 정보
     */
    private HashMap dataSourcePool = null;

    /**
     * 로그설정
     */
    protected Logger logger = Logger.getLogger(this.getClass());

    /**
     * 기본생성자
     */
    private AbstractDataSourceProxy() {
        // The pool map starts empty; entries are added only when a spec is first requested.
        super();

        // 데이터소스Pool정보 초기화
        this.dataSourcePool = new HashMap();
    }

    /**
     * <li>
     * 기본(default)으로 셋팅된 Connection 정보를 사용하여 생성후 반환
     * 
     * @return {@link java.sql.Connection}
     * @throws RemoteException
     */
    public Connection getConnection()
        throws RemoteException {
        // A call without a key uses the entry registered under "default".
        return getConnection(AbstractDataSourceProxy.DEFAULT_DATASOURCE);
    }

    /**
     * <li>
     * 데이타소스 키값을 입력 받아 해당 키값으로 기등록되어 있는 생성 적용 반환
     * 
     * @param dataSourceSpec
     * @return {@link java.sql.Connection}
     * @throws RemoteException
     */
    public Connection getConnection(String dataSourceSpec)
        throws RemoteException {
        AbstractDataSource dataSource = null;
        // Lookup and insert share one lock, so concurrent first calls for the same spec create and
        // register only one data source. The connection is fetched after the lock is released, so
        // a slow fetch does not hold up other lookups.
        synchronized (this) {
            // 데이터소스Pool에서 데이터소스정보를 가져온다
            dataSource = (AbstractDataSource) this.dataSourcePool
                .get(dataSourceSpec);
            // Pool에 해당 데이터소스 정보 없으면 데이터소스정보를 생성해서
            if (dataSource == null) {
                // 데이터소스Pool에 삽입
                AbstractDataSource ds = new AbstractDataSource(dataSourceSpec);
                // Only the first call for a spec builds a data source; later calls reuse the
                // stored one.
                this.dataSourcePool.put(dataSourceSpec, ds);
                dataSource = ds;
            }
        }
        // 요청한 데이터소스정보에 따른 커넥션 정보를 커넥션Pool에서 가져와 반환
        return dataSource.getConnection();
    }
    
    
    /**
     * <li>
     * 등록되어 있는 jndi connection 적용 반환
     * 
     * @param db_idx
     * @return {@link java.sql.Connection}
     * @throws RemoteException
     */
    public Connection getJndiConnection(String db_idx)
        throws RemoteException {
    	AbstractJndiDataSource dataSource = null;
        synchronized (this) {
            // 데이터소스Pool에서 데이터소스정보를 가져온다
        	dataSource = (AbstractJndiDataSource) this.dataSourcePool
                .get("DBLiST"+db_idx);
            // Pool에 해당 데이터소스 정보 없으면 데이터소스정보를 생성해서
            if (dataSource == null) {
                // 데이터소스Pool에 삽입
            	AbstractJndiDataSource ds = new AbstractJndiDataSource(db_idx);
                // JNDI entries are stored under "DBLiST" plus the index, e.g. index "3" gives key
                // "DBLiST3", while the constructor gets the bare index.
                this.dataSourcePool.put("DBLiST"+db_idx, ds);
                dataSource = ds;
            }
        }
        // 요청한 데이터소스정보에 따른 커넥션 정보를 커넥션Pool에서 가져와 반환
        return dataSource.getConnection();
    }    

    /**
     * <li>
     * 데이타소스 키값을 입력 받아 해당 키값으로 기등록되어 있는 생성 적용 반환(풀링아님)
     * 
     * @param dataSourceSpec
     * @return {@link java.sql.Connection}
     * @throws RemoteException
     */
    public Connection getDirectConnection(String dataSourceSpec)
        throws RemoteException {
        AbstractDirectDataSource dataSource = null;

        logger.debug("<getDirectConnection :" + dataSourceSpec + ">");

        // Same get-or-create under the lock as getConnection, under the key "DIRECT" plus the spec
        // so that both methods can serve one spec; the non-pooled connection is opened outside the
        // lock.
        synchronized (this) {
            // 데이터소스Pool에서 데이터소스정보를 가져온다
            dataSource = (AbstractDirectDataSource) this.dataSourcePool
                .get("DIRECT" + dataSourceSpec);
            // Pool에 해당 데이터소스 정보 없으면 데이터소스정보를 생성해서
            if (dataSource == null) {
                // 데이터소스Pool에 삽입
                AbstractDirectDataSource ds = new AbstractDirectDataSource(dataSourceSpec);
                dataSource = ds;
                logger.debug("<getDirectConnection : create pool datasource " + dataSourceSpec + ">");
                this.dataSourcePool.put("DIRECT" + dataSourceSpec, ds);
            }
        }
        // 요청한 데이터소스정보에 따른 커넥션 정보를 커넥션Pool에서 가져와 반환
        return dataSource.getDirectConnection();
    }

    /**
     * <li>
     * 베이타소스 키값을 입력 받아 해당 키값으로 기등록되어 있는 생성 적용 반환(DBCP 적용)
     * 
     * @param dataSourceSpec
     * @return {@link java.sql.Connection}
     * @throws IOException
     * @throws SQLException
     * @throws PropertyVetoException
     */
    public Connection getDbcpConnection(String dataSourceSpec)
        throws IOException, SQLException, PropertyVetoException {
        AbstractPoolDataSource ds = null;

        // This path never touches the pool map; the instance comes from AbstractPoolDataSource for
        // the given spec.
        ds = AbstractPoolDataSource.getInstance(dataSourceSpec);
        return ds.getConnection();
    }

    /**
     * <li>
     * 입력받은 드라이버, 호스트, 사용자, 비밀번호로 데이터소스를 생성하여 커넥션 반환(데이터소스Pool에 등록하지 않음)
     * 
     * @param dataSourceSpec
     * @param driver
     * @param host
     * @param user
     * @param pass
     * @return {@link java.sql.Connection}
     * @throws RemoteException
     */

    public Connection getCustomConnection(String dataSourceSpec, String driver, String host, String user, String pass)
        throws RemoteException {
        AbstractCustomDataSource dataSource = null;
        synchronized (this) {
          // A new data source is built on every call and never stored, so the pool size stays the
          // same.
          AbstractCustomDataSource ds = new AbstractCustomDataSource(driver, host, user, pass);
          dataSource = ds;
        }
        // 요청한 데이터소스정보에 따른 커넥션 정보를 커넥션Pool에서 가져와 반환
        return dataSource.getCustomConnection();
    }


    /**
     * <li>
     * 현재 Pool에 설정된 데이터소스 개수 반환
     * 
     * @return
     */
    public int getConnectionPoolSize() {
        // Counts every entry in the map, including JNDI and direct ones, but not DBCP or custom
        // sources.
        return this.dataSourcePool.size();
    }

    /**
     * <li>
     * 실행중인 AbstractDataSourceProxy를 반환
     * 
     * @return
     */
    public synchronized static AbstractDataSourceProxy getInstance() {

        // The method is synchronized, so concurrent first calls still create only one proxy.
        if (singleton == null) {

            singleton = new AbstractDataSourceProxy();

        }// end of if

        return singleton;

    }// end of getInstance Method

}
