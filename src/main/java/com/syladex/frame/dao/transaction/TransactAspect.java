/*
 * Wraps each method annotated with Transactional in a transaction taken from
 * TransactionManagerFactory. Before advice begins it, normal return commits it, and a thrown
 * exception rolls it back. Both end paths then release the manager. The factory caches the default
 * manager after the first lookup, so the three advices normally reach the same manager object.
 */
package com.syladex.frame.dao.transaction;

import com.syladex.frame.exception.LRuntimeException;

import java.sql.SQLException;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class TransactAspect {
	private static final Logger LOGGER = LoggerFactory.getLogger(TransactAspect.class);

	private TransactionManager getTransactionManager() throws SQLException {
		return TransactionManagerFactory.getTransactionManager();
	}

	/**
	 * Matches execution of any method carrying Transactional and binds the annotation to the
	 * parameter; the body stays empty because a pointcut only names the match, and no advice here
	 * reads the timeout value.
	 */
	@Pointcut("execution(* *.*(..)) && @annotation(transactional)")
	public void transact(Transactional transactional) {

	}

	@Before("transact(transactional)")
	public void transact(JoinPoint joinPoint, Transactional transactional) {
		try {
			LOGGER.debug("Before Execute JoinPoint[{}]", joinPoint);
			getTransactionManager().begin();
		} catch (NotSupportedException | SystemException | SQLException e) {
			// Errors are logged and rethrown, so the annotated method does not run without a
			// transaction.
			LOGGER.error("", e);
			throw new LRuntimeException(e);
		}
	}

	@AfterReturning("transact(transactional)")
	public void afterReturningAdvice(JoinPoint joinPoint, Transactional transactional) {
		// Starts as null so the finally block can still call release when the factory lookup
		// throws; instanceof is false for null.
		TransactionManager tm = null;
		try {
			LOGGER.debug("After Returning JoinPoint[{}]", joinPoint);
			tm = getTransactionManager();
			tm.commit();
		} catch (SecurityException | IllegalStateException | RollbackException | HeuristicMixedException
				| HeuristicRollbackException | SystemException | SQLException e) {
			// A failed commit is thrown to the caller, as the work was not committed.
			LOGGER.error("", e);
			throw new LRuntimeException(e);
		} finally {
			// Only a DataSourceTransactionManager is released after commit, also when it fails;
			// other manager types are just committed.
			release(tm);
		}
	}

	/**
	 * Rollback failures are only logged, not rethrown, so the exception from the annotated method
	 * is the one that reaches the caller.
	 */
	@AfterThrowing("transact(transactional)")
	public void afterThrowingAdvice(JoinPoint joinPoint, Transactional transactional) {
		TransactionManager tm = null;
		try {
			LOGGER.debug("After Throwing JoinPoint[{}]", joinPoint);
			tm = getTransactionManager();
			tm.rollback();
		} catch (SecurityException | IllegalStateException | SystemException | SQLException e) {
			LOGGER.error("", e);
		} finally {
			release(tm);
		}
	}

	/**
	 * Managers of other types and null are skipped; a release error is logged instead of thrown,
	 * so it cannot replace the commit or rollback outcome.
	 */
	private void release(TransactionManager tm) {
		if (tm instanceof DataSourceTransactionManager) {
			try {
				((DataSourceTransactionManager) tm).releaseTransaction();
			} catch (SQLException e) {
				LOGGER.error("", e);
			}
		}
	}
}
