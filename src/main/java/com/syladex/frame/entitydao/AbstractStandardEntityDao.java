/*
 * Adds transaction control and statement preparation on the inherited connection for entity DAOs.
 * setPreparedStatement records the SQL and creates a fresh PreparedStatementWrapper. When paging
 * is requested, it first prepares a count query built from the raw SQL, then swaps the main query
 * for its paging form; both forms come from inherited wrapper methods. Any failure while preparing
 * either statement is rethrown as SysException, and the SQL trace hooks do nothing.
 */
package com.syladex.frame.entitydao;

import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.SysException;
import com.syladex.frame.statement.PreparedStatementWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 
 * Title: AbstractStandardEntityDao クラス
 * Description: EntityDAO共通
 * 
 */
public abstract class AbstractStandardEntityDao extends AbstractEntityDao {
	
	/**
	 * オートコミット設定
	 * 
	 * @param flag
	 * @throws LException 
	 * @throws SQLException 
	 */
	@Override
	public void setAutoCommit(boolean flag) throws LException,SQLException {
		
		// The driver call is made only when the requested mode differs from the current one.
		if(conn.getAutoCommit() != flag) {
			conn.setAutoCommit(flag);
		}
	}
	
	/**
	 * 
	 * @throws LException 
	 * @throws SQLException 
	 */
	public void commit() throws LException,SQLException {
		
		conn.commit();
	}

	/**
	 * 
	 * @throws LException 
	 * @throws SQLException 
	 */
	public void rollback() throws LException,SQLException  {
		
		conn.rollback();
	}

	@Override
	public void sqlTraceOpen() throws LException {
	}

	@Override
	public void sqlTraceClose() throws LException {
	}

	@Override
	public void setPreparedStatement(String query,boolean pagingFlag) throws LException {
		
		// Keeps the untouched SQL, because query is reassigned to its paging form below.
		String debugSql = query;
		
		setQueryString(query);
		
		// Each call replaces the previous wrapper, so statements prepared by an earlier call are
		// no longer held here.
		prepStmtWrap = new PreparedStatementWrapper();
		
		try {
			if(pagingFlag){
				// The count statement is prepared and stored before the main statement, so a
				// failure here means no main statement is prepared.
				String countQuery = countQueryWrapper(query);
				
				PreparedStatement cstmt = conn.prepareStatement(countQuery);
				prepStmtWrap.setCstmt(cstmt);
				prepStmtWrap.setPaging(pagingFlag);
				
				// ページング用のクエリ文字列を再生成
				query = pagingQueryWrapper(debugSql);
				
				logger.debug("COUNT_QUERY : ");
				logger.debug(countQuery);
			}
			
			logger.debug("QUERY : ");
			logger.debug(query);
			PreparedStatement pstmt = conn.prepareStatement(query);
			prepStmtWrap.setPstmt(pstmt);
		}
		catch(Exception e) {
			// Covers failures from both prepareStatement calls and from the query wrappers.
			throw new SysException(e);
		}
	}
	
}
