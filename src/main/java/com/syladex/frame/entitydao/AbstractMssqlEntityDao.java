/*
 * Builds paging and count SQL around a caller's query and prepares the statements that run it.
 * setPreparedStatement stores the query; for a paged call it also prepares a count statement from
 * countQueryWrapper and swaps the query for the placeholder form of pagingQueryWrapper. Both
 * statements sit on the shared prepStmtWrap. getCount later runs the count statement unless LTrace
 * already holds a count.
 */
package com.syladex.frame.entitydao;

import com.syladex.frame.env.LTrace;
import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.SysException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracleformatter.sql.PreparedStatementFactory;

/**
 * Paging, counting and statement setup for this dialect. Pages are cut by a ROW_NUMBER() range
 * filter placed around the caller's query.
 */
public abstract class AbstractMssqlEntityDao extends AbstractEntityDao {

	/**
	 * The page bounds come from the inherited getStartRow and getEndRow and are written into the
	 * SQL as literals instead of being bound. ORDER BY (SELECT NULL) meets the ORDER BY that
	 * ROW_NUMBER() OVER requires without imposing an order, so rows are numbered in whatever order
	 * the inner query yields them.
	 */
	public String pagingQueryWrapper(String subQuery,int pageNo, int pageSize) {	
		StringBuffer query = new StringBuffer();
		query
			.append(" SELECT * FROM   (")
			.append("  SELECT PAGE_QUERY.*, ROW_NUMBER() OVER (ORDER BY (SELECT NULL)) RNUM")
			.append("                               FROM   (")
			.append(subQuery)
			.append("                                           ) PAGE_QUERY")
			.append("                             ) PAGE_ROWS ")
			.append(" WHERE  RNUM between ")
			.append(getStartRow(pageNo, pageSize))
			.append(" AND ")
			.append(getEndRow(pageNo, pageSize));
			
		
		return query.toString();
	}

	/**
	 * The total is exposed as NUM_OF_ROWS, the column name getCount reads.
	 */
	@Override
	public String countQueryWrapper(String subQuery){
		StringBuffer query = new StringBuffer();
		query
			.append(" SELECT COUNT(*) as  NUM_OF_ROWS FROM (  ")
			.append( " \n " )
			.append(subQuery)
			.append( " \n " )
			.append( ") AS COUNTSQL  ");

		return query.toString();
	}
	
	/**
	 * This is the form setPreparedStatement uses. The two placeholders are the first and last RNUM
	 * of the page, inclusive, and are left for binding.
	 */
	@Override
	public String pagingQueryWrapper(String subQuery) {	
		StringBuffer query = new StringBuffer();
		query
			.append(" SELECT * FROM   (")
			.append("  SELECT PAGE_QUERY.*, ROW_NUMBER() OVER (ORDER BY (SELECT NULL)) RNUM")
			.append("                               FROM   (")
			.append(subQuery)
			.append("                                           ) PAGE_QUERY")
			.append("                             ) PAGE_ROWS ")
			.append(" WHERE  RNUM BETWEEN ? AND ? ");
		
		return query.toString();
	}
 
	/**
	 * Runs only on an open connection, through prepStmtWrap, which must be non-null on entry and
	 * is closed and set to null afterwards. Any failure is rethrown as SysException.
	 */
	@Override
    public void sqlTraceOpen() throws LException {	    
	    StringBuffer sqlTrace = new StringBuffer();
	    
	    sqlTrace.append("ALTER SESSION SET SQL_TRACE = TRUE");
		
		try {			
			if(conn!=null && (!conn.isClosed()))
			{
			       PreparedStatement  pstmt = conn.prepareStatement(sqlTrace.toString());
			      prepStmtWrap.setPstmt(pstmt);			      
			      prepStmtWrap.executeUpdate();
			      prepStmtWrap.close();
			      prepStmtWrap = null;
			}		    	
		} catch (Exception e) {
			throw new SysException(e);
		}	
    }

	@Override
    public void sqlTraceClose() throws LException{}
	
	/**
	 * A non-null LTrace "rsltCnt" value is parsed and returned in place of the count query; a
	 * non-numeric value throws NumberFormatException, which the catch below does not wrap.
	 * Otherwise the count statement from a paged setPreparedStatement runs, and a result with no
	 * row gives 0.
	 */
	@Override
    public int getCount() throws LException {	
		int rsltCnt = 0;
				
		String pageCntQryFlag = (String) LTrace.get("rsltCnt");
		
		if(pageCntQryFlag != null)
		{
			rsltCnt = Integer.parseInt(pageCntQryFlag);
			logger.info("<DAO getTotalCount Skipped> : " + pageCntQryFlag + "th");
			return rsltCnt;
		}
		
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

	@Override
    public void setAutoCommit(boolean flag) throws LException,SQLException{}
	
	/**
	 * Reuses the existing prepStmtWrap, so it must be non-null. The count wrapper is built from
	 * the raw query before query is replaced by its paged form, so both wrap the same caller text,
	 * which debugSql also keeps for the factory.
	 */
	@Override
	public void setPreparedStatement(String query, boolean pagingFlag) throws LException {

		String debugSql = query;
		setQueryString(query);

		try {
			String countQuery = "";

			// Set for every statement, so a plain query after a paged one is not paged.
			prepStmtWrap.setPaging(pagingFlag);
			if (pagingFlag) {
				countQuery = countQueryWrapper(query);
				PreparedStatement cstmt = PreparedStatementFactory.getStatement(conn, debugSql, countQuery, true);
				prepStmtWrap.setCstmt(cstmt);
				query = pagingQueryWrapper(query);
				logger.debug("COUNT_QUERY : ");
				logger.debug(countQuery);
			}

			PreparedStatement pstmt = PreparedStatementFactory.getStatement(conn, debugSql, query,  true);
			prepStmtWrap.setPstmt(pstmt);

			logger.debug("QUERY : ");
			logger.debug(query);

		} catch (Exception e) {
			throw new SysException(e);
		}

	} 
}
