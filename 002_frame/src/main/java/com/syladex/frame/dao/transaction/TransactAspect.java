package com.syladex.frame.dao.transaction;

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

	private TransactionManager getTransactionManger() throws SQLException {
		return TransactionManagerFactory.getTransactionManager();
	}

	@Pointcut("execution(* *.*(..)) && @annotation(transactional)")
	public void transact(Transactional transactional) {

	}

	@Before("transact(transactional)")
	public void transact(JoinPoint joinPoint, Transactional transactional) {
		try {
			LOGGER.debug("Before Execute JoinPoint[{}]", joinPoint);
			// Begins on the shared default manager, the same one fetched again after the call, so
			// begin pairs with commit or rollback.
			getTransactionManger().begin();
		} catch (NotSupportedException | SystemException | SQLException e) {
			// Errors are logged and not rethrown, so the annotated method still runs even when
			// begin fails.
			LOGGER.error("", e);
		}
	}

	@AfterReturning("transact(transactional)")
	public void afterReturningAdvice(JoinPoint joinPoint, Transactional transactional) {
		try {
			LOGGER.debug("After Returning JoinPoint[{}]", joinPoint);
			TransactionManager tm = getTransactionManger();
			tm.commit();

			// Only a DataSourceTransactionManager is released after commit; other manager types
			// are just committed.
			if (tm instanceof DataSourceTransactionManager) {
				((DataSourceTransactionManager) tm).releaseTransaction();
			}
		} catch (SecurityException | IllegalStateException | RollbackException | HeuristicMixedException
				| HeuristicRollbackException | SystemException | SQLException e) {
			LOGGER.error("", e);
		}
	}

	@AfterThrowing("transact(transactional)")
	public void afterThrowingAdvice(JoinPoint joinPoint, Transactional transactional) {
		try {
			LOGGER.debug("After Throwing JoinPoint[{}]", joinPoint);
			TransactionManager tm = getTransactionManger();
			// Runs only when the annotated method throws; its exception still propagates after
			// rollback.
			tm.rollback();

			if (tm instanceof DataSourceTransactionManager) {
				((DataSourceTransactionManager) tm).releaseTransaction();
			}
		} catch (SecurityException | IllegalStateException | SystemException | SQLException e) {
			LOGGER.error("", e);
		}
	}
}
