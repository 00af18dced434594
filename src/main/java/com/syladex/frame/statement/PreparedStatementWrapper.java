/*
 * Wraps a JDBC PreparedStatement (pstmt) so parameters are bound by position counters instead of
 * explicit indexes, and logs every bind into a text buffer that toString returns. When paging is
 * on, each setter binds the same value to a second statement (cstmt) at its own counter. Only
 * pstmt is executed, and the paging executeQuery overloads append the start and end row as two
 * extra int parameters after the caller's values. Callers set the statements and the paging flag
 * first, then bind in the order of the ? markers, then execute. clearParameters resets both
 * counters for a rerun.
 */
package com.syladex.frame.statement;

import com.syladex.frame.exception.SysException;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Setters take no index: each value goes to the next position, so calls must follow the order of
 * the ? markers in the SQL.
 */
public class PreparedStatementWrapper {

	/**
	 * Receives every bind, every execute and most settings; nearly every method dereferences it
	 * with no null check, so setPstmt must come before any other call.
	 */
	private PreparedStatement pstmt = null;
	/**
	 * Bound only while paging, using its own counter cdx, so its indexes never include the two row
	 * parameters that executeQuery adds to pstmt.
	 */
	private PreparedStatement cstmt = null;
	/**
	 * Defaults give rows 0 and 10; executeQuery binds them as plain ints with no arithmetic, so
	 * the SQL decides what they mean.
	 */
	private int startRow = 0;
	private int endRow = 10;
	/**
	 * Read at every call, not fixed at construction, so switching it between binds leaves cstmt
	 * with fewer values than pstmt; set it before the first bind.
	 */
	private boolean paging = false;
	/**
	 * Gets one line per bind and per logged setting; nothing here clears it, so lines keep
	 * accumulating across clearParameters and reruns.
	 */
	private StringBuffer debug = new StringBuffer();
	// next parameter index for pstmt and cstmt
	private int pdx = 1;
	private int cdx = 1;

	/**
	 * Header is written once, so the log always starts with it even if nothing is bound.
	 */
	public PreparedStatementWrapper() {
		debug.append("BIND_DATA : \n");
	};

	public void setPstmt(PreparedStatement pstmt) {
		this.pstmt = pstmt;
	}

	public void setCstmt(PreparedStatement cstmt) {
		this.cstmt = cstmt;
	}

	/**
	 * Checks only whether both fields are null, so it is true only when neither statement was ever
	 * set.
	 */
	public boolean isClosed() {
		if (pstmt == null && cstmt == null) {
			return true;
		}
		return false;
	}

	/**
	 * Unlike executeQuery, this never appends the row parameters, even while paging.
	 */
	public int executeUpdate() throws SQLException {
		return pstmt.executeUpdate();
	}

	/**
	 * When paging, binds the start and end row as the last two parameters before running the query.
	 */
	public ResultSet executeQuery() throws SQLException {

		// Example: with paging on and two caller values bound at 1 and 2, pdx is 3, so startRow
		// goes to 3 and endRow to 4, while cstmt keeps only its two values.
		if (paging) {
			// The log line is built before the increment, so it shows the index the value actually
			// lands on.
			debug.append("BIND DATA[" + pdx + "] STARTROW :" + getStartRow() + " \n");
			// pdx is not reset after binding, so a second run needs clearParameters first or the
			// rows would land at 5 and 6.
			pstmt.setInt(pdx++, getStartRow());
			debug.append("BIND DATA[" + pdx + "] ENDROW :" + getEndRow() + " \n");
			pstmt.setInt(pdx++, getEndRow());
		}
		return pstmt.executeQuery();
	}

	/**
	 * All setters follow this pattern: log under pdx, bind to cstmt at cdx when paging, then bind
	 * to pstmt and advance pdx. If paging is on and cstmt is null, the NullPointerException comes
	 * before pstmt is bound, so pdx stays put.
	 */
	public void setNull(int sqlType) throws SQLException {
		debug.append("BIND DATA[" + pdx + "]  Null :" + sqlType + " \n");
		if (paging) {
			cstmt.setNull(cdx++, sqlType);
		}
		pstmt.setNull(pdx++, sqlType);
	}

	public void setBoolean(boolean x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "]  Boolean :" + x + " \n");
		if (paging) {
			cstmt.setBoolean(cdx++, x);
		}
		pstmt.setBoolean(pdx++, x);
	}

	public void setByte(byte x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Byte :" + x + " \n");
		if (paging) {
			cstmt.setByte(cdx++, x);
		}
		pstmt.setByte(pdx++, x);
	}

	public void setShort(short x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Short :" + x + " \n");
		if (paging) {
			cstmt.setShort(cdx++, x);
		}
		pstmt.setShort(pdx++, x);
	}

	public void setInt(int x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Int :" + x + " \n");
		if (paging) {
			cstmt.setInt(cdx++, x);
		}
		pstmt.setInt(pdx++, x);
	}

	public void setLong(long x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Long :" + x + " \n");
		if (paging) {
			cstmt.setLong(cdx++, x);
		}
		pstmt.setLong(pdx++, x);
	}

	public void setFloat(float x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Float :" + x + " \n");
		if (paging) {
			cstmt.setFloat(cdx++, x);
		}
		pstmt.setFloat(pdx++, x);
	}

	public void setDouble(double x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Double :" + x + " \n");
		if (paging) {
			cstmt.setDouble(cdx++, x);
		}
		pstmt.setDouble(pdx++, x);
	}

	public void setBigDecimal(BigDecimal x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] BigDecimal :" + x + " \n");
		if (paging) {
			cstmt.setBigDecimal(cdx++, x);
		}
		pstmt.setBigDecimal(pdx++, x);
	}

	public void setString(String x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] String :" + x + " \n");
		if (paging) {
			cstmt.setString(cdx++, x);
		}
		pstmt.setString(pdx++, x);
	}

	/**
	 * The log gets the array's default toString text, not its bytes.
	 */
	public void setBytes(byte[] x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Bytes :" + x + " \n");
		if (paging) {
			cstmt.setBytes(cdx++, x);
		}
		pstmt.setBytes(pdx++, x);
	}

	public void setDate(Date x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Date :" + x + " \n");
		if (paging) {
			cstmt.setDate(cdx++, x);
		}
		pstmt.setDate(pdx++, x);
	}

	public void setTime(Time x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Time :" + x + " \n");
		if (paging) {
			cstmt.setTime(cdx++, x);
		}
		pstmt.setTime(pdx++, x);
	}

	public void setTimestamp(Timestamp x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Timestamp :" + x + " \n");
		if (paging) {
			cstmt.setTimestamp(cdx++, x);
		}
		pstmt.setTimestamp(pdx++, x);
	}

	/**
	 * The stream object is logged, not its contents or the length.
	 */
	public void setAsciiStream(InputStream x, int length) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] AsciiStream :" + x + " \n");
		if (paging) {
			cstmt.setAsciiStream(cdx++, x, length);
		}
		pstmt.setAsciiStream(pdx++, x, length);
	}

	public void setUnicodeStream(InputStream x, int length) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] UnicodeStream :" + x + " \n");
		if (paging) {
			cstmt.setUnicodeStream(cdx++, x, length);
		}
		pstmt.setUnicodeStream(pdx++, x, length);
	}

	public void setBinaryStream(InputStream x, int length) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] BinaryStream :" + x + " \n");
		if (paging) {
			cstmt.setBinaryStream(cdx++, x, length);
		}
		pstmt.setBinaryStream(pdx++, x, length);
	}

	/**
	 * Counters return to 1 so the next bind starts a fresh row; cstmt is cleared only while
	 * paging, and the debug log is left as is.
	 */
	public void clearParameters() throws SQLException {
		if (paging) {
			cstmt.clearParameters();
			cdx = 1;
		}
		pstmt.clearParameters();
		pdx = 1;
	}

	/**
	 * The debug line records the value, target type and scale before either statement is touched.
	 */
	public void setObject(Object x, int targetSqlType, int scale) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Object : " + x + " , " + targetSqlType + " , " + scale + " \n");
		if (paging) {
			cstmt.setObject(cdx++, x, targetSqlType, scale);
		}
		pstmt.setObject(pdx++, x, targetSqlType, scale);

	}

	public void setObject(Object x, int targetSqlType) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Object : " + x + " , " + targetSqlType + " \n");
		if (paging) {
			cstmt.setObject(cdx++, x, targetSqlType);
		}
		pstmt.setObject(pdx++, x, targetSqlType);
	}

	public void setObject(Object x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Object : " + x + " \n");
		if (paging) {
			cstmt.setObject(cdx++, x);
		}
		pstmt.setObject(pdx++, x);
	}

	public boolean execute() throws SQLException {
		return pstmt.execute();
	}

	/**
	 * Adding to the batch leaves pdx where it is, so clearParameters must run before binding the
	 * next batch row from index 1.
	 */
	public void addBatch() throws SQLException {
		pstmt.addBatch();
	}

	public void setCharacterStream(Reader reader, int length) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] CharacterStream : " + reader + " , " + length + " \n");
		if (paging) {
			cstmt.setCharacterStream(cdx++, reader, length);
		}
		pstmt.setCharacterStream(pdx++, reader, length);
	}

	public void setRef(Ref x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Ref : " + x + "  \n");
		if (paging) {
			cstmt.setRef(cdx++, x);
		}
		pstmt.setRef(pdx++, x);
	}

	public void setBlob(Blob x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Blob : " + x + "  \n");
		if (paging) {
			cstmt.setBlob(cdx++, x);
		}
		pstmt.setBlob(pdx++, x);
	}

	public void setClob(Clob x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Clob : " + x + "  \n");
		if (paging) {
			cstmt.setClob(cdx++, x);
		}
		pstmt.setClob(pdx++, x);

	}

	public void setArray(Array x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Array : " + x + "  \n");
		if (paging) {
			cstmt.setArray(cdx++, x);
		}
		pstmt.setArray(pdx++, x);
	}

	/**
	 * Metadata, execute and batch calls go to pstmt alone; cstmt is never queried here.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		return pstmt.getMetaData();
	}

	public void setDate(Date x, Calendar cal) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Date : " + x + "  \n");
		if (paging) {
			cstmt.setDate(cdx++, x, cal);
		}
		pstmt.setDate(pdx++, x, cal);

	}

	public void setTime(Time x, Calendar cal) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Time : " + x + "  \n");
		if (paging) {
			cstmt.setTime(cdx++, x, cal);
		}
		pstmt.setTime(pdx++, x, cal);

	}

	public void setTimestamp(Timestamp x, Calendar cal) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Timestamp : " + x + "  \n");
		if (paging) {
			cstmt.setTimestamp(cdx++, x, cal);
		}
		pstmt.setTimestamp(pdx++, x, cal);
	}

	/**
	 * Both statements receive setNull with the SQL type and typeName.
	 */
	public void setNull(int sqlType, String typeName) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] Null : " + sqlType + " , " + typeName + "  \n");
		if (paging) {
			cstmt.setNull(cdx++, sqlType, typeName);
		}
		pstmt.setNull(pdx++, sqlType, typeName);
	}

	public void setURL(URL x) throws SQLException {
		debug.append("BIND DATA[" + pdx + "] URL : " + x + "  \n");
		if (paging) {
			cstmt.setURL(cdx++, x);
		}
		pstmt.setURL(pdx++, x);
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		return pstmt.getParameterMetaData();
	}

	/**
	 * When paging, binds the start and end row as the last two parameters before running the query.
	 */
	public ResultSet executeQuery(String sql) throws SQLException {
		// Same row binding as the no-argument overload but without writing debug lines, so these
		// two values are absent from toString.
		if (paging) {
			pstmt.setInt(pdx++, getStartRow());
			pstmt.setInt(pdx++, getEndRow());
		}
		return pstmt.executeQuery(sql);
	}

	public int executeUpdate(String sql) throws SQLException {
		return pstmt.executeUpdate(sql);
	}

	/**
	 * Closes cstmt before pstmt and wraps any failure in SysException; each statement is closed
	 * only when its field is set.
	 */
	public void close() throws SysException {
		if (cstmt != null) {
			try {
				cstmt.close();
			} catch (Exception e) {
				throw new SysException(e);
			}
		}
		if (pstmt != null) {
			try {
				pstmt.close();
			} catch (Exception e) {
				throw new SysException(e);
			}
		}
	}

	public int getMaxFieldSize() throws SQLException {
		return pstmt.getMaxFieldSize();
	}

	/**
	 * Logged after the driver call, so only successful settings appear in the debug text.
	 */
	public void setMaxFieldSize(int max) throws SQLException {
		pstmt.setMaxFieldSize(max);
		debug.append("MaxFieldSize  : " + max + "  \n");

	}

	public int getMaxRows() throws SQLException {
		return pstmt.getMaxRows();
	}

	public void setMaxRows(int max) throws SQLException {
		pstmt.setMaxRows(max);
		debug.append("MaxRows  : " + max + "  \n");
	}

	/**
	 * Escape processing and the query timeout go to both statements while paging, while fetch,
	 * cursor and row limits go to pstmt only.
	 */
	public void setEscapeProcessing(boolean enable) throws SQLException {
		if (paging) {
			cstmt.setEscapeProcessing(enable);
		}
		pstmt.setEscapeProcessing(enable);
		debug.append("EscapeProcessing  : " + enable + "  \n");
	}

	public int getQueryTimeout() throws SQLException {
		return pstmt.getQueryTimeout();
	}

	public void setQueryTimeout(int seconds) throws SQLException {
		if (paging) {
			cstmt.setQueryTimeout(seconds);
		}
		pstmt.setQueryTimeout(seconds);
		debug.append("QueryTimeout  : " + seconds + "  \n");
	}

	/**
	 * Cancels only pstmt; cstmt has no cancel path here.
	 */
	public void cancel() throws SQLException {
		pstmt.cancel();

	}

	public SQLWarning getWarnings() throws SQLException {
		return pstmt.getWarnings();
	}

	public void clearWarnings() throws SQLException {
		pstmt.clearWarnings();
	}

	public void setCursorName(String name) throws SQLException {
		pstmt.setCursorName(name);
	}

	public boolean execute(String sql) throws SQLException {
		return pstmt.execute(sql);
	}

	public ResultSet getResultSet() throws SQLException {
		return pstmt.getResultSet();
	}

	public int getUpdateCount() throws SQLException {
		return pstmt.getUpdateCount();
	}

	public boolean getMoreResults() throws SQLException {
		return pstmt.getMoreResults();
	}

	public void setFetchDirection(int direction) throws SQLException {
		pstmt.setFetchDirection(direction);
	}

	public int getFetchDirection() throws SQLException {
		return pstmt.getFetchDirection();
	}

	public void setFetchSize(int rows) throws SQLException {
		pstmt.setFetchSize(rows);
	}

	public int getFetchSize() throws SQLException {
		return pstmt.getFetchSize();
	}

	public int getResultSetConcurrency() throws SQLException {
		return pstmt.getResultSetConcurrency();
	}

	public int getResultSetType() throws SQLException {
		return pstmt.getResultSetType();
	}

	public void addBatch(String sql) throws SQLException {
		pstmt.addBatch(sql);
	}

	public void clearBatch() throws SQLException {
		pstmt.clearBatch();
	}

	public int[] executeBatch() throws SQLException {
		return pstmt.executeBatch();
	}

	public Connection getConnection() throws SQLException {
		return pstmt.getConnection();
	}

	public boolean getMoreResults(int current) throws SQLException {
		return pstmt.getMoreResults(current);
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		return pstmt.getGeneratedKeys();
	}

	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		return pstmt.executeUpdate(sql, autoGeneratedKeys);
	}

	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		return pstmt.executeUpdate(sql, columnIndexes);
	}

	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		return pstmt.executeUpdate(sql, columnNames);
	}

	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		return pstmt.execute(sql, autoGeneratedKeys);
	}

	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		return pstmt.execute(sql, columnIndexes);
	}

	public boolean execute(String sql, String[] columnNames) throws SQLException {

		return pstmt.execute(sql, columnNames);
	}

	public int getResultSetHoldability() throws SQLException {
		return pstmt.getResultSetHoldability();
	}

	/**
	 * Read by both executeQuery overloads at execution time, so changes after binding but before
	 * executing still apply.
	 */
	public int getEndRow() {
		return endRow;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	public int getStartRow() {
		return startRow;
	}

	/**
	 * No check against endRow; any int is accepted and bound as given.
	 */
	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public boolean isPaging() {
		return paging;
	}

	public void setPaging(boolean paging) {
		this.paging = paging;
	}

	/**
	 * The only accessor for a statement; there is no getter for pstmt.
	 */
	public PreparedStatement getCstmt() {
		return cstmt;
	}

	/**
	 * Returns the accumulated bind log, which starts with the header written by the constructor.
	 */
	@Override
	public String toString() {
		return debug.toString();
	}

}
