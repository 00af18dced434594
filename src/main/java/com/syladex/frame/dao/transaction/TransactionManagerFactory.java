/*
 * A lazily created singleton hands out transaction managers kept in a map by key, and one Executor
 * per thread. The default manager is a DataSourceTransactionManager over a data source found
 * through JNDI. It is built on first request, and the data source is cached in a field. The static
 * helpers all go through getInstance, and getConnection and releaseConnection cast the default
 * manager to DataSourceTransactionManager. The map is created as a ConcurrentHashMap on first put
 * unless one is supplied through setTransactionManagerMap.
 */
package com.syladex.frame.dao.transaction;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;
import com.syladex.frame.msg.MessageFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.transaction.TransactionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionManagerFactory {
	private static final Logger LOGGER = LoggerFactory.getLogger(TransactionManagerFactory.class);

	private static final String DEFAULT_JNDI_NAME = "jdbc/ssbrdb";
	private static final String DEFAULT_ENV_CONTEXT_NAME = "java:/comp/env";

	private static TransactionManagerFactory instance;

	private DataSource defaultDataSource;
	private Map<String, TransactionManager> transactionManagerMap;
	/**
	 * Each thread gets its own Executor, created on that thread's first getExecutor call and kept
	 * for later calls on the same thread.
	 */
	private ThreadLocal<Executor> executor = new ThreadLocal<Executor>();

	private TransactionManagerFactory() {

	}

	public static synchronized TransactionManagerFactory getInstance() {
		if (instance == null) {
			instance = new TransactionManagerFactory();
		}

		return instance;
	}

	public static TransactionManager getTransactionManager() throws SQLException {
		return getInstance().getTransactionManagerInternal();
	}

	public static Executor getExecutor() {
		return getInstance().getExecutorInternal();
	}

	public static Connection getConnection() throws SQLException {
		return ((DataSourceTransactionManager) getTransactionManager()).getConnection();
	}

	public static void releaseConnection(Connection connection) throws SQLException {
		((DataSourceTransactionManager) getTransactionManager()).releaseConnection(connection);
	}

	/**
	 * Synchronized so the absence check and the put happen under one lock, and two threads cannot
	 * each build a separate default manager.
	 */
	private synchronized TransactionManager getTransactionManagerInternal() throws SQLException {
		if (!contains(DEFAULT_JNDI_NAME)) {
			setTransactionManager(DEFAULT_JNDI_NAME,
					new DataSourceTransactionManager(getDefaultDataSource()));
		}

		return getTransactionManager(DEFAULT_JNDI_NAME);
	}

	private Executor getExecutorInternal() {
		Executor exec = executor.get();

		if (exec == null) {
			exec = new BaseExecutor();

			executor.set(exec);
		}

		return exec;
	}

	/**
	 * Not synchronized itself; its one caller here holds the instance lock.
	 */
	private DataSource getDefaultDataSource() throws SQLException {
		if (defaultDataSource == null) {
			try {
				Configuration configuration = Configuration.getInstance();
				// With no configured values, the lookup first resolves "java:/comp/env" and then
				// "jdbc/ssbrdb" inside that context.
				String jndiName = configuration.get("frame.datasource.url", DEFAULT_JNDI_NAME);
				String envCtxName = configuration.get("frame.datasource.envcontext.name", DEFAULT_ENV_CONTEXT_NAME);

				Context ctx = new InitialContext();
				Context envContext = (Context) ctx.lookup(envCtxName);
				defaultDataSource = (DataSource) envContext.lookup(jndiName);
			} catch (ConfigurationException e) {
				String errMsg = MessageFactory.getInstance().getMsg("TDB0001");
				LOGGER.error(errMsg, e);
				throw new SQLException(errMsg, e);
			} catch (NamingException e) {
				String errMsg = MessageFactory.getInstance().getMsg("TDB0002");
				LOGGER.error(errMsg, e);
				throw new SQLException(errMsg, e);
			}
		}

		return defaultDataSource;
	}

	public Map<String, TransactionManager> getTransactionManagerMap() {
		return transactionManagerMap;
	}

	/**
	 * Returns false while no map exists yet, rather than failing.
	 */
	public boolean contains(String key) {
		if (transactionManagerMap != null && transactionManagerMap.containsKey(key)) {
			return true;
		}

		return false;
	}

	public TransactionManager getTransactionManager(String key) {
		return transactionManagerMap == null ? null : transactionManagerMap.get(key);
	}

	/**
	 * A second put under the same key replaces the earlier manager.
	 */
	public void setTransactionManager(String key, TransactionManager transactionManager) {
		if (transactionManagerMap == null) {
			transactionManagerMap = new ConcurrentHashMap<String, TransactionManager>();
		}

		transactionManagerMap.put(key, transactionManager);
	}

	/**
	 * Replaces the whole map, including any cached default manager; if the new map lacks the
	 * default key, the next request builds a fresh one.
	 */
	public void setTransactionManagerMap(Map<String, TransactionManager> transactionManagerMap) {
		this.transactionManagerMap = transactionManagerMap;
	}
}
