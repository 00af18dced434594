/*
 * Statement runner that BaseExecutor implements; there the three queries differ in how many rows
 * they keep and whether only the first column is read, and update returns the count from
 * executeUpdate.
 */
package com.syladex.frame.dao.transaction;

import com.syladex.frame.dao.mapper.Binder;

import java.sql.SQLException;
import java.util.List;

/**
 * Runs a bound statement with the values of a parameter object.
 */
public interface Executor {
	<T> T queryOneColumn(Binder binder, Object parameter, Class<T> resultType) throws SQLException;

	<T> List<T> queryList(Binder binder, Object parameter, RowBounds rowBounds, Class<T> resultType) throws SQLException;

	<T> T queryOne(Binder binder, Object parameter, Class<T> resultType) throws SQLException;

	int update(Binder binder, Object parameter) throws SQLException;
}
