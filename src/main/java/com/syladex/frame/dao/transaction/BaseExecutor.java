/*
 * Executes bound SQL: prepare fills the placeholders of a Binder from the parameter object, query
 * reads rows within RowBounds, and toRow turns each row into a scalar, a map or a bean. Every call
 * takes a connection from TransactionManagerFactory and hands it back through releaseConnection in
 * a finally block.
 */
package com.syladex.frame.dao.transaction;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syladex.frame.dao.mapper.Binder;
import com.syladex.frame.dao.mapper.ExpressionEvaluator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs statements on the connection of {@link TransactionManagerFactory}: the thread's transaction
 * connection when one is open, else a connection of its own that is closed after the call.
 */
public class BaseExecutor implements Executor {
	private static final Logger LOGGER = LoggerFactory.getLogger(BaseExecutor.class);

	/**
	 * Fills beans from rows: column labels match properties in any case, and other columns are
	 * passed over.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	@Override
	public <T> T queryOneColumn(Binder binder, Object parameter, Class<T> resultType) throws SQLException {
		// Forcing oneColumn reads column 1 even when resultType is a bean or map class.
		List<T> rows = query(binder, parameter, new RowBounds(0, 1), resultType, true);
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Override
	public <T> List<T> queryList(Binder binder, Object parameter, RowBounds rowBounds, Class<T> resultType)
			throws SQLException {
		// A null rowBounds means all rows.
		return query(binder, parameter, rowBounds == null ? new RowBounds() : rowBounds, resultType, false);
	}

	@Override
	public <T> T queryOne(Binder binder, Object parameter, Class<T> resultType) throws SQLException {
		// Limit 1 stops reading after the first row; the statement itself still runs without a
		// limit.
		List<T> rows = query(binder, parameter, new RowBounds(0, 1), resultType, false);
		return rows.isEmpty() ? null : rows.get(0);
	}

	@Override
	public int update(Binder binder, Object parameter) throws SQLException {
		Connection connection = TransactionManagerFactory.getConnection();
		// try-with-resources closes the statement before finally runs, so the statement is closed
		// before the connection is released.
		try (PreparedStatement ps = prepare(connection, binder, parameter)) {
			return ps.executeUpdate();
		} finally {
			TransactionManagerFactory.releaseConnection(connection);
		}
	}

	private <T> List<T> query(Binder binder, Object parameter, RowBounds rowBounds, Class<T> resultType,
			boolean oneColumn) throws SQLException {
		List<T> rows = new ArrayList<T>();
		Connection connection = TransactionManagerFactory.getConnection();
		try (PreparedStatement ps = prepare(connection, binder, parameter); ResultSet rs = ps.executeQuery()) {
			// The offset is applied by stepping the cursor, e.g. offset 20 reads and drops 20
			// rows, stopping early if the result runs out.
			for (int i = 0; i < rowBounds.getOffset() && rs.next(); i++) {
				// rows before the offset are skipped
			}
			// Checking size before next keeps the cursor from moving past the last kept row.
			while (rows.size() < rowBounds.getLimit() && rs.next()) {
				rows.add(toRow(rs, resultType, oneColumn));
			}
		} finally {
			TransactionManagerFactory.releaseConnection(connection);
		}
		return rows;
	}

	private PreparedStatement prepare(Connection connection, Binder binder, Object parameter) throws SQLException {
		LOGGER.debug("prepared[{}] fields{}", binder.getPrepared(), binder.getFields());
		PreparedStatement ps = connection.prepareStatement(binder.getPrepared());
		// A new context for each statement, so expression state is not carried between calls.
		Map<String, Object> context = new HashMap<String, Object>();
		int index = 1;
		for (String field : binder.getFields()) {
			// Placeholders are filled in field order from index 1, so getFields must list them as
			// they appear in the prepared SQL.
			ps.setObject(index++, ExpressionEvaluator.getValue(field, context, parameter));
		}
		return ps;
	}

	@SuppressWarnings("unchecked")
	private <T> T toRow(ResultSet rs, Class<T> resultType, boolean oneColumn) throws SQLException {
		if (oneColumn || isScalar(resultType)) {
			Object value = rs.getObject(1);
			// Values already of the wanted type are returned as they are; others go through
			// Jackson, e.g. a Long count requested as Integer.
			return resultType.isInstance(value) ? (T) value : MAPPER.convertValue(value, resultType);
		}
		ResultSetMetaData meta = rs.getMetaData();
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			// Column labels are used, so SQL aliases become property names, and LinkedHashMap
			// keeps the select order.
			row.put(meta.getColumnLabel(i), rs.getObject(i));
		}
		// Object or any Map type gets the raw row map without conversion.
		if (resultType == Object.class || Map.class.isAssignableFrom(resultType)) {
			return (T) row;
		}
		return MAPPER.convertValue(row, resultType);
	}

	private static boolean isScalar(Class<?> type) {
		// Primitive classes such as int.class do not match here, so they take the row-map path
		// unless oneColumn is set.
		return type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class
				|| Date.class.isAssignableFrom(type);
	}
}
