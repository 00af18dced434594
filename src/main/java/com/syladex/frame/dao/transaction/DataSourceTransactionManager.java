/*
 * Implements the JTA TransactionManager for one DataSource by keeping, per thread, the connection
 * opened by begin and a rollback-only flag. getConnection and releaseConnection let executors
 * share that connection while a transaction is open. commit and rollback act on it but leave it
 * bound, so releaseTransaction must follow to close it and clear the thread's state. Suspend,
 * resume, timeouts and Transaction objects are refused.
 */
package com.syladex.frame.dao.transaction;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A TransactionManager on one DataSource: a transaction is a connection with auto-commit off, bound
 * to the thread that began it.
 */
public class DataSourceTransactionManager implements TransactionManager {
	private static final Logger LOGGER = LoggerFactory.getLogger(DataSourceTransactionManager.class);

	private final DataSource dataSource;
	/**
	 * Each thread sees only its own connection, and it stays bound until releaseTransaction runs,
	 * so a reused thread must be released first.
	 */
	private final ThreadLocal<Connection> transactionConnection = new ThreadLocal<Connection>();
	private final ThreadLocal<Boolean> rollbackOnly = new ThreadLocal<Boolean>();

	public DataSourceTransactionManager(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * The thread's transaction connection when one is open, else a new connection.
	 */
	public Connection getConnection() throws SQLException {
		Connection connection = transactionConnection.get();
		return connection != null ? connection : dataSource.getConnection();
	}

	/**
	 * Closes the connection unless it is the thread's transaction connection.
	 */
	public void releaseConnection(Connection connection) throws SQLException {
		// Identity comparison: only the exact bound connection is kept open, and any other is
		// closed.
		if (connection != null && connection != transactionConnection.get()) {
			connection.close();
		}
	}

	/**
	 * Closes and unbinds the thread's transaction connection.
	 */
	public void releaseTransaction() throws SQLException {
		Connection connection = transactionConnection.get();
		// The thread-locals are cleared before close, so the thread is unbound even if close
		// throws.
		transactionConnection.remove();
		rollbackOnly.remove();
		if (connection != null) {
			connection.close();
		}
	}

	@Override
	public void begin() throws NotSupportedException, SystemException {
		// A second begin on the same thread is refused instead of nested.
		if (transactionConnection.get() != null) {
			throw new NotSupportedException("A transaction is already bound to this thread.");
		}
		try {
			Connection connection = dataSource.getConnection();
			// Auto-commit is turned off before binding, so no statement on the bound connection
			// commits on its own.
			connection.setAutoCommit(false);
			transactionConnection.set(connection);
		} catch (SQLException e) {
			throw systemException(e);
		}
	}

	@Override
	public void commit() throws RollbackException, SystemException {
		// Throws IllegalStateException, not a JTA exception, when no transaction is bound.
		Connection connection = boundConnection();
		// A marked transaction is rolled back, closed and unbound, and the caller gets
		// RollbackException; a close failure is only logged so that the RollbackException still
		// reaches the caller.
		if (Boolean.TRUE.equals(rollbackOnly.get())) {
			rollback();
			try {
				releaseTransaction();
			} catch (SQLException e) {
				LOGGER.error("", e);
			}
			throw new RollbackException("The transaction was marked for rollback only.");
		}
		try {
			connection.commit();
		} catch (SQLException e) {
			throw systemException(e);
		}
	}

	@Override
	public void rollback() throws SystemException {
		try {
			boundConnection().rollback();
		} catch (SQLException e) {
			throw systemException(e);
		}
	}

	@Override
	public void setRollbackOnly() {
		// Called only for its check, so marking without a transaction throws.
		boundConnection();
		rollbackOnly.set(Boolean.TRUE);
	}

	@Override
	public int getStatus() {
		if (transactionConnection.get() == null) {
			return Status.STATUS_NO_TRANSACTION;
		}
		return Boolean.TRUE.equals(rollbackOnly.get()) ? Status.STATUS_MARKED_ROLLBACK : Status.STATUS_ACTIVE;
	}

	@Override
	public Transaction getTransaction() throws SystemException {
		throw new SystemException("getTransaction is not supported.");
	}

	@Override
	public void resume(Transaction transaction) throws SystemException {
		throw new SystemException("resume is not supported.");
	}

	@Override
	public void setTransactionTimeout(int seconds) throws SystemException {
		throw new SystemException("setTransactionTimeout is not supported.");
	}

	@Override
	public Transaction suspend() throws SystemException {
		throw new SystemException("suspend is not supported.");
	}

	private Connection boundConnection() {
		Connection connection = transactionConnection.get();
		if (connection == null) {
			throw new IllegalStateException("No transaction is bound to this thread.");
		}
		return connection;
	}

	private static SystemException systemException(SQLException cause) {
		SystemException e = new SystemException(cause.getMessage());
		e.initCause(cause);
		return e;
	}
}
