/*
 * Base class for data-access objects. Each instance holds a single JDBC connection, one
 * prepared-statement wrapper and one result set. A caller opens a connection with one of the open*
 * methods, prepares a statement through setPreparedStatement, runs one of the execute* methods,
 * and finishes with close. Each open* method reads the debug and SQL-trace flags from
 * Configuration, refuses to run while conn is still set, fetches a connection from
 * AbstractDataSourceProxy and then starts tracing. Subclasses supply database-specific tracing,
 * auto-commit handling, statement creation, counting and the row-window arithmetic used by the
 * paged executeJQuery.
 */
package com.syladex.frame.entitydao;

import com.syladex.frame.conf.Configuration;
import com.syladex.frame.conf.ConfigurationException;
import com.syladex.frame.env.AbstractDataSourceProxy;
import com.syladex.frame.exception.DBException;
import com.syladex.frame.exception.DuplicateException;
import com.syladex.frame.exception.ExceptionUtil;
import com.syladex.frame.exception.LException;
import com.syladex.frame.exception.SysException;
import com.syladex.frame.msg.MessageFactory;
import com.syladex.frame.statement.PreparedStatementWrapper;
import com.syladex.frame.util.StringUtil;
import com.syladex.frame.vo.ValueObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public abstract class AbstractEntityDao {

	/* current connection channel */
	protected Connection conn;

	/**
	 * The execute* methods run whatever statement the subclass has placed here, so
	 * setPreparedStatement must be called first.
	 */
	protected PreparedStatementWrapper prepStmtWrap = null;

	protected ResultSet rset;

	/**
	 * When set, every execute* method logs the bound statement before running it; the value is
	 * loaded on each open* call.
	 */
	protected boolean debugFlag;

	/**
	 * Controls whether the open* methods call sqlTraceOpen and whether close and closeStmt call
	 * sqlTraceClose.
	 */
	protected boolean sqlTraceFlag;

	/**
	 * Read by getConnection only, so changes through setDataSourceSpec take effect on the next
	 * openConnection call.
	 */
	protected String dataSourceSpec;

	protected String queryAlias = "";

	// business logic method name
	protected String currentCallMehod = "";

	private String queryString = "";

	private String[] queryColumns = null;
	
	public static final String ASTERISK = "*";

	public static final String PERIOD = ".";

	public static final String COMMA = ",";

	/** Log4j logger */
	protected org.apache.log4j.Logger logger;

	/**
	 * This is a public, mutable instance field. It starts at 10 and is replaced by
	 * frame.page.nlines in the constructor; if the configuration cannot be loaded it stays at 10
	 * and a warning is logged.
	 */
	public int DEFAULT_PAGE_SIZE = 10;

	public AbstractEntityDao() {
		logger = Logger.getLogger(this.getClass());
		dataSourceSpec = "default";
		try {
			Configuration conf = Configuration.getInstance();
			DEFAULT_PAGE_SIZE = conf.getInt("frame.page.nlines");
		} catch (ConfigurationException ce) {
			String warnMsg = MessageFactory.getInstance().getMsg("TDB0005");
			logger.warn(warnMsg + " page size :" + DEFAULT_PAGE_SIZE);
		}
	}

	public void openConnection(String callMethod) throws LException {

		try {
			logger.debug("<CONNECTION OPEN  ( " + callMethod + " ) >");
			currentCallMehod = callMethod;
			Configuration conf = Configuration.getInstance();
			// A ConfigurationException here is only logged, so both flags keep their previous
			// values (false on a new instance) and the connection is still opened.
			debugFlag = conf.getBoolean("frame.preparedstatement.debug.flag");
			sqlTraceFlag = conf.getBoolean("frame.sqltrace.flag");
		} catch (ConfigurationException ce) {
			String warnMsg = MessageFactory.getInstance().getMsg("TDB0005");
			logger.warn(warnMsg + " " + ce.getMessage());
		}
		try {
			// A DAO holds at most one connection at a time; calling open again before close
			// throws, and the outer catch wraps that exception in a second SysException.
			if (conn != null)
				throw new SysException(MessageFactory.getInstance().getMsg(
						"TDB0007"));
			conn = getConnection();
		} catch (Exception e) {
			throw new SysException(e);
		}
		// Tracing starts only after conn has been assigned.
		if (sqlTraceFlag)
			sqlTraceOpen();

		logger.debug("<DAO " + this.getClass().getName() + "[ " + callMethod
				+ " ]");
	}
	
	/**
	 * Same sequence as openConnection, except that the connection is looked up through the proxy
	 * by db_idx.
	 */
	public void openJndiConnection(String callMethod, String db_idx) throws LException {

		try {
			logger.debug("<CONNECTION OPEN  ( " + callMethod + " ) >");
			currentCallMehod = callMethod;
			Configuration conf = Configuration.getInstance();
			debugFlag = conf.getBoolean("frame.preparedstatement.debug.flag");
			sqlTraceFlag = conf.getBoolean("frame.sqltrace.flag");
		} catch (ConfigurationException ce) {
			String warnMsg = MessageFactory.getInstance().getMsg("TDB0005");
			logger.warn(warnMsg + " " + ce.getMessage());
		}
		try {
			if (conn != null)
				throw new SysException(MessageFactory.getInstance().getMsg(
						"TDB0007"));
			conn = getJndiConnection(db_idx);
		} catch (Exception e) {
			throw new SysException(e);
		}
		if (sqlTraceFlag)
			sqlTraceOpen();

		logger.debug("<DAO " + this.getClass().getName() + "[ " + callMethod
				+ " ]");
	}

	public void openCustomConnection(String callMethod, String driver, String host, String user, String pass) throws LException {

		try {
			logger.debug("<CONNECTION OPEN  ( "+"CustomConnection" + ") >");
			currentCallMehod = callMethod;
			Configuration conf = Configuration.getInstance();
			debugFlag = conf.getBoolean("frame.preparedstatement.debug.flag");
			sqlTraceFlag = conf.getBoolean("frame.sqltrace.flag");
		} catch (ConfigurationException ce) {
			String warnMsg = MessageFactory.getInstance().getMsg("TDB0005");
			logger.warn(warnMsg + " " + ce.getMessage());
		}
		try {
			if (conn != null)
				throw new SysException(MessageFactory.getInstance().getMsg(
						"TDB0007"));
			// callMethod is passed as the data-source name argument of getCustomConnection; the
			// dataSourceSpec field is not consulted on this path.
			conn = getCustomConnection(callMethod, driver, host, user, pass);
		} catch (Exception e) {
			throw new SysException(e);
		}
		if (sqlTraceFlag)
			sqlTraceOpen();

		logger.debug("<DAO " + this.getClass().getName() + "[ " + callMethod
				+ " ]");
	}
	
	/**
	 * Same sequence as openConnection, except that the connection comes from the proxy's
	 * getDirectConnection keyed by callMethod.
	 */
	public void openDirectConnection(String callMethod) throws LException {

		try {
			logger.debug("<CONNECTION OPEN  ( " + callMethod + " ) >");
			currentCallMehod = callMethod;
			Configuration conf = Configuration.getInstance();
			logger.debug("<Configuration instance OK>");
			debugFlag = conf.getBoolean("frame.preparedstatement.debug.flag");
			sqlTraceFlag = conf.getBoolean("frame.sqltrace.flag");
			logger.debug("<debugFlag :"+debugFlag+">,<sqlTraceFlag :"+sqlTraceFlag+">");
		} catch (ConfigurationException ce) {
			String warnMsg = MessageFactory.getInstance().getMsg("TDB0005");
			logger.warn(warnMsg + " " + ce.getMessage());
		}
		try {
			if (conn != null)
				throw new SysException(MessageFactory.getInstance().getMsg(
						"TDB0007"));
			conn = getDirectConnection(callMethod);
		} catch (Exception e) {
			throw new SysException(e);
		}
		if (sqlTraceFlag)
			sqlTraceOpen();

		logger.debug("<DAO " + this.getClass().getName() + "[ " + callMethod
				+ " ]");
	}

	/**
	 * Releases resources in order: result set, then statement, then connection, and the fields are
	 * nulled so a later open* call is accepted.
	 */
	public void close() throws LException {
		if (sqlTraceFlag)
			sqlTraceClose();

		try {
			if (rset != null) {
				rset.close();
				rset = null;
			}

			if (prepStmtWrap != null && !prepStmtWrap.isClosed()) {
				prepStmtWrap.close();
				prepStmtWrap = null;
			}

			if (conn != null && !conn.isClosed()) {
				// A connection left outside auto-commit is rolled back, gets auto-commit restored
				// and is closed, then a DBException is thrown.
				if (!conn.getAutoCommit()) {
					conn.rollback();
					setAutoCommit(true);
					conn.close();
					conn = null;
					// The DBException is thrown inside the try, so it is caught below and reaches
					// the caller wrapped in a SysException.
					throw new DBException(
							"please check  your code - forbidden current transaction logic + at "
									+ this.getClass().getName());
				}
				conn.close();
				conn = null;
			}
			logger.debug("<CONNECTION  CLOSED ( " + currentCallMehod + " ) > ");
		} catch (Exception e) {
			throw new SysException(e);
		}
	}

	/**
	 * Replaces conn without closing any existing connection and without reading flags or starting
	 * a trace; close will later close the connection passed in here.
	 */
	public void setConnection(Connection con) throws LException {
		logger.debug("<CONNECTION SET  (  ) >");
		this.conn = con;
	}

	/**
	 * Closes the result set and statement but keeps the connection open for further statements;
	 * prepStmtWrap is not nulled and must already be set, otherwise the call ends in a
	 * SysException.
	 */
	public void closeStmt() throws LException {
		if (sqlTraceFlag)
			sqlTraceClose();

		try {
			if (rset != null) {
				rset.close();
				rset = null;
			}

			if (!prepStmtWrap.isClosed())
				prepStmtWrap.close();
			logger.debug("<STATEMENT CLOSED ( " + currentCallMehod + " ) > ");
		} catch (Exception e) {
			throw new SysException(e);
		}
	}

	public int executeCreate() throws LException, DuplicateException {
		if (debugFlag) {
			logger.debug("EXECUTE_CREATE : ");
			logger.debug("     " + prepStmtWrap.toString());
		}
		try {
			return prepStmtWrap.executeUpdate();
		} catch (SQLException e) {

			// The SQLException is first handed to ExceptionUtil.checkAllException; only if that
			// returns normally is it wrapped in a generic SysException. The update, batch and
			// delete paths use checkFKException instead.
			ExceptionUtil.checkAllException(e);
			throw new SysException(e);
		}
	}

	public int executeUpdate() throws LException {
		if (debugFlag) {

			logger.debug("EXECUTE_UPDATE : ");
			logger.debug("     " + prepStmtWrap.toString());
		}
		try {
			return prepStmtWrap.executeUpdate();
		} catch (SQLException e) {
			ExceptionUtil.checkFKException(e);
			throw new SysException(e);
		}
	}

	public int[] executeBatch() throws LException {
		if (debugFlag) {

			logger.debug("EXECUTE_BATCH : ");
			logger.debug("     " + prepStmtWrap.toString());
		}
		try {
			return prepStmtWrap.executeBatch();
		} catch (SQLException e) {
			ExceptionUtil.checkFKException(e);
			throw new SysException(e);
		}
	}

	public int executeDelete() throws LException {
		if (debugFlag) {
			logger.debug("EXECUTE_DELETE : ");
			logger.debug("     " + prepStmtWrap.toString());
		}
		try {
			return prepStmtWrap.executeUpdate();
		} catch (SQLException e) {
			ExceptionUtil.checkFKException(e);
			throw new SysException(e);
		}
	}

	public abstract void sqlTraceOpen() throws LException;

	public abstract void sqlTraceClose() throws LException;

	public abstract void setAutoCommit(boolean autoCommit) throws LException,
			SQLException;

	// **************** Join Query ************
	public int executeJCreate() throws LException, DuplicateException {
		if (debugFlag) {
			logger.debug("EXECUTE_JCREATE : ");
			logger.debug("    " + prepStmtWrap.toString());
		}
		try {
			return prepStmtWrap.executeUpdate();
		} catch (SQLException e) {
			ExceptionUtil.checkAllException(e);
			throw new SysException(e);
		}
	}

	public int executeJUpdate() throws LException {
		if (debugFlag) {
			logger.debug("EXECUTE_JUPDATE : ");
			logger.debug("     " + prepStmtWrap.toString());
		}
		try {

			return prepStmtWrap.executeUpdate();
		} catch (SQLException e) {
			ExceptionUtil.checkFKException(e);
			throw new SysException(e);
		}
	}

	public boolean executeJDelete() throws LException {

		if (debugFlag) {
			logger.debug("EXECUTE_JDELETE : ");
			logger.debug("    " + prepStmtWrap.toString());
		}
		try {
			int value = prepStmtWrap.executeUpdate();

			// For example, an update count of 0 returns false and an update count of 3 returns
			// true.
			if (value > 0) { // value : number of deleted rows
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			ExceptionUtil.checkFKException(e);
			throw new SysException(e);
		}
	}

	/**
	 * Any failure is logged as fatal and rethrown unchanged; the calling open* method wraps it in
	 * a SysException.
	 */
	protected final Connection getConnection() throws Exception {

		Connection conn = null;
		try {
			AbstractDataSourceProxy proxy = AbstractDataSourceProxy
					.getInstance();
			conn = proxy.getConnection(dataSourceSpec);
		} catch (Exception ne) {
			logger
					.fatal("(F) [AbstractEntityDao.getConnection() Using ERROR] fail to get Connection"
							+ ne.getMessage());
			throw ne;
		}

		return conn;
	}
	
	protected final Connection getJndiConnection(String db_idx) throws Exception {

		Connection conn = null;
		try {
			AbstractDataSourceProxy proxy = AbstractDataSourceProxy
					.getInstance();
			conn = proxy.getJndiConnection(db_idx);
		} catch (Exception ne) {
			logger
					.fatal("(F) [AbstractEntityDao.getJndiConnection() Using ERROR] fail to get Connection"
							+ ne.getMessage());
			throw ne;
		}

		return conn;
	}

	protected final Connection getCustomConnection(String dataSourceSpec, String driver, String host, String user, String pass) throws Exception {

		Connection conn = null;
		try {
			AbstractDataSourceProxy proxy = AbstractDataSourceProxy
					.getInstance();
			conn = proxy.getCustomConnection(dataSourceSpec, driver, host, user, pass);
		} catch (Exception ne) {
			logger
					.fatal("(F) [AbstractEntityDao.getCustomConnection() Using ERROR] fail to get Connection"
							+ ne.getMessage());
			throw ne;
		}

		return conn;
	}
	
	protected final Connection getDirectConnection(String dbSource) throws Exception {
		logger.debug("<getDirectConnection :"+dbSource+">");
		Connection conn = null;
		try {
			logger.debug("<getDirectConnection : AbstractDataSourceProxy >");
			AbstractDataSourceProxy proxy = AbstractDataSourceProxy.getInstance();
			conn = proxy.getDirectConnection(dbSource);

		} catch (Exception ne) {
			logger
					.fatal("(F) [AbstractEntityDao.getConnection() Using ERROR] fail to get Connection"
							+ ne.getMessage());
			throw ne;
		}
		logger.debug("<getDirectConnection :"+dbSource+" return>");
		return conn;
	}

	/**
	 * Renders a value as a SQL literal: "abc" becomes 'abc', 5 becomes 5, and null becomes the
	 * text null. A null reference fails the instanceof test, so it reaches the second branch.
	 */
	protected final String toDB(Object in) {
		if (in instanceof String)
			return "'" + in + "'";
		else if (in == null)
			return "null";
		else
			return in.toString();
	}

	public String getDaoName() {
		String daoName = this.getClass().getName();
		// Keeps only the simple class name, so com.x.FooDao becomes FooDao. A name with no dot
		// gives index -1 + 1 = 0, which keeps the whole name.
		daoName = daoName.substring(daoName.lastIndexOf('.') + 1);
		return daoName;
	}

	public String getDataSourceSpec() {
		return dataSourceSpec;
	}

	public void setDataSourceSpec(String dataSourceSpec) {
		this.dataSourceSpec = dataSourceSpec;
	}

	public void executeJQuery() throws LException {
		if (debugFlag) {
			logger.debug("EXECUTE_JQUERY : ");
			logger.debug(prepStmtWrap.toString());
		}
		try {
			rset = prepStmtWrap.executeQuery();

		} catch (SQLException e) {
			throw new SysException(e);
		}
	}

	public void executeJQuery(ValueObject vo) throws LException {
		if (debugFlag) {
			logger.debug("EXECUTE_JQUERY : ");
			logger.debug(prepStmtWrap.toString());
		}
		try {
			rset = prepStmtWrap.executeQuery();
		} catch (SQLException e) {
			throw new SysException(e);
		}

	}

	public void executeJQuery(int pageNo, ValueObject vo) throws LException {
		int pageSize = DEFAULT_PAGE_SIZE;

		executeJQuery(pageNo, pageSize, vo);
	}

	/**
	 * Order matters here: the row window is set on the statement first, then getCount runs, then
	 * the page figures are written into vo, and only then is the page query run into rset. Only a
	 * pageNo of 0 is normalized to 1.
	 */
	public void executeJQuery(int pageNo, int pageSize, ValueObject vo)
			throws LException {
		int rsltCnt = 0;

		if (pageNo == 0) {
			pageNo = 1;
		}

		prepStmtWrap.setStartRow(getStartRow(pageNo, pageSize));

		prepStmtWrap.setEndRow(getEndRow(pageNo, pageSize));

		// The count returned by the subclass is taken as the total number of matching rows and
		// drives the rsltCnt and pageCnt values.
		rsltCnt = getCount();

		vo.setInt("rsltCnt", rsltCnt);
		vo.setInt("pageCnt", getTotalPage(rsltCnt, pageSize));
		vo.setInt("pageSize", pageSize);

		// 검색된 건수가 0일때는 현재 페이지를 0으로 setting 하여 리턴한다.
		if (rsltCnt == 0) {
			pageNo = 0;
		}

		vo.setInt("pageNo", pageNo);

		if (debugFlag) {
			logger.debug("EXECUTE_JQUERY : ");
			logger.debug(prepStmtWrap.toString());
		}
		try {
			rset = prepStmtWrap.executeQuery();

		} catch (SQLException e) {
			throw new SysException(e);
		}
	}

	/**
	 * @param rsltCnt
	 * @param pageSize
	 * @return
	 */
	public int getTotalPage(int rsltCnt, int pageSize) {

		// For example, 23 rows at 10 per page gives ceil(2.3) = 3 pages, and 20 rows gives 2. A
		// pageSize of 1 or less returns the row count, so the method never divides by zero.
		if (rsltCnt < 1)
			return 0;

		if (pageSize <= 1)
			return rsltCnt;

		return (int) Math.ceil((double) rsltCnt / pageSize);
	}

	/**
	 * Uses DEFAULT_PAGE_SIZE and leaves the arithmetic to the subclass's two-argument getStartRow;
	 * getEndRow below works the same way.
	 */
	public int getStartRow(int pageNo) {
		int pageSize = DEFAULT_PAGE_SIZE;
		return getStartRow(pageNo, pageSize);
	}

	public int getEndRow(int pageNo) {
		int pageSize = DEFAULT_PAGE_SIZE;
		return getEndRow(pageNo, pageSize);
	}

	/**
	 * Records the query text for getQueryString and builds an unpaged statement. Any failure,
	 * including an LException from the subclass, is rethrown as a SysException.
	 */
	public void setPreparedStatement(String query) throws LException {
		try {
			this.setQueryString(query);
			this.setPreparedStatement(query, false);
		} catch (Exception e) {
			throw new SysException(e);
		}
	}

	public abstract String pagingQueryWrapper(String query);

	public abstract String countQueryWrapper(String query);

	public abstract int getCount() throws LException;

	public abstract int getStartRow(int pageNo, int pageSize);

	public abstract int getEndRow(int pageNo, int pageSize);

	public abstract void setPreparedStatement(String query, boolean paging)
			throws LException;

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	/**
	 * Splits the comma-separated list with StringUtil.split and replaces any columns set earlier.
	 */
	public void setQueryResultColumns(String columns) throws LException {
		// ',' separated column String
		queryColumns = StringUtil.split(columns, COMMA, true);
	}

	public void setQueryResultColumns(String[] columns) throws LException {
		// A null array is only logged at debug level, and any columns set earlier stay in effect.
		if (columns == null) {
			String warnMsg = MessageFactory.getInstance().getMsg("DDB0001");
			logger.debug(warnMsg);
			return;
		}

		queryColumns = columns;
	}

	/**
	 * Builds the select list from the stored columns. For example, {"id","name"} with alias "t"
	 * gives t.id,t.name. With no columns stored, the result is t.* when an alias is given, or *
	 * when it is not.
	 */
	public String getQueryResultColumns(String alias) {
		StringBuffer columnBuf = new StringBuffer();

		if (queryColumns != null) {
			for (int i = 0; i < queryColumns.length; i++) {
				if (alias != null)
					columnBuf.append(alias).append(PERIOD);
				columnBuf.append(queryColumns[i]);

				if (i < queryColumns.length - 1)
					columnBuf.append(COMMA);
			}

			return columnBuf.toString();
		}

		if (alias != null)
			return alias + PERIOD + ASTERISK;

		return ASTERISK;
	}
}
