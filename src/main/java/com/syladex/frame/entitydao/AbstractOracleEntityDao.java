/*
 * Builds paging and count SQL around a caller's query using ROWNUM and prepares both through
 * PreparedStatementFactory, on a new wrapper per call. A paged setPreparedStatement adds a count
 * statement for getCount and swaps the query for the placeholder form. That form's bounds, from
 * getStartRow and getEndRow, are inclusive 1-based row numbers. Transactions go straight to the
 * connection.
 */
package com.syladex.frame.entitydao;

import com.syladex.frame.env.LTrace;
import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.SysException;
import com.syladex.frame.statement.PreparedStatementWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracleformatter.sql.PreparedStatementFactory;

public abstract class AbstractOracleEntityDao extends AbstractEntityDao {

	/**
	 * ROWNUM is captured as RNUM in an inner query and filtered outside it, because a ROWNUM test
	 * with a lower bound above 1 inside the same query matches no rows.
	 */
	public String pagingQueryWrapper(String subQuery,int pageNo, int pageSize) {	
		StringBuffer query = new StringBuffer();
		// Inner columns carry the PG prefix to match the inline view alias below, while the outer
		// list, outside that alias, has none. The bounds are written in as literals.
		String columns = getQueryResultColumns("PG");
		query
			.append(" SELECT ").append(getQueryResultColumns(null)).append(" FROM   ( \n ")
			.append("\t\t\tSELECT ")
			.append(" " + columns)
			.append(",ROWNUM RNUM \n ")
			.append("\t\t\tFROM   ( \n ")
			.append("\t\t\t\t\t\t\t\t" + subQuery)
			.append("\t\t\t) PG  \n")
			.append("\t\t\t\t)  ")
			.append(" \t\t\tWHERE  RNUM between ")
			.append(getStartRow(pageNo, pageSize))
			.append(" AND ")
			.append(getEndRow(pageNo, pageSize));
			
		return query.toString();
	}

	/**
	 * COUNT(ROWNUM) counts every row, since ROWNUM is never null. The inline view takes its alias
	 * without AS, as table aliases in this dialect must.
	 */
	@Override
	public String countQueryWrapper(String subQuery){
		StringBuffer query = new StringBuffer();
		query
			.append(" SELECT COUNT( ROWNUM ) as  NUM_OF_ROWS FROM (   \n")
			.append(subQuery)
			.append( " \n " )
			.append( ") COUNTSQL  ");

		return query.toString();
	}
	
	/**
	 * Uses the same nesting as the literal variant, with the inclusive RNUM bounds left as two
	 * placeholders. The outer column list drops the PQ prefix used inside.
	 */
	@Override
	public String pagingQueryWrapper(String subQuery) {	
		StringBuffer query = new StringBuffer();
		String outerColumns = getQueryResultColumns(null);
		String innerColumns = getQueryResultColumns("PQ");
		
		query
			.append(" SELECT ").append(outerColumns).append(" FROM   ( \n")
			.append("\t\tSELECT ").append(innerColumns).append(",ROWNUM RNUM  \n")
			.append("\t\tFROM   ( \n\t\t\t\t").append(subQuery)
			.append("          ) PQ \n")
			.append("  )  \n")
			.append(" WHERE RNUM BETWEEN  ? AND  ?  \n");
		
		return query.toString();
	}

	
	@Override
    public void setAutoCommit(boolean flag) throws LException,SQLException{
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
    public void sqlTraceOpen() throws LException {}
	
	/**
	 * A non-null LTrace "rsltCnt" value is returned in place of the count query. Otherwise the
	 * count statement from a paged setPreparedStatement runs, and the count stays 0 when no row
	 * comes back.
	 */
	@Override
    public int getCount() throws LException {	
		int rsltCnt = 0;
		String pageCntQryFlag = (String) LTrace.get("rsltCnt");
		if(pageCntQryFlag != null){
			rsltCnt = Integer.parseInt(pageCntQryFlag);
			logger.debug("<DAO getTotalCount Skipped> : " + pageCntQryFlag + "th");
			return rsltCnt;
		}
	      try {
		      rset = prepStmtWrap.getCstmt().executeQuery();
		      if (rset.next()) {
		          rsltCnt = rset.getInt("NUM_OF_ROWS");
		      }
	      } catch (SQLException e) {	         throw new SysException(e);	      }	      
	      return rsltCnt;
	  }
    
	@Override
    public void sqlTraceClose() throws LException{}

	/**
	 * The wrapped SQL is logged only when debugFlag is set, while currentCallMehod is logged every
	 * time.
	 */
	@Override
	public void setPreparedStatement(String query, boolean pagingFlag) throws LException {
		String debugSql = query;
		setQueryString(query);
		prepStmtWrap = new PreparedStatementWrapper();
		logger.debug("< SET STATEMENT ( " + currentCallMehod + " )> ");

		try {
			String countQuery = "";
	
			if(pagingFlag){
				countQuery = countQueryWrapper(query);
				PreparedStatement cstmt = PreparedStatementFactory.getStatement(conn, debugSql, countQuery, true);
				prepStmtWrap.setCstmt(cstmt); 
				prepStmtWrap.setPaging(pagingFlag);
				query = pagingQueryWrapper(query);
				if(debugFlag){
					logger.debug("COUNT_QUERY : \n " + countQuery);
				}
			}
			
			PreparedStatement pstmt = PreparedStatementFactory.getStatement(conn, debugSql, query,  true);
			prepStmtWrap.setPstmt(pstmt);
			if(debugFlag){
				logger.debug("QUERY : \n " + query);			
			}
		}catch (Exception e) {
			throw new SysException(e);
		}
	} 
	
	/**
	 * Page 3 of 10 ends at row 3*10 = 30. Page 0 ends at pageSize, and a pageSize of 0 becomes
	 * DEFAULT_PAGE_SIZE.
	 */
	@Override
	public int getEndRow(int pageNo , int pageSize) {
		if(pageSize == 0) {
			pageSize = DEFAULT_PAGE_SIZE;
		}
		return pageNo!=0?pageNo * pageSize : pageSize;
	}
	
	/**
	 * Page 3 of 10 starts at (3-1)*10+1 = 21, giving RNUM 21 to 30. Page 0 starts at 0, which,
	 * because ROWNUM starts at 1, yields the first pageSize rows.
	 */
	@Override
	public int getStartRow(int pageNo , int pageSize) {
		if(pageSize == 0) {
			pageSize = DEFAULT_PAGE_SIZE;
		}
		return pageNo!=0?(pageNo - 1) * pageSize + 1 : 0;
	}
}
