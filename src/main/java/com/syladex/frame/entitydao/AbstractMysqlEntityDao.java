/*
 * Builds dialect paging and count SQL around a caller's query and prepares both statements
 * straight on the connection, on a new wrapper per call. A paged call keeps a count statement that
 * getCount runs later. Commit, rollback and auto-commit go straight to the connection, and the
 * trace hooks do nothing.
 */
package com.syladex.frame.entitydao;

import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.SysException;
import com.syladex.frame.statement.PreparedStatementWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class AbstractMysqlEntityDao extends AbstractEntityDao {

	/**
	 * LIMIT here takes an offset and then a row count, which is why getStartRow and getEndRow
	 * below return those values instead of row numbers.
	 */
	@Override
	public String pagingQueryWrapper(String subQuery) {
		StringBuffer query = new StringBuffer();
		query.append(" SELECT * FROM   (").append(subQuery)
				.append(" )  AS SUBQUERY ").append(" limit ? , ?  ");
		return query.toString();
	}

	@Override
	public String countQueryWrapper(String subQuery) {
		StringBuffer query = new StringBuffer();
		query.append(" SELECT COUNT(*) as  NUM_OF_ROWS FROM (  ")
				.append(" \n ").append(subQuery).append(" \n ")
				.append(") AS COUNTSQL  ");

		return query.toString();
	}

	 

	@Override
	public int getCount() throws LException {
		int rsltCnt = 0;

		try {
			rset = prepStmtWrap.getCstmt().executeQuery();

			if (rset.next()) {
				rsltCnt = rset.getInt("NUM_OF_ROWS");
			}
		} catch (SQLException e) {
			throw new SysException(e);
		}

		return rsltCnt;
	}

	/**
	 * Calls the driver only when the mode actually changes.
	 */
	@Override
	public void setAutoCommit(boolean flag) throws LException, SQLException {
		if ( conn.getAutoCommit() != flag ) {
				conn.setAutoCommit(flag);}
	}
	
	
	 public void commit() throws LException, SQLException {	    	 
	     conn.commit();
	 }
	    
	 public void rollback() throws LException, SQLException {
	     conn.rollback();
	 }

	@Override
	public void sqlTraceOpen() throws LException {
	}

	@Override
	public void sqlTraceClose() throws LException {
	}

	/**
	 * Because a fresh wrapper is created on each call, a count statement set here belongs only to
	 * this query.
	 */
	@Override
	public void setPreparedStatement(String query, boolean pagingFlag) throws LException {
		String debugSql = query;
		setQueryString(query);
		prepStmtWrap = new PreparedStatementWrapper();

		try {
			String countQuery = "";
	
			if(pagingFlag){
				countQuery = countQueryWrapper(query);
				PreparedStatement cstmt = conn.prepareStatement(countQuery);
				prepStmtWrap.setCstmt( cstmt ); 
				prepStmtWrap.setPaging( pagingFlag );
				query = pagingQueryWrapper(debugSql);
				logger.debug("COUNT_QUERY : ");			
				logger.debug(countQuery);
			}
			
			logger.debug("QUERY : ");			
			logger.debug(query);	
			PreparedStatement pstmt = conn.prepareStatement(query);  
			prepStmtWrap.setPstmt ( pstmt );
			
		}catch (Exception e) {
			throw new SysException(e);
		}
	}
	
	/**
	 * Returns the LIMIT row count, not an end row: pageSize, or DEFAULT_PAGE_SIZE when pageSize is
	 * 0.
	 */
	@Override
	public int getEndRow(int pageNo , int pageSize) {
		if(pageSize == 0) {
			pageSize = DEFAULT_PAGE_SIZE;
		}
		
		return pageSize;
	}
	
	/**
	 * Returns a zero-based offset. Page 3 of 10 gives (3-1)*10 = 20, so LIMIT 20, 10 returns rows
	 * 21 to 30; page 0 gives offset 0.
	 */
	@Override
	public int getStartRow(int pageNo , int pageSize) {
		if(pageSize == 0) {
			pageSize = DEFAULT_PAGE_SIZE;
		}
		return pageNo!=0?(pageNo - 1) * pageSize : 0;
	}

}
