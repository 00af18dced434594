/*
 * Interface for calling statements by name. Each select comes in overloads that add a parameter
 * object and a RowBounds, and insert, update and delete each return an int. getMapper returns an
 * instance of the requested type.
 */
package com.syladex.frame.dao.transaction;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Statement calls by name, as {@link com.syladex.frame.dao.AbstractDAO} offers them.
 */
public interface SqlSession {
	Connection getConnection() throws SQLException;

	<K, V> Map<K, V> selectMap(String statement, String mapKey);

	<K, V> Map<K, V> selectMap(String statement, Object parameter, String mapKey);

	<K, V> Map<K, V> selectMap(String statement, Object parameter, String mapKey, RowBounds rowBounds);

	<E> List<E> selectList(String statement);

	<E> List<E> selectList(String statement, Object parameter);

	<E> List<E> selectList(String statement, Object parameter, RowBounds rowBounds);

	<T> T selectOne(String statement);

	<T> T selectOne(String statement, Object parameter);

	int insert(String statement);

	int insert(String statement, Object parameter);

	int update(String statement);

	int update(String statement, Object parameter);

	int delete(String statement);

	int delete(String statement, Object parameter);

	<T> T getMapper(Class<T> type);
}
